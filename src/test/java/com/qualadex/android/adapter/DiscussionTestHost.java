/*
 * Sets up a discussion for one flashcard. The constructor starts DiscussionsApiServer, builds a
 * BaseActivity and adds a 10000-pixel-tall RecyclerView to its container. show then attaches a
 * FlashcardBackAdapter for the flashcard with the given rationale. post sends comments through
 * NetworkClient as a given user and parses the new id from the reply, while signIn writes the user
 * row and the active-user preference. waitFor, row and text let tests poll and read rows while the
 * adapter loads in the background.
 */
package com.qualadex.android.adapter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.activity.BaseActivity;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.provider.DatabaseContract;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import example.api.DiscussionsApiServer;

/**
 * A BaseActivity showing a flashcard's back in a tall RecyclerView, with the discussions API
 * stand-in running and comments posted to it as given users.
 */
public class DiscussionTestHost {
    public final BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    public final RecyclerView list = new RecyclerView(activity);
    public final FlashcardAsset flashcard = new FlashcardAsset();

    public DiscussionTestHost(int flashcardId) throws Exception {
        // The server is started before any post is sent to it.
        DiscussionsApiServer.start();
        flashcard.id = flashcardId;
        flashcard.question = "Which?";
        list.setLayoutManager(new LinearLayoutManager(activity));
        // A height of 10000 lays out every row, so holders far down the list are found; -1 is
        // MATCH_PARENT for the width.
        activity.<android.view.ViewGroup>findViewById(R.id.container).addView(list, -1, 10000);
    }

    public void show(String rationale) {
        FlashcardBackAdapter adapter = new FlashcardBackAdapter(activity, rationale, null);
        adapter.updateFlashcard(flashcard);
        list.setAdapter(adapter);
    }

    public static UserAsset user(int id, String firstName) {
        UserAsset user = new UserAsset();
        user.id = id;
        user.first_name = firstName;
        return user;
    }

    public void signIn(UserAsset user) {
        ContentValues values = new ContentValues();
        values.put("id", user.id);
        values.put("first_name", user.first_name);
        activity.getContentResolver().insert(DatabaseContract.contentUri(DatabaseContract.TABLE_USERS), values);
        // commit writes synchronously, so the active user id is stored before anything reads it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(UserHelper.PREF_ACTIVE_USER, String.valueOf(user.id)).commit();
    }

    /**
     * Posts a comment (a reply when parentId is not 0) and returns its id.
     */
    public int post(UserAsset user, int parentId, String message) throws InterruptedException {
        // Spaces successive posts by at least 2 ms, so back-to-back posts are not created in the
        // same millisecond.
        Thread.sleep(2);
        // The message goes into the JSON as is, so callers pass plain text without quotes or
        // backslashes.
        String body = String.format("{\"resource_type\":\"flashcard\",\"resource_id\":%d,\"parent_id\":%d,\"message\":\"%s\"}", flashcard.id, parentId, message);
        String content = new NetworkClient.Builder(activity).setUrl("https://api.example/api/v3/discussions")
                .setMethod(NetworkClient.Method.POST).setRequestBody(body).setUserAsset(user).execute().content;
        // The greedy leading .* makes the regex keep the digits after the last "id": in the reply;
        // for example, {"id":42} yields 42.
        return Integer.parseInt(content.replaceAll(".*\"id\":(\\d+).*", "$1"));
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 polls, each sleeping 10 ms for background threads and advancing the looper by
        // 50 ms so posted and delayed work runs; the final assert fails the test if the condition
        // never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    public static void waitForTracked(String event) throws InterruptedException {
        // The trailing space stops an event name from matching a longer one that merely starts
        // with it.
        waitFor(() -> ShadowLog.getLogsForTag("Localytics").stream().anyMatch(item -> item.msg.startsWith("tagEvent " + event + " ")));
    }

    public View row(int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null when no holder is bound at the position, so pollers can check before rows exist.
        return holder != null ? holder.itemView : null;
    }

    public String text(int position, int viewId) {
        View row = row(position);
        return row != null ? ((TextView) row.findViewById(viewId)).getText().toString() : null;
    }
}
