/*
 * Creates the REST interface from RetrofitClient's shared Retrofit instance and returns null when
 * no instance is available, so callers check the result before use.
 */
package org.bramerel.card_maker.network.retrofit;

import android.content.Context;

import retrofit2.Retrofit;

public class RestServiceFactory {

    public static IRetrofitRestService createService(Context context) {
        Retrofit retrofitClient = RetrofitClient.getInstance();
        if (retrofitClient != null) {
            return retrofitClient.create(IRetrofitRestService.class);
        }
        return null;
    }
}
