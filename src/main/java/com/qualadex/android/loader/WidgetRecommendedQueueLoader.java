/*
 * Builds a queue of up to three navigation items for a dashboard widget from the active user's
 * stored responses to one questionnaire question. It loads that question's flashcard and walks its
 * answers in order. For each answer whose text is among the responses, it loads the answer's
 * navigation item. The same Data object is filled and returned on every load, and refreshViews
 * reports whether the list changed since the previous load.
 */
package com.qualadex.android.loader;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.QuestionnaireHelper;
import com.qualadex.android.UserHelper;
import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;

public class WidgetRecommendedQueueLoader extends WidgetLoader {

    private static final int MAX_QUEUE_SIZE = 3;

    private int mDashboardWidgetQuestionId;

    public WidgetRecommendedQueueLoader(@NonNull Context context,
                                        int dashboardWidgetQuestionId,
                                        boolean forceReload) {
        super(context, 0, forceReload);

        mDashboardWidgetQuestionId = dashboardWidgetQuestionId;

        // Data is created once here, so each later load compares its new list against the one kept
        // from the load before.
        mData = new Data();
    }

    @Nullable
    @Override
    protected Data onLoadInBackground() {

        Context context = getContext();
        ArrayList<NavigationItemAsset> navigationItemAssets = new ArrayList<>();

        // load choice result from user questionnaire
        ArrayList<String> questionnaireStateLocalResponses = QuestionnaireHelper
                .getQuestionnaireStateLocalResponses(context,
                        UserHelper.getActiveUser(context),
                        mDashboardWidgetQuestionId);

        FlashcardAsset flashcardAsset = AssetHelper.loadFlashcard(context,
                mDashboardWidgetQuestionId,
                0,
                false,
                false,
                false);
        if (flashcardAsset != null) {
            Debug.v("flashcard id: %d", flashcardAsset.getId());

            ArrayList<AnswerAsset> answerAssets = flashcardAsset.getAnswers();
            for (AnswerAsset answerAsset : answerAssets) {
                // Answers are matched to responses by exact text, so an answer whose text is not a
                // stored response is skipped.
                if (questionnaireStateLocalResponses.contains(answerAsset.getText())) {
                    NavigationItemAsset navigationItemAsset = AssetHelper.loadNavigationItem(context, String.valueOf(answerAsset.getNavigationItemId()));
                    Debug.v("navigation item: %s", navigationItemAsset);

                    if (navigationItemAsset != null) {
                        navigationItemAssets.add(navigationItemAsset);
                        // The cap is checked only after a successful add, so items that fail to
                        // load do not count. For example, with five matching answers and the
                        // second item missing, the queue holds the items of the first, third and
                        // fourth answers.
                        if (navigationItemAssets.size() == MAX_QUEUE_SIZE) {
                            break;
                        }
                    }
                }
            }
        }

        // avoid unnecessary data refreshing
        mData.refreshViews = !navigationItemAssets.equals(mData.navigationItemAssets);
        if (mData.refreshViews) {
            mData.navigationItemAssets = navigationItemAssets;
        }

        return mData;
    }
}
