package com.qualadex.android;

import android.content.Context;
import android.text.format.DateUtils;

import com.qualadex.android.model.AttachmentAsset;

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

    // Issue 4: the start

    // Issue 5: widget loaders

    // Issue 6: deck list, topic screen, attachments

    // Issue 7: discussions

    // Issue 8: message stream, slides, calendar

    /**
     * The attachment's preview image: its small preserved-ratio image, the only size stored.
     */
    public static String getImagePreviewUrl(Context context, AttachmentAsset attachment, int scale) {
        return attachment.getSmallPreservedRatioUrl();
    }
}
