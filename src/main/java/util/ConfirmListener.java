package util;

import android.app.Dialog;

/** A button of an account dialog was pressed (0 the first, 1 the second). */
public interface ConfirmListener {
    void onClick(Dialog dialog, int which);
}
