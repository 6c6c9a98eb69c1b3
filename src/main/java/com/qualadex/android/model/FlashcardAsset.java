/*
 * Gson-mapped question card with its type and answer choices, parceled as JSON through Asset; the
 * answers go inside that JSON.
 */
package com.qualadex.android.model;

import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * A question card with its answer choices; category_id 0 means none.
 */
public class FlashcardAsset extends Asset {

    @Expose
    public int category_id;
    @Expose
    public String question;
    @Expose
    public String question_type;
    /**
     * Starts empty. Gson builds the object with the no-arg constructor, so it keeps this value
     * when the JSON has no answers key.
     */
    @Expose
    public ArrayList<AnswerAsset> answers = new ArrayList<>();

    public int getCategoryId() {
        return category_id;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionType() {
        return question_type;
    }

    public ArrayList<AnswerAsset> getAnswers() {
        return answers;
    }

    public static final Parcelable.Creator<FlashcardAsset> CREATOR = creator(FlashcardAsset.class);
}
