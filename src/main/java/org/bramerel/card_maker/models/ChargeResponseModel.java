/*
 * Reads only the reply's status flag. A missing status is read as false, so it looks the same as a
 * refused charge.
 */
package org.bramerel.card_maker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the answer to a charge for a frame or sticker.
 */
public class ChargeResponseModel {

    @SerializedName("status")
    @Expose
    private boolean status;

    public boolean getStatus() {
        return status;
    }
}
