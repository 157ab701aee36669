/*
 * Builds the config sent with a request: a permissions list, two flags, a channel, a version code,
 * a DeviceProfile and a nested Environment. Callers fill it through setters. Permissions are
 * changed through the list that getPermissions returns, which is the field itself. Environment
 * reuses the outer channel and versionCode keys, so each level must be set separately, because
 * setting one never touches the other.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RequestConfig {
    /**
     * Starts as an empty list, so on a newly built instance getPermissions returns a list that
     * callers can add to directly.
     */
    @SerializedName("5063d5ee3094e6f54201c4bfe73ccc31-1080105804")
    private List<String> permissions = new ArrayList<>();

    public void setDevice(DeviceProfile device) {
        this.device = device;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setApp(Environment app) {
        this.app = app;
    }

    /**
     * Starts false and changes only through setEnabled.
     */
    @SerializedName("3a64286b1f568003-1080105804")
    private boolean enabled = false;
    @SerializedName("e27996233c536672-1080105804")
    private boolean debug;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @SerializedName("b0ac3b5a9f68b85c28ca9c5bc37b6292-1080105804")
    private DeviceProfile device;
    @SerializedName("4e0150aaa560b398-1080105804")
    private String channel;
    /**
     * Has the same key as Environment.versionCode. An unset int here is still serialized as 0.
     */
    @SerializedName("ec7944a60f8b7f21e6ed53066258041a-1080105804")
    private int versionCode;
    @SerializedName("0d7c3d0e56227093-1080105804")
    private Environment app;

    public List<String> getPermissions() {
        return permissions;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Describes the runtime: identifiers, network, carrier, screen size and version fields, each
     * with a setter only. setApp attaches an instance, which is then serialized nested under the
     * app field's key.
     */
    public static class Environment {
        public void setImsi(String imsi) {
            this.imsi = imsi;
        }

        public void setOsType(String osType) {
            this.osType = osType;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public void setMacAddress(String macAddress) {
            this.macAddress = macAddress;
        }

        /**
         * setNetwork writes networkType, so the setter's name differs from the field's.
         */
        public void setNetwork(String networkType) {
            this.networkType = networkType;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setCarrierName(String carrierName) {
            this.carrierName = carrierName;
        }

        /**
         * Screen dimensions are ints, so unset ones go out as 0 rather than being omitted.
         */
        public void setScreenWidth(int screenWidth) {
            this.screenWidth = screenWidth;
        }

        public void setScreenHeight(int screenHeight) {
            this.screenHeight = screenHeight;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        @SerializedName("4868f9f5fd452d0f-1080105804")
        private String imsi;
        @SerializedName("478481a4369cf7ec-1080105804")
        private String osType;
        @SerializedName("330be05210012b309974cc6d08cb4419-1080105804")
        private String manufacturer;
        @SerializedName("9f81bd3a664d03d2-1080105804")
        private String macAddress;
        @SerializedName("994c9c301f1c1d03-1080105804")
        private String networkType;
        @SerializedName("4e0150aaa560b398-1080105804")
        private String channel;
        @SerializedName("c2a37182988574728c0d2485b003f814-1080105804")
        private String carrierName;
        @SerializedName("c9cc1fc2e3ddf769-1080105804")
        private int screenWidth;
        @SerializedName("a870469cec2759ed-1080105804")
        private int screenHeight;
        @SerializedName("081a9652b3c0bd13-1080105804")
        private String ver;
        @SerializedName("ec7944a60f8b7f21e6ed53066258041a-1080105804")
        private int versionCode;
    }
}
