/*
 * Holds the token that Gson reads from a session reply; the class has no accessor, so the value is
 * only reachable by reflection.
 */
package org.bramerel.card_maker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the session token reply.
 */
public class ApiToken {

    @SerializedName("token")
    @Expose
    private String token;
}
