package com.qualadex.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.qualadex.android.analytics.Analytics;
import com.sailthru.mobile.sdk.MessageStream;
import com.sailthru.mobile.sdk.model.Message;

import java.util.HashMap;

/**
 * Deletes and opens the user's Sailthru message stream messages.
 */
public class SailthruHelper {

    public static void deleteMessage(Context context, Message message) {
        new MessageStream().deleteMessage(message);
    }

    /**
     * Marks the message read, tracks the event and opens the message's link, where it has one.
     */
    public static void openMessage(Context context, Message message, @StringRes int event) {
        new MessageStream().setMessageRead(message);
        Analytics.getInstance().trackEvent(event, new HashMap<>());
        if (!TextUtils.isEmpty(message.getURL())) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(message.getURL())));
        }
    }
}
