package com.qualadex.android.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Shows a flashcard's answers after one leading row, without the full UI.
 */
public class DiscussionDialogAdapter extends FlashcardBackAdapter {

    /**
     * Constructor.
     * @param context Context used to generate view holders
     */
    public DiscussionDialogAdapter(@NonNull Context context) {
        super(context, null, null);
    }

    @Override
    public int getItemCount() {
        // One extra row at position 0 comes before the answers, which matches the offset of 1
        // below.
        return getAnswersItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int type;

        if (position == 0) {
            type = TYPE_QUESTION;
        } else {
            // Grid for Matrix type cards only
            if ("Matrix Grid".equals(mFlashcardAsset.getQuestionType())) {
                // Matrix Grid cards take a per-position type from the grid layout info.
                type = getMatrixGridInfo(null, position).itemType;

            } else {
                // Columns for all other type of cards
                type = TYPE_ANSWER;
            }
        }
        return type;
    }

    @Override
    public int getAnswersItemOffset() {
        // Answer rows start at position 1, because position 0 holds the question row.
        return 1;
    }

    /**
     * Override with FALSE since we don't want to show the full UI.
     * @return {@code false}
     */
    @Override
    boolean showFullUI() {
        return false;
    }
}
