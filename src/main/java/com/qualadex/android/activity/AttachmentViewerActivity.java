/*
 * Shows a list of attachments from the intent as full-screen pages and closes when a page's photo
 * is flung away. onCreate builds a black horizontal RecyclerView that settles on one page per
 * swipe, opens it at the requested index and adds it to the container that BaseActivity creates.
 * Each page is a FlingablePhotoView that reports its drag back to this activity. The activity
 * fades the shared background as the drag grows and finishes when the fling ends.
 */
package com.qualadex.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.R;
import com.qualadex.android.UiHelper;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.ui.FlingablePhotoView;

import java.util.ArrayList;

/**
 * The attachment viewer: the attachments side by side, one a page, opened on the selected one.
 * Images show in a FlingablePhotoView (other attachments show their preview image); flinging one
 * out closes the viewer.
 */
public class AttachmentViewerActivity extends BaseActivity implements FlingablePhotoView.FlingDragListener {

    /**
     * Intent extras: the parcelable ArrayList of AttachmentAsset to page through, and the int
     * index of the first page to show (0 when absent).
     */
    public static final String EXTRA_ATTACHMENTS = "attachments";
    public static final String EXTRA_POSITION = "position";

    /**
     * Kept as a field so the fling callbacks can reach its background.
     */
    private RecyclerView mPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run first, because BaseActivity sets the container view that the pager is added to
        // at the end.
        super.onCreate(savedInstanceState);
        // Read once and captured by the adapter below; getItemCount and onBindViewHolder both use
        // this list, so the intent must carry it.
        ArrayList<AttachmentAsset> attachments = getIntent().getParcelableArrayListExtra(EXTRA_ATTACHMENTS);

        mPager = new RecyclerView(this);
        mPager.setBackgroundColor(Color.BLACK);
        mPager.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The snap helper makes each swipe settle on exactly one full-width page instead of
        // scrolling freely.
        new PagerSnapHelper().attachToRecyclerView(mPager);
        mPager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                FlingablePhotoView photoView = new FlingablePhotoView(parent.getContext());
                photoView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // Every page reports to the same activity, so whichever page is dragged drives the
                // one background and the one finish.
                photoView.setFlingDragListener(AttachmentViewerActivity.this);
                return new RecyclerView.ViewHolder(photoView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                AttachmentAsset attachment = attachments.get(position);
                // Only a content type starting with "image/" loads the full url; a null type or
                // any other type loads the small preview instead.
                String contentType = attachment.getContentContentType();
                UiHelper.getPicasso(AttachmentViewerActivity.this)
                        .load(contentType != null && contentType.startsWith("image/")
                                ? attachment.url : attachment.getSmallPreservedRatioUrl())
                        .into((FlingablePhotoView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return attachments.size();
            }
        });
        // The LayoutManager keeps this as a pending position and applies it at the pager's first
        // layout, after it is added below.
        mPager.scrollToPosition(getIntent().getIntExtra(EXTRA_POSITION, 0));
        ((ViewGroup) findViewById(R.id.container)).addView(mPager);
    }

    /**
     * dragPercent 0 keeps alpha 255 (solid black), 0.25 gives (int) (255 * 0.75) = 191, and 1
     * gives 0.
     */
    @Override
    public void onFlingDragUpdate(float dragPercent) {
        // the background fades as the image leaves
        mPager.getBackground().setAlpha((int) (255 * (1 - dragPercent)));
    }

    @Override
    public void onFlingEnd() {
        // When a fling completes, the whole viewer closes, not only that page.
        finish();
    }
}
