/*
 * Adds the accept header to every request and otherwise passes it through unchanged; header()
 * replaces any accept value the caller set.
 */
package interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Asks the document backend for JSON answers.
 */
public class ServiceInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("accept", "application/json")
                .build());
    }
}
