package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * One redeem record of the user's gift history.
 */
public class ExchangeRate {
    private String provider;
    private String currency;
    private double rate;
    private int status;
    /**
     * Same key and type as Transaction.time.
     */
    @SerializedName("dba145d42b745a10-1080105804")
    private int time;

    public String getProvider() {
        return provider;
    }

    public String getCurrency() {
        return currency;
    }

    public double getRate() {
        return rate;
    }

    public int getStatus() {
        return status;
    }

    public int getTime() {
        return time;
    }
}
