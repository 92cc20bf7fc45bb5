/*
 * Reads the reply's data field as an int; a missing field gives 0.
 */
package org.bramerel.card_maker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a reward reply; data is the user's new credit balance.
 */
public class RewardUserResponse {

    @SerializedName("data")
    @Expose
    private int data;

    public int getData() {
        return data;
    }
}
