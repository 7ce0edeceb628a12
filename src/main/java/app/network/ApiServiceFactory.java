package app.network;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import api.ApiService;

import capture.model.OptionalSettings;

/**
 * Holds a single service instance built once in the constructor; getService returns that same
 * instance on every call.
 */
public class ApiServiceFactory<T extends ApiService> {
    private T service;

    /**
     * Each constructor builds its own client, so two factories never share one.
     */
    public ApiServiceFactory(Class<T> serviceClass,
                             String baseUrl,
                             int timeout,
                             OptionalSettings settings,
                             @NonNull Context context,
                             @NonNull s5.a_2.a_3 listener) {
        // The same timeout, in seconds, is applied to every client timeout
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.c(timeout, TimeUnit.SECONDS);
        clientBuilder.e(timeout, TimeUnit.SECONDS);
        clientBuilder.M(timeout, TimeUnit.SECONDS);
        clientBuilder.L(timeout, TimeUnit.SECONDS);

        service = new xd.v_2.b_2()
                .b(baseUrl)
                .a(yd.a_2.f())
                .f(clientBuilder.build())
                .d().b(serviceClass);

        // Runs only after the service has been assigned, and only from this constructor.
        s5.a_2.b(context, listener);
    }

    /**
     * Builds the service exactly like the constructor above but never makes the s5.a_2.b call.
     */
    public ApiServiceFactory(Class<T> serviceClass,
                             String baseUrl,
                             int timeout,
                             Context context,
                             OptionalSettings settings) {
        // The same timeout, in seconds, is applied to every client timeout
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.c(timeout, TimeUnit.SECONDS);
        clientBuilder.e(timeout, TimeUnit.SECONDS);
        clientBuilder.M(timeout, TimeUnit.SECONDS);
        clientBuilder.L(timeout, TimeUnit.SECONDS);

        service = new xd.v_2.b_2()
                .b(baseUrl)
                .a(yd.a_2.f())
                .f(clientBuilder.build())
                .d().b(serviceClass);
    }

    public T getService() {
        return service;
    }
}
