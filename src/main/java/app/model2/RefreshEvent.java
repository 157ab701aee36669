package app.model2;

/**
 * EventBus event asking screens to refresh user data, posted sticky by MainViewModel.
 */
public class RefreshEvent {
}
