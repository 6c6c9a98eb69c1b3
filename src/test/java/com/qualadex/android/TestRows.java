/*
 * Sets up data for Robolectric tests by writing through the app's content provider, so rows get
 * the same tables and replace rules as in the app.
 */
package com.qualadex.android;

import android.content.ContentValues;
import android.content.Context;

import androidx.preference.PreferenceManager;

import com.qualadex.android.model.DashboardWidgetAsset;
import com.qualadex.android.provider.DatabaseContract;

import org.robolectric.RuntimeEnvironment;

/** Rows for the tests, inserted through the provider. */
public class TestRows {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void insert(String table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            // Arguments alternate column and value, and each value is stored as text; SQLite's
            // INTEGER affinity turns a numeric string such as "2" back into 2.
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        context().getContentResolver().insert(DatabaseContract.contentUri(table), values);
    }

    public static void signIn(int userId) {
        insert("users", "id", userId);
        // commit writes the active user synchronously, so code run right after sees it.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString(UserHelper.PREF_ACTIVE_USER, String.valueOf(userId)).commit();
    }

    public static DashboardWidgetAsset widget(String config) {
        DashboardWidgetAsset widget = new DashboardWidgetAsset();
        widget.config = config;
        return widget;
    }
}
