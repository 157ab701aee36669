/*
 * Describes one prize by its description, credit, rank and list of reward ids. rewardIds is null
 * when its key is absent, and rank and credit default to 0.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Prize {
    @SerializedName("949987d1cc8e8b76-1080105804")
    private String description;
    @SerializedName("b90b04ab667c6fa8-1080105804")
    private int credit;

    public List<Integer> getRewardIds() {
        return rewardIds;
    }

    public String getDescription() {
        return description;
    }

    public int getCredit() {
        return credit;
    }

    public int getRank() {
        return rank;
    }

    @SerializedName("2f64d9d8e53a3d1a-1080105804")
    private List<Integer> rewardIds;
    @SerializedName("9ed62cd20ca3cba1-1080105804")
    private int rank;
}
