package unnamed;

import android.os.Handler;
import android.os.Looper;

public class ThreadHelper {

    /** Runs the task on the main thread, always posted (never run inline). */
    public static void execute(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
