/*
 * Builds a Retrofit proxy for the given service interface, backed by an OkHttp client whose four
 * timeouts all take one value in seconds and whose JSON is converted with Gson. Each constructor
 * creates the proxy once, and getService hands back that instance. The first constructor also
 * starts an asynchronous security provider install and reports the outcome to the given listener,
 * while the second does not.
 */
package app.network;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import com.google.android.gms.security.ProviderInstaller;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import converter.json.GsonConverterFactory;

import api.ApiService;

import capture.model.OptionalSettings;

/**
 * The type bound limits the factory to ApiService subtypes, and Retrofit's create needs
 * serviceClass to be an interface.
 */
public class ApiServiceFactory<T extends ApiService> {
    /**
     * Set once in either constructor and never reassigned afterwards.
     */
    private T service;

    public ApiServiceFactory(Class<T> serviceClass,
                             String baseUrl,
                             int timeout,
                             OptionalSettings settings,
                             @NonNull Context context,
                             @NonNull ProviderInstaller.ProviderInstallListener listener) {
        // The same timeout, in seconds, is applied to every client timeout
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // A timeout of 30 caps connecting, each read and each write at 30 s, and also the whole
        // call at 30 s; in OkHttp a value of 0 means no limit.
        clientBuilder.callTimeout(timeout, TimeUnit.SECONDS);
        clientBuilder.connectTimeout(timeout, TimeUnit.SECONDS);
        clientBuilder.readTimeout(timeout, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(timeout, TimeUnit.SECONDS);

        // Retrofit rejects a null or malformed baseUrl, and a base URL with a path has to end in a
        // slash.
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(clientBuilder.build())
                .build().create(serviceClass);

        // The constructor returns before the install finishes, so requests made right away may run
        // before the provider is updated; the listener learns the result.
        ProviderInstaller.installIfNeededAsync(context, listener);
    }

    /**
     * Builds the service exactly like the constructor above but never makes the ProviderInstaller.installIfNeededAsync call.
     */
    public ApiServiceFactory(Class<T> serviceClass,
                             String baseUrl,
                             int timeout,
                             Context context,
                             OptionalSettings settings) {
        // The same timeout, in seconds, is applied to every client timeout
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.callTimeout(timeout, TimeUnit.SECONDS);
        clientBuilder.connectTimeout(timeout, TimeUnit.SECONDS);
        clientBuilder.readTimeout(timeout, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(timeout, TimeUnit.SECONDS);

        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(clientBuilder.build())
                .build().create(serviceClass);
    }

    /**
     * Returns the same proxy on every call.
     */
    public T getService() {
        return service;
    }
}
