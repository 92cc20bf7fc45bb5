/*
 * Builds and caches the Retrofit instance used by the app. It combines an OkHttp client with
 * 30-second read and connect timeouts and a JSON header interceptor, a base URL read from a system
 * property, and Gson for request and response bodies.
 */
package org.bramerel.card_maker.network.retrofit;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    public static String apiToken = "";
    static OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
    private static Retrofit instance;

    public static Retrofit getInstance() {
        if (instance == null) {
            // The first call builds the instance and later calls reuse it, so settings read in
            // buildRetrofit, such as the base URL property, are fixed from that point on.
            instance = buildRetrofit();
        }
        return instance;
    }

    static public Retrofit buildRetrofit() {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        clientBuilder.readTimeout(30, TimeUnit.SECONDS);
        clientBuilder.connectTimeout(30, TimeUnit.SECONDS);

        clientBuilder.addInterceptor(JsonHeaderInterceptor.getInstance());

        OkHttpClient client = clientBuilder.build();
        // The server's address is a setting; the code's own address is its default.
        retrofitBuilder.baseUrl(System.getProperty("cardmaker.server.url", "http://203.0.113.10/ecards/frames/public/index.php/"));
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.client(client);
        return retrofitBuilder.build();
    }

    static Response proceedWithJsonHeader(Interceptor.Chain chain) throws IOException {
        // header() replaces any Content-Type already set, so GET requests and the methods with
        // their own @Headers all end up sending application/json.
        Request request = chain.request().newBuilder()
                .header("Content-Type", "application/json")
                .build();
        return chain.proceed(request);
    }
}
