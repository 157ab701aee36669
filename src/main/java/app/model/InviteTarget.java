package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * One share target of the invite screen with its reward. icon holds a drawable id that the app
 * sets itself; it reads the key that Banner.icon reads as a String.
 */
public class InviteTarget {
    @SerializedName("6feca292d24924cd-1080105804")
    private String name;
    @SerializedName("cd0aeff01284c609-1080105804")
    private int icon;
    @SerializedName("b90b04ab667c6fa8-1080105804")
    private int credit;

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }
}
