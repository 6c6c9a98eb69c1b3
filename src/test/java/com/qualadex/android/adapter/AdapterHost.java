package com.qualadex.android.adapter;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.R;
import com.qualadex.android.activity.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * A RecyclerView in a CoordinatorLayout in a BaseActivity, where the adapters run.
 */
class AdapterHost {

    final BaseActivity activity;
    final CoordinatorLayout coordinator;
    final RecyclerView recyclerView;

    AdapterHost() {
        // As on a device: the framework's clock (DateUtils.isToday) shows the wall clock time, and
        // Picasso's provider exists (the app creates it on first use of its authority)
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.getContentResolver().getType(Uri.parse("content://com.qualadex.android.com.squareup.picasso"));
        coordinator = new CoordinatorLayout(activity);
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        coordinator.addView(recyclerView);
        ((FrameLayout) activity.findViewById(R.id.container)).addView(coordinator);
    }

    /** The row at the position, after a layout tall enough for every row. */
    View row(int position) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 700, 9000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The event that the analytics thread sent to Localytics, waiting up to 5 s for it. */
    static String tracked(String event) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Localytics")) {
                if (item.msg.startsWith("tagEvent " + event)) {
                    return item.msg;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return null;
    }
}
