package app.stat;

import android.content.Context;

import app.report2.StatsManager;

public final class ReportSender {

    private ReportSender() {
    }

    /**
     * Sends the stored records now, on the calling thread.
     */
    public static void sendPending(Context context) {
        if (StatsManager.isUploadDisabled(context)) {
            return;
        }
        StatsManager.init(context);
        StatsManager.instance.flush();
    }
}
