package sharekit;

/**
 * Posted on EventBus when a WeChat share has come back; the share panel then closes.
 */
public class ShareDoneEvent {
}
