/*
 * Drives a TodayCalendarAdapter inside the host's RecyclerView and checks the rows it binds. It
 * covers a two-week span counted back from the coming Sunday, which rows are selected and enabled,
 * goal styling from per-day counts, a tap with its tracked event, and growth by one week. The two
 * helpers read the date text and the selection indicator of a row fetched from the host, so the
 * adapter must be set on the host's RecyclerView before either is used.
 */
package com.qualadex.android.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qualadex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TodayCalendarTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own host, whose activity supplies
     * the adapter's context and colours.
     */
    private final AdapterHost mHost = new AdapterHost();

    private TextView date(int position) {
        return mHost.row(position).findViewById(R.id.date);
    }

    private boolean selected(int position) {
        return mHost.row(position).findViewById(R.id.selected_indicator).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsTwoWeeksBackFromSundayAndSelectsPastDays() throws InterruptedException {
        TodayCalendarAdapter adapter = new TodayCalendarAdapter(mHost.activity, 7);
        mHost.recyclerView.setAdapter(adapter);
        LocalDate today = LocalDate.now();
        LocalDate sunday = today.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
        // Row 0 is the coming Sunday (today itself if today is Sunday) and days run backwards, so
        // today's row is the day gap: on a Wednesday, Sunday is 4 days ahead and today sits at
        // position 4.
        int todayPosition = (int) ChronoUnit.DAYS.between(today, sunday);
        HashMap<String, Integer> counts = new HashMap<>();
        counts.put(today.minusDays(1).toString(), 3);
        counts.put(today.minusDays(2).toString(), 2);
        // Keys are ISO dates from LocalDate.toString; yesterday's count equals the last argument
        // and the day before falls one short, which the styling checks below compare.
        adapter.updateCalendar(counts, 3);

        assertEquals(14, adapter.getItemCount());
        assertEquals(String.valueOf(sunday.getDayOfMonth()), date(0).getText().toString());
        // Position 13 is the last of the 14 rows, 13 days before the coming Sunday.
        assertEquals(String.valueOf(sunday.minusDays(13).getDayOfMonth()), date(13).getText().toString());
        for (int i = 0; i < 14; i++) {
            assertEquals(i == todayPosition, selected(i));
            // Positions below todayPosition are future days and stay disabled; today and every
            // past day are enabled.
            assertEquals(i >= todayPosition, mHost.row(i).isEnabled());
        }
        // Yesterday met the goal of 3: bold in the accent colour; the day before did not
        assertEquals(ContextCompat.getColor(mHost.activity, R.color.accent_four), date(todayPosition + 1).getCurrentTextColor());
        assertEquals(Typeface.DEFAULT_BOLD, date(todayPosition + 1).getTypeface());
        assertEquals(Typeface.DEFAULT, date(todayPosition + 2).getTypeface());

        // A tap on a past day selects it and tracks the days from today
        mHost.row(todayPosition + 2).performClick();
        assertTrue(selected(todayPosition + 2) && !selected(todayPosition));
        String event = AdapterHost.tracked("Viewed Progress In Today Widget");
        // The tapped row is two days back, so the event carries both the gap of 2 and that row's
        // ISO date.
        assertTrue(event, event.contains("Days From Current Date=2") && event.contains(today.minusDays(2).toString()));

        // Loading the previous week appends seven older days at the end, so position 20 is 20 days
        // before Sunday.
        adapter.loadPreviousWeek();
        assertEquals(21, adapter.getItemCount());
        assertEquals(String.valueOf(sunday.minusDays(20).getDayOfMonth()), date(20).getText().toString());
    }
}
