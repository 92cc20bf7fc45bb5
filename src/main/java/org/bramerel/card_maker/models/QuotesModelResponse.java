/*
 * Wraps the quote list under the reply's data key; callers get null when that key is absent.
 */
package org.bramerel.card_maker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the quotes of a category.
 */
public class QuotesModelResponse {

    @SerializedName("data")
    @Expose
    private List<QuotesModel> data;

    public List<QuotesModel> getData() {
        return data;
    }
}
