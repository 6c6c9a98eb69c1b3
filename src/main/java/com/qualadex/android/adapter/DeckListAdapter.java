/*
 * Shows a deck as a list whose first row is a header naming the kind of list and whose remaining
 * rows are the deck's cards, one per card. updateData stores the deck and refreshes every row, and
 * until it is called the adapter reports zero rows, so neither holder's bind runs against a null
 * deck. getItemViewType picks the header type only for position 0, and onCreateViewHolder turns
 * that type into a HeaderHolder or, for any other type, an AssetItemHolder. Both holders implement
 * ViewHolderBinder, so onBindViewHolder only calls bind, and each holder reads the shared deck
 * field to fill its row. Card rows map adapter position p to card index p - 1.
 */
package com.qualadex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.FragmentFactory;
import com.qualadex.android.MediaHelper;
import com.qualadex.android.R;
import com.qualadex.android.UiHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.CardAsset;
import com.qualadex.android.model.DeckAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.TopicAsset;

import java.util.ArrayList;

public class DeckListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private static final int ITEM_TYPE_HEADER = 250;
    private static final int ITEM_TYPE_ASSET = 260;

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Padding in pixels for placeholder preview images, resolved once from a dimension resource
     * and passed to every preview-image call in AssetItemHolder.
     */
    private final int mPlaceHolderImagePadding;

    /**
     * Deck currently shown, read by both holder types at bind time; null until updateData is
     * called, which keeps getItemCount at zero, and replaced whole on each update.
     */
    private DeckAsset mDeckAsset;

    public DeckListAdapter(@NonNull Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mPlaceHolderImagePadding = mContext.getResources().getDimensionPixelSize(R.dimen.global_padding_medium_small);
    }

    @Override
    public int getItemCount() {
        // Example: a deck with 3 cards yields 4 rows, with position 0 for the header and positions
        // 1 to 3 for cards 0 to 2.
        return
            mDeckAsset != null ?
                mDeckAsset.getCards().size() + 1 : // +1 for header item
                0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is a header; every other position is a card row, which matches the +1
        // in getItemCount.
        return position == 0 ? ITEM_TYPE_HEADER : ITEM_TYPE_ASSET;
    }

    /**
     * The cast holds because onCreateViewHolder only creates HeaderHolder or AssetItemHolder, and
     * both implement ViewHolderBinder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolderBinder) holder).bind();
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                viewHolder = new HeaderHolder(mLayoutInflater.inflate(R.layout.item_deck_list_header, parent, false));
                break;

            case ITEM_TYPE_ASSET:
            // Any unknown view type falls through to the card-row layout, so this method always
            // returns a holder.
            default:
                viewHolder = new AssetItemHolder(mLayoutInflater.inflate(R.layout.item_card_list, parent, false));
                break;
        }

        return viewHolder;
    }

    public void updateData(@NonNull DeckAsset deckAsset) {
        mDeckAsset = deckAsset;
        // A full refresh is used because the new deck can differ in size and in every row,
        // including the header text.
        notifyDataSetChanged();
    }

    class HeaderHolder extends RecyclerView.ViewHolder implements ViewHolderBinder {

        private final TextView mHeader;

        HeaderHolder(@NonNull View itemView) {
            super(itemView);
            // The header layout's root view is itself the TextView, so it is cast directly instead
            // of being looked up by id.
            mHeader = (TextView) itemView;
        }

        @Override
        public void bind() {

            int headerResId;

            // Maps the deck type to a header label: Episodes and Articles get their own labels,
            // while Standard, Duration and any unrecognised type share the item-list label.
            String deckType = mDeckAsset.getDeckType();
            switch (deckType) {
                case "Episodes":
                    headerResId = R.string.deck_type_episode_list;
                    break;

                case "Articles":
                    headerResId = R.string.deck_type_article_list;
                    break;

                case "Standard":
                case "Duration": // Duration decks use the standard header.
                    headerResId = R.string.deck_type_item_list;
                    break;

                default:
                    headerResId = R.string.deck_type_item_list;
                    break;
            }

            mHeader.setText(mContext.getString(headerResId));
        }
    }

    class AssetItemHolder extends RecyclerView.ViewHolder implements ViewHolderBinder {

        private final ImageView mImageView;
        private final ProgressBar mProgressBar;
        private final TextView mTitle;
        private final TextView mMetaData;
        private final ImageView mIcon;
        private final TextView mIconText;
        private final View mBookmarkHolder;
        private final ImageView mBookmarkImage;

        AssetItemHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.image);
            mProgressBar = itemView.findViewById(R.id.progress_bar);
            mTitle = itemView.findViewById(R.id.title);
            mMetaData = itemView.findViewById(R.id.meta_data);
            mIcon = itemView.findViewById(R.id.icon);
            mIconText = itemView.findViewById(R.id.icon_text);
            mBookmarkHolder = itemView.findViewById(R.id.image_bookmark_holder);
            mBookmarkImage = itemView.findViewById(R.id.image_bookmark);
        }

        @Override
        public void bind() {
            ArrayList<CardAsset> partialCards = mDeckAsset.getCards();
            // getBindingAdapterPosition is shifted by one for the header row, so position 1 binds
            // card 0.
            CardAsset cardAsset = partialCards.get(getBindingAdapterPosition() - 1); // Offsetting for HeaderHolder
            // Only these four asset types are bound. Any other type clears the recycled row's
            // title, image and click listener.
            switch (cardAsset.getAssetType()) {
                case "LearningModule":
                case "Grouping": {
                    UiHelper.addAssetDescription(cardAsset.getTitle(), null, mTitle, null);
                    UiHelper.displayCardPreviewImage(mContext, mImageView, cardAsset, mPlaceHolderImagePadding);
                    UiHelper.renderICSLMMetaData(mContext, cardAsset, mMetaData, mIcon, false);
                    // Views that other asset types may have shown are hidden here, because row
                    // views are recycled between cards of different types.
                    mProgressBar.setVisibility(View.GONE);
                    mBookmarkHolder.setVisibility(View.GONE);
                    mIconText.setVisibility(View.GONE);
                    itemView.setOnClickListener(v -> Utils.openCardAsset(mContext, cardAsset));
                } break;

                case "Deck": {
                    // The card wraps a nested deck; that deck's own title, preview and metadata
                    // are shown, and a click opens the nested deck rather than the card.
                    final DeckAsset storedDeckAsset = (DeckAsset) cardAsset.getAsset();
                    UiHelper.addAssetDescription(storedDeckAsset, mTitle, null);
                    UiHelper.displayDeckPreviewImage(mContext, mImageView, storedDeckAsset, mPlaceHolderImagePadding);
                    UiHelper.renderDeckMetaData(mContext, storedDeckAsset, mMetaData, mIcon, null, false);
                    mProgressBar.setVisibility(View.GONE);
                    mBookmarkHolder.setVisibility(View.GONE);
                    mIconText.setVisibility(View.GONE);
                    itemView.setOnClickListener(v -> Utils.openDeckAsset(mContext, storedDeckAsset));
                } break;

                case "Topic": {
                    final TopicAsset topicAsset = (TopicAsset) cardAsset.getAsset();
                    UiHelper.addAssetDescription(topicAsset, mTitle, null);
                    UiHelper.displayTopicPreviewImage(mContext, mImageView, topicAsset, mPlaceHolderImagePadding);
                    UiHelper.renderTopicMetaData(mContext, topicAsset, mMetaData, mIcon, false);
                    // Unlike the first two branches, topic rows leave the bookmark holder to
                    // renderTopicBookmark instead of hiding it, and that call also receives the
                    // deck being listed.
                    UiHelper.renderTopicBookmark(mContext, mBookmarkHolder, mBookmarkImage, topicAsset, mDeckAsset);
                    mProgressBar.setVisibility(View.GONE);
                    mIconText.setVisibility(View.GONE);
                    itemView.setOnClickListener(v -> {
                        // Open a "topic" fragment where this topic is set to display content
                        NavigationItemAsset topicNavItem = new NavigationItemAsset();
                        // The click builds a navigation item with the topic destination and this
                        // topic's id and hands it to FragmentFactory; the cast below needs
                        // mContext to be an Activity, or it throws ClassCastException.
                        topicNavItem.setNavigationDestination("topic");
                        topicNavItem.setResourceId(topicAsset.getId());
                        FragmentFactory.setFragment((Activity) mContext, topicNavItem);
                    });
                } break;

                case "Attachment": {
                    final AttachmentAsset selectedAttachment = (AttachmentAsset) cardAsset.getAsset();

                    UiHelper.addAssetDescription(selectedAttachment, mTitle, null);
                    UiHelper.displayAttachmentPreviewImage(mContext, mImageView, selectedAttachment, mPlaceHolderImagePadding);
                    // Attachment rows show their metadata through the progress bar, icon text and
                    // icon, so only the card metadata view is hidden here.
                    UiHelper.renderAttachmentMetaDataListUI(mContext, selectedAttachment, mProgressBar, mIconText, mIcon);
                    UiHelper.renderAttachmentBookmark(mContext, mBookmarkHolder, mBookmarkImage, selectedAttachment, mDeckAsset);
                    mMetaData.setVisibility(View.GONE);
                    itemView.setOnClickListener(v -> {
                        // Collect every attachment in the deck
                        ArrayList<AttachmentAsset> storedAttachments = new ArrayList<>();
                        // The list is built when the row is clicked, from the current deck in card
                        // order, so media playback gets every attachment in the deck along with
                        // the one tapped. Example: cards [Attachment A, Topic, Attachment B] give
                        // [A, B].
                        for (CardAsset storedCardAsset : mDeckAsset.getCards()) {
                            if ("Attachment".equals(storedCardAsset.getAssetType())) {
                                storedAttachments.add((AttachmentAsset) storedCardAsset.getAsset());
                            }
                        }
                        MediaHelper.startMediaAttachments(mContext, selectedAttachment, storedAttachments);
                    });
                } break;

                default:
                    mTitle.setText(null);
                    mImageView.setImageDrawable(null);
                    itemView.setOnClickListener(null);
            }
        }
    }
}
