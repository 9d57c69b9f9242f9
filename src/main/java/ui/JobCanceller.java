package ui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import zp.c1_2;

public final class JobCanceller {

    @Nullable
    public static c1_2 job;

    @NotNull
    public static final JobCanceller INSTANCE = new JobCanceller();

    /**
     * Cancels the shared job only when one is set and not already cancelled.
     */
    public final void cancelJob() {
        if ((job != null && !job.isCancelled())) {
            if (job != null) {
                c1_2.a_2.a(job, null, 1, null);
            }
        }
    }
}
