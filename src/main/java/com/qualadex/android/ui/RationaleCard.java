/*
 * Builds a titled card from the rationale_card layout, styled by its XML attributes, that shows
 * flashcard rationale text with an optional list of answer choices. With the height-limited
 * attribute set, the card is capped at a fixed height with a fade-out overlay. A click on the
 * card, its content or the more label then toggles between that cap and the full content height.
 * Each animated toggle changes the height and turns a chevron together, then restores wrap-content
 * sizing and logs an analytics event once setContent has supplied a flashcard.
 */
package com.qualadex.android.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.RotateDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.R;
import com.qualadex.android.adapter.MatrixGridAnswerAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.FlashcardAsset;

import java.util.HashMap;

public class RationaleCard extends ConstraintLayout {

	private TextView mTitleView;
	private ContentSmartView mContentView;
	private RecyclerView mRecyclerView;
	private Space mExpandedSpacer;

	private View mFadeOutView;
	private TextView mMoreView;

	/**
	 * Cap in pixels used while collapsed; zero unless the height-limited attribute is set.
	 */
	private int mContentLimitedHeight;
	/**
	 * True while the card shows its full content; flipped at the start of every click, before
	 * anything is measured.
	 */
	private boolean bIsExpanded;

	/**
	 * Read only to build the analytics event on each toggle.
	 */
	private FlashcardAsset mFlashcardAsset;
	private CategoryAsset mCategoryAsset;

	public RationaleCard(Context context) {
		super(context);

		init(context, null);
	}

	public RationaleCard(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	public RationaleCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init(context, attrs);
	}

	private void init(@NonNull Context context, AttributeSet attrs) {
		// Inflate the layout
		View.inflate(context, R.layout.rationale_card, this);

		mTitleView = findViewById(R.id.title);
		mContentView = findViewById(R.id.content);
		mRecyclerView = findViewById(R.id.matrix_grid_answers);
		mExpandedSpacer = findViewById(R.id.expanded_spacer);

		mFadeOutView = findViewById(R.id.fade_out);
		mMoreView = findViewById(R.id.more);

		// Calculated the padding in pixels for the given dp
		Resources resources = context.getResources();
		int padding = resources.getDimensionPixelSize(R.dimen.margin_16);

		// Runs after the superclass constructor, so it replaces any padding given in XML with the
		// same value on every side.
		setPadding(padding, padding, padding, padding);

		if (attrs != null) {
			TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RationaleCard);

			// Background
			int backgroundRes = attributes.getResourceId(R.styleable.RationaleCard_background, R.drawable.bg_rationale_card);

			// A resource id of zero skips the call and leaves the view's existing background.
			if (backgroundRes != 0) {
				setBackgroundResource(backgroundRes);
			}

			// Icon
			int iconRes = attributes.getResourceId(R.styleable.RationaleCard_icon, 0);

			if (iconRes != 0) {
				mTitleView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
			}

			// Title
			String title = attributes.getString(R.styleable.RationaleCard_title);

			// A missing title attribute yields null, which leaves the title empty.
			mTitleView.setText(title);

			// Constrained height for card
			boolean bIsHeightLimited = attributes.getBoolean(R.styleable.RationaleCard_height_limited, false);

			if (bIsHeightLimited) {
				mContentLimitedHeight = resources.getDimensionPixelSize(R.dimen.rationale_card_limited_height);

				// The card starts collapsed, with the cap already applied.
				setMaxHeight(mContentLimitedHeight);

				mFadeOutView.setVisibility(View.VISIBLE);

				// This same drawable instance is placed on the label and animated below, so
				// changing its level turns the visible chevron.
				RotateDrawable chevron = (RotateDrawable) ContextCompat.getDrawable(context, R.drawable.ic_chevron_rotating);

				mMoreView.setCompoundDrawablesWithIntrinsicBounds(null, null, chevron, null);

				OnClickListener listener = v -> {
					// Toggle the expanded state
					bIsExpanded = !bIsExpanded;

					int toValue;
					int fromValue;

					if (bIsExpanded) {
						mExpandedSpacer.setVisibility(VISIBLE);
						mFadeOutView.setSelected(true);

						// The cap is lifted before measuring, so the measurement reports the full
						// content height rather than the cap.
						setMaxHeight(Integer.MAX_VALUE);

						int widthMeasureSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
						// An exact current width with an unspecified height asks for the height
						// the content needs at this width.
						int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

						measure(widthMeasureSpec, heightMeasureSpec);

						toValue = getMeasuredHeight();
						fromValue = mContentLimitedHeight;
					} else {
						toValue = mContentLimitedHeight;
						// Collapsing starts from the card's current on-screen height.
						fromValue = getHeight();

						mExpandedSpacer.setVisibility(GONE);
						mFadeOutView.setSelected(false);
					}

					// Content fits in the limited height, nothing to animate
					if ((bIsExpanded ? toValue : fromValue) < mContentLimitedHeight) {
						mFadeOutView.setVisibility(GONE);
						return;
					} else {
						// Both branches run from fromValue to toValue: 500-pixel content expands
						// from 200 to 500, and collapsing runs from the current height back to
						// 200.
						ValueAnimator heightAnimator = ValueAnimator.ofInt(bIsExpanded ? mContentLimitedHeight : fromValue, bIsExpanded ? toValue : mContentLimitedHeight);

						// Each frame sets a fixed height and asks for a layout pass, so the card
						// resizes while the animation runs.
						heightAnimator.addUpdateListener(animation -> {
							// Apply new value to layout
							getLayoutParams().height = (int) animation.getAnimatedValue();
							requestLayout();
						});

						heightAnimator.addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								// Update text and constrict height if collapsed
								if (bIsExpanded) {
									mMoreView.setText(R.string.hide);
								} else {
									// The cap comes back only after the collapse finishes, so it
									// cannot clip the card while it shrinks.
									setMaxHeight(mContentLimitedHeight);
									mMoreView.setText(R.string.more);
								}

								// Return to wrap-content height
								getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
								requestLayout();
							}
						});

						// Rotate chevron
						ObjectAnimator chevronAnimator = ObjectAnimator.ofInt(chevron, "level", bIsExpanded ? 10000 : 0);

						// Play both animations together
						AnimatorSet animatorSet = new AnimatorSet();

						// The chevron goes to level 10000, the top of a drawable's level range,
						// when expanding and back to 0 when collapsing, while the height changes.
						animatorSet.playTogether(heightAnimator, chevronAnimator);
						animatorSet.start();
					}

					// Logging needs a flashcard from setContent. The category name is added only
					// when a category was also given, and the event name follows the new state.
					if (mFlashcardAsset != null) {
						HashMap<String, String> map = new HashMap<>();
						map.put(context.getString(R.string.property_asset_id), String.valueOf(mFlashcardAsset.getId()));
						map.put(context.getString(R.string.property_category_id), String.valueOf(mFlashcardAsset.getCategoryId()));

						if (mCategoryAsset != null) {
							map.put(context.getString(R.string.property_category_name), mCategoryAsset.getName());
						}

						Analytics.getInstance().trackEvent(bIsExpanded ? R.string.event_expanded_explanation : R.string.event_collapsed_explanation, map);
					}
				};

				// Register all clickable elements with the listener
				setOnClickListener(listener);
				// Clicks on the card body, its content view and the more label all toggle the same
				// state.
				mContentView.setOnClickListener(listener);
				mMoreView.setOnClickListener(listener);
			}

			// Recycling returns the TypedArray once its values are read; it only exists when attrs
			// were given.
			attributes.recycle();
		}
	}

	public void setContent(FlashcardAsset flashcardAsset, String rationale, CategoryAsset categoryAsset) {
		// Shows the rationale without touching the answer list.
		setContent(flashcardAsset, rationale, categoryAsset, false);
	}

	public void setContent(FlashcardAsset flashcardAsset, String rationale, CategoryAsset categoryAsset, boolean bShowChoices) {
		mFlashcardAsset = flashcardAsset;
		mCategoryAsset = categoryAsset;

		mContentView.setContent(flashcardAsset, rationale);

		if (bShowChoices) {
			// With a true flag, the list gets a tinted divider and a new adapter over the
			// flashcard's answers, and is made visible. With false, the list is left as it is.
			RecyclerViewListDivider itemDecoration = new RecyclerViewListDivider(getContext());

			itemDecoration.setDividerTint(ContextCompat.getColor(getContext(), R.color.mastery_grey_xlight));

			// Replaces the divider from an earlier call, so only one is drawn.
			while (mRecyclerView.getItemDecorationCount() > 0) {
				mRecyclerView.removeItemDecorationAt(0);
			}
			mRecyclerView.addItemDecoration(itemDecoration);
			// Reading the answers needs a non-null flashcardAsset here.
			mRecyclerView.setAdapter(new MatrixGridAnswerAdapter(getContext(), flashcardAsset.getAnswers()));
			mRecyclerView.setVisibility(VISIBLE);
		}
	}
}
