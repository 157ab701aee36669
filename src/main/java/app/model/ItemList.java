package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gift list: one group per provider, each with the amounts it pays out. Lists are null when absent.
 */
public class ItemList {
    private List<ProviderGroup> items;

    public List<ProviderGroup> getItems() {
        return items;
    }

    public static class ProviderGroup {
        private String provider;
        private List<Balance> currencies;

        public String getProvider() {
            return provider;
        }

        public List<Balance> getCurrencies() {
            return currencies;
        }

        /**
         * One payout: amount of currency for credit coins.
         */
        public static class Balance {
            @SerializedName("3159e7bce683aa23-1080105804")
            private int id;
            private String currency;
            @SerializedName("7bc4b10337ef6fd2-1080105804")
            private int amount;
            @SerializedName("b90b04ab667c6fa8-1080105804")
            private int credit;

            public int getId() {
                return id;
            }

            public String getCurrency() {
                return currency;
            }

            public int getAmount() {
                return amount;
            }

            public int getCredit() {
                return credit;
            }
        }
    }
}
