package com.qualadex.android;

import android.accounts.AccountManager;
import android.content.Context;

import androidx.preference.PreferenceManager;

import com.qualadex.android.sync.SyncUtils;

/**
 * Restores the signed-in user after the app's data was reset, from the sync account, which keeps
 * the id of the user whose data it syncs.
 */
public class UserUtils {

    public static void restoreUserForAppReset(Context context) {
        if (UserHelper.getActiveUser(context) != null) {
            return;
        }
        String userId = AccountManager.get(context).getUserData(SyncUtils.ACCOUNT, SyncUtils.KEY_USER_ID);
        if (userId != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(UserHelper.PREF_ACTIVE_USER, userId)
                    .apply();
        }
    }
}
