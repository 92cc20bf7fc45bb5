/*
 * Gson model for a credits-description reply, carrying a status flag, the user's credit total and
 * a list of CreditsDesc entries.
 */
package org.bramerel.card_maker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreditsDescResponse {

    @SerializedName("status")
    @Expose
    private boolean status;
    /**
     * This key is capitalised, unlike the other two, so the mapping must match that exact
     * spelling.
     */
    @SerializedName("UserCredits")
    @Expose
    private int userCredits;
    /**
     * Stays null if the reply has no data key.
     */
    @SerializedName("data")
    @Expose
    private List<CreditsDesc> data = null;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getUserCredits() {
        return userCredits;
    }

    public void setUserCredits(int userCredits) {
        this.userCredits = userCredits;
    }

    public List<CreditsDesc> getData() {
        return data;
    }

    public void setData(List<CreditsDesc> data) {
        this.data = data;
    }
}
