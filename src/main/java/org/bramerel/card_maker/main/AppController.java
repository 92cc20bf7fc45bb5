/*
 * Application subclass that keeps a static reference to itself and a static cached UserInfo, and
 * sets up multidex and the Facebook SDK at startup. getInstance returns null until onCreate has
 * run.
 */
package org.bramerel.card_maker.main;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.FacebookSdk;

import org.bramerel.card_maker.models.UserInfo;
import org.bramerel.card_maker.utils.AppUtils;

public class AppController extends android.support.multidex.MultiDexApplication {
    public static final String TAG = "AppController";
    public static Bitmap backgroundBitmap = null;

    private static AppController instance = null;
    private static UserInfo userInfo = null;

    public static int selectedPosition = -1;


    public static synchronized AppController getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        android.support.multidex.MultiDex.install(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    /**
     * With nothing cached, asks AppUtils.loadLoggedInUser to load the stored user, then returns
     * whatever the static field holds, which may still be null.
     */
    public UserInfo getUserInfo() {
        if(userInfo==null) {
            AppUtils.loadLoggedInUser(getApplicationContext(), null);
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        AppController.userInfo = userInfo;
    }

}
