package com.qualadex.android.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.loader.DiscussionLoader;

/**
 * Holder that is used as a footer for the flashcards recycler view.
 */
public class FlashcardFooterHolder extends BaseViewHolder {
    private final Button viewAllComments;

    /**
     * Constructor.
     *
     * @param context                  The current {@link Context}.
     * @param viewGroup                The {@link ViewGroup} whose {@link ViewGroup.LayoutParams} will
     *                                 be used.
     * @param viewHolderAdapterNotifier The {@link ViewHolderAdapterNotifier}.
     */
    public FlashcardFooterHolder(@NonNull Context context,
                                 @NonNull ViewGroup viewGroup,
                                 @NonNull ViewHolderAdapterNotifier viewHolderAdapterNotifier) {
        this(LayoutInflater.from(context).inflate(R.layout.flashcard_footer, viewGroup, false),
                viewHolderAdapterNotifier);
    }

    private FlashcardFooterHolder(@NonNull View view,
                                  @NonNull ViewHolderAdapterNotifier viewHolderAdapterNotifier) {
        super(view, viewHolderAdapterNotifier);

        // Initialize views.
        viewAllComments = view.findViewById(R.id.view_all_comments);
    }

    @Override
    public <T> void bindAsset(@NonNull Context context, @NonNull T asset) {
        DiscussionLoader.DiscussionData discussionData = (DiscussionLoader.DiscussionData) asset;

        // Nothing to bind without discussion data.
        if (discussionData == null) {
            return;
        }

        int total = discussionData.discussionAssets.size();

        // The button appears only when the list is expanded and some comments are still hidden.
        if (discussionData.isExpanded && discussionData.numVisibleComments < total) {
            // Set comments button text to reflect all comments.
            viewAllComments.setText(context.getString(R.string.view_all_x_comments, total));

            // Show comments button.
            viewAllComments.setVisibility(View.VISIBLE);
            viewAllComments.setOnClickListener(view -> {
                // With 10 total and 3 visible, 7 rows are inserted.
                int hiddenCommentsCount = total - discussionData.numVisibleComments;

                // Adjust number of comments to show to total.
                discussionData.numVisibleComments = total;

                // Read at click time. The hidden comments are inserted at the footer's current
                // position, which pushes the footer down.
                int indexToStartAt = getBindingAdapterPosition();

                // Notify the adapter of the item range changes.
                mViewHolderAdapterNotifier.adapterItemRangeInserted(indexToStartAt, hiddenCommentsCount);
                // The footer now sits after the inserted rows, at position + 7 in the example.
                // Rebinding it there hides the button because visible equals total.
                mViewHolderAdapterNotifier.adapterItemChanged(indexToStartAt + hiddenCommentsCount);

                // Track event.
                Analytics.getInstance().trackEvent(R.string.event_viewed_all_comments, Utils.getFlashcardEventProperties(context, discussionData.flashcardAsset));
            });
        } else {
            // Hide comments button.
            viewAllComments.setVisibility(View.GONE);
        }
    }
}
