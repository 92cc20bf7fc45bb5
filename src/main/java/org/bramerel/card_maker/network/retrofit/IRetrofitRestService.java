/*
 * Declares the card server's HTTP endpoints as a Retrofit interface, which RestServiceFactory
 * turns into a working client built on RetrofitClient's shared Retrofit instance. Each method
 * returns an unstarted Call that the caller runs with enqueue or execute. Every relative path here
 * is resolved against the base URL set in RetrofitClient. Path placeholders are filled from the
 * @Path arguments, and @Body objects are written as JSON by the Gson converter.
 */
package org.bramerel.card_maker.network.retrofit;

import com.google.gson.JsonObject;

import org.bramerel.card_maker.models.ApiToken;
import org.bramerel.card_maker.models.CardResponse;
import org.bramerel.card_maker.models.CategoriesResponse;
import org.bramerel.card_maker.models.ChargeResponseModel;
import org.bramerel.card_maker.models.CreditsDescResponse;
import org.bramerel.card_maker.models.FaqResponse;
import org.bramerel.card_maker.models.Legal;
import org.bramerel.card_maker.models.PostBase64ImageToServer;
import org.bramerel.card_maker.models.QuotesModelResponse;
import org.bramerel.card_maker.models.RewardModel;
import org.bramerel.card_maker.models.RewardUserResponse;
import org.bramerel.card_maker.models.StickersResponse;
import org.bramerel.card_maker.models.UserInfoResponse;
import org.bramerel.card_maker.models.UserLoginModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface IRetrofitRestService {

    @GET("frames/{categoryId}")
    Call<CardResponse> getCardsByCategory(@Path("categoryId") int categoryId);


    @GET("quotesByGreetingCategory/{categoryId}")
    Call<QuotesModelResponse> quotesByGreetingCategory(@Path("categoryId") int categoryId);


    @GET("stickers/{categoryId}")
    Call<StickersResponse> getStickersByCategory(@Path("categoryId") int categoryId);


    /**
     * Requests the stickersByGreetingCategory path and, unlike getStickersByCategory, sends the
     * user's uid before the category.
     */
    @GET("stickersByGreetingCategory/{uid}/{categoryId}")
    Call<StickersResponse> stickersByFrameCategory(@Path("uid") String uid, @Path("categoryId") int categoryId);


    /**
     * Charging is a plain GET keyed by the user's uid and the item id; the server's answer comes
     * back in ChargeResponseModel, as it does for chargeForSticker.
     */
    @GET("chargeGreeting/{uid}/{frameId}")
    Call<ChargeResponseModel> chargeForFrame(@Path("uid") String uid, @Path("frameId") String frameId);


    @GET("chargeSticker/{uid}/{stickerId}")
    Call<ChargeResponseModel> chargeForSticker(@Path("uid") String uid, @Path("stickerId") String stickerId);


    @GET("user/{uid}")
    Call<UserInfoResponse> getUserDetails(@Path("uid") String uid);


    @GET("greetings/{uid}/{categoryId}/{orientation}")
    Call<CardResponse> getCardsByCategoryOrientation(@Path("uid") String uid, @Path("categoryId") int categoryId, @Path("orientation") String orientation);

    @GET("greetingCategories")
    Call<CategoriesResponse> getAllCategories();


    /**
     * The Base64 image travels as the JSON body, and the reply stays a raw JsonObject instead of
     * being mapped to a model.
     */
    @POST("profileimage/{uid}")
    @Headers({
            "Content-Type: application/json"
    })
    Call<JsonObject> updateProfileImage(@Path("uid") String uid, @Body PostBase64ImageToServer image);


    @POST("user")
    @Headers({
            "Content-Type: application/json"
    })
    Call<UserInfoResponse> createUser(@Body UserLoginModel userLoginModel);


    /**
     * createUser posts a new user, while this PUT updates the user identified by id with the same
     * UserLoginModel body.
     */
    @PUT("user/{id}")
    @Headers({
            "Content-Type: application/json"
    })
    Call<UserInfoResponse> updateUser(@Path("id") String id, @Body UserLoginModel userLoginModel);


    /**
     * CreditsDescActivity calls this after a rewarded video, sending the reward amount in
     * RewardModel; getCreditsDesc below feeds the same screen's list.
     */
    @PUT("rewardUser/{uid}")
    @Headers({
            "Content-Type: application/json"
    })
    Call<RewardUserResponse> rewardUser(@Path("uid") String uid, @Body RewardModel rewardModel);


    @GET("creditsDesc/{uid}")
    Call<CreditsDescResponse> getCreditsDesc(@Path("uid") String uid);

    @GET("getToken")
    Call<ApiToken> getSessionToken();


    @GET("docs/faqs")
    Call<FaqResponse> getFaqs();

    @GET("docs/terms")
    Call<Legal> getTermsOfUse();


    @GET("docs/privacy")
    Call<Legal> getPrivatePolicy();

}
