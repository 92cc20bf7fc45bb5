/*
 * Wraps the single user under the reply's data key; it is null if the reply had none.
 */
package org.bramerel.card_maker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a response that carries one user.
 */
public class UserInfoResponse {

    @SerializedName("data")
    @Expose
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }
}
