/*
 * Two interfaces link the login screen to its presenter: the screen implements LoginCallback to
 * receive the results, and LoginService is what it calls to start a social or Google login.
 */
package org.bramerel.card_maker.login;

import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import org.json.JSONObject;

class LoginContract {

    interface LoginCallback {

        void onLoginSuccess(JSONObject jsonObject);

        void onLoginFailure(JSONObject jsonObject, String errorMessage, String serverMessage);

        void onLoginCompleted();

    }

    interface LoginService {

        public void loginWithSocialData(Bundle bundle);

        public void loginWithGoogle(GoogleSignInResult signInResult, String token);

    }

}
