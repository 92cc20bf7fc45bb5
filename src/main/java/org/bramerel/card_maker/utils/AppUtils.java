/*
 * Static helpers shared across the app: a network check, a no-connection dialog, colored snackbars
 * with an optional tap action, storage of a Firebase token in the default shared preferences, and
 * loading of the logged-in user from the content provider into AppController. The three token
 * methods share the preference key firebaseToken. loadLoggedInUser sets the user on AppController,
 * or null when no logged-in row is found, before it closes the cursor and calls back.
 */
package org.bramerel.card_maker.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import ecards.greetings.wishes.maker.R;

import org.bramerel.card_maker.main.AppController;
import org.bramerel.card_maker.models.UserInfo;
import org.bramerel.card_maker.usersession.CompletionCallback;

public class AppUtils {

    /**
     * Held in a static field, so the bitmap it points to stays reachable for the life of the
     * process until reassigned.
     */
    public static Bitmap cachedBitmap;

    private static final String TAG = AppUtils.class.getSimpleName();

    public static boolean isNetworkAvailable(Context context){

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // True when either the mobile or the Wi-Fi network is connected or connecting; a null
        // NetworkInfo for a network type counts as down.
        return (mobileNetworkInfo != null && mobileNetworkInfo.isConnectedOrConnecting() || (wifiNetworkInfo != null && wifiNetworkInfo.isConnectedOrConnecting()));
    }

    public static void showNoConnectionDialog(Context ctx){
        // The context must be an Activity, and any other Context makes this cast throw
        // ClassCastException.
        Activity activity = ((Activity)ctx);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setMessage(R.string.no_connection);
        builder.setTitle(R.string.no_connection_title);


        // The negative button does nothing itself beyond the dialog's own dismissal, and being
        // cancelable lets back cancel the dialog.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
        // Dialog buttons exist only after show(), so the text colors are applied after it.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.textColorPrimary));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.textColorPrimary));
    }

    public interface ActionCallback {
        void onAction();
    }

    /**
     * Builds but does not show the snackbar, so the caller must call show() on the returned
     * object. A null duration means indefinite, so the bar stays until dismissed.
     */
    public static Snackbar showSnackbar(Context ctx, View view, String messageToShow, String actionName, Integer duration, final ActionCallback callback){

        final Snackbar snackbar = Snackbar.make(view, messageToShow, Snackbar.LENGTH_LONG);
        snackbar.setDuration(duration!=null?duration:Snackbar.LENGTH_INDEFINITE);
        // The retry icon and tap handler are added only when both a callback and a message are
        // given. A tap runs the callback first and then dismisses the bar.
        if(callback!=null && messageToShow!=null) {
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_retry_white_24dp, 0);
            textView.setCompoundDrawablePadding(ctx.getResources().getDimensionPixelOffset(R.dimen.choose_language_button_elevation));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onAction();
                    snackbar.dismiss();
                }
            });
        }
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(ctx, R.color.White));
        return snackbar;
    }

    public static boolean saveFirebaseToken(Context ctx, String token) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("firebaseToken", token);
        // commit writes synchronously and returns whether the write succeeded, while
        // clearFirebaseToken uses apply, which writes in the background.
        return editor.commit();
    }

    public static String getFirebaseToken(Context ctx){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Null when no token was saved or after clearFirebaseToken removed it.
        String token = preferences.getString("firebaseToken", null);
        return token;
    }

    public static void clearFirebaseToken(Context ctx){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        preferences.edit().remove("firebaseToken").apply();
    }

    public static void loadLoggedInUser(Context context, CompletionCallback callback){
        UserInfo userInfo = new UserInfo();
        final String IS_LOGGED_IN = "1";
        String selection = "is_logged_in" + "=?";
        String[] selectionArgs = {String.valueOf(IS_LOGGED_IN)};
        // Queries the user provider for all columns of rows whose is_logged_in equals "1"; only
        // the first returned row is read.
        Cursor cursor = context.getContentResolver().query(UserInfo.UserEntity.CONTENT_URI, null, selection, selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            String userId = cursor.getString(cursor.getColumnIndex("user_id"));
            // A row without a user id counts as no logged-in user.
            if (userId != null) {
                userInfo.setUserId(userId);
                userInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                userInfo.setFullName(cursor.getString(cursor.getColumnIndex("display_name")));
                userInfo.setCredits(cursor.getLong(cursor.getColumnIndex("credits")));
                userInfo.setGuestId(cursor.getString(cursor.getColumnIndex("guest_id")));
                userInfo.setProfileImage(cursor.getString(cursor.getColumnIndex("profile_image")));
                userInfo.setIsLoggedIn(Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_logged_in"))) == 1);
            } else {
                userInfo = null;
            }
        }else{
            userInfo = null;
        }
        // Done before the cursor is closed and before the callback, so the callback runs after the
        // user is updated.
        AppController.getInstance().setUserInfo(userInfo);
        if (cursor != null) {
            cursor.close();
        }
        if(callback!=null) callback.onComplete();
    }
}
