/*
 * Text view whose setContent shows the given rationale string as plain text; a null rationale
 * leaves the view empty.
 */
package com.qualadex.android.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.qualadex.android.model.FlashcardAsset;

/**
 * Renders the rationale text of a flashcard.
 */
public class ContentSmartView extends AppCompatTextView {

    /**
     * The two-argument constructor, the one layout inflation calls.
     */
    public ContentSmartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(FlashcardAsset flashcardAsset, @Nullable String rationale) {
        setText(rationale);
    }
}
