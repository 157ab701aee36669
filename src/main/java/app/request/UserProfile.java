/*
 * Holds a user's email, nickname, id, icon, type, signature and phone. The string fields stay null
 * until set, while type is an int that starts at 0. Everything except signature has both a getter
 * and a setter.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class UserProfile {
    @SerializedName("9a6bdd93d21f0416-1080105804")
    private String email;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @SerializedName("2cc446913700e6c7-1080105804")
    private String nickname;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @SerializedName("3159e7bce683aa23-1080105804")
    private String id;
    @SerializedName("cd0aeff01284c609-1080105804")
    private String icon;
    @SerializedName("ee4b55ca8d1e270f-1080105804")
    private int type;
    /**
     * signature has a setter but no getter, so once set it can only be seen in the serialized
     * output.
     */
    @SerializedName("ac9fae0df75f9e376c60e34e518c05e2-1080105804")
    private String signature;
    /**
     * phone uses the same key as Session.phone, so both bodies write the number under one name.
     */
    @SerializedName("7e21d03a885e1743-1080105804")
    private String phone;

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
