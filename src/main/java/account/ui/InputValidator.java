package account.ui;

import android.content.Context;

/**
 * Input validation interface
 */
public interface InputValidator {

    /**
     * Validate whether input is valid
     *
     * @param context Context
     * @param input   Input string to validate
     * @return true if validation passes, false otherwise
     */
    boolean isValid(Context context, CharSequence input);
}
