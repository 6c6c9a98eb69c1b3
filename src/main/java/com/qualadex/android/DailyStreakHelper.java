package com.qualadex.android;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * The user's daily streak of answered questions.
 */
public class DailyStreakHelper {

    /**
     * The number of consecutive days with answered questions, up to today. A day without answers
     * ends the streak; today only once it is over, so an unanswered today counts from yesterday.
     *
     * @param questionsAnsweredCounts day ("yyyy-MM-dd") to the number of questions answered
     */
    public static int getDailyStreak(Context context, HashMap<String, Integer> questionsAnsweredCounts) {
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar day = Calendar.getInstance();
        if (!questionsAnsweredCounts.containsKey(dayFormat.format(day.getTime()))) {
            day.add(Calendar.DAY_OF_YEAR, -1);
        }
        int streak = 0;
        while (questionsAnsweredCounts.containsKey(dayFormat.format(day.getTime()))) {
            streak++;
            day.add(Calendar.DAY_OF_YEAR, -1);
        }
        return streak;
    }
}
