/*
 * Builds the rows of a flashcard's back from a FlashcardAsset set through updateFlashcard, plus
 * discussion data that a loader delivers later. Row positions are computed, not stored. The
 * question is at 0, the answers start at getAnswersItemOffset, the rationale follows them, and the
 * discussion rows come last, so getItemCount, getItemViewType and onBindViewHolder must share the
 * same arithmetic. updateFlashcard must run before the adapter is counted, since every count reads
 * mFlashcardAsset.
 */
package com.qualadex.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.R;
import com.qualadex.android.dialog.SuperDialogFragment;
import com.qualadex.android.loader.DiscussionLoader;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.DiscussionAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.ui.RationaleCard;
import com.qualadex.android.viewholder.BaseViewHolder;
import com.qualadex.android.viewholder.DiscussionHeaderHolder;
import com.qualadex.android.viewholder.DiscussionItemHolder;
import com.qualadex.android.viewholder.FlashcardFooterHolder;
import com.qualadex.android.viewholder.ViewHolderAdapterNotifier;

/**
 * The back of a flashcard: the question (type 2), then the answers (type 4, or the matrix grid
 * types for "Matrix Grid" cards) and, in the full UI, the rationale in a height-limited card and
 * the discussion: a header, the visible comments each followed by its expanded replies, and a
 * footer. The discussion is loaded through the activity's LoaderManager, and again whenever a
 * dialog or a delete reports a change with "true".
 */
public class FlashcardBackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ViewHolderAdapterNotifier {
    /**
     * View type ids. Question, plain answer and matrix grid answer rows all fall to the default
     * case of onCreateViewHolder.
     */
    static final int TYPE_QUESTION = 2;
    static final int TYPE_ANSWER = 4;
    private static final int TYPE_MATRIX_GRID_ANSWER = 5;
    private static final int TYPE_RATIONALE = 6;
    private static final int TYPE_DISCUSSION_HEADER = 7;
    private static final int TYPE_DISCUSSION_ITEM = 8;
    private static final int TYPE_FOOTER = 9;

    private final Context mContext;
    private final String mRationale;
    private final CategoryAsset mCategoryAsset;
    protected FlashcardAsset mFlashcardAsset;
    /**
     * Null until the loader for the current card delivers, and reset by updateFlashcard; while it
     * is null there is no header, item or footer row.
     */
    private DiscussionLoader.DiscussionData mDiscussionData;

    /**
     * Holders pass this to their dialogs. A result of "true", in any letter case, reloads the
     * discussion; null or anything else does nothing.
     */
    private final SuperDialogFragment.OnDismissListener mDialogDismissListener = result -> {
        if (Boolean.parseBoolean(result)) {
            loadDiscussion();
        }
    };

    /**
     * The rationale and its category are shown in the full UI only; the context must be a
     * FragmentActivity there.
     */
    public FlashcardBackAdapter(@NonNull Context context, @Nullable String rationale, @Nullable CategoryAsset categoryAsset) {
        mContext = context;
        mRationale = rationale;
        mCategoryAsset = categoryAsset;
    }

    public void updateFlashcard(@NonNull FlashcardAsset flashcardAsset) {
        mFlashcardAsset = flashcardAsset;
        // Cleared before reloading so the old card's comments are neither shown nor counted
        // against the new card's rows.
        mDiscussionData = null;

        if (showFullUI()) {
            loadDiscussion();
        }
        // Runs before the load finishes, so the question, answers and rationale show at once;
        // onLoadFinished notifies again when the discussion arrives.
        notifyDataSetChanged();
    }

    private void loadDiscussion() {
        // The card's id is the loader id, so restartLoader drops any loader already running under
        // that id and creates a new DiscussionLoader; the cast requires a FragmentActivity
        // context.
        LoaderManager.getInstance((FragmentActivity) mContext).restartLoader(mFlashcardAsset.getId(), null, new LoaderManager.LoaderCallbacks<DiscussionLoader.DiscussionData>() {
            @NonNull
            @Override
            public Loader<DiscussionLoader.DiscussionData> onCreateLoader(int id, @Nullable Bundle args) {
                return new DiscussionLoader(mContext, mFlashcardAsset);
            }

            @Override
            public void onLoadFinished(@NonNull Loader<DiscussionLoader.DiscussionData> loader, DiscussionLoader.DiscussionData discussionData) {
                mDiscussionData = discussionData;
                notifyDataSetChanged();
            }

            @Override
            public void onLoaderReset(@NonNull Loader<DiscussionLoader.DiscussionData> loader) {
            }
        });
    }

    /**
     * When false, getItemCount stops after the answers and no loader is started, so the rationale
     * and discussion rows never appear.
     */
    boolean showFullUI() {
        return true;
    }

    public int getAnswersItemCount() {
        return mFlashcardAsset.getAnswers().size();
    }

    /**
     * Row 0 is the question, so answer i is at row i + 1.
     */
    public int getAnswersItemOffset() {
        return 1;
    }

    /**
     * Fills the given info, or a new one when null, for the answer row at this position of a
     * "Matrix Grid" card.
     */
    public MatrixGridInfo getMatrixGridInfo(@Nullable MatrixGridInfo matrixGridInfo, int position) {
        // Reuses the caller's object when one is given. The type is always 5, and the index drops
        // the question row, so position 3 gives answer index 2.
        MatrixGridInfo info = matrixGridInfo != null ? matrixGridInfo : new MatrixGridInfo();
        info.itemType = TYPE_MATRIX_GRID_ANSWER;
        info.answerIndex = position - getAnswersItemOffset();
        return info;
    }

    private boolean isMatrixGrid() {
        return "Matrix Grid".equals(mFlashcardAsset.getQuestionType());
    }

    /**
     * The row right after the last answer: with 3 answers, 1 + 3 = 4.
     */
    private int getRationalePosition() {
        return getAnswersItemOffset() + getAnswersItemCount();
    }

    /**
     * The comment or reply at this index of the rows under the discussion header.
     */
    private DiscussionAsset getDiscussionAsset(int index) {
        // Walks the comments in order, counting each comment as one row and, when it is expanded,
        // its replies right after it. With comment A expanded with 2 replies and comment B
        // collapsed, index 0 is A, 1 and 2 are A's replies, 3 is B, and 4 or more gives null.
        for (DiscussionAsset comment : mDiscussionData.discussionAssets) {
            if (index == 0) {
                return comment;
            }
            index--;

            if (comment.isExpanded) {
                if (index < comment.replies.size()) {
                    return comment.replies.get(index);
                }
                index -= comment.replies.size();
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        int count = getRationalePosition();

        if (showFullUI()) {
            count++;

            if (mDiscussionData != null) {
                // The 2 are the discussion header and footer; comment rows count only while the
                // discussion is expanded. With 3 answers and 4 visible rows the total is 4 + 1 + 2
                // + 4 = 11.
                count += 2 + (mDiscussionData.isExpanded ? mDiscussionData.getVisibleCommentsCount() : 0);
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int rationalePosition = getRationalePosition();

        if (position == 0) {
            return TYPE_QUESTION;
        } else if (position < rationalePosition) {
            return isMatrixGrid() ? getMatrixGridInfo(null, position).itemType : TYPE_ANSWER;
        } else if (position == rationalePosition) {
            return TYPE_RATIONALE;
        } else if (position == rationalePosition + 1) {
            return TYPE_DISCUSSION_HEADER;
        }
        // Past the header, the last row is the footer and every other row is a discussion item; in
        // the 11-row example, rows 6 to 9 are items and row 10 is the footer.
        return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_DISCUSSION_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_RATIONALE:
                // Bound by casting itemView to RationaleCard, so this layout's root must be that
                // view.
                return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.flashcard_rationale, parent, false)) {
                };
            case TYPE_DISCUSSION_HEADER:
                return new DiscussionHeaderHolder(mContext, parent, this, mDialogDismissListener);
            case TYPE_DISCUSSION_ITEM:
                return new DiscussionItemHolder(mContext, parent, this, mDialogDismissListener);
            case TYPE_FOOTER:
                return new FlashcardFooterHolder(mContext, parent, this);
            default:
                // Question, answer and matrix grid rows; simple_list_item_1 is a single TextView,
                // which the bind cases cast to.
                return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false)) {
                };
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_QUESTION:
                ((TextView) holder.itemView).setText(mFlashcardAsset.getQuestion());
                break;
            case TYPE_ANSWER:
                ((TextView) holder.itemView).setText(mFlashcardAsset.getAnswers().get(position - getAnswersItemOffset()).getText());
                break;
            case TYPE_MATRIX_GRID_ANSWER:
                ((TextView) holder.itemView).setText(mFlashcardAsset.getAnswers().get(getMatrixGridInfo(null, position).answerIndex).getText());
                break;
            case TYPE_RATIONALE:
                ((RationaleCard) holder.itemView).setContent(mFlashcardAsset, mRationale, mCategoryAsset, isMatrixGrid());
                break;
            case TYPE_DISCUSSION_ITEM:
                ((BaseViewHolder) holder).bindAsset(mContext, getDiscussionAsset(position - getRationalePosition() - 2));
                break;
            default:
                ((BaseViewHolder) holder).bindAsset(mContext, mDiscussionData);
                break;
        }
    }

    /**
     * Holders call these with adapter positions to update their own rows without reloading the
     * discussion.
     */
    @Override
    public void adapterItemChanged(int position) {
        notifyItemChanged(position);
    }

    @Override
    public void adapterItemRangeInserted(int positionStart, int itemCount) {
        notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void adapterItemRangeRemoved(int positionStart, int itemCount) {
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    @Override
    public void adapterItemRangeChanged(int positionStart, int itemCount) {
        notifyItemRangeChanged(positionStart, itemCount);
    }

    /**
     * Filled by getMatrixGridInfo with the view type and the answer list index of a matrix grid
     * row.
     */
    public static class MatrixGridInfo {
        public int itemType;
        public int answerIndex;
    }
}
