package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Payload of the start-up, user-info, invite, check-in and history messages. Every nested object
 * and list is null when its key is missing.
 */
public class Summary {
    private DashboardData meta;
    private HomeData detail;
    private Header header;
    private ExtraData options;
    private String uid;
    @SerializedName("6feca292d24924cd-1080105804")
    private String name;
    private String label;
    /**
     * Same key as Notice.message, which is also the shared credit key.
     */
    @SerializedName("b90b04ab667c6fa8-1080105804")
    private String message;
    private Link link;
    private List<Transaction> transactions;
    private List<ExchangeRate> balances;
    private Schedule schedule;

    public DashboardData getMeta() {
        return meta;
    }

    public HomeData getDetail() {
        return detail;
    }

    /**
     * The only setter, so a newer user-info block can replace the cached one.
     */
    public void setDetail(HomeData detail) {
        this.detail = detail;
    }

    public Header getHeader() {
        return header;
    }

    public ExtraData getOptions() {
        return options;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getMessage() {
        return message;
    }

    public Link getLink() {
        return link;
    }

    public List<Transaction> getTransactions() {
        return transactions;
    }

    public List<ExchangeRate> getBalances() {
        return balances;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    /**
     * Returns the schedule field under the name the main screen reads.
     */
    public Schedule getDailyCheckIn() {
        return schedule;
    }

    public static class Header {
        private int count;
        private String label;

        public int getCount() {
            return count;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Daily check-in block. The lists are null when absent; days reads 0.
     */
    public static class Schedule {
        private int days;
        private List<Integer> dayOffsets;
        private List<Integer> dayCodes;
        private List<Integer> dayFlags;

        public int getDays() {
            return days;
        }

        public List<Integer> getDayOffsets() {
            return dayOffsets;
        }

        public List<Integer> getDayCodes() {
            return dayCodes;
        }

        public List<Integer> getDayFlags() {
            return dayFlags;
        }
    }
}
