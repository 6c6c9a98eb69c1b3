package com.urbanairship.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Airship SDK's custom event (com.urbanairship.analytics), which is not served
 * here. track() logs the event it would send.
 */
public class CustomEvent {

    private final String mEventName;
    private final Map<String, String> mProperties;

    private CustomEvent(String eventName, Map<String, String> properties) {
        mEventName = eventName;
        mProperties = properties;
    }

    public static Builder newBuilder(String eventName) {
        return new Builder(eventName);
    }

    /**
     * Only logs the event and its properties; the real Airship SDK records the event for upload.
     */
    public void track() {
        Log.i("Airship", "track " + mEventName + " " + mProperties);
    }

    public static class Builder {

        private final String mEventName;
        private final Map<String, String> mProperties = new LinkedHashMap<>();

        private Builder(String eventName) {
            mEventName = eventName;
        }

        public Builder addProperty(String name, String value) {
            mProperties.put(name, value);
            return this;
        }

        public CustomEvent build() {
            return new CustomEvent(mEventName, mProperties);
        }
    }
}
