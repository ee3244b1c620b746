package com.sylarix.yuwan.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** Runs the task on the main thread after the given delay in milliseconds. */
    public static void runInUIThread(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}
