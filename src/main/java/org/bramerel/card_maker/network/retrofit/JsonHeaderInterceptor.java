/*
 * Puts the JSON Content-Type header on every request sent by the shared OkHttp client; one
 * stateless instance is reused, and RetrofitClient.proceedWithJsonHeader does the header work.
 */
package org.bramerel.card_maker.network.retrofit;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

final class JsonHeaderInterceptor implements Interceptor {

    private static final JsonHeaderInterceptor instance = new JsonHeaderInterceptor();

    private JsonHeaderInterceptor() {
    }

    public static Interceptor getInstance() {
        return instance;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return RetrofitClient.proceedWithJsonHeader(chain);
    }

}
