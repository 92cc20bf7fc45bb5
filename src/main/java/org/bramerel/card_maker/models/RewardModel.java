/*
 * Gson model for a reply carrying one integer under the key reward. The value stays 0 when that
 * key is absent.
 */
package org.bramerel.card_maker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RewardModel {

    @SerializedName("reward")
    @Expose
    private int reward;

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

}
