/*
 * Holds a balance, a credit count, a list of integer levels and a list of DataRecord rewards.
 * DashboardData and HomeData both embed it under one key, so a change here affects both. The lists
 * are null when their keys are absent.
 */
package app.model;

import app.scene.DataRecord;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Wallet {
    @SerializedName("5387ef6c017efaa8-1080105804")
    private int balance;
    @SerializedName("b90b04ab667c6fa8-1080105804")
    private int credit;

    public int getBalance() {
        return balance;
    }

    public int getCredit() {
        return credit;
    }

    public List<Integer> getLevels() {
        return levels;
    }

    public List<DataRecord> getRewards() {
        return rewards;
    }

    @SerializedName("d39cd7b3eb8d5034161ba05766e07606-1080105804")
    private List<Integer> levels;
    @SerializedName("0e635864d12b6a06-1080105804")
    private List<DataRecord> rewards;
}
