package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * A maximum count, under the same key as DashboardData.MaxLimit.max.
 */
public class Limit {
    @SerializedName("bbbb46f54c2bf48e-1080105804")
    private int max;

    public int getMax() {
        return max;
    }
}
