/*
 * Resolves each environment's base URL from a system property, read again on every call, and holds
 * two interceptor switches that are fixed at construction.
 */
package api;

import java.util.Locale;

import environment.BuildEnvironment;

/**
 * Where the document backend of each environment is, and which interceptors its client uses.
 * The backend's address is a setting: the system property documentdetector.url.dev, .beta or
 * .prod.
 */
public class NetworkConfig {

    private final boolean documentInterceptorEnabled;
    private final boolean serviceInterceptorEnabled;

    public NetworkConfig(boolean documentInterceptorEnabled, boolean serviceInterceptorEnabled) {
        this.documentInterceptorEnabled = documentInterceptorEnabled;
        this.serviceInterceptorEnabled = serviceInterceptorEnabled;
    }

    public String getBaseUrl(BuildEnvironment environment) {
        // Locale.ROOT keeps the key the same whatever the device's locale: BETA always gives
        // documentdetector.url.beta.
        String key = "documentdetector.url." + environment.name().toLowerCase(Locale.ROOT);
        String url = System.getProperty(key);
        if (url == null) {
            throw new IllegalStateException("No document backend is set: " + key);
        }
        // Retrofit needs a base URL that ends in a slash, so one is added only when it is missing.
        return url.endsWith("/") ? url : url + "/";
    }

    public boolean isDocumentInterceptorEnabled() {
        return documentInterceptorEnabled;
    }

    public boolean isServiceInterceptorEnabled() {
        return serviceInterceptorEnabled;
    }
}
