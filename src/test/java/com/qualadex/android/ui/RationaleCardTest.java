/*
 * Checks the rationale card in the discussion list. Forty lines of text are clipped to the
 * rationale_card_limited_height dimension with the fade-out visible; a click expands it and turns
 * the toggle text to Hide, a second click collapses it back to More, and short text that fits
 * shows no fade-out even after a click. Conditions are polled with waitFor because row binding,
 * layout and the expand animation finish asynchronously.
 */
package com.qualadex.android.ui;

import static com.qualadex.android.adapter.DiscussionTestHost.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.qualadex.android.R;
import com.qualadex.android.adapter.DiscussionTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RationaleCardTest {

    @Test
    public void cardExpandsToFullHeightCollapsesAndShowsNoFadeOutWhenContentFits() throws Exception {
        DiscussionTestHost host = new DiscussionTestHost(7004);
        host.show(String.join("\n", Collections.nCopies(40, "A long rationale line.")));
        waitFor(() -> host.row(1) != null);
        RationaleCard card = (RationaleCard) host.row(1);
        TextView more = card.findViewById(R.id.more);
        int limitedHeight = card.getResources().getDimensionPixelSize(R.dimen.rationale_card_limited_height);
        assertEquals(limitedHeight, card.getHeight());
        assertEquals(View.VISIBLE, card.findViewById(R.id.fade_out).getVisibility());

        card.performClick();
        waitFor(() -> "Hide".equals(more.getText().toString()) && card.getHeight() > limitedHeight);
        // Expanding must also be tracked under the name Expanded Explanation.
        DiscussionTestHost.waitForTracked("Expanded Explanation");
        card.performClick();
        waitFor(() -> "More".equals(more.getText().toString()) && card.getHeight() == limitedHeight);

        host.show("Fits.");
        // Waits for a different view in row 1, so the checks below look at the card bound to the
        // new text, not the old one.
        waitFor(() -> host.row(1) != null && host.row(1) != card);
        host.row(1).performClick();
        assertEquals(View.GONE, host.row(1).findViewById(R.id.fade_out).getVisibility());
    }
}
