package account.ui;

/**
 * Callback interface for visibility change events
 */
public interface VisibilityCallback {
    /**
     * Called when visibility changes
     *
     * @param visible true if visible, false if hidden
     */
    void onVisibilityChanged(boolean visible);
}
