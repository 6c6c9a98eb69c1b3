package com.qualadex.android.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.dialog.DiscussionDialogFragment;
import com.qualadex.android.dialog.SuperDialogFragment;
import com.qualadex.android.model.App;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.DiscussionAsset;
import com.qualadex.android.model.RatingState;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Locale;

/**
 * Holder that is used for {@link DiscussionAsset} items inside
 * the flashcards recycler view.
 */
public class DiscussionItemHolder extends BaseViewHolder {
    private final ImageView hltUserIcon;
    private final TextView  name;
    private final TextView  time;
    private final ImageView moreOptions;
    private final TextView  message;
    private final TextView  reply;
    private final TextView  numReplies;
    private final View      userBg;
    private final View      dividerLine;
    private final TextView  voteCount;
    private final View      upvote;
    private final View      downvote;

    private SuperDialogFragment.OnDismissListener dialogDismissListener;

    /**
     * Constructor.
     *
     * @param context                  The current {@link Context}.
     * @param viewGroup                The {@link ViewGroup} whose {@link ViewGroup.LayoutParams} will
     *                                 be used.
     * @param viewHolderAdapterNotifier The {@link ViewHolderAdapterNotifier}.
     * @param onDismissListener        The {@link SuperDialogFragment.OnDismissListener} that will
     *                                 be invoked when discussion dialog is closed.
     */
    public DiscussionItemHolder(@NonNull Context context,
                                @NonNull ViewGroup viewGroup,
                                @NonNull ViewHolderAdapterNotifier viewHolderAdapterNotifier,
                                @NonNull SuperDialogFragment.OnDismissListener onDismissListener) {
        this(LayoutInflater.from(context).inflate(R.layout.discussion_item, viewGroup, false),
                viewHolderAdapterNotifier);

        // Set after delegating, so any holder built through the public constructor has a listener
        // for its dialogs and for deletion.
        dialogDismissListener = onDismissListener;
    }

    private DiscussionItemHolder(@NonNull View view,
                                 @NonNull ViewHolderAdapterNotifier viewHolderAdapterNotifier) {
        super(view, viewHolderAdapterNotifier);

        // Initialize views.
        hltUserIcon   = view.findViewById(R.id.hlt_user_icon);
        name          = view.findViewById(R.id.name);
        time          = view.findViewById(R.id.time);
        moreOptions   = view.findViewById(R.id.more_options);
        message       = view.findViewById(R.id.message);
        reply         = view.findViewById(R.id.reply);
        numReplies    = view.findViewById(R.id.number_replies);
        userBg        = view.findViewById(R.id.user_bg);
        dividerLine   = view.findViewById(R.id.sub_level_divider_line);
        voteCount     = view.findViewById(R.id.vote_count);
        upvote        = view.findViewById(R.id.upvote);
        downvote      = view.findViewById(R.id.downvote);
    }

    /**
     * Deletes the comment.
     *
     * @param context           The current {@link Context}.
     * @param discussionAsset   The {@link DiscussionAsset}.
     */
    private void deleteComment(@NonNull final Context context,
                               @NonNull final DiscussionAsset discussionAsset) {
        // Without a loaded active user, nothing is sent and no message is shown.
        UserAsset userAsset = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));

        if (userAsset == null) {
            return;
        }

        // The delete URL is the base API path, then the path from the @Api annotation on
        // DiscussionAsset, then this comment's id.
        Uri.Builder uriBuilder = Uri.parse("https://backend.example/api/v3")
                .buildUpon()
                .appendEncodedPath(DiscussionAsset.class.getAnnotation(Api.class).path())
                .appendEncodedPath(String.valueOf(discussionAsset.getId()));

        new NetworkClient.Builder(context)
                .setUrl(uriBuilder.toString())
                .setMethod(NetworkClient.Method.DELETE)
                .setUserAsset(userAsset)
                .setCallback(new NetworkClient.Callback() {
                    @Override
                    public void failed(Response response) {
                        Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void success(Response response) {
                        Toast.makeText(context, R.string.comment_deleted, Toast.LENGTH_SHORT).show();

                        // Force any dialog to be closed/dismissed.
                        dialogDismissListener.onDismiss(Boolean.TRUE.toString());
                    }
                }).buildAndExecute();
    }

    /**
     * Gets the impact on the total vote counts.
     *
     * @param value Rating value.
     * @return Impact value.
     */
    private Integer getRatingImpact(@Nullable Integer value) {
        // Maps a rating to its effect on the vote count: null gives 0, 1 (upvote) gives +1, and
        // any other value, including the 0 stored for a downvote, gives -1.
        Integer impact = 0;

        if (value != null) {
            impact = value == 1 ? 1 : -1;
        }

        return impact;
    }

    /**
     * Opens the comment dialog for the current comment.
     *
     * @param context         The current {@link Context}.
     * @param discussionAsset The {@link DiscussionAsset}.
     * @param isUpdate        Whether it is an update.
     */
    private void openCommentDialog(@NonNull Context context,
                                   @NonNull DiscussionAsset discussionAsset,
                                   boolean isUpdate) {
        DiscussionDialogFragment dialogFragment = DiscussionDialogFragment.newInstance(discussionAsset, isUpdate);
        dialogFragment.setOnDismissListener(dialogDismissListener);
        // Assumes the context is a FragmentActivity; any other context fails this cast.
        dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), DiscussionDialogFragment.class.getSimpleName());
    }

    /**
     * Renders a reply.
     */
    private void renderReply() {
        // A reply may reuse a holder that last showed a top-level comment, so the count text,
        // reply button, item click and their listeners are cleared here.
        dividerLine.setVisibility(View.VISIBLE);
        numReplies.setVisibility(View.GONE);
        numReplies.setText(null);
        reply.setVisibility(View.GONE);
        reply.setOnClickListener(null);
        itemView.setOnClickListener(null);
        message.setTypeface(null, Typeface.NORMAL);
    }

    /**
     * Renders a top level comment.
     *
     * @param context         The current {@link Context}.
     * @param discussionAsset The {@link DiscussionAsset}.
     */
    private void renderTopLevelComment(@NonNull Context context,
                                       @NonNull DiscussionAsset discussionAsset) {
        // Top-level comments hide the sub-level divider, show the reply button and use a medium
        // weight for the message; replies use normal weight.
        dividerLine.setVisibility(View.GONE);
        reply.setVisibility(View.VISIBLE);
        reply.setOnClickListener(view -> openCommentDialog(context, discussionAsset, false));
        message.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        int count = discussionAsset.replies.size();

        // Only comments with replies show a reply count and can be expanded.
        if (count > 0) {
            numReplies.setVisibility(View.VISIBLE);
            // A count of 1 takes the singular string, so 1 gives a single reply and 3 gives plural
            // replies.
            numReplies.setText(context.getString(count == 1 ? R.string.x_reply : R.string.x_replies, count));
            // The position is read when the click happens, not at bind time, because inserts and
            // removals above this item shift it.
            itemView.setOnClickListener(view -> toggleDiscussion(context, discussionAsset, getBindingAdapterPosition()));
        } else {
            // Clearing the item click here stops a recycled holder from toggling replies for a
            // comment that has none.
            numReplies.setVisibility(View.GONE);
            numReplies.setText(null);
            itemView.setOnClickListener(null);
        }
    }

    /**
     * Saves the rating state.
     *
     * @param context                The current {@link Context}.
     * @param discussionAsset        The {@link DiscussionAsset}.
     * @param rating                 The rating value, either 1 or 0, or null to remove the rating.
     * @param analyticsValueResource The rating analytics string resource.
     */
    private void saveRating(@NonNull Context context,
                            @NonNull DiscussionAsset discussionAsset,
                            @Nullable Integer rating,
                            int analyticsValueResource) {
        Debug.v("Save rating %s to discussion id %d", rating, discussionAsset.getId());
        // Read the old rating before saving, because saving replaces it and the old impact is
        // needed to roll back the count.
        Integer existingRatingValue = discussionAsset.getRatingState().getRating();

        // Roll back prior application of vote count.
        Integer existingRatingImpact = getRatingImpact(existingRatingValue);
        // The count is rolled back first so that it never includes both the old and the new vote.
        // For example, a count of 5 that holds this user's upvote becomes 4; switching to a
        // downvote then applies -1 and shows 3. Removing the rating leaves it at 4.
        discussionAsset.setVoteCount(discussionAsset.getVoteCount() - existingRatingImpact);

        // Save the new rating state.
        AssetHelper.saveRatingState(context, discussionAsset, "updown", rating);

        // Apply new vote count and update UI accordingly.
        updateRatingUI(discussionAsset, true);

        CategoryAsset category = null;

        // A category id of 0 means there is no category. No lookup is made, and both category
        // properties are sent as null.
        if (discussionAsset.flashcardAsset.getCategoryId() != 0) {
            category = AssetHelper.loadCategory(context.getContentResolver(), discussionAsset.flashcardAsset.getCategoryId(), false, false);
        }

        // The comment/reply that was voted on.
        HashMap<String, String> properties = new HashMap<>();
        properties.put(context.getString(R.string.property_asset_id), String.valueOf(discussionAsset.flashcardAsset.getId()));
        properties.put(context.getString(R.string.property_asset_title), discussionAsset.flashcardAsset.getQuestion());
        properties.put(context.getString(R.string.property_asset_type), "V3Flashcard");
        properties.put(context.getString(R.string.property_category_id), discussionAsset.flashcardAsset.getCategoryId() != 0 ? String.valueOf(discussionAsset.flashcardAsset.getCategoryId()) : null);
        properties.put(context.getString(R.string.property_category_name), category != null ? category.getName() : null);
        properties.put(context.getString(R.string.property_discussion_id), String.valueOf(discussionAsset.getId()));
        properties.put(context.getString(R.string.property_parent_discussion_id), String.valueOf(discussionAsset.getParentId()));
        properties.put(context.getString(R.string.property_rated), context.getString(analyticsValueResource));

        // Track event.
        Analytics.getInstance().trackEvent((rating != null ? R.string.event_rated_discussion : R.string.event_removed_discussion_rating), properties);
    }

    /**
     * Shows the more options menu for the current clicked comment.
     *
     * @param context         The current {@link Context}.
     * @param view            The {@link View} that was clicked.
     * @param discussionAsset The {@link DiscussionAsset}.
     */
    private void showMoreOptionsMenu(@NonNull Context context,
                                     @NonNull View view,
                                     @NonNull DiscussionAsset discussionAsset) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        Menu menu = popupMenu.getMenu();
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.menu_discussions_more_options, menu);

        // Set the visibility of the menu groups based on it being the current
        // active user's discussion asset or not.
        menu.setGroupVisible((TextUtils.equals(discussionAsset.getUserId(), UserHelper.getActiveUser(context))
                ? R.id.user_comment_options : R.id.peer_options), true);

        // Set on click listener.
        popupMenu.setOnMenuItemClickListener(item -> {
            int itemId = item.getItemId();

            if (itemId == R.id.delete) {
                // Delete the comment.
                deleteComment(context, discussionAsset);
                return true;
            } else if (itemId == R.id.edit) {
                // Open dialog, but pass in edit state.
                openCommentDialog(context, discussionAsset, true);
                return true;
            } else if (itemId == R.id.report) {
                // Uses the product's own report message when set, and the generic report text
                // otherwise.
                String title = AssetHelper.loadProductVar(context, context.getString(R.string.comment_reported_message), context.getString(R.string.report_comment));

                // Construct email intent.
                String body = String.format(Locale.getDefault(),
                        "<p>%s</p>" +
                                "<p>\"%s\"</p>" +
                                "<p>%s</p>" +
                                "<br>" +
                                "<br>" +
                                "%s",
                        title,
                        discussionAsset.getMessage(),
                        context.getString(R.string.include_additional_info),
                        Utils.getAppAndDeviceInfo(context));

                // Build and start intent.
                new Utils.SupportEmailIntentBuilder((Activity) context)
                        .setSubject(context.getString(R.string.comment_reported, App.getInstance(context).getProductName(), discussionAsset.getId()))
                        .setBody(body)
                        .startIntent();

                // Track event.
                Analytics.getInstance().trackEvent(R.string.event_report_user_comment, Utils.getFlashcardEventProperties(context, discussionAsset.flashcardAsset));
                return true;
            }

            // Returning false leaves unhandled items to other handlers.
            return false;
        });

        popupMenu.show();
    }

    /**
     * Toggles the replies of the discussion.
     *
     * @param context         The current {@link Context}.
     * @param discussionAsset The {@link DiscussionAsset}.
     * @param clickedPosition    The position of the clicked discussion asset.
     */
    private void toggleDiscussion(@NonNull Context context,
                                  @NonNull DiscussionAsset discussionAsset,
                                  int clickedPosition) {
        Debug.v("position: %d, isTopLevel: %b, isExpanded: %b", clickedPosition, discussionAsset.isTopLevel, discussionAsset.isExpanded);

        // Toggle expanded state boolean.
        discussionAsset.isExpanded = !discussionAsset.isExpanded;

        // Replies sit directly after their parent. A parent at position 4 with 3 replies inserts
        // or removes positions 5 to 7.
        int indexToStartAt = clickedPosition + 1;
        int itemCount = discussionAsset.replies.size();

        if (discussionAsset.isExpanded) {
            Debug.v("Inserting items");
            mViewHolderAdapterNotifier.adapterItemRangeInserted(indexToStartAt, itemCount);

            // Track event.
            Analytics.getInstance().trackEvent(R.string.event_viewed_replies, Utils.getFlashcardEventProperties(context, discussionAsset.flashcardAsset));
        } else {
            Debug.v("Removing items");
            mViewHolderAdapterNotifier.adapterItemRangeRemoved(indexToStartAt, itemCount);
        }

        // Refresh the clicked item.
        mViewHolderAdapterNotifier.adapterItemChanged(clickedPosition);
    }

    /**
     * Updates the rating UI for the discussion.
     *
     * @param discussionAsset  The {@link DiscussionAsset}.
     * @param updatePendingVal Whether to update the pending vote count value.
     */
    private void updateRatingUI(@NonNull DiscussionAsset discussionAsset, boolean updatePendingVal) {
        RatingState ratingState = discussionAsset.getRatingState();
        Integer ratingValue = ratingState.getRating();

        // The pending impact is added only for a state that is not yet synced. Callers that
        // re-render an already adjusted count pass false so the same vote is not added twice.
        if (updatePendingVal && !ratingState.isSynced()) {
            Integer ratingImpact = getRatingImpact(ratingValue);
            discussionAsset.setVoteCount(discussionAsset.getVoteCount() + ratingImpact);
        }

        // A rating of 1 marks upvote as selected and 0 marks downvote; null selects neither.
        upvote.setSelected(ratingValue != null && ratingValue == 1);
        downvote.setSelected(ratingValue != null && ratingValue == 0);
        voteCount.setText(String.valueOf(discussionAsset.getVoteCount()));
    }

    @Override
    public <T> void bindAsset(@NonNull Context context, @NonNull T asset) {
        DiscussionAsset discussionAsset = (DiscussionAsset) asset;

        // Hidden first so that a recycled holder does not keep the icon of a previous user. It is
        // shown only when the admin icon path is non-empty.
        hltUserIcon.setVisibility(View.GONE);

        // Set custom icon for hlt users.
        if (discussionAsset.isHLTUser()) {
            String hltIconPath = AssetHelper.loadProductVar(context, context.getString(R.string.admin_discussion_icon), null);

            if (!TextUtils.isEmpty(hltIconPath)) {
                hltUserIcon.setVisibility(View.VISIBLE);
                Picasso.get().load(hltIconPath).into(hltUserIcon);
            }
        }

        // Set name and item background.
        if (TextUtils.equals(discussionAsset.getUserId(), UserHelper.getActiveUser(context))) {
            // The active user's own comments get full name opacity, the highlight background and
            // the primary colour on the divider. Others get a dimmed name and the tertiary colour.
            name.setAlpha(1f);
            userBg.setVisibility(View.VISIBLE);
            dividerLine.setBackgroundResource(R.color.primary);
        } else {
            name.setAlpha(0.55f);
            userBg.setVisibility(View.GONE);
            dividerLine.setBackgroundResource(R.color.text_tertiary);
        }

        // Get display name.
        String displayName = discussionAsset.getDisplayName();

        // Set name text view text.
        name.setText(displayName);

        // Set visibility based on display name existence.
        name.setVisibility(!TextUtils.isEmpty(displayName) ? View.VISIBLE : View.GONE);

        String relativeTimeString = Utils.getTimeRelativeToNow(context, discussionAsset.getCreatedAt());

        // Set timestamp text view text.
        time.setText(context.getString(R.string.bullet_time, relativeTimeString));

        // Set message text view text.
        message.setText(discussionAsset.getMessage());

        // Set click listener for more options image view.
        moreOptions.setOnClickListener(view -> showMoreOptionsMenu(context, view, discussionAsset));

        // Set click listener for upvote and downvote image views.
        upvote.setOnClickListener(view -> saveRating(context, discussionAsset, (!upvote.isSelected() ? 1 : null), R.string.value_upvote));
        downvote.setOnClickListener(view -> saveRating(context, discussionAsset, (!downvote.isSelected() ? 0 : null), R.string.value_downvote));

        // A rateable id of 0 means the rating state has not been loaded for this asset yet, so it
        // is read off the main thread. Otherwise the held state is rendered with false, so
        // repeated binds do not re-apply the pending vote.
        if (discussionAsset.getRatingState().getRateableId() == 0) {
            // Retrieve rating state from database and display in UI.
            RatingStateLoader loader = new RatingStateLoader(context, discussionAsset);
            loader.start();
        } else {
            updateRatingUI(discussionAsset, false);
        }

        // Depending on whether the item is a top level discussion asset or a discussion asset reply,
        // different rendering is needed.
        if (discussionAsset.isTopLevel) {
            renderTopLevelComment(context, discussionAsset);
        } else {
            renderReply();
        }
    }

    /**
     * Custom thread class for getting rating state.
     */
    private class RatingStateLoader extends Thread {
        DiscussionAsset discussionAsset;
        Context         context;
        /**
         * Handler() binds to the looper of the thread that builds the loader, which is the binding
         * thread. Posts from run() therefore reach the UI there, not on the worker thread.
         */
        Handler         handler = new Handler();

        RatingStateLoader(@NonNull Context context, @NonNull DiscussionAsset discussionAsset) {
            this.context         = context;
            this.discussionAsset = discussionAsset;

            // Tag the asset to the current view.
            itemView.setTag(discussionAsset);
        }

        @Override
        public void run() {
            AssetHelper.loadRatingStateForAssetId(context.getContentResolver(), discussionAsset, "updown");

            // If the asset instance is still the same, then the view is still valid for UI update.
            if (discussionAsset == itemView.getTag()) {
                handler.post(() -> updateRatingUI(discussionAsset, true));
            }
        }
    }
}
