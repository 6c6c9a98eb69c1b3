package com.qualadex.android.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.R;
import com.qualadex.android.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TodayCalendarTest {

    private RecyclerView mRecyclerView;

    private View day(int position) {
        mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        mRecyclerView.layout(0, 0, 700, 9000);
        return mRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private TextView date(int position) {
        return day(position).findViewById(R.id.date);
    }

    private boolean selected(int position) {
        return day(position).findViewById(R.id.selected_indicator).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsTwoWeeksBackFromSundayAndSelectsPastDays() {
        // The framework's clock (DateUtils.isToday) shows the wall clock time, as on a device
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        mRecyclerView = new RecyclerView(activity);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        ((FrameLayout) activity.findViewById(R.id.container)).addView(mRecyclerView);
        TodayCalendarAdapter adapter = new TodayCalendarAdapter(activity, 7);
        mRecyclerView.setAdapter(adapter);

        LocalDate today = LocalDate.now();
        LocalDate sunday = today.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
        int todayPosition = (int) ChronoUnit.DAYS.between(today, sunday);
        HashMap<String, Integer> counts = new HashMap<>();
        counts.put(today.minusDays(1).toString(), 3);
        counts.put(today.minusDays(2).toString(), 2);
        adapter.updateCalendar(counts, 3);

        assertEquals(14, adapter.getItemCount());
        assertEquals(String.valueOf(sunday.getDayOfMonth()), date(0).getText().toString());
        assertEquals("S", ((TextView) day(0).findViewById(R.id.day_of_week)).getText().toString());
        assertEquals(String.valueOf(sunday.minusDays(13).getDayOfMonth()), date(13).getText().toString());
        for (int i = 0; i < 14; i++) {
            assertEquals(i == todayPosition, selected(i));
            assertEquals(i >= todayPosition, day(i).isEnabled());
        }
        // Yesterday met the goal of 3: bold in the accent colour; the day before did not
        int accent = ContextCompat.getColor(activity, R.color.accent_four);
        assertEquals(accent, date(todayPosition + 1).getCurrentTextColor());
        assertEquals(Typeface.DEFAULT_BOLD, date(todayPosition + 1).getTypeface());
        assertEquals(Typeface.DEFAULT, date(todayPosition + 2).getTypeface());
        assertEquals(ContextCompat.getColor(activity, R.color.black), date(todayPosition + 2).getCurrentTextColor());

        // A tap on a past day selects it
        day(todayPosition + 2).performClick();
        assertTrue(selected(todayPosition + 2));
        assertFalse(selected(todayPosition));

        adapter.loadPreviousWeek();
        assertEquals(21, adapter.getItemCount());
        assertEquals(String.valueOf(sunday.minusDays(20).getDayOfMonth()), date(20).getText().toString());
    }
}
