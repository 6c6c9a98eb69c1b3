/*
 * Holds a quiz the user built; its @Expose fields match columns of the user_quizzes table, whose
 * user_id column has no field here.
 */
package com.qualadex.android.model;

import com.google.gson.annotations.Expose;

/**
 * A quiz the user built.
 */
public class UserQuizAsset extends BaseAsset {

    @Expose
    public String quiz_name;
    @Expose
    public boolean review_after_finish;
    @Expose
    public int category_id;

    public String getQuizName() {
        return quiz_name;
    }

    public boolean isReviewAfterFinish() {
        return review_after_finish;
    }

    public int getCategoryId() {
        return category_id;
    }
}
