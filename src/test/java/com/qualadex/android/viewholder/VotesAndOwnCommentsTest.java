/*
 * Covers voting on comments and the per-row menu with the user Cat signed in and one comment each
 * from Cat and Dan. Votes are checked both on screen and in the rating stored for the comment's
 * id; the menu must offer edit only on one's own comment and report only on another's. Reporting
 * must start an email intent naming the comment, and deleting one's own comment must update the
 * count, show a toast and leave only Dan's comment when the discussion is loaded again.
 */
package com.qualadex.android.viewholder;

import static com.qualadex.android.adapter.DiscussionTestHost.user;
import static com.qualadex.android.adapter.DiscussionTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.R;
import com.qualadex.android.adapter.DiscussionTestHost;
import com.qualadex.android.loader.DiscussionLoader;
import com.qualadex.android.model.App;
import com.qualadex.android.model.DiscussionAsset;
import com.qualadex.android.model.UserAsset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VotesAndOwnCommentsTest {

    /**
     * Builds a DiscussionAsset holding only the id so AssetHelper can fill its rating state for
     * the updown type; a null result means no vote is stored for that comment.
     */
    private Integer storedRating(DiscussionTestHost host, int discussionId) {
        DiscussionAsset discussion = new DiscussionAsset();
        discussion.id = discussionId;
        AssetHelper.loadRatingStateForAssetId(host.activity.getContentResolver(), discussion, "updown");
        return discussion.getRatingState().getRating();
    }

    /**
     * Returns the PopupMenu Robolectric saw shown last, so it has to be called right after the
     * click that opens the menu.
     */
    private PopupMenu openMenu(View row) {
        row.findViewById(R.id.more_options).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    @Test
    public void votesCountAndAreStoredOwnCommentsEditOrDeleteOthersReport() throws Exception {
        DiscussionTestHost host = new DiscussionTestHost(7002);
        UserAsset cat = user(201, "Cat");
        host.signIn(cat);
        int own = host.post(cat, 0, "Mine");
        int other = host.post(user(202, "Dan"), 0, "Theirs");
        host.show(null);

        // Newest first: the other's comment at 3, the own one at 4.
        waitFor(() -> "0".equals(host.text(3, R.id.vote_count)) && "0".equals(host.text(4, R.id.vote_count)));
        View theirs = host.row(3);
        // user_bg marks rows by the signed-in user: hidden on Dan's comment, shown on Cat's.
        assertEquals(View.GONE, theirs.findViewById(R.id.user_bg).getVisibility());
        assertEquals(View.VISIBLE, host.row(4).findViewById(R.id.user_bg).getVisibility());

        // Upvote with no prior vote: count 0 becomes 1 and the stored rating is 1.
        theirs.findViewById(R.id.upvote).performClick();
        assertEquals("1", host.text(3, R.id.vote_count));
        assertEquals(Integer.valueOf(1), storedRating(host, other));
        // Downvote while upvoted switches the vote: count goes from 1 to -1, a swing of two, and
        // the stored rating becomes 0.
        theirs.findViewById(R.id.downvote).performClick();
        assertEquals("-1", host.text(3, R.id.vote_count));
        assertEquals(Integer.valueOf(0), storedRating(host, other));
        // Downvote again cancels it: count back to 0 and nothing stored, so stored 1 means up, 0
        // down and null no vote.
        theirs.findViewById(R.id.downvote).performClick();
        assertEquals("0", host.text(3, R.id.vote_count));
        assertNull(storedRating(host, other));

        PopupMenu peerMenu = openMenu(theirs);
        assertFalse(peerMenu.getMenu().findItem(R.id.edit).isVisible());
        // Calls the menu's click listener directly with the report item instead of clicking inside
        // the popup.
        shadowOf(peerMenu).getOnMenuItemClickListener().onMenuItemClick(peerMenu.getMenu().findItem(R.id.report));
        // The started intent carries the email intent in its EXTRA_INTENT extra, so that inner
        // intent is the one checked.
        Intent email = shadowOf(host.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Comment " + other + " reported"));
        assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("\"Theirs\""));
        assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(" 1.0 (1)"));
        // The report cached this test's (empty) app record; later tests read their own.
        App.destroy();

        Menu ownMenu = openMenu(host.row(4)).getMenu();
        assertTrue(ownMenu.findItem(R.id.edit).isVisible());
        assertFalse(ownMenu.findItem(R.id.report).isVisible());
        // Fetches the latest popup again because openMenu returned only its Menu, and the listener
        // lives on the PopupMenu.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(ownMenu.findItem(R.id.delete));
        // Row 2 shows the comment count; with Cat's comment gone only Dan's is left, so it reads 1
        // comment.
        waitFor(() -> "1 comment".equals(host.text(2, R.id.comment_count)));
        assertEquals("Comment deleted", ShadowToast.getTextOfLatestToast());
        // Loads the discussion straight from the server, not from the list, to prove the delete
        // reached it.
        DiscussionLoader.DiscussionData onServer = new DiscussionLoader(host.activity, host.flashcard).loadInBackground();
        assertEquals(1, onServer.discussionAssets.size());
        assertEquals(other, onServer.discussionAssets.get(0).getId());
    }
}
