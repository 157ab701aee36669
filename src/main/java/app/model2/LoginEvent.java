package app.model2;

/**
 * EventBus event posted after the user info arrives. Nothing subscribes to it.
 */
public class LoginEvent {
}
