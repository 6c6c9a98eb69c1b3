/*
 * Lets the user drag a photo vertically to dismiss it while it is not zoomed, on top of the zoom
 * and pan handling it inherits from PhotoView. Drags move the view's own scroll position. On
 * release, or on a fling, a drag past a fifth of the view's height springs the content off-screen
 * and then reports onFlingEnd, but only when a listener is set. A shorter drag springs back to
 * zero. Every scroll change is reported as a fraction of the off-screen distance, and both
 * distances come from onMeasure.
 */
package com.qualadex.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.github.chrisbanes.photoview.PhotoView;

public class FlingablePhotoView extends PhotoView {

	/**
	 * Scroll distance in pixels at which the content counts as fully flung out; set to five
	 * quarters of the measured height.
	 */
	private int mFlingEndPosition;
	/**
	 * Absolute scroll distance a drag must exceed before a release or fling dismisses the content.
	 */
	private int mFlingStartThreshold;
	/**
	 * Set once a fling-out starts; from then on a release no longer springs the content back.
	 */
	private boolean bIsFlinging;

	private FlingDragListener mFlingDragListener;

	public FlingablePhotoView(Context context) {
		this(context, null);
	}

	public FlingablePhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlingablePhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init();
	}

	private void init() {
		setOnTouchListener((view, motionEvent) -> onTouch(view, motionEvent));

		setOnViewDragListener((dx, dy) -> onVerticalDrag(dy));

		setOnSingleFlingListener((e1, e2, velocityX, velocityY) -> onVerticalFling(velocityY));
	}

	private void onFlingDragUpdate() {
		if (mFlingDragListener != null) {
			// With an end position of 1250, a scroll of -625 reports 0.5; the absolute value makes
			// up and down drags report alike.
			mFlingDragListener.onFlingDragUpdate(Math.abs((float) getScrollY() / mFlingEndPosition));
		}
	}

	private boolean onTouch(View view, MotionEvent motionEvent) {
		// The attacher sees every event first, so zoom and pan keep working and this method only
		// adds release handling.
		boolean result = getAttacher().onTouch(view, motionEvent);

		// Release handling applies only at scale 1 and while no fling-out is running.
		if (motionEvent.getAction() == MotionEvent.ACTION_UP && getScale() == 1 && !bIsFlinging) {
			if (mFlingDragListener != null && Math.abs(getScrollY()) > mFlingStartThreshold) {
				// Starts with zero velocity, so the spring alone carries the content off-screen.
				startFlingOutAnimation(0);
			} else if (getScrollY() != 0) {
				// A drag inside the threshold, or any drag with no listener set, springs back to
				// scroll 0 and keeps reporting progress on the way.
				SpringAnimation flingBackAnimation = new SpringAnimation(this, DynamicAnimation.SCROLL_Y, 0);

				flingBackAnimation.addUpdateListener((animation, value, velocity) -> onFlingDragUpdate());
				flingBackAnimation.getSpring().setDampingRatio(SpringForce.DAMPING_RATIO_NO_BOUNCY);
				flingBackAnimation.start();
			}
		}

		return result;
	}

	private void onVerticalDrag(float dy) {
		if (getScale() == 1) {
			// Negating dy moves the content with the finger: dragging down by 10 pixels scrolls to
			// -10.
			scrollBy(0, (int) -dy);

			onFlingDragUpdate();
		}
	}

	private boolean onVerticalFling(float velocityY) {
		if (mFlingDragListener != null && Math.abs(getScrollY()) > mFlingStartThreshold) {
			// Negated like the drag, so the start velocity points the way the content moves.
			startFlingOutAnimation((int) -velocityY);
		}

		// Always reports the fling as consumed, whether or not it started an animation.
		return true;
	}

	private void startFlingOutAnimation(int velocity) {
		bIsFlinging = true;

		// The end keeps the drag's direction: a scroll of 300 heads to +1250, and a scroll of -300
		// heads to -1250.
		float endPosition = getScrollY() > 0 ? mFlingEndPosition : -mFlingEndPosition;
		SpringAnimation flingOutAnimation = new SpringAnimation(this, DynamicAnimation.SCROLL_Y, endPosition)
				.setStartVelocity(velocity)
				.addUpdateListener((animation, value, velocity1) -> onFlingDragUpdate())
				.addEndListener((animation, canceled, value, velocity1) -> {
					if (mFlingDragListener != null) {
						mFlingDragListener.onFlingEnd();
					}
				});

		flingOutAnimation.getSpring().setDampingRatio(SpringForce.DAMPING_RATIO_NO_BOUNCY);
		flingOutAnimation.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int height = getMeasuredHeight();

		// A measured height of 1000 gives a 200-pixel threshold and a 1250-pixel end, so flung
		// content stops a quarter-height beyond the edge.
		mFlingStartThreshold = height / 5;
		mFlingEndPosition = height * 5 / 4;
	}

	public void setFlingDragListener(FlingDragListener flingDragListener) {
		mFlingDragListener = flingDragListener;
	}

	public interface FlingDragListener {
		void onFlingDragUpdate(@FloatRange(from = 0, to = 1) float dragPercent);

		void onFlingEnd();
	}
}
