package com.qualadex.android;

import java.util.Locale;

/**
 * Helpers for the messaging service (Airship).
 */
public class MessageHelper {

    /**
     * A property label as an Airship attribute key: lower case, each run of other characters than
     * letters and digits one underscore. "Session Count" becomes "session_count".
     */
    public static String normalizeAirshipKey(String key) {
        return key.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "_");
    }
}
