package api;

/**
 * A Retrofit service that ApiServiceFactory can build.
 */
public interface ApiService {
}
