/*
 * Stand-in for LogUtils (com.apkfuns.logutils), which no registry serves: writes debug messages
 * to Android's log.
 */
package com.apkfuns.logutils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "LogUtils";

    /** Logs the message, followed by the arguments when there are any. */
    public static void d(String message, Object... args) {
        Log.d(TAG, args.length == 0 ? message : message + " " + java.util.Arrays.toString(args));
    }

    /** A logger under the given tag. */
    public static Printer tag(String tag) {
        return new Printer(tag);
    }

    public static class Printer {

        private final String tag;

        Printer(String tag) {
            this.tag = tag;
        }

        public void d(Object message) {
            Log.d(tag, String.valueOf(message));
        }
    }
}
