/*
 * Holds a single quote string read by Gson from a reply's quote field.
 */
package org.bramerel.card_maker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one quote.
 */
public class QuotesModel {

    @SerializedName("quote")
    @Expose
    private String quote;

    public String getQuote() {
        return quote;
    }
}
