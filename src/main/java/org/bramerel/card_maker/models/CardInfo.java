/*
 * Gson fills one of these per frame in a CardResponse. Only isLocked can be changed afterwards;
 * every other field keeps the value from the reply.
 */
package org.bramerel.card_maker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one frame: image URLs, lock state (0 free, 1 locked) and unlock cost.
 */
public class CardInfo {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("fullImage")
    @Expose
    private String fullImage;
    /**
     * Kept as an int, as the reply sends it, not as a boolean.
     */
    @SerializedName("isLocked")
    @Expose
    private int isLocked;
    @SerializedName("cost")
    @Expose
    private int cost;

    public String getId() {
        return id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getFullImage() {
        return fullImage;
    }

    public int getIsLocked() {
        return isLocked;
    }

    /**
     * Changes only this object, not the server, so a list can show a frame as unlocked without
     * fetching it again.
     */
    public void setIsLocked(int isLocked) {
        this.isLocked = isLocked;
    }

    public int getCost() {
        return cost;
    }
}
