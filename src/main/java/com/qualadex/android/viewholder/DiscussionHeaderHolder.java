/*
 * Binds the header row of a flashcard's comment list in a RecyclerView. It shows the comment count
 * and toggles expansion, inserting or removing the comment rows through the adapter notifier. It
 * also opens a dialog to add a comment and a filter dialog to choose the sort order, which
 * re-sorts the shared DiscussionData. Expansion and sort state live in DiscussionData, not in the
 * holder, so a rebind shows the current state. The notifier calls assume the comment rows sit
 * directly after this header.
 */
package com.qualadex.android.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.activity.BaseActivity;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.dialog.DiscussionDialogFragment;
import com.qualadex.android.dialog.FilterDialogFragment;
import com.qualadex.android.dialog.SuperDialogFragment;
import com.qualadex.android.loader.DiscussionLoader;
import com.qualadex.android.model.DiscussionAsset;

public class DiscussionHeaderHolder extends BaseViewHolder {

    private final TextView commentCount, addComment, filterName;
    private final ImageView toggleArrow;
    private final View sortContainer;
    /**
     * Taken from the context in the public constructor, so that context must be a BaseActivity.
     */
    private FragmentManager mFragmentManager;
    /**
     * Attached to each add-comment dialog so the caller hears when it closes.
     */
    private SuperDialogFragment.OnDismissListener dialogDismissListener;

    public DiscussionHeaderHolder(@NonNull Context context, @NonNull ViewGroup parent,
                                  @NonNull ViewHolderAdapterNotifier viewHolderAdapterNotifier,
                                  @NonNull SuperDialogFragment.OnDismissListener onDialogDismiss) {
        // The private constructor sets the final view fields; the fields that are not final are
        // set only after it returns.
        this(LayoutInflater.from(context).inflate(R.layout.discussion_header, parent, false), viewHolderAdapterNotifier);
        mFragmentManager = ((BaseActivity) context).getSupportFragmentManager();
        dialogDismissListener = onDialogDismiss;
    }

    private DiscussionHeaderHolder(@NonNull View itemView, @NonNull ViewHolderAdapterNotifier viewHolderAdapterNotifier) {
        super(itemView, viewHolderAdapterNotifier);
        commentCount = itemView.findViewById(R.id.comment_count);
        toggleArrow = itemView.findViewById(R.id.toggle_arrow);
        addComment = itemView.findViewById(R.id.add_comment);
        sortContainer = itemView.findViewById(R.id.sort_container);
        filterName = itemView.findViewById(R.id.filter_name);
    }

    @Override
    public <T> void bindAsset(@NonNull Context context, @NonNull T asset) {
        final DiscussionLoader.DiscussionData discussionData = (DiscussionLoader.DiscussionData) asset;

        final int totalCommentCount = discussionData.discussionAssets.size();

        // Singular text only for exactly 1: 1 gives x_comment, while 0 and 2 give x_comments.
        commentCount.setText(context.getString(totalCommentCount == 1 ? R.string.x_comment : R.string.x_comments, totalCommentCount));

        // 0 degrees when expanded, 180 when collapsed.
        toggleArrow.setRotation(discussionData.isExpanded ? 0 : 180);

        addComment.setVisibility(discussionData.isExpanded ? View.VISIBLE : View.GONE);
        addComment.setOnClickListener(view -> {

            final DiscussionAsset discussionAsset = new DiscussionAsset();
            discussionAsset.setResourceType("flashcard");
            discussionAsset.setResourceId(discussionData.flashcardAsset.getId());
            discussionAsset.flashcardAsset = discussionData.flashcardAsset;

            final DiscussionDialogFragment dialogFragment = DiscussionDialogFragment.newInstance(discussionAsset, false);
            dialogFragment.setOnDismissListener(dialogDismissListener);
            // Casts the bound context, so it must be a FragmentActivity here.
            dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), DiscussionDialogFragment.class.getSimpleName());
        });

        filterName.setText(discussionData.selectedSortType);
        sortContainer.setVisibility(discussionData.isExpanded ? View.VISIBLE : View.GONE);
        sortContainer.setOnClickListener(view -> {
            // Preselects the current sort option by its index in the shared option list.
            final FilterDialogFragment filterDialogFragment = FilterDialogFragment.newInstance(DiscussionLoader.DiscussionData.sSortOptions, DiscussionLoader.DiscussionData.sSortOptions.indexOf(discussionData.selectedSortType));

            filterDialogFragment.setOnDismissListener(newSortType -> {
                // A null result means the dialog closed without a choice, and nothing changes.
                if (newSortType != null) {
                    discussionData.selectedSortType = newSortType;
                    discussionData.sort();
                    // Refreshes only the comment rows that follow the header, since sorting
                    // reorders them in place.
                    mViewHolderAdapterNotifier.adapterItemRangeChanged(getBindingAdapterPosition() + 1, discussionData.getVisibleCommentsCount());
                    filterName.setText(discussionData.selectedSortType);
                }
            });

            filterDialogFragment.show(mFragmentManager, FilterDialogFragment.class.getSimpleName());
        });

        itemView.setOnClickListener(view -> {
            // Position and count are captured before the flag flips, and the same count is used
            // for both insertion and removal.
            final int adapterPosition = getBindingAdapterPosition();
            final int visibleCommentsCount = discussionData.getVisibleCommentsCount();

            discussionData.isExpanded = !discussionData.isExpanded;

            if (discussionData.isExpanded) {
                // Example with the header at 3 and 5 comments: rows 4 to 8 are inserted, then row
                // 9, the one after the last comment, is refreshed.
                mViewHolderAdapterNotifier.adapterItemRangeInserted(adapterPosition + 1, visibleCommentsCount);
                mViewHolderAdapterNotifier.adapterItemChanged(adapterPosition + visibleCommentsCount + 1);
            } else {
                // Same example collapsing: rows 4 to 8 are removed, so the row that followed them
                // moves up to 4 and is refreshed.
                mViewHolderAdapterNotifier.adapterItemRangeRemoved(adapterPosition + 1, visibleCommentsCount);
                mViewHolderAdapterNotifier.adapterItemChanged(adapterPosition + 1);
            }

            // Rebinds the header itself so the arrow, the add button and the sort control match
            // the new state.
            mViewHolderAdapterNotifier.adapterItemChanged(adapterPosition);

            Analytics.getInstance().trackEvent(R.string.event_hide_show_comments, Utils.getFlashcardEventProperties(context, discussionData.flashcardAsset));
        });
    }

}
