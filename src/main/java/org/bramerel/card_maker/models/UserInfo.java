/*
 * Carries the user that Gson reads from a reply and the session record kept on the device. The
 * serialized fields map one to one to the server's keys. isLoggedIn is transient, so Gson skips it
 * both ways, and it exists only in memory. UserEntity ties the record to its content provider
 * table.
 */
package org.bramerel.card_maker.models;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.bramerel.card_maker.common.CardsContract;

/**
 * Gson model for the user the server returns; also the local session record.
 */
public class UserInfo {

    /**
     * Either userId or guestId can identify the user; which one is set depends on how the session
     * began.
     */
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("guestId")
    @Expose
    private String guestId;
    @SerializedName("fullName")
    @Expose
    private String fullName;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("profileImage")
    @Expose
    private String profileImage;
    /**
     * A long here, while RewardUserResponse reads a new balance as an int, so callers convert when
     * they copy it across.
     */
    @SerializedName("credits")
    @Expose
    private long credits;
    /**
     * Has a setter but no getter, and it is never sent or read with the JSON.
     */
    private transient boolean isLoggedIn;

    /**
     * The empty constructor lets Gson and the local record code create an object and fill it
     * through the setters.
     */
    public UserInfo() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGuestId() {
        return guestId;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public long getCredits() {
        return credits;
    }

    public void setCredits(long credits) {
        this.credits = credits;
    }

    public void setIsLoggedIn(boolean isLoggedIn) {
        this.isLoggedIn = isLoggedIn;
    }

    /**
     * The provider table that holds the session user.
     */
    public static final class UserEntity {
        /**
         * The same Uri as CardsContract.UserContract, reachable under the model's own name.
         */
        public static final Uri CONTENT_URI = CardsContract.UserContract.CONTENT_URI;
    }
}
