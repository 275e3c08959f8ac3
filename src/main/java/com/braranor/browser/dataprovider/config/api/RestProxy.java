/*
 * Builds one shared Retrofit client with a Gson converter and hands out its RequestApi.
 * getInstance creates it lazily under the class lock, so the base url is read once and a later
 * change to the property does not reach the existing client.
 */
package com.braranor.browser.dataprovider.config.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The config server's client. Its address is the system property config.server.url, read when
 * the client is built, defaulting to the service's own host.
 */
public class RestProxy {
    public static final String DEFAULT_URL = "https://api.config-server.example/";
    private static RestProxy instance;
    private final RequestApi requestApi;

    private RestProxy() {
        requestApi = new Retrofit.Builder()
                .baseUrl(baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RequestApi.class);
    }

    public static String baseUrl() {
        // Retrofit requires the url to end with a slash, or building the client throws.
        return System.getProperty("config.server.url", DEFAULT_URL);
    }

    public static synchronized RestProxy getInstance() {
        if (instance == null) {
            instance = new RestProxy();
        }
        return instance;
    }

    public RequestApi getRequestApi() {
        return requestApi;
    }
}
