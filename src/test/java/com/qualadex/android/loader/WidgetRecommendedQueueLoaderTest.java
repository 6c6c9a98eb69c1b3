/*
 * Seeds one flashcard whose answers point at navigation items, the user's responses to it, and
 * items 1 to 4. It then starts the loader twice and records each delivery's item ids and
 * refreshViews flag. The queue follows the flashcard's answer order, not the order the responses
 * were stored, skips the answer pointing at missing item 99, and stops at three, so item 4 is left
 * out; the first delivery sets refreshViews and the second, with the same items, does not.
 */
package com.qualadex.android.loader;

import static com.qualadex.android.TestRows.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qualadex.android.model.NavigationItemAsset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetRecommendedQueueLoaderTest {

    @Test
    public void queuesUpToThreeItemsInAnswerOrderAndRefreshesOnlyOnChange() throws InterruptedException {
        signIn(1);
        insert("flashcards", "id", 7, "answers", "[{\"text\": \"A\", \"navigation_item_id\": 1},"
                + " {\"text\": \"B\", \"navigation_item_id\": 2}, {\"text\": \"C\", \"navigation_item_id\": 99},"
                + " {\"text\": \"D\", \"navigation_item_id\": 3}, {\"text\": \"E\", \"navigation_item_id\": 4}]");
        for (String response : new String[]{"E", "D", "C", "A", "B"}) {
            insert("questionnaire_states", "user_id", 1, "question_id", 7, "response", response);
        }
        for (int id = 1; id <= 4; id++) {
            insert("navigation_items", "id", id);
        }

        List<String> results = new ArrayList<>();
        WidgetRecommendedQueueLoader loader = new WidgetRecommendedQueueLoader(context(), 7, true);
        // Each delivery appends one line of ids and the refresh flag.
        loader.registerListener(0, (l, data) -> {
            List<Integer> ids = new ArrayList<>();
            for (NavigationItemAsset item : data.navigationItemAssets) {
                ids.add(item.getId());
            }
            results.add(ids + " " + data.refreshViews);
        });
        for (int load = 1; load <= 2; load++) {
            loader.startLoading();
            // Polls up to 100 times at 20 ms, about 2 s, for the load-th result, idling the main
            // looper between sleeps so queued work can run; a timeout shows up as a mismatch in
            // the list check below.
            for (int wait = 0; results.size() < load && wait < 100; wait++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertEquals(Arrays.asList("[1, 2, 3] true", "[1, 2, 3] false"), results);
    }
}
