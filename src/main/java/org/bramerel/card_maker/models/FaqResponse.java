/*
 * Wraps the FAQ entries from the reply's data array; it is null if the reply has no data.
 */
package org.bramerel.card_maker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the FAQ list.
 */
public class FaqResponse {

    @SerializedName("data")
    @Expose
    private List<FaqModel> data;

    public List<FaqModel> getData() {
        return data;
    }
}
