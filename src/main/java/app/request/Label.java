/*
 * A request body that carries one name, fixed at construction, under the same key as Alias and
 * NamedItem.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class Label {
    @SerializedName("6feca292d24924cd-1080105804")
    private String name;

    public Label(String name) {
        this.name = name;
    }
}
