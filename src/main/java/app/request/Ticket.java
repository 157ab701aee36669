/*
 * A request body with a description and an optional serial number. The one-argument constructor
 * leaves serialNumber at 0, and that 0 is still serialized because the field is an int.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class Ticket {
    @SerializedName("949987d1cc8e8b76-1080105804")
    private String description;

    public Ticket(int serialNumber, String description) {
        this.serialNumber = serialNumber;
        this.description = description;
    }

    public Ticket(String description) {
        this.description = description;
    }

    @SerializedName("9655a31e5609d966-1080105804")
    private int serialNumber;
}
