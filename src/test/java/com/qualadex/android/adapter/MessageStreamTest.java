/*
 * Exercises SailthruMessageStreamAdapter in AdapterHost's list inside a coordinator. It covers
 * binding of title, plain-text detail, relative time and read state, swipe-to-dismiss with a
 * snackbar undo, delayed or immediate deletion, and opening a message on tap. SDK calls are seen
 * as exact log lines under the Sailthru tag, and the tap's analytics event through
 * AdapterHost.tracked.
 */
package com.qualadex.android.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.qualadex.android.R;
import com.sailthru.mobile.sdk.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MessageStreamTest {

    /**
     * Built per test instance, so each test gets a fresh activity and coordinator.
     */
    private final AdapterHost mHost = new AdapterHost();

    private String text(int position, int id) {
        return ((TextView) mHost.row(position).findViewById(id)).getText().toString();
    }

    /**
     * Matches the whole log message, so deletes of different messages are told apart.
     */
    private static boolean logged(String call) {
        return ShadowLog.getLogsForTag("Sailthru").stream().anyMatch(log -> log.msg.equals(call));
    }

    @Test
    public void showsSwipesRestoresDeletesAndOpensMessages() throws InterruptedException {
        SailthruMessageStreamAdapter adapter = new SailthruMessageStreamAdapter(mHost.activity);
        mHost.recyclerView.setAdapter(adapter);
        Message welcome = new Message("Welcome", "<b>Hello</b> there", null, "https://example.com/welcome",
                new Date(System.currentTimeMillis() - 2 * 3600_000L));
        // Tip has no detail text, so its detail view is hidden, and it is marked read, so its
        // unread dot is hidden.
        Message tip = new Message("Tip", null, "http://127.0.0.1:9/tip.png", null, new Date());
        tip.setRead(true);
        ArrayList<Message> messages = new ArrayList<>();
        messages.add(welcome);
        messages.add(tip);
        adapter.updateMessages(messages);

        assertEquals("Welcome", text(0, R.id.title_text_view));
        // HTML tags in the detail are stripped to plain text.
        assertEquals("Hello there", text(0, R.id.detail_text_view));
        assertEquals("2 hours ago", text(0, R.id.time_text_view));
        assertEquals(View.VISIBLE, mHost.row(0).findViewById(R.id.unread_indicator_view).getVisibility());
        assertEquals(View.GONE, mHost.row(1).findViewById(R.id.unread_indicator_view).getVisibility());
        assertEquals(View.GONE, mHost.row(1).findViewById(R.id.detail_text_view).getVisibility());

        // A swipe removes the message and offers undo; undo puts it back
        adapter.onItemDismiss(0, mHost.recyclerView, mHost.coordinator);
        // The removal and the snackbar are posted, so the looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tip", text(0, R.id.title_text_view));
        assertEquals("Message deleted", ((TextView) mHost.coordinator.findViewById(
                com.google.android.material.R.id.snackbar_text)).getText().toString());
        mHost.coordinator.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // Five seconds of looper time let the undo's reinsertion and the snackbar's dismissal
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Welcome", text(0, R.id.title_text_view));
        // Undo restores the message without any SDK delete call.
        assertFalse(logged("deleteMessage Welcome"));

        // The snackbar closing without undo deletes the message in the SDK
        adapter.onItemDismiss(0, mHost.recyclerView, mHost.coordinator);
        // Without undo the snackbar times out within these 5 s, and only then is the delete sent
        // to the SDK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(logged("deleteMessage Welcome"));

        // Without a coordinator layout the message is deleted at once
        adapter.onItemDismiss(0, mHost.recyclerView, null);
        // No idling is needed here; the delete happens during the dismiss call.
        assertTrue(logged("deleteMessage Tip"));

        // A tap opens the message's link, marks it read and tracks it
        messages.add(welcome);
        adapter.notifyDataSetChanged();
        mHost.row(0).performClick();
        // The tap marks the message read both on the object and through the SDK.
        assertTrue(welcome.isRead() && logged("setMessageRead Welcome"));
        assertEquals("https://example.com/welcome", shadowOf(mHost.activity).getNextStartedActivity().getDataString());
        // The tracked event carries an empty attribute map.
        assertEquals("tagEvent Viewed Sailthru Message Stream Message {}", AdapterHost.tracked("Viewed Sailthru"));
    }
}
