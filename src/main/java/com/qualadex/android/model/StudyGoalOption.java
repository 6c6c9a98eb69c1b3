package com.qualadex.android.model;

import android.os.Parcelable;

/**
 * A suggested daily study goal.
 */
public class StudyGoalOption extends Asset {

    public static final Parcelable.Creator<StudyGoalOption> CREATOR = creator(StudyGoalOption.class);
}
