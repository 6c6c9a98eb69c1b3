package com.qualadex.android.analytics;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

/**
 * Waits for what an analytics stand-in logs from the analytics thread.
 */
class AnalyticsLog {

    /**
     * The first message of the tag that starts with the prefix, waiting up to 5 s for it.
     */
    static String await(String tag, String prefix) {
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.startsWith(prefix)) {
                    return item.msg;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("nothing logged: " + tag + " " + prefix);
    }
}
