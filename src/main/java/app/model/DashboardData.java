/*
 * Gathers one dashboard response that Gson decodes: a wallet, banners, three countdowns, tasks,
 * promotions, contact details, two limits, an ad config, a ranking feed, a quota and rates. Gson
 * binds by annotation key, so it does not matter that most fields are declared after their
 * getters. Several keys also appear in HomeData but are bound to other types there; for example,
 * the key on rateWeekly is silverRange in HomeData. Every getter returns its field as parsed, with
 * no default, so a missing key gives null.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import com.ads.AdTracker;

import java.util.List;

public class DashboardData {
    @SerializedName("1ddd0bb20a0a49fd512572acd46d8850fdbf979ac0de54ae-1080105804")
    private Wallet wallet;
    @SerializedName("75c221e9529994ef4664ec0d813cde5c-1080105804")
    private List<Banner> banners;

    public Wallet getWallet() {
        return wallet;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public Countdown getRateDaily() {
        return rateDaily;
    }

    public Countdown getRateWeekly() {
        return rateWeekly;
    }

    public Countdown getRateMonthly() {
        return rateMonthly;
    }

    /**
     * Returns the list held in the tasks field. Look for tasks, not items, when tracing where the
     * data comes from.
     */
    public List<NamedCredit> getItems() {
        return tasks;
    }

    public Contact getDictionaries() {
        return dictionaries;
    }

    /**
     * The fully qualified app.model.Limit is used here, and activity and secondActivity share this
     * type under different keys.
     */
    public app.model.Limit getActivity() {
        return activity;
    }

    public AdTracker.AdConfig getAdRange() {
        return adRange;
    }

    public app.model.Limit getSecondActivity() {
        return secondActivity;
    }

    public Feed getRanking() {
        return ranking;
    }

    public MaxLimit getQuota() {
        return quota;
    }

    public List<Rate> getRates() {
        return rates;
    }

    public List<InviteTarget> getPromotions() {
        return promotions;
    }

    @SerializedName("5d44e87cb97edcb8f7979e7d5d56fcf9-1080105804")
    private Countdown rateDaily;
    @SerializedName("ee3f91e94a753758b9540ee269c321f2-1080105804")
    private Countdown rateWeekly;
    @SerializedName("761f3ad8043d2791c414f3cc828a3d6d-1080105804")
    private Countdown rateMonthly;
    @SerializedName("d56da1bc78ce2268e6ed53066258041a-1080105804")
    private List<NamedCredit> tasks;
    @SerializedName("ba7a8ef20629c946d3c41e65969c1d3e-1080105804")
    private Contact dictionaries;
    @SerializedName("69357beefd3d4a05ad6837731e61e714-1080105804")
    private app.model.Limit activity;
    @SerializedName("fe0c357c4f52ae09-1080105804")
    private AdTracker.AdConfig adRange;
    @SerializedName("c7af9fb01cccbc95ff5cd807a685e476-1080105804")
    private app.model.Limit secondActivity;
    @SerializedName("79cc7854c22ba723-1080105804")
    private Feed ranking;
    @SerializedName("a8a15c4b825b2688444c67d1b916fa55-1080105804")
    private MaxLimit quota;
    @SerializedName("65e0289324c7cfd0b0bff275071a9f0a-1080105804")
    private List<InviteTarget> promotions;
    @SerializedName("d518eb24be8e61efb0bff275071a9f0a-1080105804")
    private List<Rate> rates;

    /**
     * Wraps one max value for quota. HomeData reads the same key into a Range instead.
     */
    public static class MaxLimit {
        @SerializedName("bbbb46f54c2bf48e-1080105804")
        private int max;

        public int getMax() {
            return max;
        }
    }

    /**
     * Holds the int behind getTime, read under the same key as Bonus.time. A JSON number outside
     * int range makes Gson fail the parse instead of truncating it.
     */
    public static class Countdown {
        @SerializedName("dba145d42b745a10-1080105804")
        private int second;

        public int getTime() {
            return second;
        }
    }

    /**
     * Groups six contact strings. Any of them is null when its key is missing.
     */
    public static class Contact {
        @SerializedName("eab38e76665f0225-1080105804")
        private String hotline;
        @SerializedName("96a95525441a35ab-1080105804")
        private String address;
        @SerializedName("606ae4a751ea9d4a-1080105804")
        private String email;
        @SerializedName("cdb54010bda56a35e6ed53066258041a-1080105804")
        private String website;

        public String getHotline() {
            return hotline;
        }

        public String getEmail() {
            return email;
        }

        public String getWebsite() {
            return website;
        }

        public String getWechat() {
            return wechat;
        }

        public String getQq() {
            return qq;
        }

        public String getAddress() {
            return address;
        }

        @SerializedName("9eaebde29290c379e6ed53066258041a-1080105804")
        private String wechat;
        @SerializedName("3ecd5f137a9815fce6ed53066258041a-1080105804")
        private String qq;
    }
}
