/*
 * Runs the sign-in screen, with Google, Facebook and guest (skip) login. onCreate sends a stored
 * non-guest user on to the launch screen, prepares the Google client and the Facebook callback,
 * forwards a deep-link intent, and wires up the legal links and buttons. Sign-in results come from
 * onActivityResult or the Facebook Graph callback and go to the LoginService presenter, which
 * answers through onLoginSuccess, onLoginFailure or onLoginCompleted. Success is routed by the
 * static targetActivity in navigateAfterLogin. Static fields outlive each instance, and the
 * started flag limits callbacks to a screen that is currently started.
 */
package org.bramerel.card_maker.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import ecards.greetings.wishes.maker.R;

import io.fabric.sdk.android.Fabric;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;
import org.bramerel.card_maker.cardsFrames.CardsSelectionActivity;
import org.bramerel.card_maker.common.ProgressIndicator;
import org.bramerel.card_maker.launchScreen.LaunchScreenActivity;
import org.bramerel.card_maker.legal.PrivatePolicyActivity;
import org.bramerel.card_maker.legal.TermsOfUseActivity;
import org.bramerel.card_maker.main.MainCanvasActivity;
import org.bramerel.card_maker.models.UserInfo;
import org.bramerel.card_maker.models.UserInfoResponse;
import org.bramerel.card_maker.models.UserLoginModel;
import org.bramerel.card_maker.network.retrofit.IRetrofitRestService;
import org.bramerel.card_maker.network.retrofit.RestServiceFactory;
import org.bramerel.card_maker.sticker.StickersActivity;
import org.bramerel.card_maker.usersession.UserSession;
import org.bramerel.card_maker.utils.AppUtils;
import org.bramerel.card_maker.utils.LogUtils;
import org.bramerel.card_maker.utils.PrefKeys;
import org.bramerel.card_maker.utils.ToastUtils;
import org.bramerel.card_maker.utils.UniqueId;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements LoginCallback so that the presenter built in onCreate can report back to it, and
 * OnConnectionFailedListener for the auto-managed Google client.
 */
public class LoginActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, LoginContract.LoginCallback {

    /**
     * Static, so it is shared by all instances. navigateAfterLogin handles LaunchScreenActivity,
     * MainCanvasActivity, CardsSelectionActivity and StickersActivity; with any other class the
     * user stays on this screen.
     */
    public static Class targetActivity = LaunchScreenActivity.class;
    private final static String TAG = LoginActivity.class.getSimpleName();

    private LinearLayout socialButtonsLayout;
    private GoogleSignInOptions googleSignInOptions;
    private FragmentManager fragmentManager;
    private GoogleApiClient googleApiClient;
    private CallbackManager facebookCallbackManager;
    /**
     * Public and static. Each onCreate replaces it, so it holds the service created by the latest
     * instance.
     */
    public static IRetrofitRestService restService;
    private RelativeLayout googlePlusButton;
    private RelativeLayout facebookButton;
    private RelativeLayout skipLoginButton;
    private ProgressIndicator loadingDialog;
    private FrameLayout loginContainer;
    /**
     * True from onStart until onStop. onLoginSuccess, onLoginFailure and the snackbar in
     * showLoginError only act while it is set.
     */
    private boolean started;
    /**
     * Static, so once it is set to false (an account exists, or a login went through
     * navigateAfterLogin) the skip button stays hidden for every later instance in the process.
     */
    private static boolean showSkipButton = true;
    /**
     * Static presenter. Each onCreate replaces it with one bound to the new activity, which it
     * reports back to.
     */
    private static LoginContract.LoginService loginService;
    private static String savedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        // The token push inside needs a current user, so for someone with no stored user only the
        // topic subscription takes effect.
        subscribeToAllUsersTopic();

        UserInfo currentUser = UserSession.getCurrentUser(getApplicationContext());

        if (currentUser != null) {

            // A stored user with no guest id counts as signed in. finish() does not end onCreate,
            // so the remaining setup still runs on this finishing instance.
            if (currentUser.getGuestId() == null) {

                Intent launchScreen = new Intent(LoginActivity.this, LaunchScreenActivity.class);
                startActivity(launchScreen);
                finish();
            }
        }

        setContentView(R.layout.activity_login);

        skipLoginButton = (RelativeLayout) findViewById(R.id.skip_login);

        facebookCallbackManager = CallbackManager.Factory.create();

        restService = RestServiceFactory.createService(getApplicationContext());

        // Created after restService and before any button can be pressed, since every login path
        // goes through it.
        loginService = new UserLoginPresenter(this, this);

        loadingDialog = new ProgressIndicator(this, 1000L);

        if (UserSession.isAccountCreated(this)) {
            //Should not show skip button anymore
            showSkipButton = false;
        }

        if (showSkipButton) {
            skipLoginButton.setVisibility(View.VISIBLE);
        } else {
            skipLoginButton.setVisibility(View.GONE);
        }

        fragmentManager = getSupportFragmentManager();

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
                .requestEmail()
                .requestIdToken(this.getString(R.string.google_web_client_id))
                .build();

        // enableAutoManage ties the client to this activity and sends failures to
        // onConnectionFailed. stopAutoManage in onStop and onDestroy releases it again.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                .build();
        googleApiClient.connect();

        // Facebook callback
        LoginManager.getInstance().logOut();
        // Registered right after the logout above. Login results reach this callback only when
        // onActivityResult forwards them to facebookCallbackManager.
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                LogUtils.logError(TAG, "Facebook Callback Manager. onSuccess() function called");

                // Requests the user's profile with the new token. On completion the callback
                // builds the bundle, which also hands it to the presenter, and then hides the
                // dialog.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(final JSONObject json, GraphResponse response) {
                        buildFacebookBundle(loginResult.getAccessToken().getToken(), json);
                        loadingDialog.hide();
                    }
                });

                Bundle parameters = new Bundle();
                // These fields decide which keys buildFacebookBundle finds. gender and location
                // are not in the list.
                parameters.putString("fields", "id,first_name,last_name,email,birthday,picture.type(large)");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                LogUtils.logInfo(TAG, "Social. Fb onCancel()");
                // Cancel and error only hide the dialog, with no message to the user.
                loadingDialog.hide();
            }

            @Override
            public void onError(FacebookException exception) {
                loadingDialog.hide();
            }
        });

        // Deep-link case: started as task root by a VIEW intent whose extras carry a class under
        // "showHomeOnBackPress". The action and extras checks short-circuit before the extra is
        // read.
        boolean goToMainActivity = isTaskRoot() &&
                getIntent().getAction() != null &&
                getIntent().getAction().equals(Intent.ACTION_VIEW) &&
                getIntent().getExtras() != null &&
                (getIntent().getExtras().get("showHomeOnBackPress") != null);

        if (goToMainActivity) {
            // The target class comes from the extra itself. The activity is started with every
            // incoming extra copied, and this activity is not finished.
            Intent intent = new Intent(LoginActivity.this, (Class) getIntent().getExtras().get("showHomeOnBackPress"));

            // Pass on all extras of the incoming intent
            if (getIntent().getExtras() != null) {
                for (String key : getIntent().getExtras().keySet()) {
                    // Each extra value is cast to Serializable, so the forwarding works only if
                    // every value is one.
                    intent.putExtra(key, (Serializable) getIntent().getExtras().get(key));
                }
            }

            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            // Returns before the views and listeners below are set up, so on this path the buttons
            // and legal text are never wired.
            return;
        }

        loginContainer = (FrameLayout) findViewById(R.id.login_container);

        googlePlusButton = (RelativeLayout) findViewById(R.id.login_social_gplus_button);
        facebookButton = (RelativeLayout) findViewById(R.id.login_social_fb_button);
        socialButtonsLayout = (LinearLayout) findViewById(R.id.login_social_buttons_layout);

        String legalNoticeString = getString(R.string.legal_string);
        TextView legalWording = (TextView) findViewById(R.id.login_legal_text);
        // Turns HTML links in the legal string into spans first. setClickableSpans then rebuilds
        // the text from what this call left in the view.
        linkifyText(legalWording, legalNoticeString);

        // Set up touch links to Terms of Service and Privacy policies
        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, TermsOfUseActivity.class);
                startActivity(intent);
            }
        };
        ClickableSpan privateSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, PrivatePolicyActivity.class);
                startActivity(intent);
            }
        };

        // Paired with clickableSpans by index. Each phrase must appear exactly as written in the
        // text of the view, and only its first occurrence is linked.
        String[] spans = {"Terms of Use", "Privacy Policy"};
        ClickableSpan[] clickableSpans = {termsSpan, privateSpan};

        setClickableSpans(legalWording, spans, clickableSpans);

        googlePlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before sign-in starts and is hidden in onActivityResult or
                // by a callback from the presenter.
                if (AppUtils.isNetworkAvailable(LoginActivity.this)) {
                    loadingDialog.show();
                    if (googleApiClient.isConnected()) {
                        Auth.GoogleSignInApi.signOut(googleApiClient);
                        googleApiClient.disconnect();
                        googleApiClient.connect();
                    }
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                    // 9003 is the request code that onActivityResult checks. Any other code is
                    // passed to the Facebook callback manager.
                    startActivityForResult(signInIntent, 9003);
                } else {
                    AppUtils.showNoConnectionDialog(LoginActivity.this);
                }
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(LoginActivity.this)) {
                    loadingDialog.show();
                    // The Facebook login call runs on AsyncTask's background executor. Its result
                    // comes back through onActivityResult and the registered callback.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Collections.singletonList("public_profile, email"));
                        }
                    });
                } else {
                    AppUtils.showNoConnectionDialog(LoginActivity.this);
                }

            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Checked again here and in onResume because showSkipButton is static and
        // navigateAfterLogin can clear it while this screen stays in the back stack, for example
        // when the target is MainCanvasActivity.
        if (showSkipButton) {
            skipLoginButton.setVisibility(View.VISIBLE);
        } else {
            skipLoginButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (showSkipButton) {
            skipLoginButton.setVisibility(View.VISIBLE);
        } else {
            skipLoginButton.setVisibility(View.GONE);
        }
    }

    public void onClickSkipLogin(View view) {

        UserInfo currentUser = UserSession.getCurrentUser(getApplicationContext());

        // With no stored user id, a guest account is created, unless preferences mark a guest as
        // already logged in. In that case the user is sent to the launch screen.
        if (currentUser == null || currentUser.getUserId() == null) {
            //Create user if a network is available
            if (AppUtils.isNetworkAvailable(this)) {

                SharedPreferences preferences = getSharedPreferences("CARD_PREFERENCES", MODE_PRIVATE);
                savedPreference = preferences.getString(PrefKeys.GUEST_ID_KEY, null);

                // Defaults to false, so with no stored flag a new guest is created.
                boolean isGuestLogged = preferences.getBoolean("IS_GUEST_LOGGED", false);
                if (!isGuestLogged) {
                    // The dialog is hidden by whichever LoginCallback method the presenter calls
                    // after createUser.
                    loadingDialog.show();
                    try {
                        UserLoginModel userModel = new UserLoginModel();
                        userModel.setVersionCode(String.valueOf(1));
                        userModel.setGuestId(UniqueId.getUniqueId(this));
                        ((UserLoginPresenter) loginService).setLoginModel(userModel);
                        ((UserLoginPresenter) loginService).createUser(true);
                    } catch (Exception e) {

                    }
                } else {
                    // Every branch opens the launch screen without the LOGGED_IN extra. Only the
                    // last branch also finishes this screen.
                    if (targetActivity == null) {
                        Intent launchScreen = new Intent(LoginActivity.this, LaunchScreenActivity.class);
                        startActivity(launchScreen);
                    } else if (targetActivity != null && targetActivity.equals("")) {
                        Intent launchScreen = new Intent(LoginActivity.this, LaunchScreenActivity.class);
                        startActivity(launchScreen);
                    } else {
                        Intent launchScreen = new Intent(LoginActivity.this, LaunchScreenActivity.class);
                        startActivity(launchScreen);
                        finish();
                    }
                }
            }else {
                AppUtils.showNoConnectionDialog(this);
            }

        } else {

            // With a stored user id, only a LaunchScreenActivity target leads anywhere. For any
            // other target the click does nothing.
            if (targetActivity.getCanonicalName().equalsIgnoreCase(LaunchScreenActivity.class.getCanonicalName())) {

                Intent launchActivity = new Intent(LoginActivity.this, LaunchScreenActivity.class);
                launchActivity.putExtra("LOGGED_IN", true);

                startActivity(launchActivity);
                finish();

            }
        }

    }

    /**
     * Copies the Graph fields into a Bundle and passes it to the presenter. If "id" is missing,
     * the JSONException is logged and the presenter gets an empty bundle. If the picture URL is
     * malformed, null is returned and the presenter is not called.
     */
    private Bundle buildFacebookBundle(String token, JSONObject object) {
        Bundle bundle = null;
        String firstName = "";
        String lastName = "";
        String email = "";
        String gender = "";
        String birthday = "";
        String location = "";
        String idFacebook = "";

        try {
            bundle = new Bundle();

            idFacebook = object.getString("id");

            try {
                // The picture URL is built from the id. Only its string form is stored, under
                // "profile_pic".
                URL profile_pic = new URL("https://graph.facebook.com/" + idFacebook + "/picture?width=200&height=150");
                bundle.putString("profile_pic", profile_pic.toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }

            bundle.putString("token", token);
            bundle.putString("idFacebook", idFacebook);

            // Each optional field is copied only when present, so the presenter can receive
            // bundles with any subset of these keys.
            if (object.has("first_name")) {
                firstName = object.getString("first_name");
                bundle.putString("first_name", firstName);
            }
            if (object.has("last_name")) {
                lastName = object.getString("last_name");
                bundle.putString("last_name", object.getString("last_name"));
                // display_name is set only when last_name exists. For example, "Ann" and "Lee"
                // give "Ann Lee", while a last name alone gives " Lee" with a leading space.
                firstName = firstName + " " + lastName;
                bundle.putString("display_name", firstName);
            }
            if (object.has("email")) {
                email = object.getString("email");
                bundle.putString("email", email);
            }
            if (object.has("gender")) {
                gender = object.getString("gender");
                bundle.putString("gender", gender);
            }
            if (object.has("birthday")) {
                birthday = object.getString("birthday");
                bundle.putString("birthday", birthday);
            }
            if (object.has("location")) {
                location = object.getString("location");
                bundle.putString("location", location);
            }

        } catch (JSONException e) {
            LogUtils.logError("getFacebookData", "Error parsing Facebook JSON");
        }

        // Runs after the catch as well, so a parse error still starts a login, with whatever the
        // bundle holds.
        loginService.loginWithSocialData(bundle);

        return bundle;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            LogUtils.logError(TAG, "Closing Login Activity by options menu");
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Hides the dialog, pushes the FCM token and hides the skip button for the rest of the
     * process. MainCanvasActivity is opened without finishing, so back returns here; the other
     * targets finish this screen.
     */
    public void navigateAfterLogin(JSONObject response) {

        loadingDialog.hide();

        // Pushes the FCM token now that a user exists, since the earlier attempt in onCreate may
        // have been skipped for lack of one.
        updateFcmToken();
        showSkipButton = false;

        if (targetActivity.getCanonicalName().equalsIgnoreCase(LaunchScreenActivity.class.getCanonicalName())) {

            Intent launchActivity = new Intent(LoginActivity.this, LaunchScreenActivity.class);
            launchActivity.putExtra("LOGGED_IN", true);

            startActivity(launchActivity);
            finish();

        } else if (targetActivity.getCanonicalName().equalsIgnoreCase(MainCanvasActivity.class.getCanonicalName())) {

            // An empty extras bundle is attached, so the canvas receives no data from the login.
            Intent launchActivity = new Intent(LoginActivity.this, targetActivity);

            Bundle extras = new Bundle();

            launchActivity.putExtras(extras);

            startActivity(launchActivity);

        } else if (targetActivity.getCanonicalName().equalsIgnoreCase(CardsSelectionActivity.class.getCanonicalName())) {
            Intent launchActivity = new Intent(LoginActivity.this, targetActivity);
            startActivity(launchActivity);
            finish();
        } else if (targetActivity.getCanonicalName().equalsIgnoreCase(StickersActivity.class.getCanonicalName())) {
            // The sticker screen that asked for the login is still below this one.
            finish();
        }
    }

    /**
     * Builds one message. A non-empty userMessage such as "timeout" becomes the login_failed_error
     * string plus " : timeout", and null or empty gives the plain login_failed string.
     */
    public void showLoginError(String userMessage) {

        loadingDialog.hide();

        String message = "";
        if (userMessage != null && !userMessage.isEmpty()) {
            message = getString(R.string.login_failed_error) + " : " + userMessage;
        } else {
            message = getString(R.string.login_failed);
        }
        //Always show a toast
        ToastUtils.showToast(this, message);

        // The snackbar is added only while started, because it is attached to loginContainer on
        // the visible screen.
        if (started) {
            AppUtils.showSnackbar(this, loginContainer, message, null, Integer.valueOf(5000), null).show();
        }
    }

    public void checkLoginEmail(String token, String email) {

        // A null email only logs. Any other email falls through with no effect.
        if (email == null) {
            LogUtils.logInfo(TAG, "onLoginFail: email null. don't do anything");
            return;
        }

    }

    @Override
    public void onBackPressed() {
        // Back finishes this screen directly, whatever is below it.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
        if (googleApiClient != null) {
            // Releases the auto-managed client and disconnects it. onStart does not reconnect it.
            googleApiClient.stopAutoManage(this);
            if (googleApiClient.isConnected()) {
                googleApiClient.disconnect();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (googleApiClient != null) {
            // Repeats the release from onStop for the case where destruction happens without a
            // prior disconnect.
            googleApiClient.stopAutoManage(this);
            if (googleApiClient.isConnected()) {
                googleApiClient.disconnect();
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Each failure starts another connect immediately, with no delay or attempt limit.
        googleApiClient.connect();
    }

    @Override
    public void onLoginSuccess(JSONObject jsonObject) {
        // Ignored while stopped, so a success that arrives after onStop neither hides the dialog
        // nor navigates.
        if (started) {
            LogUtils.logError(TAG, "User logged in successfully");
            hideLoading();
            navigateAfterLogin(jsonObject);
        }
    }

    @Override
    public void onLoginFailure(JSONObject jsonObject, String errorMessage, String serverMessage) {
        // Gated like onLoginSuccess. The user always sees the generic login_failed text, because
        // showLoginError is passed an empty string.
        if (started) {
            LogUtils.logInfo(TAG, "User login failed");
            hideLoading();
            if (jsonObject != null) {
                try {
                    if (jsonObject.has("mErrorMessage")) {
                        errorMessage = jsonObject.getString("mErrorMessage");
                    }
                    if (jsonObject.has("mServerMessage")) {
                        serverMessage = jsonObject.getString("mServerMessage");
                    }
                } catch (JSONException e) {
                    //ignore
                }
            }
            showLoginError("");
        }
    }

    @Override
    public void onLoginCompleted() {

        loadingDialog.hide();

        Intent launchActivity = new Intent(LoginActivity.this, LaunchScreenActivity.class);
        launchActivity.putExtra("LOGGED_IN", true);

        startActivity(launchActivity);
        finish();
    }

    public void hideLoading() {
        loadingDialog.hide();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 9003, the Google request, is handled here. Every other result, including
        // Facebook's, goes to facebookCallbackManager.
        if (requestCode == 9003) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            // A null result only hides the dialog. Otherwise the result, with an empty token
            // string, goes to the presenter, which reports back through the LoginCallback methods.
            if (result == null) {
                try {
                    loadingDialog.hide();
                } catch (Exception e) {
                    LogUtils.logInfo(TAG, "Error while creating JSON Object after google login failed.");
                    e.printStackTrace();
                }
            } else {
                loginService.loginWithGoogle(result, "");
            }

        } else {

            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);

        }

    }

    /**
     * Swaps a URLSpan for a ClickableSpan with the same range and flags, so a tap no longer opens
     * the URL. Links containing the terms or privacy slug get spans that only log.
     */
    protected void replaceUrlSpan(SpannableStringBuilder stringBuilder, URLSpan urlSpan) {
        // The range and flags are read before removeSpan, which would discard them.
        int start = stringBuilder.getSpanStart(urlSpan);
        int end = stringBuilder.getSpanEnd(urlSpan);
        int flags = stringBuilder.getSpanFlags(urlSpan);

        ClickableSpan clickableSpan = null;
        if (urlSpan.getURL().contains(PrefKeys.TERMS_OF_SERVICE_SLUG)) {
            clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Log.d(TAG, "onClick: captured.. tos");
                }
            };
        } else if (urlSpan.getURL().contains(PrefKeys.PRIVACY_POLICY_SLUG)) {
            clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Log.d(TAG, "onClick: captured..privacy policy");
                }
            };
        }

        stringBuilder.setSpan(clickableSpan, start, end, flags);
        stringBuilder.removeSpan(urlSpan);
    }

    protected void linkifyText(TextView view, String text) {
        Spanned spanned = Html.fromHtml(text);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(spanned);
        // Collects every link span parsed from the HTML anchors across the whole text.
        URLSpan[] urlSpans = strBuilder.getSpans(0, spanned.length(), URLSpan.class);

        for (URLSpan urlSpan : urlSpans) {
            replaceUrlSpan(strBuilder, urlSpan);
        }

        view.setText(strBuilder);
        // LinkMovementMethod is what lets ClickableSpans in the view react to taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * data and spans are paired by index. For "Read the Terms of Use", "Terms of Use" is found at
     * 9 and its span covers 9 to 21.
     */
    public void setClickableSpans(TextView textView, String[] data, ClickableSpan[] spans) {
        SpannableString ss = new SpannableString(textView.getText());
        for (int i = 0; i < data.length; i++) {
            ClickableSpan span = spans[i];
            String word = data[i];
            // Searches the text of the view, not the SpannableString, so each lookup uses the text
            // as it was before this method.
            int index = textView.getText().toString().indexOf(word);
            ss.setSpan(span, index, index + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // BufferType.SPANNABLE keeps the spans in the text, so they are not dropped when it is
        // set.
        textView.setText(ss, TextView.BufferType.SPANNABLE);

    }

    /**
     * Exceptions from the subscription or the token push are swallowed, so onCreate carries on
     * either way.
     */
    private void subscribeToAllUsersTopic() {

        //Subscribe to a topic
        try {
            FirebaseMessaging.getInstance().subscribeToTopic("all_users");
            updateFcmToken();
        } catch (Exception e) {
        }
    }

    /**
     * Pushes the current FCM token to the server when it differs from the saved one (ignoring
     * case), a user exists, and the token is not null. For example, saved null and new "abc" is
     * sent, while saved "ABC" and new "abc" is skipped.
     */
    public void updateFcmToken() {
        try {
            String existingToken = AppUtils.getFirebaseToken(this.getApplicationContext());
            final String newToken = FirebaseInstanceId.getInstance().getToken();

            if ((existingToken == null || !existingToken.equalsIgnoreCase(newToken)) &&
                    UserSession.getCurrentUser(this.getApplicationContext()) != null &&
                    newToken != null) {
                UserLoginModel user = new UserLoginModel();
                user.setId(UserSession.getCurrentUser(this.getApplicationContext()).getUserId());
                user.setFcmToken(newToken);

                // A local service is built here and shadows the static restService field.
                IRetrofitRestService restService = RestServiceFactory.createService(this);
                if (restService != null) {
                    Call<UserInfoResponse> call = restService.updateUser(UserSession.getCurrentUser(this.getApplicationContext()).getUserId(), user);
                    call.enqueue(new Callback<UserInfoResponse>() {
                        @Override
                        public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                            // The token is saved only after a successful response, so a failed
                            // update is sent again on the next call.
                            if (response.isSuccessful()) {
                                AppUtils.saveFirebaseToken(LoginActivity.this.getApplicationContext(), newToken);
                            }
                        }

                        @Override
                        public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }
}
