package com.qualadex.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

/**
 * Shared UI, format and intent utilities.
 */
public class Utils {

    /**
     * "5 minutes ago", "2 days ago" and so on.
     */
    public static String getTimeRelativeToNow(Context context, long millis) {
        return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    // Issue 3: analytics

    /**
     * When the app was first installed, in seconds since the epoch.
     */
    public static long getAppInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime / 1000L;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    // Issue 4: the start

    // Issue 5: widget loaders

    // Issue 6: deck list, topic screen, attachments

    // Issue 7: discussions

    // Issue 8: message stream, slides, calendar
}
