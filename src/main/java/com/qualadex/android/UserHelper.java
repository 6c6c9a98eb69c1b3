package com.qualadex.android;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

/**
 * The active user, kept in the app's shared preferences, and what upgrade path that user has.
 */
public class UserHelper {

    public static final String PREF_ACTIVE_USER = "active_user_id";

    /**
     * The signed-in user's id, or null when signed out.
     */
    @Nullable
    public static String getActiveUser(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_ACTIVE_USER, null);
    }

    // Issue 4: the start

    public static final String PREF_VIEWED_UPGRADE_SCREEN_POPUP = "viewed_upgrade_screen_popup";

    /**
     * Whether the upgrade screen popup was shown to this app's user before.
     */
    public static boolean hasViewedUpgradeScreenPopup(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREF_VIEWED_UPGRADE_SCREEN_POPUP, false);
    }

    // Issue 5: widget loaders
}
