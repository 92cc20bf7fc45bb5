/*
 * Wraps the sticker list under the reply's data key; it is null when the reply has none.
 */
package org.bramerel.card_maker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the stickers of a category.
 */
public class StickersResponse {

    @SerializedName("data")
    @Expose
    private List<StickerInfo> data;

    public List<StickerInfo> getData() {
        return data;
    }
}
