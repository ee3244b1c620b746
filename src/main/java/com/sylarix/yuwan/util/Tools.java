package com.sylarix.yuwan.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.sylarix.yuwan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Tools {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Address of a stored image on the CDN, scaled and cropped to the given size in pixels. */
    public static String getImageUrl(String key, String width, String height) {
        return RequestURL.QiNiu + key + "?imageView2/1/w/" + width + "/h/" + height;
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static void logPrint(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** Now, in the form that getStringToLongAgo and getStringToDate read. */
    public static String getCurrentDate() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    /** Seconds since the epoch of a "yyyy-MM-dd HH:mm:ss" date text (minutes alone are accepted), 0 when unreadable. */
    public static long getStringToDate(String dateText) {
        Date date = parse(dateText);
        return date == null ? 0 : date.getTime() / 1000;
    }

    /** Time left until the given epoch second, as days, hours and minutes. */
    public static String getDayHourToNow(String epochSeconds, Context context) {
        long left = Math.max(0, Long.parseLong(epochSeconds) - System.currentTimeMillis() / 1000);
        long days = left / 86400;
        long hours = left % 86400 / 3600;
        long minutes = left % 3600 / 60;
        return context.getString(R.string.time_left, days, hours, minutes);
    }

    /** How long ago the given date was: just now, minutes, hours, days, or the date itself after a month. */
    public static String getStringToLongAgo(Context context, String dateText) {
        Date date = parse(dateText);
        if (date == null) {
            return dateText == null ? "" : dateText;
        }
        long seconds = Math.max(0, (System.currentTimeMillis() - date.getTime()) / 1000);
        if (seconds < 60) {
            return context.getString(R.string.just_now);
        } else if (seconds < 3600) {
            return context.getString(R.string.minutes_ago, seconds / 60);
        } else if (seconds < 86400) {
            return context.getString(R.string.hours_ago, seconds / 3600);
        } else if (seconds < 30 * 86400L) {
            return context.getString(R.string.days_ago, seconds / 86400);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Closes the soft keyboard of the activity's focused view. */
    public static void alwayHideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    private static Date parse(String dateText) {
        if (isEmpty(dateText)) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(dateText);
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(dateText);
            } catch (ParseException e2) {
                return null;
            }
        }
    }
}
