/*
 * Gson fills one row per way to earn credits. Both values are plain strings, so the credit amount
 * is shown as given and never used in arithmetic.
 */
package org.bramerel.card_maker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one way to earn credits; credits is text for the list row.
 */
public class CreditsDesc {

    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Text, not a number, so values like a range can be shown unchanged.
     */
    @SerializedName("credits")
    @Expose
    private String credits;

    public String getDescription() {
        return description;
    }

    public String getCredits() {
        return credits;
    }
}
