/*
 * Built by callers through setters and then serialized by Gson as a request body. Only the fields
 * a caller sets are sent, because Gson by default writes no null fields. The same class serves a
 * login with a social id, a guest sign-up via guestId and a token update via fcmToken, depending
 * on which fields are filled. profileImage is the only field that can also be read back.
 */
package org.bramerel.card_maker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body for creating or updating a user; null fields are left out.
 */
public class UserLoginModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("fullName")
    @Expose
    private String fullName;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("facebookId")
    @Expose
    private String facebookId;
    @SerializedName("googleId")
    @Expose
    private String googleId;
    @SerializedName("profileImage")
    @Expose
    private String profileImage;
    /**
     * Sent as a string, so callers convert the numeric app version before setting it.
     */
    @SerializedName("versionCode")
    @Expose
    private String versionCode;
    @SerializedName("guestId")
    @Expose
    private String guestId;
    @SerializedName("fcmToken")
    @Expose
    private String fcmToken;

    /**
     * The empty constructor lets callers fill only the fields they need.
     */
    public UserLoginModel() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }
}
