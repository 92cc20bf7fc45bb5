/*
 * Carries one legal text from the reply's content field; the class does no formatting.
 */
package org.bramerel.card_maker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one legal text, shown as plain text.
 */
public class LegalModel {

    @SerializedName("content")
    @Expose
    private String content;

    public String getContent() {
        return content;
    }
}
