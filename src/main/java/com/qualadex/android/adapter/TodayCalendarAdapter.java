/*
 * Shows a horizontal strip of dates, newest first, each marked by whether the daily study goal was
 * met and by which single date is selected. The constructor fills two weeks ending on this week's
 * Sunday and selects today, and loadPreviousWeek appends older dates to the end of the list. No
 * rows appear until updateCalendar supplies per-day answer counts keyed by "yyyy-MM-dd", because
 * getItemCount returns 0 before then. Tapping a date moves the selection, reports its timestamp
 * through the callback and logs an analytics event.
 */
package com.qualadex.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.R;
import com.qualadex.android.analytics.Analytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.commons.lang3.time.DateFormatUtils;

public class TodayCalendarAdapter extends RecyclerView.Adapter<TodayCalendarAdapter.DateHolder> {
    /**
     * Index 0 is the latest date and each later index is one day older, so higher positions always
     * mean earlier dates.
     */
    private ArrayList<DateViewModel> mDateViewModels = new ArrayList<>();
    /**
     * Null until updateCalendar runs; bind reads it without a null check, which holds only because
     * getItemCount stays 0 while it is null.
     */
    private HashMap<String, Integer> mQuestionAnsweredCounts;
    @ColorInt private int mDailyStudyGoalCompleteTextColor;
    @ColorInt private int mDailyStudyGoalIncompleteTextColor;
    private SelectionUpdatedCallback mSelectionUpdatedCallback;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Number of dates that fit across the parent width, and also the number added by each
     * loadPreviousWeek call.
     */
    private int mCalendarDateGroupSize;
    private int mDailyStudyGoal;

    public TodayCalendarAdapter(@NonNull Context context, int calendarDateGroupSize) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mCalendarDateGroupSize = calendarDateGroupSize;

        Calendar calendar = Calendar.getInstance();
        // With Monday as the first day of the week, setting Sunday moves to the Sunday that ends
        // the current week, so it is today or later; the time of day is kept.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        // Start one day past this week's Sunday so the first date added is that Sunday
        calendar.add(Calendar.DAY_OF_MONTH, 1);

        // The loop steps back before adding, so with today a Wednesday the 14 dates run from this
        // Sunday back to the Monday of the previous week: two full Monday-to-Sunday weeks, newest
        // first.
        addPreviousXDaysTimestamps(calendar.getTimeInMillis(), 14);
        // The callback is still null here, so this first selection is not reported to anyone.
        setSelectedDatePosition(getTodayPosition());

        mDailyStudyGoalCompleteTextColor = ContextCompat.getColor(context, R.color.accent_four);
        mDailyStudyGoalIncompleteTextColor = ContextCompat.getColor(context, R.color.black);
    }

    /**
     * Appends numDays dates, each one day earlier than the one before, beginning with the day
     * before startingTimestamp; startingTimestamp itself is not added.
     */
    private void addPreviousXDaysTimestamps(long startingTimestamp, int numDays) {
        // Steps by calendar days, not 24 hours, so a clock change never repeats or skips a day.
        Calendar previousXDay = Calendar.getInstance();
        previousXDay.setTimeInMillis(startingTimestamp);
        for (int i = 0; i < numDays; i++) {
            previousXDay.add(Calendar.DAY_OF_MONTH, -1);

            mDateViewModels.add(new DateViewModel(previousXDay.getTimeInMillis()));
        }
    }

    /**
     * Returns -1 when no entry falls on today.
     */
    private int getTodayPosition() {
        int todayPosition = -1;

        int size = mDateViewModels.size();
        for (int i = 0; i < size; i++) {
            DateViewModel dateViewModel = mDateViewModels.get(i);

            if (DateUtils.isToday(dateViewModel.dateTimestamp)) {
                todayPosition = i;
                break;
            }
        }

        return todayPosition;
    }

    /**
     * Leaves exactly one entry selected and notifies only the newly selected row and rows that
     * lose selection; the callback fires even if the position was already selected. With -1 every
     * entry ends up unselected and the callback is not called.
     */
    private void setSelectedDatePosition(int selectedPosition) {
        int size = mDateViewModels.size();
        for (int i = 0; i < size; i++) {
            DateViewModel dateViewModel = mDateViewModels.get(i);

            if (i == selectedPosition) {
                dateViewModel.isSelected = true;
                notifyItemChanged(i);

                if (mSelectionUpdatedCallback != null) {
                    mSelectionUpdatedCallback.updatedSelectionTimestamp(dateViewModel.dateTimestamp);
                }
            } else if (dateViewModel.isSelected) {
                dateViewModel.isSelected = false;
                notifyItemChanged(i);
            }
        }
    }

    @NonNull
    @Override
    public DateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View dateLayout = mLayoutInflater.inflate(R.layout.today_calendar_date, parent, false);
        return new DateHolder(dateLayout, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull DateHolder holder, int position) {
        holder.bind();
    }

    @Override
    public int getItemCount() {
        if (mQuestionAnsweredCounts != null) {
            return mDateViewModels.size();
        } else {
            return 0;
        }
    }

    /**
     * Needs a non-empty list, which the constructor provides. Starts from the oldest entry so the
     * new dates continue without a gap, and reports them as inserted at the old end, e.g. 14
     * entries and a group size of 7 give an insertion at positions 14 to 20.
     */
    public void loadPreviousWeek() {
        int previouslyFirstItem = mDateViewModels.size();
        DateViewModel dateViewModel = mDateViewModels.get(previouslyFirstItem - 1);

        addPreviousXDaysTimestamps(dateViewModel.dateTimestamp, mCalendarDateGroupSize);

        notifyItemRangeInserted(previouslyFirstItem, mCalendarDateGroupSize);
    }

    /**
     * Moves the selection back to today and reports it through the callback if one is set.
     */
    public void resetCalendar() {
        setSelectedDatePosition(getTodayPosition());
    }

    public void setSelectionUpdatedCallback(@NonNull SelectionUpdatedCallback selectionUpdatedCallback) {
        mSelectionUpdatedCallback = selectionUpdatedCallback;
    }

    public interface SelectionUpdatedCallback {
        void updatedSelectionTimestamp(long selectionTimestamp);
    }

    /**
     * Keeps the map reference and rebinds every row; the first call is what makes rows appear at
     * all.
     */
    public void updateCalendar(@NonNull HashMap<String, Integer> questionAnsweredCounts, int dailyStudyGoal) {
        mQuestionAnsweredCounts = questionAnsweredCounts;
        mDailyStudyGoal = dailyStudyGoal;
        notifyDataSetChanged();
    }

    class DateHolder extends RecyclerView.ViewHolder implements ViewHolderBinder {
        private TextView dayOfWeek;
        private TextView date;
        private View selectedIndicator;

        DateHolder(@NonNull View view, @NonNull ViewGroup parent) {
            super(view);

            // Set the item's width divided by the number of items
            view.getLayoutParams().width = (parent.getWidth() / mCalendarDateGroupSize);

            dayOfWeek = view.findViewById(R.id.day_of_week);
            date = view.findViewById(R.id.date);
            selectedIndicator = view.findViewById(R.id.selected_indicator);
        }

        @Override
        public void bind() {
            // Read once here and captured by the click listener, so a tap acts on the position
            // this row had when it was bound.
            final int position = getBindingAdapterPosition();
            final DateViewModel dateViewModel = mDateViewModels.get(position);

            // Formatted in the default time zone, so the counts map must use the same key format;
            // a missing key means the day shows as incomplete.
            final String date = DateFormatUtils.format(dateViewModel.dateTimestamp, "yyyy-MM-dd");
            Integer questionsAnsweredCount = mQuestionAnsweredCounts.get(date);

            // Shows only the first character of the locale's short weekday name.
            dayOfWeek.setText(DateFormatUtils.format(dateViewModel.dateTimestamp, "E").subSequence(0, 1));
            this.date.setText(DateFormatUtils.format(dateViewModel.dateTimestamp, "d"));

            // Both branches set every property because holders are recycled and would otherwise
            // keep a previous date's styling.
            if (dateViewModel.isSelected) {
                this.date.setTypeface(Typeface.DEFAULT_BOLD);
                selectedIndicator.setVisibility(View.VISIBLE);
            } else {
                this.date.setTypeface(Typeface.DEFAULT);
                selectedIndicator.setVisibility(View.INVISIBLE);
            }

            // A goal of 0 or less never counts as met; a met goal makes the date bold even when
            // unselected, e.g. goal 20 with 25 answers gives bold text in the complete color.
            if (questionsAnsweredCount != null && (mDailyStudyGoal > 0 && questionsAnsweredCount >= mDailyStudyGoal)) {
                this.date.setTypeface(Typeface.DEFAULT_BOLD);
                this.date.setTextColor(mDailyStudyGoalCompleteTextColor);
            } else {
                this.date.setTextColor(mDailyStudyGoalIncompleteTextColor);
            }

            itemView.setOnClickListener(v -> {
                // Also reports the selected timestamp to the callback.
                setSelectedDatePosition(position);

                HashMap<String, String> properties = new HashMap<>();
                // Positive for past dates: with today at position 4, tapping position 6 reports 2.
                int daysFromCurrentDate = position - getTodayPosition();
                properties.put(mContext.getString(R.string.property_days_from_current_date), String.valueOf(daysFromCurrentDate));
                properties.put(mContext.getString(R.string.property_date_viewed), date);

                Analytics.getInstance().trackEvent(R.string.event_viewed_progress_in_today_widget, properties);
            });

            // Lower positions are later dates, so entries after today are disabled and dimmed; if
            // today is missing the result is -1 and every entry stays enabled.
            if (position < getTodayPosition()) {
                itemView.setEnabled(false);
                this.date.setAlpha(0.4f);
            } else {
                itemView.setEnabled(true);
                this.date.setAlpha(1.0f);
            }
        }
    }

    private static class DateViewModel {
        long dateTimestamp;
        boolean isSelected;

        DateViewModel(long dateTimestamp) {
            this.dateTimestamp = dateTimestamp;
        }
    }
}
