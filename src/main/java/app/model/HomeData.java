/*
 * Models the home payload that Gson decodes: a progress double, a wallet, a bonus, a credit count,
 * an enabled flag, a quota, three lists (groups, promotions, entries) and fourteen Range fields
 * that differ only by key. Every getter returns its field directly, so a Range whose key is
 * missing comes back null and callers must check before reading it. Many keys match
 * DashboardData's, but here they map to Range where DashboardData uses Countdown, MaxLimit or
 * Limit. The same JSON value is therefore read into different shapes depending on which class is
 * the target.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeData {
    @SerializedName("8525626527d69019-1080105804")
    private double progress;
    @SerializedName("1ddd0bb20a0a49fd512572acd46d8850fdbf979ac0de54ae-1080105804")
    private Wallet wallet;
    @SerializedName("460d92a7a50de13c1d172a607644dfcce6ed53066258041a-1080105804")
    private Range weeklyRange;
    @SerializedName("75c221e9529994ef4664ec0d813cde5c-1080105804")
    private List<AppStatus> groups;
    @SerializedName("ee3f91e94a753758b9540ee269c321f2-1080105804")
    private Range silverRange;
    @SerializedName("5d44e87cb97edcb8f7979e7d5d56fcf9-1080105804")
    private Range bronzeRange;
    @SerializedName("c7af9fb01cccbc95ff5cd807a685e476-1080105804")
    private Range legendRange;
    @SerializedName("a8a15c4b825b2688444c67d1b916fa55-1080105804")
    private Range monthlyRange;
    @SerializedName("8d7037845db7eea8fb5975e703b51885-1080105804")
    private Bonus bonus;
    @SerializedName("65e0289324c7cfd0b0bff275071a9f0a-1080105804")
    private List<InviteTarget> promotions;
    @SerializedName("d56da1bc78ce2268e6ed53066258041a-1080105804")
    private List<NamedEntry> entries;
    @SerializedName("ac43f77dd1580fd9518969cc1d4b9ac7-1080105804")
    private Quota quota;
    @SerializedName("7f8ac8c283bd65eeaa1bbb9e8ac769a6-1080105804")
    private Range dailyRange;
    @SerializedName("29bef2082ba9ca1e-1080105804")
    private Range yearlyRange;
    @SerializedName("e400ed12e90a5145-1080105804")
    private Range bonusRange;
    @SerializedName("8fe95710b768d5da-1080105804")
    private Range luckyRange;
    @SerializedName("b6035fd59ae6f667-1080105804")
    private Range crazyRange;
    @SerializedName("10fa304e13839aed-1080105804")
    private Range rareRange;
    @SerializedName("a62f63130a3a00b6-1080105804")
    private Range epicRange;
    /**
     * This is a primitive boolean, so an absent key reads as false and cannot be told apart from
     * an explicit false.
     */
    @SerializedName("51a6c33bb31222b59004a4ecc9175f7f-1080105804")
    private boolean enabled;

    public double getProgress() {
        return progress;
    }

    public Wallet getWallet() {
        return wallet;
    }

    public Range getWeeklyRange() {
        return weeklyRange;
    }

    public List<AppStatus> getGroups() {
        return groups;
    }

    public Range getPlatinumRange() {
        return platinumRange;
    }

    public Range getSilverRange() {
        return silverRange;
    }

    public Range getGoldRange() {
        return goldRange;
    }

    public Range getBronzeRange() {
        return bronzeRange;
    }

    public Range getLegendRange() {
        return legendRange;
    }

    public Range getMonthlyRange() {
        return monthlyRange;
    }

    /**
     * These two Ranges are declared after the getters that return them, which has no effect on
     * decoding because Gson matches by annotation.
     */
    @SerializedName("69357beefd3d4a05ad6837731e61e714-1080105804")
    private Range platinumRange;
    @SerializedName("761f3ad8043d2791c414f3cc828a3d6d-1080105804")
    private Range goldRange;

    public Bonus getBonus() {
        return bonus;
    }

    public List<InviteTarget> getPromotions() {
        return promotions;
    }

    public List<NamedEntry> getEntries() {
        return entries;
    }

    public Quota getQuota() {
        return quota;
    }

    public Range getDailyRange() {
        return dailyRange;
    }

    public Range getYearlyRange() {
        return yearlyRange;
    }

    public Range getBonusRange() {
        return bonusRange;
    }

    public Range getLuckyRange() {
        return luckyRange;
    }

    public Range getCrazyRange() {
        return crazyRange;
    }

    public Range getRareRange() {
        return rareRange;
    }

    public Range getEpicRange() {
        return epicRange;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Uses the same key as the credit fields in Wallet, Bonus and Prize. Here it sits at top
     * level, beside the wallet's own credit.
     */
    @SerializedName("b90b04ab667c6fa8-1080105804")
    private int credit;

    public int getCredit() {
        return credit;
    }
}
