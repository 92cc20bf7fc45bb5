/*
 * Gson fills one per sticker in a StickersResponse. Unlike CardInfo, there is only a full image
 * and no thumbnail.
 */
package org.bramerel.card_maker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one sticker: image URL, lock state (0 free, 1 locked) and unlock cost.
 */
public class StickerInfo {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("fullImage")
    @Expose
    private String fullImage;
    @SerializedName("isLocked")
    @Expose
    private int isLocked;
    @SerializedName("cost")
    @Expose
    private int cost;

    public String getId() {
        return id;
    }

    public String getFullImage() {
        return fullImage;
    }

    public int getIsLocked() {
        return isLocked;
    }

    /**
     * Changes only this copy, so an unlocked sticker can be shown as free before any new fetch.
     */
    public void setIsLocked(int isLocked) {
        this.isLocked = isLocked;
    }

    public int getCost() {
        return cost;
    }
}
