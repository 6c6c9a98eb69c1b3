package com.qualadex.android;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.Nullable;

import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.provider.DatabaseContract;

import java.util.ArrayList;

/**
 * The user's questionnaire answers, and the navigation item that opens the questionnaire.
 */
public class QuestionnaireHelper {

    private static final String NAVIGATION_DESTINATION_QUESTIONNAIRE = "questionnaire";

    /**
     * The responses stored on the device for the user's answer to one question, oldest first.
     */
    public static ArrayList<String> getQuestionnaireStateLocalResponses(Context context, @Nullable String userId,
                                                                        int questionId) {
        ArrayList<String> responses = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(
                DatabaseContract.contentUri(DatabaseContract.TABLE_QUESTIONNAIRE_STATES), new String[]{"response"},
                "user_id = ? AND question_id = ?", new String[]{String.valueOf(userId), String.valueOf(questionId)},
                "id")) {
            while (cursor != null && cursor.moveToNext()) {
                responses.add(cursor.getString(0));
            }
        }
        return responses;
    }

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
