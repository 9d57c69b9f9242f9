package helper;

import android.os.Handler;
import android.os.Looper;

/** Runs a task of a page on the main thread, after what the thread is doing now. */
public class TaskRunner {
    public interface Task {
        void execute();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void run(final Task task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        });
    }
}
