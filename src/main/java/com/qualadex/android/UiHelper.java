package com.qualadex.android;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.qualadex.android.model.Asset;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.CardAsset;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.DeckAsset;
import com.qualadex.android.model.TopicAsset;
import com.squareup.picasso.Picasso;

/**
 * Fills the title, preview image, meta line and bookmark of a list row.
 */
public class UiHelper {

    private static final int PLACEHOLDER = android.R.drawable.ic_menu_gallery;

    private static boolean sPicassoProviderCreated;

    /**
     * Picasso takes its context from its PicassoProvider, which Android creates at start but
     * Robolectric only when its authority is first used; asking for it once covers both.
     */
    public static Picasso getPicasso(Context context) {
        if (!sPicassoProviderCreated) {
            context.getContentResolver().getType(
                    Uri.parse("content://" + context.getPackageName() + ".com.squareup.picasso"));
            sPicassoProviderCreated = true;
        }
        return Picasso.get();
    }

    public static void addAssetDescription(String title, @Nullable String description, TextView titleView,
                                           @Nullable TextView descriptionView) {
        titleView.setText(title);
        if (descriptionView != null) {
            descriptionView.setText(description);
        }
    }

    public static void addAssetDescription(Asset asset, TextView titleView, @Nullable TextView descriptionView) {
        String title = asset instanceof DeckAsset ? ((DeckAsset) asset).title
                : asset instanceof TopicAsset ? ((TopicAsset) asset).getTitle()
                : ((AttachmentAsset) asset).title;
        addAssetDescription(title, null, titleView, descriptionView);
    }

    /**
     * Cards, decks and topics have no image of their own: they show the placeholder.
     */
    public static void displayCardPreviewImage(Context context, ImageView imageView, CardAsset cardAsset,
                                               int placeholderPaddingPx) {
        displayPlaceholder(imageView, placeholderPaddingPx);
    }

    public static void displayDeckPreviewImage(Context context, ImageView imageView, DeckAsset deckAsset,
                                               int placeholderPaddingPx) {
        displayPlaceholder(imageView, placeholderPaddingPx);
    }

    public static void displayTopicPreviewImage(Context context, ImageView imageView, TopicAsset topicAsset,
                                                int placeholderPaddingPx) {
        displayPlaceholder(imageView, placeholderPaddingPx);
    }

    public static void displayAttachmentPreviewImage(Context context, ImageView imageView,
                                                     AttachmentAsset attachmentAsset, int placeholderPaddingPx) {
        String url = attachmentAsset.getSmallPreservedRatioUrl();
        if (url == null) {
            displayPlaceholder(imageView, placeholderPaddingPx);
        } else {
            imageView.setPadding(0, 0, 0, 0);
            getPicasso(context).load(url).placeholder(PLACEHOLDER).into(imageView);
        }
    }

    private static void displayPlaceholder(ImageView imageView, int placeholderPaddingPx) {
        imageView.setPadding(placeholderPaddingPx, placeholderPaddingPx, placeholderPaddingPx, placeholderPaddingPx);
        imageView.setImageResource(PLACEHOLDER);
    }

    /**
     * The meta line of a learning module or grouping card: its type.
     */
    public static void renderICSLMMetaData(Context context, CardAsset cardAsset, TextView metaData, ImageView icon,
                                           boolean showIcon) {
        renderMetaData(cardAsset.getAssetType(), metaData, icon, showIcon);
    }

    /**
     * The meta line of a deck: its number of cards. Decks keep no progress here, so a given
     * progress bar is hidden.
     */
    public static void renderDeckMetaData(Context context, DeckAsset deckAsset, TextView metaData, ImageView icon,
                                          @Nullable ProgressBar progressBar, boolean showIcon) {
        int count = deckAsset.getCards().size();
        renderMetaData(count + " " + context.getString(count == 1 ? R.string.item : R.string.items),
                metaData, icon, showIcon);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The meta line of a topic: its category.
     */
    public static void renderTopicMetaData(Context context, TopicAsset topicAsset, TextView metaData, ImageView icon,
                                           boolean showIcon) {
        // Only TopicLoader fills the category name; otherwise it is read from the topic's category.
        CategoryAsset categoryAsset = topicAsset.category_name == null
                ? AssetHelper.loadCategory(context.getContentResolver(), topicAsset.getCategoryId(), false, false) : null;
        renderMetaData(categoryAsset != null ? categoryAsset.getName() : topicAsset.category_name, metaData, icon, showIcon);
    }

    private static void renderMetaData(String text, TextView metaData, ImageView icon, boolean showIcon) {
        metaData.setText(text);
        // attachment rows hide the meta line, and holders are recycled
        metaData.setVisibility(View.VISIBLE);
        icon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
    }

    /**
     * An attachment row shows its duration, if it has one, beside a play icon. No viewing progress
     * is kept here, so the progress bar is hidden.
     */
    public static void renderAttachmentMetaDataListUI(Context context, AttachmentAsset attachmentAsset,
                                                      ProgressBar progressBar, TextView iconText, ImageView icon) {
        progressBar.setVisibility(View.GONE);
        int visibility = attachmentAsset.getDuration() > 0 ? View.VISIBLE : View.GONE;
        iconText.setText(DateUtils.formatElapsedTime(attachmentAsset.getDuration()));
        iconText.setVisibility(visibility);
        icon.setImageResource(android.R.drawable.ic_media_play);
        icon.setVisibility(visibility);
    }

    /**
     * No bookmarks are kept in this code base, so the bookmark is hidden.
     */
    public static void renderTopicBookmark(Context context, View bookmarkHolder, ImageView bookmarkImage,
                                           TopicAsset topicAsset, @Nullable DeckAsset deckAsset) {
        bookmarkHolder.setVisibility(View.GONE);
    }

    public static void renderAttachmentBookmark(Context context, View bookmarkHolder, ImageView bookmarkImage,
                                                AttachmentAsset attachmentAsset, @Nullable DeckAsset deckAsset) {
        bookmarkHolder.setVisibility(View.GONE);
    }
}
