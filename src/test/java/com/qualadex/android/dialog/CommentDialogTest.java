/*
 * Shows a discussion thread in a DiscussionTestHost and drives the comment dialog through four
 * uses: a new comment from the header, a reply to a comment, an edit from a comment's overflow
 * menu, and a send while the discussions API server is stopped. After each send it waits for the
 * thread rows to show the change and compares the JSON body the API logged for the last POST or
 * PUT. open waits for any earlier dialog fragment to be gone before tapping, so each lookup finds
 * the new dialog.
 */
package com.qualadex.android.dialog;

import static com.qualadex.android.adapter.DiscussionTestHost.user;
import static com.qualadex.android.adapter.DiscussionTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.R;
import com.qualadex.android.adapter.DiscussionTestHost;
import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.UserAsset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;

import example.api.DiscussionsApiServer;

@RunWith(RobolectricTestRunner.class)
public class CommentDialogTest {

    /**
     * Returns the root view of the fragment tagged DiscussionDialogFragment after tapping viewId
     * on the given row; for R.id.edit it opens the row's more-options popup and calls the latest
     * popup menu's listener with its edit item.
     */
    private View open(DiscussionTestHost host, int row, int viewId) throws InterruptedException {
        FragmentManager fragmentManager = host.activity.getSupportFragmentManager();
        // Without this wait the lookup after the tap could return the previous dialog's fragment.
        waitFor(() -> fragmentManager.findFragmentByTag("DiscussionDialogFragment") == null);
        if (viewId == R.id.edit) {
            host.row(row).findViewById(R.id.more_options).performClick();
            shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.edit));
        } else {
            host.row(row).findViewById(viewId).performClick();
        }
        waitFor(() -> fragmentManager.findFragmentByTag("DiscussionDialogFragment") != null);
        return fragmentManager.findFragmentByTag("DiscussionDialogFragment").getView();
    }

    private static String text(View dialog, int viewId) {
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }

    /**
     * The body of the last request with this method that the API stand-in logged.
     */
    private static String request(String method) {
        // Optional.get throws NoSuchElementException if no line for this method was logged.
        String logged = ShadowLog.getLogsForTag("DiscussionsApi").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith(method + " ")).reduce((first, last) -> last).get();
        // The first two space-free tokens and everything from the last " -> " on are dropped,
        // leaving the request body.
        return logged.replaceAll("^\\S+ \\S+ (.*) -> .*$", "$1");
    }

    @Test
    public void commentDialogPostsRepliesEditsAndShowsOffline() throws Exception {
        DiscussionTestHost host = new DiscussionTestHost(7003);
        UserAsset eve = user(301, "Eve");
        host.signIn(eve);
        AnswerAsset answer = new AnswerAsset();
        answer.text = "Yes";
        host.flashcard.answers.add(answer);
        int parent = host.post(user(302, "Fay"), 0, "Parent");
        host.show(null);

        // Rows: question, answer, rationale, header (3), comments, footer.
        waitFor(() -> "1 comment".equals(host.text(3, R.id.comment_count)));
        View dialog = open(host, 3, R.id.add_comment);
        assertEquals("question", text(dialog, R.id.title));
        assertEquals(2, ((RecyclerView) dialog.findViewById(R.id.question_recycler_view)).getAdapter().getItemCount());
        Button send = dialog.findViewById(R.id.button_send);
        // Send starts disabled while the comment box is empty.
        assertFalse(send.isEnabled());
        ((EditText) dialog.findViewById(R.id.comment)).setText("New one");
        send.performClick();
        // Closing with "true" reloads the thread, where the new comment is upvoted.
        waitFor(() -> "2 comments".equals(host.text(3, R.id.comment_count)) && "1".equals(host.text(4, R.id.vote_count)));
        assertTrue(host.row(4).findViewById(R.id.upvote).isSelected());
        DiscussionTestHost.waitForTracked("Created Discussion Comment");
        // A top-level comment has no parent_id; it names the flashcard resource with the host's id
        // 7003.
        assertEquals("{\"message\":\"New one\",\"resource_type\":\"flashcard\",\"resource_id\":7003}", request("POST"));

        // Row 5 is now the seeded parent comment, pushed down by the new comment that sits at row
        // 4.
        dialog = open(host, 5, R.id.reply);
        assertEquals("Replying to Fay", text(dialog, R.id.title));
        assertEquals("Parent", text(dialog, R.id.parent_comment));
        ((EditText) dialog.findViewById(R.id.comment)).setText("Agreed");
        ((Button) dialog.findViewById(R.id.button_send)).performClick();
        waitFor(() -> "1 reply".equals(host.text(5, R.id.number_replies)));
        // A reply sends the same fields with parent_id first.
        assertEquals("{\"parent_id\":" + parent + ",\"message\":\"Agreed\",\"resource_type\":\"flashcard\",\"resource_id\":7003}", request("POST"));

        dialog = open(host, 4, R.id.edit);
        assertEquals("New one", text(dialog, R.id.comment));
        ((EditText) dialog.findViewById(R.id.comment)).setText("Edited");
        ((Button) dialog.findViewById(R.id.button_send)).performClick();
        waitFor(() -> "Edited".equals(host.text(4, R.id.message)));
        // An edit is a PUT whose body holds only the message.
        assertEquals("{\"message\":\"Edited\"}", request("PUT"));

        // Stopping the server makes the next send fail; the finally restarts it for the tests that
        // follow.
        DiscussionsApiServer.stop();
        try {
            dialog = open(host, 3, R.id.add_comment);
            ((EditText) dialog.findViewById(R.id.comment)).setText("Lost");
            Button offlineSend = dialog.findViewById(R.id.button_send);
            offlineSend.performClick();
            // Send is disabled while the request is pending and enabled again once it fails, and a
            // CustomDialogFragment is then shown.
            assertFalse(offlineSend.isEnabled());
            waitFor(offlineSend::isEnabled);
            assertNotNull(host.activity.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment"));
        } finally {
            DiscussionsApiServer.start();
        }
    }
}
