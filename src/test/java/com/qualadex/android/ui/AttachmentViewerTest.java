/*
 * Drives the attachment viewer with synthetic touch drags to check the close gesture. A drag 5 px
 * short of a fifth of the photo's height must spring back to scroll 0 and leave the activity open,
 * and a drag 5 px past it must finish the activity. The test opens a BaseActivity, has MediaHelper
 * start the viewer for one PNG attachment, then builds the viewer from the intent that call
 * produced, so the viewer gets the extras the app itself sends.
 */
package com.qualadex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.MediaHelper;
import com.qualadex.android.R;
import com.qualadex.android.activity.AttachmentViewerActivity;
import com.qualadex.android.activity.BaseActivity;
import com.qualadex.android.model.AttachmentAsset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AttachmentViewerTest {

    @Test
    public void dragPastAFifthFlingsOutAndClosesShorterDragSpringsBack() {
        AttachmentAsset image = new AttachmentAsset();
        image.content_content_type = "image/png";
        ArrayList<AttachmentAsset> attachments = new ArrayList<>();
        attachments.add(image);
        BaseActivity deck = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MediaHelper.startMediaAttachments(deck, image, attachments);
        AttachmentViewerActivity viewer = Robolectric.buildActivity(AttachmentViewerActivity.class,
                shadowOf(deck).getNextStartedActivity()).setup().get();
        // Runs pending main-thread work so the pager has laid out its first page before its
        // children are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView pager = (RecyclerView) ((ViewGroup) viewer.findViewById(R.id.container)).getChildAt(0);
        FlingablePhotoView photoView = (FlingablePhotoView) pager.getChildAt(0);
        // Integer division: a view 503 px tall gives 100, so the drags below move 95 px and 105
        // px.
        int fifth = photoView.getHeight() / 5;

        drag(photoView, fifth - 5);
        assertEquals(0, photoView.getScrollY());
        assertFalse(viewer.isFinishing());

        drag(photoView, fifth + 5);
        assertTrue(viewer.isFinishing());
    }

    private static void drag(View view, int dy) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // One move from y 100 to 100 + dy; the view is expected to follow the finger by scrolling
        // the opposite way, hence the check against -dy.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_MOVE, 100, 100 + dy, 0));
        assertEquals(-dy, view.getScrollY());
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 100, 100 + dy, 0));
        // Advances the main looper three seconds so the spring-back or fling-out animation and any
        // finish can run before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
