package events;

/**
 * EventBus event for a finished login; MainActivity refreshes the community token on it.
 */
public class LoginSuccessEvent {
}
