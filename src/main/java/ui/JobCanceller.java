/*
 * Cancels a coroutine job held in a shared static field, reached through a single instance.
 */
package ui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlinx.coroutines.Job;

public final class JobCanceller {

    @Nullable
    public static Job job;

    @NotNull
    public static final JobCanceller INSTANCE = new JobCanceller();

    public final void cancelJob() {
        // A null or already cancelled job is skipped, and a null cause cancels with the default
        // cancellation exception.
        if ((job != null && !job.isCancelled())) {
            if (job != null) {
                job.cancel((java.util.concurrent.CancellationException) null);
            }
        }
    }
}
