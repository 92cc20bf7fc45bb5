/*
 * Builds a UserLoginModel from a social login bundle or a Google sign-in result, sends it to the
 * server's createUser endpoint through the shared LoginActivity.restService, and reports the
 * outcome to the LoginCallback view. Both login methods fill the same model in place and then call
 * createUser(false), while a call to createUser(true) takes the guest branch instead. A successful
 * reply is written to local storage by UpdateUserDbTask on a background thread, and its completion
 * decides between onLoginSuccess and onLoginFailure. For non-guest logins the model's profile
 * image string is then posted in a separate request whose reply is not passed on.
 */
package org.bramerel.card_maker.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;
import org.bramerel.card_maker.models.PostBase64ImageToServer;
import org.bramerel.card_maker.models.UserInfo;
import org.bramerel.card_maker.models.UserInfoResponse;
import org.bramerel.card_maker.models.UserLoginModel;
import org.bramerel.card_maker.network.retrofit.RestServiceFactory;
import org.bramerel.card_maker.usersession.UserSession;
import org.bramerel.card_maker.utils.AppUtils;
import org.bramerel.card_maker.utils.LogUtils;
import org.bramerel.card_maker.utils.PrefKeys;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UserLoginPresenter implements LoginContract.LoginService {

    private static final String TAG = UserLoginPresenter.class.getSimpleName();
    /**
     * Shared request body: the login methods write into it and createUser sends whatever it holds,
     * so fields from an earlier login on the same presenter stay set unless overwritten.
     */
    UserLoginModel loginModel;
    /**
     * Built in createUser's non-guest branch just before uploadProfileImage reads it; null until
     * then.
     */
    PostBase64ImageToServer profileImageRequest = null;
    private Context context = null;
    private LoginContract.LoginCallback view;

    UserLoginPresenter(Context context, LoginContract.LoginCallback view) {
        this.context = context;
        this.view = view;
        loginModel = new UserLoginModel();
    }

    /**
     * Copies the bundle's string entries (token, display_name, email, gender, idFacebook,
     * profile_pic) into the model; a missing key leaves that field null, since Bundle.getString
     * returns null for it. The version code is always the string "1".
     */
    @Override
    public void loginWithSocialData(Bundle data) {
        LogUtils.logInfo(TAG, "handleFbSignInResponse() function called;");

        String fbdisplayName;
        String token;
        String fbImage;
        String fbId;
        String fbEmail;
        String fbGender;
        String pushToken = null;

        token = data.getString("token");
        loginModel.setToken(token);

        fbdisplayName = data.getString("display_name");
        loginModel.setFullName(fbdisplayName);

        fbEmail = data.getString("email");
        loginModel.setEmail(fbEmail);

        fbGender = data.getString("gender");
        loginModel.setGender(fbGender);

        fbId = data.getString("idFacebook");
        loginModel.setFacebookId(fbId);

        fbImage = data.getString("profile_pic");
        loginModel.setProfileImage(fbImage);
        loginModel.setVersionCode(String.valueOf(1));

        SharedPreferences pref =
                context.getSharedPreferences("CARD_PREFERENCES", Context.MODE_PRIVATE);
        // The guest id is stored under PrefKeys.GUEST_ID_KEY, the key createUser writes the guest
        // user id to. It is attached only while the guest flag is set, so an id left behind
        // without the flag is not sent.
        String guestId = pref.getString(PrefKeys.GUEST_ID_KEY, null);
        Boolean isGuestLogin = pref.getBoolean("IS_GUEST_LOGGED", false);
        if (isGuestLogin) {
            loginModel.setGuestId(guestId);
        }

        // A failure to get the Firebase push token is ignored so login still goes ahead; a null
        // token leaves any earlier fcm value in the model untouched.
        try {
            pushToken = FirebaseInstanceId.getInstance().getToken();
            if (null != pushToken) {
                loginModel.setFcmToken(pushToken);
            }
        } catch (Exception e) {
        }

        // Always the non-guest branch: the server reply replaces the local session and may trigger
        // the profile image upload.
        createUser(false);
    }

    /**
     * Fills the model from the signed-in Google account and calls createUser(false); a failed
     * result or a null account goes to onLoginFailure with a JSON message and null for the other
     * two arguments.
     */
    @Override
    public void loginWithGoogle(GoogleSignInResult result, String token) {
        Uri photoUrl;
        String googleId;

        try {
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                if (acct != null) {
                    photoUrl = acct.getPhotoUrl();
                    googleId = acct.getId();
                    loginModel.setGoogleId(googleId);
                    loginModel.setToken(acct.getIdToken());
                    loginModel.setFullName(acct.getDisplayName());
                    // getPhotoUrl can be null for an account without a photo; the model then has
                    // no image and createUser skips the upload.
                    loginModel.setProfileImage(photoUrl != null ? photoUrl.toString() : null);
                    loginModel.setEmail(acct.getEmail());
                    loginModel.setVersionCode(String.valueOf(1));

                    SharedPreferences pref =
                            context.getSharedPreferences("CARD_PREFERENCES", Context.MODE_PRIVATE);
                    String guestId = pref.getString(PrefKeys.GUEST_ID_KEY, null);
                    Boolean isGuestLogin = pref.getBoolean("IS_GUEST_LOGGED", false);
                    // Unlike the social path, the guest id here comes from the stored session user
                    // rather than the GUEST_ID_KEY preference, and stays unset if there is no
                    // session user.
                    if (isGuestLogin) {
                        UserInfo userInfo = UserSession.getCurrentUser(FacebookSdk.getApplicationContext());
                        if (userInfo != null) {
                            loginModel.setGuestId(userInfo.getGuestId());
                        }
                    }

                    createUser(false);
                } else {
                    view.onLoginFailure(new JSONObject("{\"message\":\"GoogleSignInAccount is null\"}"), null, null);
                }

            } else {
                view.onLoginFailure(new JSONObject("{\"message\":\"Google Login failed\"}"), null, null);
            }

        } catch (Exception e) {
            // Reached by a JSONException from building a failure message or by any error while
            // filling the model; in that case the view gets no callback.
            LogUtils.logInfo(TAG, "Error while Creating json object after google login fail");
            e.printStackTrace();
        }

    }

    /**
     * Posts profileImageRequest for the given user when the network is up; the reply body is read
     * but not used and failures are not reported, so login success does not depend on this
     * request.
     */
    private void uploadProfileImage(String userId) {
        try {
            if (AppUtils.isNetworkAvailable(context)) {
                Call<JsonObject> call = LoginActivity.restService.updateProfileImage(userId, profileImageRequest);
                try {
                    call.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            if (null != response) {
                                try {
                                    JsonObject res = response.body();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setLoginModel(UserLoginModel loginModel) {
        this.loginModel = loginModel;
    }

    /**
     * Sends loginModel to the server and handles the reply. The REST service is created on first
     * use and kept in the static LoginActivity.restService for later calls. With no network the
     * request is not sent and the view gets no callback. isGuestLogin picks which branch runs on a
     * successful reply.
     */
    public void createUser(final boolean isGuestLogin) {
        try {
            if (null == LoginActivity.restService) {
                LoginActivity.restService = RestServiceFactory.createService(context.getApplicationContext());
            }
            if (AppUtils.isNetworkAvailable(FacebookSdk.getApplicationContext())) {
                if (null != LoginActivity.restService) {

                    Call<UserInfoResponse> call = LoginActivity.restService.createUser(loginModel);
                    try {
                        call.enqueue(new Callback<UserInfoResponse>() {
                            @Override
                            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                                try {
                                    SharedPreferences.Editor editor;
                                    if (null != response && null != response.body() && null != response.body().getData()) {

                                        UserInfo user = response.body().getData();

                                        // Guest branch: saves the user, sets the guest flag and
                                        // stores the returned user id as the guest id. Later
                                        // social or Google logins send that id to the server.
                                        // Home opens once UpdateUserDbTask has saved the user.
                                        if (isGuestLogin && user != null) {
                                            new UpdateUserDbTask(context.getApplicationContext(), user).execute();

                                            editor = context.getApplicationContext().
                                                    getSharedPreferences("CARD_PREFERENCES",
                                                            Context.MODE_PRIVATE).
                                                    edit();
                                            editor.putBoolean("IS_GUEST_LOGGED", true);

                                            editor.putString(PrefKeys.GUEST_ID_KEY, user.getUserId());
                                            editor.apply();
                                        } else if (user != null) {
                                            // The previous session is ended before the new user's
                                            // save task starts.
                                            UserSession.logout(context);
                                            new UpdateUserDbTask(context.getApplicationContext(), user).execute();

                                            // Example: a Google account with a photo carries a URL
                                            // string here, which becomes the img of the upload
                                            // request.
                                            if (loginModel.getProfileImage() != null) {
                                                profileImageRequest = new PostBase64ImageToServer();
                                                profileImageRequest.setImg(loginModel.getProfileImage());
                                                uploadProfileImage(user.getUserId());
                                            }
                                            if (isGuestLogin) {
                                                view.onLoginCompleted();
                                            }

                                        }
                                    } else {
                                        // A null response, an empty body or one with no user
                                        // counts as failure, with no details passed.
                                        view.onLoginFailure(null, null, null);
                                    }
                                } catch (Exception e) {
                                    LogUtils.logError("onResponse", "There is an error");
                                    e.printStackTrace();
                                }
                            }

                            // Network or conversion errors reported by Retrofit end as a failure
                            // with no details.
                            @Override
                            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                                view.onLoginFailure(null, null, null);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        view.onLoginFailure(null, null, null);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            view.onLoginFailure(null, null, null);
        }

    }

    /**
     * Saves a UserInfo via UserSession.saveUser off the main thread, then on the main thread
     * retries once if needed and reports to the presenter's view. The result string is "done" on
     * success and null on failure.
     */
    private class UpdateUserDbTask extends AsyncTask<String, Void, String> {
        private Context context = null;
        private JSONObject responseJson;
        private UserInfo userInfo = null;
        private String message;

        UpdateUserDbTask(Context context, UserInfo userInfo) {
            try {
                this.context = context;
                this.userInfo = userInfo;
            } catch (Exception e) {

            }
        }

        @Override
        protected String doInBackground(String... params) {
            return updateUserInDb(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onDbUpdateFinished(result);
        }

        /**
         * Returns null both when saveUser returns false and when it throws.
         */
        protected String updateUserInDb(String... params) {
            try {
                if (!UserSession.saveUser(context, userInfo)) {
                    return null;
                }
            } catch (Exception e) {
                LogUtils.logInfo(TAG, "Failed to update logged in user into DB");
                e.printStackTrace();
                return null;
            }

            return "done";
        }

        protected void onDbUpdateFinished(String result) {
            super.onPostExecute(result);

            // retry the DB update once if the background attempt failed
            try {
                // Example: a null background result with a successful retry becomes "done", and a
                // non-null result skips the retry. saveUser can throw JSONException, hence the
                // catch; if the retry throws, result stays null.
                if (result == null && !UserSession.saveUser(context, userInfo)) {
                    result = null;
                } else {
                    result = "done";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // On failure the view gets the JSON message first, and LoginManager.getInstance().logOut() is called after it.
            if (null == result) {
                try {
                    LogUtils.logInfo(TAG, "Error while updating db");

                    view.onLoginFailure(new JSONObject("{\"message\":\"failed to update DB\"}"), message, "");

                    LoginManager.getInstance().logOut();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtils.logError(TAG, "DB update successful ");
                view.onLoginSuccess(responseJson);
            }
        }
    }
}
