package com.qualadex.android;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.Nullable;

import com.qualadex.android.provider.DatabaseContract;

import java.util.ArrayList;

/**
 * The user's questionnaire answers.
 */
public class QuestionnaireHelper {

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
}
