package account.ui;

/**
 * Interface for views that can be clicked with custom callback support
 */
public interface ClickableView {
    /**
     * Set click listener with custom callback interface
     *
     * @param callback The click callback
     */
    void setClickListener(ClickCallback callback);

    /**
     * Custom click callback interface
     */
    public static interface ClickCallback {

    }
}
