/*
 * Wraps the category list from a reply's data field, in the order the reply gives.
 */
package org.bramerel.card_maker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the card categories; data stays null in an empty instance.
 */
public class CategoriesResponse {

    @SerializedName("data")
    @Expose
    private List<Category> data;

    /**
     * Callers must check for null before they iterate.
     */
    public List<Category> getData() {
        return data;
    }
}
