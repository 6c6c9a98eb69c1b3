/*
 * Process-wide holder of the answered-question counts, read from the content resolver on the first
 * getInstance call. destroy drops it, so the next call reads fresh counts.
 */
package com.qualadex.android.model;

import android.content.Context;

import com.qualadex.android.AssetHelper;

import java.util.HashMap;

/**
 * Cached flashcard-status data: the user's answered-question counts per day.
 */
public class FlashcardStatus {

    private static FlashcardStatus sInstance;

    private final HashMap<String, Integer> mQuestionsAnsweredCounts;

    private FlashcardStatus(Context context) {
        // The counts are fixed at construction; later changes in storage are not seen until
        // destroy.
        mQuestionsAnsweredCounts = AssetHelper.loadQuestionsAnsweredCounts(context.getContentResolver(), null);
    }

    public static synchronized FlashcardStatus getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FlashcardStatus(context);
        }
        return sInstance;
    }

    public static synchronized void destroy() {
        sInstance = null;
    }
}
