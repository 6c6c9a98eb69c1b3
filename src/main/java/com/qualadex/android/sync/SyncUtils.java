package com.qualadex.android.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.qualadex.android.model.UserAsset;
import com.qualadex.android.provider.DatabaseContract;

/**
 * The app's sync account and its sync requests to the system's sync framework, for the app's
 * content provider. The account keeps the id of the user whose data it syncs.
 */
public class SyncUtils {

    public static final Account ACCOUNT = new Account("Qualadex", "com.qualadex.android");
    public static final String KEY_USER_ID = "user_id";
    public static final String EXTRA_SYNC_TYPE = "sync_type";
    public static final String SYNC_TYPE_STATES = "states";

    private static final long SYNC_INTERVAL_SECONDS = DateUtils.DAY_IN_MILLIS / DateUtils.SECOND_IN_MILLIS;

    /**
     * Adds the app's account once and makes it syncable for the app's provider.
     */
    public static void setupSyncAccount(Context context) {
        if (AccountManager.get(context).addAccountExplicitly(ACCOUNT, null, null)) {
            ContentResolver.setIsSyncable(ACCOUNT, DatabaseContract.AUTHORITY, 1);
        }
    }

    /**
     * Requests a content sync now.
     */
    public static void syncContent() {
        ContentResolver.requestSync(ACCOUNT, DatabaseContract.AUTHORITY, manualExtras());
    }

    /**
     * Requests a download of the user's states now.
     */
    public static void downloadStates(Context context, UserAsset userAsset) {
        Bundle extras = manualExtras();
        extras.putString(EXTRA_SYNC_TYPE, SYNC_TYPE_STATES);
        extras.putInt(KEY_USER_ID, userAsset.getId());
        ContentResolver.requestSync(ACCOUNT, DatabaseContract.AUTHORITY, extras);
    }

    /**
     * Makes the account sync the user's data, when the system syncs and once a day.
     */
    public static void updateSyncLogic(Context context, UserAsset userAsset) {
        AccountManager.get(context).setUserData(ACCOUNT, KEY_USER_ID, String.valueOf(userAsset.getId()));
        ContentResolver.setSyncAutomatically(ACCOUNT, DatabaseContract.AUTHORITY, true);
        ContentResolver.addPeriodicSync(ACCOUNT, DatabaseContract.AUTHORITY, new Bundle(), SYNC_INTERVAL_SECONDS);
    }

    private static Bundle manualExtras() {
        Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        return extras;
    }
}
