package com.qualadex.android.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.R;
import com.qualadex.android.activity.BaseActivity;
import com.sailthru.mobile.sdk.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MessageStreamTest {

    private RecyclerView mRecyclerView;

    private View row(int position, int id) {
        mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        mRecyclerView.layout(0, 0, 1080, 1920);
        return mRecyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String text(int position, int id) {
        return ((TextView) row(position, id)).getText().toString();
    }

    private boolean logged(String call) {
        return ShadowLog.getLogsForTag("Sailthru").stream().anyMatch(log -> log.msg.equals(call));
    }

    @Test
    public void showsSwipesRestoresDeletesAndOpensMessages() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Picasso needs its provider, which the app creates on first use of its authority
        activity.getContentResolver().getType(Uri.parse("content://com.qualadex.android.com.squareup.picasso"));
        CoordinatorLayout coordinator = new CoordinatorLayout(activity);
        mRecyclerView = new RecyclerView(activity);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        coordinator.addView(mRecyclerView);
        ((FrameLayout) activity.findViewById(R.id.container)).addView(coordinator);
        SailthruMessageStreamAdapter adapter = new SailthruMessageStreamAdapter(activity);
        mRecyclerView.setAdapter(adapter);

        Message welcome = new Message("Welcome", "<b>Hello</b> there", null, "https://example.com/welcome",
                new Date(System.currentTimeMillis() - 2 * 3600_000L));
        Message tip = new Message("Tip", "Study daily", "http://127.0.0.1:9/tip.png", null, new Date());
        tip.setRead(true);
        ArrayList<Message> messages = new ArrayList<>();
        messages.add(welcome);
        messages.add(tip);
        adapter.updateMessages(messages);

        assertEquals("Welcome", text(0, R.id.title_text_view));
        assertEquals("Hello there", text(0, R.id.detail_text_view));
        assertEquals("2 hours ago", text(0, R.id.time_text_view));
        assertEquals(View.VISIBLE, row(0, R.id.unread_indicator_view).getVisibility());
        assertEquals(View.GONE, row(1, R.id.unread_indicator_view).getVisibility());

        // A swipe removes the message and offers undo; undo puts it back
        adapter.onItemDismiss(0, mRecyclerView, coordinator);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tip", text(0, R.id.title_text_view));
        assertEquals("Message deleted", ((TextView) coordinator.findViewById(
                com.google.android.material.R.id.snackbar_text)).getText().toString());
        coordinator.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Welcome", text(0, R.id.title_text_view));
        assertFalse(logged("deleteMessage Welcome"));

        // The snackbar closing without undo deletes the message in the SDK
        adapter.onItemDismiss(0, mRecyclerView, coordinator);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(logged("deleteMessage Welcome"));

        // Without a coordinator layout the message is deleted at once
        adapter.onItemDismiss(0, mRecyclerView, null);
        assertTrue(logged("deleteMessage Tip"));

        // A tap opens the message's link and marks it read
        messages.add(welcome);
        adapter.notifyDataSetChanged();
        row(0, R.id.title_text_view);
        mRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(welcome.isRead() && logged("setMessageRead Welcome"));
        assertEquals("https://example.com/welcome", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
