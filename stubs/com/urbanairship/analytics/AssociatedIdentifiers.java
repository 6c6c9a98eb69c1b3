package com.urbanairship.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Airship SDK's associated identifiers (com.urbanairship.analytics), which is not
 * served here. The editor keeps the identifiers until apply() sends (logs) them.
 */
public class AssociatedIdentifiers {

    public static class Editor {

        private final Map<String, String> mIdentifiers = new LinkedHashMap<>();

        public Editor addIdentifier(String key, String value) {
            mIdentifiers.put(key, value);
            return this;
        }

        public void apply() {
            Log.i("Airship", "associateIdentifiers " + mIdentifiers);
        }
    }
}
