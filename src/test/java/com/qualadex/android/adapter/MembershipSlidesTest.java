/*
 * Checks which slides PreferredPoModalSlidesAdapter shows for the active user. A user whose
 * classification has slides in the preferred_po_modal_slides product var gets them sorted by
 * order, and the two other cases tested get a single default slide. slides sets the active-user
 * preference, attaches a fresh adapter and flattens every row into one string.
 */
package com.qualadex.android.adapter;

import static com.qualadex.android.TestRows.insert;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.provider.DatabaseContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MembershipSlidesTest {

    /**
     * JUnit creates a new test instance for each test, so each test gets its own activity and
     * list.
     */
    private final AdapterHost mHost = new AdapterHost();

    /** The slides shown for the signed-in user: "line1|line2|image description;" each. */
    private String slides(String userId) {
        PreferenceManager.getDefaultSharedPreferences(mHost.activity).edit()
                .putString(UserHelper.PREF_ACTIVE_USER, userId).commit();
        mHost.recyclerView.setAdapter(new PreferredPoModalSlidesAdapter(mHost.activity));
        StringBuilder slides = new StringBuilder();
        for (int i = 0; i < mHost.recyclerView.getAdapter().getItemCount(); i++) {
            View slide = mHost.row(i);
            slides.append(((TextView) slide.findViewById(R.id.line1)).getText()).append('|')
                    .append(((TextView) slide.findViewById(R.id.line2)).getText()).append('|')
                    .append(slide.findViewById(R.id.attachment_image).getContentDescription()).append(';');
        }
        return slides.toString();
    }

    @Test
    public void showsTheClassificationsSlidesInOrderOrTheDefaultSlide() {
        insert(DatabaseContract.TABLE_CLASSIFICATIONS, "id", 3, "name", "Nurse");
        insert(DatabaseContract.TABLE_CLASSIFICATIONS, "id", 4, "name", "Doctor");
        insert(DatabaseContract.TABLE_USERS, "id", 7, "classification", "Nurse");
        insert(DatabaseContract.TABLE_USERS, "id", 8, "classification", "Doctor");
        insert(DatabaseContract.TABLE_ATTACHMENTS, "id", 5, "small_preserved_ratio_url", "http://127.0.0.1:9/5.png");
        // Slides are keyed by classification id 3 (Nurse), so only user 7 matches; the second
        // entry has order 1 and no attachment_id.
        insert(DatabaseContract.TABLE_PRODUCT_VARS, "name", "preferred_po_modal_slides", "value",
                "{\"3\": [{\"line1\": \"Second\", \"line2\": \"b\", \"order\": 2, \"attachment_id\": 5},"
                        + " {\"line1\": \"First\", \"line2\": \"a\", \"order\": 1}]}");

        // Sorted by order, First comes before Second, and only Second's image gets a description
        // naming attachment 5.
        assertEquals("First|a|null;Second|b|Attachment Id: 5;", slides("7"));
        String defaultSlide = "Experience the benefits of membership|Your membership includes support|Default Image;";
        // Doctor (id 4) has no entry and a null user has no classification, so both get the same
        // default slide.
        assertEquals(defaultSlide, slides("8"));
        assertEquals(defaultSlide, slides(null));
    }
}
