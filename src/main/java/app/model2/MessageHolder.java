package app.model2;

/**
 * EventBus event carrying a message to show, posted when a send finds no network.
 */
public class MessageHolder {
    private final String message;

    public MessageHolder(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
