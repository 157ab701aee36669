/*
 * Holds one double ratio, and DashboardData exposes a list of these through getRates.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Rate {
    @SerializedName("8f40ff7f3ea63306e6ed53066258041a-1080105804")
    private double ratio;

    public double getRatio() {
        return ratio;
    }
}
