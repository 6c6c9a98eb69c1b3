/*
 * Lists in-app messages from the Sailthru SDK and lets the user swipe one away with an undo
 * option. updateMessages replaces the whole list, and each MessageViewHolder binds its message's
 * image, title, HTML detail, relative time, unread marker and click action. Of the
 * ItemTouchHelperAdapter callbacks, only onItemDismiss acts: it removes the message from the list
 * at once and deletes it from the SDK either immediately or, when a CoordinatorLayout is given,
 * once the undo Snackbar closes without its action being used.
 */
package com.qualadex.android.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.SailthruHelper;
import com.qualadex.android.Utils;
import com.sailthru.mobile.sdk.model.Message;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SailthruMessageStreamAdapter extends RecyclerView.Adapter implements ItemTouchHelperAdapter {

    private Context mContext;
    /**
     * Assigned the caller's list directly in updateMessages, so dismiss and undo modify that same
     * list object.
     */
    private ArrayList<Message> mMessages;

    public SailthruMessageStreamAdapter(@NonNull Context context) {
        Debug.v();
        mMessages = new ArrayList<>();
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    public boolean hasMessages() {
        return mMessages.size() != 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((MessageViewHolder) holder).bind();
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sailthru_message_stream_item, parent, false));
    }

    /**
     * Left empty, as are onItemMove and onItemSelected: dragging, moving and selecting change
     * nothing, and only swipe dismissal is handled.
     */
    @Override
    public void onClearView(RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {

    }

    @Override
    public void onItemDismiss(int position, @NonNull RecyclerView recyclerView, @Nullable CoordinatorLayout coordinatorLayout) {
        Debug.v(position);

        // Removed before notifying so the item count already matches the removal animation; the
        // message is kept for a possible undo and for the later SDK delete.
        final Message dismissedMessage = mMessages.remove(position);
        // Taken from the RecyclerView now so the delayed delete in the Snackbar callback still has
        // a context to use.
        final Context context = recyclerView.getContext();

        notifyItemRemoved(position);
        notifyItemChanged(0);

        // Without a CoordinatorLayout there is no host for a Snackbar, so the message is deleted
        // from the SDK straight away with no undo.
        if (coordinatorLayout != null) {
            Snackbar deleteMessageSnackbar = Snackbar.make(coordinatorLayout, mContext.getResources().getString(R.string.sailthru_message_deleted), Snackbar.LENGTH_LONG);
            deleteMessageSnackbar
                    .setAction(mContext.getResources().getString(R.string.action_undo), view -> {
                        Debug.v();
                        // Undo reinserts the same message object at its old index, which restores
                        // the order from before the swipe.
                        mMessages.add(position, dismissedMessage);
                        notifyItemInserted(position);
                        notifyItemChanged(0);

                        // Scroll to the restored message
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager != null) {
                            layoutManager.scrollToPosition(position);
                        }
                    })
                    .addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar transientBottomBar, int event) {
                            Debug.v("event: %s", event);
                            // If the user didn't click the UNDO button, delete the message from the Sailthru SDK
                            if (Snackbar.Callback.DISMISS_EVENT_ACTION != event) {
                                // DISMISS_EVENT_ACTION means undo was tapped; a timeout, a swipe,
                                // replacement by another Snackbar or a manual dismiss all reach
                                // this delete.
                                SailthruHelper.deleteMessage(context, dismissedMessage);
                            }
                        }
                    })
                    .show();

        } else {
            SailthruHelper.deleteMessage(context, dismissedMessage);
        }
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {

    }

    public void updateMessages(@NonNull ArrayList<Message> messages) {
        Debug.v();

        mMessages = messages;

        notifyDataSetChanged();
    }

    private class MessageViewHolder extends RecyclerView.ViewHolder implements ViewHolderBinder {

        private ImageView messageGraphic;
        private TextView titleTextView;
        private TextView detailTextView;
        private TextView timeTextView;
        private TextView unreadIndicatorView;

        private MessageViewHolder(View itemView) {
            super(itemView);

            messageGraphic = itemView.findViewById(R.id.message_graphic);
            titleTextView = itemView.findViewById(R.id.title_text_view);
            detailTextView = itemView.findViewById(R.id.detail_text_view);
            timeTextView = itemView.findViewById(R.id.time_text_view);
            unreadIndicatorView = itemView.findViewById(R.id.unread_indicator_view);
        }

        @Override
        public void bind() {
            // Reads mMessages at the holder's current adapter position, so the row reflects the
            // list as it is at bind time.
            final Message message = mMessages.get(getBindingAdapterPosition());

            // Message Graphic
            if (TextUtils.isEmpty(message.getImageURL())) {
                // The image is cleared as well as hidden so a recycled row does not keep the
                // previous message's picture.
                messageGraphic.setImageDrawable(null);
                messageGraphic.setVisibility(View.GONE);
            } else {
                Picasso.get()
                        .load(message.getImageURL())
                        .into(messageGraphic);
                messageGraphic.setVisibility(View.VISIBLE);
            }

            // Title
            titleTextView.setText(message.getTitle());

            // Detail
            detailTextView.setText(TextUtils.isEmpty(message.getHtmlText()) ? null : Html.fromHtml(message.getHtmlText(), Html.FROM_HTML_MODE_LEGACY));
            // Empty HTML text hides the detail view; otherwise the text is parsed in legacy HTML
            // mode and shown.
            detailTextView.setVisibility(TextUtils.isEmpty(message.getHtmlText()) ? View.GONE : View.VISIBLE);

            // Time
            timeTextView.setText(Utils.getTimeRelativeToNow(mContext, message.getCreatedAt().getTime()));

            // Unread Indicator
            unreadIndicatorView.setVisibility(message.isRead() ? View.GONE : View.VISIBLE);

            // Open Message
            itemView.setOnClickListener((v) -> SailthruHelper.openMessage(mContext, message, R.string.event_viewed_sailthru_message_stream_message));
        }
    }
}
