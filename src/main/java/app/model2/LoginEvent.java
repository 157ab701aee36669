package app.model2;

/**
 * EventBus event posted after the user info arrives. Nothing subscribes to it yet.
 */
public class LoginEvent {
}
