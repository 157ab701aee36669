/*
 * Collects brand, model, OS version, carrier and language strings, each set through its own
 * setter. RequestConfig.setDevice attaches an instance, so these values are serialized nested
 * inside that config. Any unset field stays null.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class DeviceProfile {
    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @SerializedName("755c02759bc85540-1080105804")
    private String brand;
    @SerializedName("2a433a70a63cc1c9-1080105804")
    private String model;
    @SerializedName("3fd73a9837adf66f-1080105804")
    private String osVersion;
    @SerializedName("ee7173aba4fcd197-1080105804")
    private String carrier;
    @SerializedName("b9a01cb3f1e57018-1080105804")
    private String language;
}
