package com.qualadex.android.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.activity.BaseActivity;
import com.qualadex.android.provider.DatabaseContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MembershipSlidesTest {

    private BaseActivity mActivity;

    private void insert(String table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        mActivity.getContentResolver().insert(DatabaseContract.contentUri(table), values);
    }

    private void signIn(String userId) {
        PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putString(UserHelper.PREF_ACTIVE_USER, userId).commit();
    }

    /** The slides as a RecyclerView shows them: "line1|line2|image description" each. */
    private String slides() {
        RecyclerView recyclerView = new RecyclerView(mActivity);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        ((FrameLayout) mActivity.findViewById(R.id.container)).addView(recyclerView);
        recyclerView.setAdapter(new PreferredPoModalSlidesAdapter(mActivity));
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 9000);
        StringBuilder slides = new StringBuilder();
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            View slide = recyclerView.findViewHolderForAdapterPosition(i).itemView;
            slides.append(((TextView) slide.findViewById(R.id.line1)).getText()).append('|')
                    .append(((TextView) slide.findViewById(R.id.line2)).getText()).append('|')
                    .append(((ImageView) slide.findViewById(R.id.attachment_image)).getContentDescription()).append(';');
        }
        return slides.toString();
    }

    @Test
    public void showsTheClassificationsSlidesInOrderOrTheDefaultSlide() {
        mActivity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Picasso needs its provider, which the app creates on first use of its authority
        mActivity.getContentResolver().getType(Uri.parse("content://com.qualadex.android.com.squareup.picasso"));
        insert(DatabaseContract.TABLE_CLASSIFICATIONS, "id", 3, "name", "Nurse");
        insert(DatabaseContract.TABLE_CLASSIFICATIONS, "id", 4, "name", "Doctor");
        insert(DatabaseContract.TABLE_USERS, "id", 7, "classification", "Nurse");
        insert(DatabaseContract.TABLE_USERS, "id", 8, "classification", "Doctor");
        insert(DatabaseContract.TABLE_ATTACHMENTS, "id", 5, "small_preserved_ratio_url", "http://127.0.0.1:9/5.png");
        insert(DatabaseContract.TABLE_PRODUCT_VARS, "name", "preferred_po_modal_slides", "value",
                "{\"3\": [{\"line1\": \"Second\", \"line2\": \"b\", \"order\": 2, \"attachment_id\": 5},"
                        + " {\"line1\": \"First\", \"line2\": \"a\", \"order\": 1}]}");

        assertNull(UserHelper.getActiveUser(mActivity));
        String defaultSlide = "Experience the benefits of membership|Your membership includes support|Default Image;";
        assertEquals(defaultSlide, slides());

        signIn("7");
        assertEquals("First|a|null;Second|b|Attachment Id: 5;", slides());

        signIn("8");
        assertEquals(defaultSlide, slides());
    }
}
