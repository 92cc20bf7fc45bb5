/*
 * Gson model for a reply made of a status flag and a list of LegalModel entries. It offers plain
 * setters and with-methods that return this for chaining.
 */
package org.bramerel.card_maker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Legal {

    @SerializedName("status")
    @Expose
    private boolean status;
    /**
     * Starts as an empty list, so getData returns a non-null list when the JSON lacks the data
     * key. The constructor and setters can still store null.
     */
    @SerializedName("data")
    @Expose
    private List<LegalModel> data = new ArrayList<LegalModel>();

    public Legal() {
    }

    public Legal(boolean status, List<LegalModel> data) {
        this.status = status;
        this.data = data;
    }

    /**
     * @return The status
     */
    public boolean isStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Same effect as setStatus, but it returns this so calls can be chained.
     */
    public Legal withStatus(boolean status) {
        this.status = status;
        return this;
    }

    /**
     * @return The data
     */
    public List<LegalModel> getData() {
        return data;
    }

    /**
     * @param data The data
     */
    public void setData(List<LegalModel> data) {
        this.data = data;
    }

    public Legal withData(List<LegalModel> data) {
        this.data = data;
        return this;
    }
}
