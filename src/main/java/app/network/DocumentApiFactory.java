/*
 * Builds a Retrofit proxy for a DocumentApi subtype whose base URL comes from NetworkConfig for
 * the shared static environment. The constructor applies one timeout value in seconds to all four
 * client timeouts. It then adds the interceptors that the config enables, and only after that does
 * buildRetrofit turn the builder into a client and a Retrofit instance. The environment must be
 * assigned before construction, because it is read only at that moment.
 */
package app.network;

import com.dorlemex.documentdetector.DocumentDetectorActivity;
import com.dorlemex.documentdetector.input.DocumentDetector;

import analytics.EventCounter;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import converter.json.GsonConverterFactory;

import environment.BuildEnvironment;

import api.NetworkConfig;

import documents.DocumentApi;

import capture.model.OptionalSettings;

import interceptors.DocumentInterceptor;

import interceptors.ServiceInterceptor;

import analytics.DetectorEventTracker;

public class DocumentApiFactory<T extends DocumentApi> {

    /**
     * Shared by every instance; changing it later leaves services that were already built on their
     * old base URL.
     */
    public static BuildEnvironment environment;

    private final T service;
    /**
     * Read per factory instance and passed to the DocumentInterceptor, if one is added.
     */
    private final EventCounter eventCounter = DetectorEventTracker.getCurrent();

    /**
     * The eventCounter field initializer runs before this body, so the counter is already set when
     * addInterceptors uses it.
     */
    public DocumentApiFactory(Class<T> serviceClass,
                              NetworkConfig networkConfig,
                              int timeout,
                              OptionalSettings settings,
                              DocumentDetectorActivity activity,
                              DocumentDetector documentDetector) {
        // The same timeout, in seconds, is applied to every client timeout
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.callTimeout(timeout, TimeUnit.SECONDS);
        clientBuilder.connectTimeout(timeout, TimeUnit.SECONDS);
        clientBuilder.readTimeout(timeout, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(timeout, TimeUnit.SECONDS);

        // This must come before buildRetrofit, because the client is built there and does not see
        // builder changes made afterwards.
        addInterceptors(networkConfig, clientBuilder, activity, documentDetector);

        service = buildRetrofit(networkConfig.getBaseUrl(environment), clientBuilder)
                .create(serviceClass);
    }

    private Retrofit buildRetrofit(String baseUrl, OkHttpClient.Builder clientBuilder) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(clientBuilder.build())
                .build();
    }

    private void addInterceptors(NetworkConfig networkConfig, OkHttpClient.Builder okHttpClientBuilder, DocumentDetectorActivity activity, DocumentDetector documentDetector) {
        // With both flags on, DocumentInterceptor is added first and so sees each request before
        // ServiceInterceptor; with neither flag on, the client has no interceptors.
        if (networkConfig.isDocumentInterceptorEnabled()) {
            okHttpClientBuilder.addInterceptor(new DocumentInterceptor(activity, documentDetector, eventCounter));
        }

        if (networkConfig.isServiceInterceptorEnabled()) {
            okHttpClientBuilder.addInterceptor(new ServiceInterceptor());
        }
    }

    public T getService() {
        return service;
    }
}
