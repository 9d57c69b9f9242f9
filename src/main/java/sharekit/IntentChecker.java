package sharekit;

import android.content.Intent;

public final class IntentChecker {

    private IntentChecker() {
    }

    /**
     * An intent can be shared from when it exists and its extras can be read; extras that another
     * app sent in a form this one can't unparcel throw, and count as invalid.
     */
    public static boolean isValid(Intent intent) {
        if (intent == null) {
            return false;
        }
        try {
            return intent.getExtras() != null;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
