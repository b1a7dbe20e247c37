package de.blinkt.openvpn.tls;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's HTTP client and its IP-info service. The service's base URL is the system property
 * "ipinfo.url", default http://ip-api.com/; it is read each time getService() is called.
 */
public class ApiClient {

    private static ApiClient instance;

    private final OkHttpClient client = new OkHttpTlsCompat().applyTls(new OkHttpClient.Builder()).build();

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /** Replies are delivered on the main thread. */
    public ApiService getService() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("ipinfo.url", "http://ip-api.com/"))
                .client(client)
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
