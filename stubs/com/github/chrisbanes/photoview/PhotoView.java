package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for PhotoView (com.github.chrisbanes.photoview, not served here): an image view whose
 * {@link PhotoViewAttacher} reports drags and flings from its touch events and zooms on a pinch.
 */
public class PhotoView extends AppCompatImageView {

    private final PhotoViewAttacher mAttacher;

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAttacher = new PhotoViewAttacher(this);
    }

    public PhotoViewAttacher getAttacher() {
        return mAttacher;
    }

    public float getScale() {
        return mAttacher.getScale();
    }

    public void setOnViewDragListener(OnViewDragListener listener) {
        mAttacher.setOnViewDragListener(listener);
    }

    public void setOnSingleFlingListener(OnSingleFlingListener listener) {
        mAttacher.setOnSingleFlingListener(listener);
    }
}
