/*
 * Static helpers keep the user in two places: a content provider at
 * UserInfo.UserEntity.CONTENT_URI and the in-memory copy in AppController. They also keep guest
 * and account flags in the "CARD_PREFERENCES" shared preferences. saveUser acts as an upsert: it
 * updates the row matching user_id, inserts a new row if none matched, then caches the user.
 * getCurrentUser reads only the cached copy. getOrCreateUser falls back to a guest id stored in
 * preferences. logout deletes every user row and resets the guest and account flags.
 */
package org.bramerel.card_maker.usersession;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import org.json.JSONException;
import org.bramerel.card_maker.main.AppController;
import org.bramerel.card_maker.models.UserInfo;
import org.bramerel.card_maker.utils.PrefKeys;

public class UserSession {
    /**
     * Returns false for a null user or a failed insert; an exception during the update is printed
     * and counted as zero rows, which leads to an insert.
     */
    public  static boolean saveUser(Context context , UserInfo user) throws JSONException {
        if(user == null)
            return false;
        final ContentValues userValues = new ContentValues();
        userValues.put("display_name", user.getFullName());
        userValues.put("user_id", user.getUserId());
        userValues.put("credits", user.getCredits());
        userValues.put("guest_id", user.getGuestId());
        userValues.put("profile_image", user.getProfileImage());
        // The stored row and the in-memory object are both marked logged in.
        userValues.put("is_logged_in", 1);
        user.setIsLoggedIn(true);

        int res = 0;

        String where = "user_id=?";
        String[] params = new String[] {user.getUserId()};

        try {
            res = context.getContentResolver().update(UserInfo.UserEntity.CONTENT_URI, userValues, where, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Zero updated rows means no row matched this user_id.
        if(res == 0){
            // No existing row for this user, so insert a new one
            userValues.put("email", user.getEmail());

            if(insertUser(context, userValues) == null){
                return false;
            }
        }
        // The in-memory copy is replaced only after the row is written.
        AppController .getInstance().setUserInfo(user);
        return true;
    }

    private static Uri insertUser(Context context, ContentValues userValues) {
        return context.getContentResolver().insert(UserInfo.UserEntity.CONTENT_URI, userValues);
    }

    private static void clearUsers(Context context) {
        // Null selection arguments delete every row in the table.
        context.getContentResolver().delete(UserInfo.UserEntity.CONTENT_URI, null, null);
    }

    public static void addCredits(Context context, int credit){
        // Needs a user already cached in AppController; the credit is added to that copy and
        // written back, e.g. 10 stored credits plus 5 saves 15.
        UserInfo user = getCurrentUser(context.getApplicationContext());
        user.setCredits(user.getCredits() + credit);
        try {
            saveUser(context.getApplicationContext(), user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The context is not consulted; the result is only AppController's copy and may be null.
     */
    public static UserInfo getCurrentUser(Context context){
        return AppController.getInstance().getUserInfo();
    }

    public static UserInfo getOrCreateUser(Context context){
        UserInfo userInfo = null;
        try {
            userInfo = AppController.getInstance().getUserInfo();

            // The guest path runs only when nothing is cached and IS_GUEST_LOGGED is true.
            if (userInfo == null && isGuestLogged(context)){
                SharedPreferences preferences = context.getSharedPreferences("CARD_PREFERENCES", Context.MODE_PRIVATE);
                String guestId = preferences.getString(PrefKeys.GUEST_ID_KEY, null);
                // An empty stored id, as logout writes, returns null; an absent key makes isEmpty
                // throw, which the catch below turns into a null result too.
                if (guestId.isEmpty()){
                    return userInfo;
                }
                // The guest UserInfo carries only the guest id and is not cached.
                userInfo = new UserInfo();
                userInfo.setGuestId(guestId);
                return  userInfo;
            } else{
                return userInfo;
            }

        } catch (Exception e){

        }
        return userInfo;
    }

    public static void logout(Context context ){
        try {
            clearUsers(context);
            SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences("CARD_PREFERENCES", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            // After logout the guest flag is false and the guest id is empty, so getOrCreateUser
            // returns null until a user is saved again.
            editor.putBoolean("IS_GUEST_LOGGED", false);
            editor.putBoolean("IS_ACCOUNT_CREATED", true);
            editor.putString(PrefKeys.GUEST_ID_KEY, "");
            editor.apply();
        } catch (Exception e){

        }
    }

    public static Boolean isGuestLogged(Context context){
        SharedPreferences preferences = context.getSharedPreferences("CARD_PREFERENCES", Context.MODE_PRIVATE);
        // Defaults to false when the flag has never been written.
        return preferences.getBoolean("IS_GUEST_LOGGED",false);
    }

    public static Boolean isAccountCreated(Context context){
        SharedPreferences preferences = context.getSharedPreferences("CARD_PREFERENCES", Context.MODE_PRIVATE);
        return preferences.getBoolean("IS_ACCOUNT_CREATED",false);
    }

    /**
     * Clears is_logged_in on the matching row and returns the number of rows updated; it returns 0
     * on no match or on any exception.
     */
    public static int setLoggedOut(Context context,String userId)
    {
        int res=0;
        try {
            String where = "user_id=?";
            String[] params = new String[] {userId};
            final ContentValues userValues = new ContentValues();
            userValues.put("is_logged_in", 0);
            res = context.getContentResolver().update(UserInfo.UserEntity.CONTENT_URI, userValues, where, params);
        } catch (Exception e) {
            return 0;
        }

        return res;
    }



}
