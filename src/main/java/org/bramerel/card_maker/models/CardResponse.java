/*
 * Wraps the frame list that Gson reads from a reply's data array; the list is null when the reply
 * has no data.
 */
package org.bramerel.card_maker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the frames of a category.
 */
public class CardResponse {

    @SerializedName("data")
    @Expose
    private List<CardInfo> data;

    public List<CardInfo> getData() {
        return data;
    }
}
