/*
 * Feeds every touch to the pinch detector and then the gesture detector, and always claims the
 * event. Unlike the real PhotoView, which zooms the image through a matrix and also on double tap,
 * this stub scales the whole view and has no double-tap zoom.
 */
package com.github.chrisbanes.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for PhotoView's attacher (com.github.chrisbanes.photoview, not served here). As the
 * view's touch listener it reports each drag step and each fling, and a pinch zooms the view
 * between scale 1 and 3.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    private static final float MAX_SCALE = 3f;

    private final ImageView mImageView;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleGestureDetector;
    private float mScale = 1f;

    private OnViewDragListener mOnViewDragListener;
    private OnSingleFlingListener mOnSingleFlingListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);

        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The detector gives last position minus new one; the listener takes the move.
                if (mOnViewDragListener != null && !mScaleGestureDetector.isInProgress()) {
                    mOnViewDragListener.onDrag(-distanceX, -distanceY);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return mOnSingleFlingListener != null
                        && mOnSingleFlingListener.onFling(e1, e2, velocityX, velocityY);
            }
        });

        mScaleGestureDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        mScale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                        mImageView.setScaleX(mScale);
                        mImageView.setScaleY(mScale);
                        return true;
                    }
                });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        mScaleGestureDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    public float getScale() {
        return mScale;
    }

    public void setOnViewDragListener(OnViewDragListener listener) {
        mOnViewDragListener = listener;
    }

    public void setOnSingleFlingListener(OnSingleFlingListener listener) {
        mOnSingleFlingListener = listener;
    }
}
