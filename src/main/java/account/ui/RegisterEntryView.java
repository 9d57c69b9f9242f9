package account.ui;

import base.Callback2;

/**
 * Entry interface for registration UI
 * <p>
 * Defines minimal UI requirement for registration flow:
 * single registration button click listener.
 */
public interface RegisterEntryView {

    /**
     * Set registration button click listener
     *
     * @param callback Callback2 for button click event
     */
    void setRegListener(Callback2 callback);
}
