/*
 * Walks one flashcard discussion through DiscussionTestHost. Five comments are posted before the
 * back is shown, two of them replies to the first. The test then checks collapsing and expanding
 * the comment header, sorting through the filter dialog, the view-all footer and opening a
 * comment's replies.
 */
package com.qualadex.android.adapter;

import static com.qualadex.android.adapter.DiscussionTestHost.user;
import static com.qualadex.android.adapter.DiscussionTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.R;
import com.qualadex.android.dialog.FilterDialogFragment;
import com.qualadex.android.model.UserAsset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscussionThreadTest {

    @Test
    public void threadCollapsesSortsShowsAllAndReplies() throws Exception {
        DiscussionTestHost host = new DiscussionTestHost(7001);
        UserAsset ann = user(101, "Ann");
        UserAsset bob = user(102, "Bob");
        // The id the server returns for this comment is the parent of the two replies.
        int first = host.post(ann, 0, "First");
        host.post(bob, first, "Reply one");
        host.post(ann, first, "Reply two");
        host.post(bob, 0, "Second");
        host.post(ann, 0, "Third");
        host.show("Because.");

        // Rows: question, rationale, header (2), the 2 newest comments, footer.
        waitFor(() -> "3 comments".equals(host.text(2, R.id.comment_count)));
        assertEquals("Third", host.text(3, R.id.message));
        assertEquals("Second", host.text(4, R.id.message));

        host.row(2).performClick();
        // Tapping the header collapses the comments, leaving four rows.
        waitFor(() -> host.list.getAdapter().getItemCount() == 4);
        host.row(2).performClick();
        waitFor(() -> "Third".equals(host.text(3, R.id.message)));

        host.row(2).findViewById(R.id.sort_container).performClick();
        waitFor(() -> host.activity.getSupportFragmentManager().findFragmentByTag("FilterDialogFragment") != null);
        ListView options = (ListView) ((FilterDialogFragment) host.activity.getSupportFragmentManager().findFragmentByTag("FilterDialogFragment")).getView();
        // Option 1 is the oldest-first sort, so First moves to the top.
        options.performItemClick(null, 1, 1);
        waitFor(() -> "First".equals(host.text(3, R.id.message)));
        assertEquals("Oldest", host.text(2, R.id.filter_name));

        // The footer sits after the two shown comments at row 5; view all brings in the third
        // comment and moves the footer to row 6, where its link is hidden.
        host.row(5).findViewById(R.id.view_all_comments).performClick();
        waitFor(() -> "Third".equals(host.text(5, R.id.message)));
        assertEquals(View.GONE, host.row(6).findViewById(R.id.view_all_comments).getVisibility());

        // Tapping First inserts its two replies below it in posting order, ahead of Second.
        assertEquals("2 replies", host.text(3, R.id.number_replies));
        host.row(3).performClick();
        waitFor(() -> "Reply one".equals(host.text(4, R.id.message)));
        assertEquals("Reply two", host.text(5, R.id.message));
        assertEquals("Second", host.text(6, R.id.message));

        // The comment's holder, rebound to a reply, no longer toggles replies on a tap
        RecyclerView.ViewHolder recycled = host.list.findViewHolderForAdapterPosition(3);
        ((FlashcardBackAdapter) host.list.getAdapter()).onBindViewHolder(recycled, 4);
        assertFalse(recycled.itemView.performClick());
    }
}
