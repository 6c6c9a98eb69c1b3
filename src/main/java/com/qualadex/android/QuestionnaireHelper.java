package com.qualadex.android;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.Nullable;

import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.provider.DatabaseContract;

/**
 * The user's questionnaire: its locally stored answers and the navigation item that opens it.
 */
public class QuestionnaireHelper {

    private static final String NAVIGATION_DESTINATION_QUESTIONNAIRE = "questionnaire";

    /**
     * The navigation item that opens the questionnaire, while the user has not answered it; null
     * when the user has answers stored or the app has no questionnaire.
     */
    @Nullable
    public static NavigationItemAsset getQuestionnaireNavigationItem(Context context, UserAsset userAsset) {
        try (Cursor cursor = context.getContentResolver().query(
                DatabaseContract.contentUri(DatabaseContract.TABLE_QUESTIONNAIRE_STATES), new String[]{"id"},
                "user_id = ?", new String[]{String.valueOf(userAsset.getId())}, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                return null;
            }
        }
        return AssetHelper.queryFirst(context.getContentResolver(), DatabaseContract.TABLE_NAVIGATION_ITEMS,
                "navigation_destination = ?", new String[]{NAVIGATION_DESTINATION_QUESTIONNAIRE},
                NavigationItemAsset.class);
    }
}
