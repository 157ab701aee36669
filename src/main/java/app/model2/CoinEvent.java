package app.model2;

/**
 * EventBus event posted when the user's coin count changes. Nothing subscribes to it.
 */
public class CoinEvent {
    private final int count;

    public CoinEvent(int count) {
        this.count = count;
    }
}
