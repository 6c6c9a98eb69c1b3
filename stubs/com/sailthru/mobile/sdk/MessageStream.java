package com.sailthru.mobile.sdk;

import android.util.Log;

import com.sailthru.mobile.sdk.model.Message;

/**
 * Stand-in for the Sailthru Mobile SDK's message stream (the SDK is not served here). It logs the
 * calls it would send to Sailthru and keeps a message's read state.
 */
public class MessageStream {

    private static final String TAG = "Sailthru";

    public void setMessageRead(Message message) {
        message.setRead(true);
        Log.i(TAG, "setMessageRead " + message.getTitle());
    }

    public void deleteMessage(Message message) {
        Log.i(TAG, "deleteMessage " + message.getTitle());
    }
}
