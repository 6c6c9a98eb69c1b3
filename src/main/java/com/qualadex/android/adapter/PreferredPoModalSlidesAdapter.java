/*
 * Supplies the slides of a paged modal, each with an optional image and two lines of text. The
 * constructor builds the slide list at once: it loads the active user and that user's
 * classification, reads a JSON product variable keyed by classification id, and parses this
 * classification's entry into slides sorted by their order field. If any step yields nothing, the
 * list becomes a single default slide built from string resources and flagged to show the default
 * image, so the adapter has at least one item after construction. Each ModalSlideHolder binds its
 * slide by loading the slide's attachment and showing its preview with Picasso.
 */
package com.qualadex.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.PreferredPoModalSlide;
import com.qualadex.android.model.UserAsset;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PreferredPoModalSlidesAdapter extends RecyclerView.Adapter<PreferredPoModalSlidesAdapter.ModalSlideHolder>   {

    /**
     * Starts empty and is non-empty once setPreferredPoModalSlides returns; it is null only
     * between a parse that finds no entry for the classification and the fallback below.
     */
    private ArrayList<PreferredPoModalSlide> mPreferredPoModalSlides;
    private Context mContext;

    public PreferredPoModalSlidesAdapter(@NonNull final Context context) {
        mPreferredPoModalSlides = new ArrayList<>();
        mContext = context;
        setPreferredPoModalSlides();
    }

    private void setPreferredPoModalSlides() {
        UserAsset user = AssetHelper.loadUser(mContext, UserHelper.getActiveUser(mContext));
        if (user != null) {
            BaseAsset classification = AssetHelper.loadClassification(mContext, user);
            if (classification != null) {
                // The product variable falls back to an empty JSON object, which parses but has no
                // classification key, so it leads to the default slide.
                String modalSlidesJson = AssetHelper.loadProductVar(
                        mContext,
                        mContext.getString(R.string.preferred_po_modal_slides),
                        "{}"
                );
                try {
                    final JsonElement modalSlidesJsonObj = JsonParser.parseString(modalSlidesJson);
                    if (modalSlidesJsonObj.isJsonObject()) {
                        // Slides are keyed by the classification id as a string; a missing key
                        // gives a null element, which Gson turns into a null list.
                        JsonElement classificationSpecificJSON = modalSlidesJsonObj.getAsJsonObject().get(String.valueOf(classification.getId()));
                        mPreferredPoModalSlides = new Gson().fromJson(classificationSpecificJSON, new TypeToken<ArrayList<PreferredPoModalSlide>>(){}.getType());
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is logged and skipped, leaving the initial empty list in
                    // place, so the default slide is used.
                    e.printStackTrace();
                }
            }
        }
        if (mPreferredPoModalSlides == null || mPreferredPoModalSlides.size() == 0) {
            final PreferredPoModalSlide preferredPoModalSlideStdMembership = new PreferredPoModalSlide();
            preferredPoModalSlideStdMembership.showDefaultImage = true;
            preferredPoModalSlideStdMembership.line1 = mContext.getString(R.string.experience_the_benefits_of_membership);
            preferredPoModalSlideStdMembership.line2 = mContext.getString(R.string.your_membership_includes_support);
            mPreferredPoModalSlides = new ArrayList<PreferredPoModalSlide>() {{
                add(preferredPoModalSlideStdMembership);
            }};
        } else {
            Collections.sort(mPreferredPoModalSlides, new Comparator<PreferredPoModalSlide>() {
                @Override
                public int compare(PreferredPoModalSlide preferredPoModalSlide1, PreferredPoModalSlide preferredPoModalSlide2) {
                    // Ascending by order; for example, orders 3, 1, 2 are shown as 1, 2, 3.
                    // Collections.sort is stable, so slides with equal orders keep their JSON
                    // sequence.
                    return Integer.compare(preferredPoModalSlide1.order, preferredPoModalSlide2.order);
                }
            });
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mPreferredPoModalSlides.size();
    }

    @Nullable
    public PreferredPoModalSlide getModalAtPosition(final int position) {
        // Returns null only for a null or empty list; any other position goes straight to the
        // list, so callers must pass a position below getItemCount.
        if (mPreferredPoModalSlides == null || mPreferredPoModalSlides.size() == 0) {
            return null;
        }
        return mPreferredPoModalSlides.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ModalSlideHolder holder, int position) {
        holder.bind();
    }

    @Override
    public @NonNull ModalSlideHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ModalSlideHolder(LayoutInflater.from(mContext).inflate(R.layout.preferred_po_modal_slide, parent, false));
    }

    class ModalSlideHolder extends RecyclerView.ViewHolder implements ViewHolderBinder {
        ImageView attachmentImage;
        TextView line1;
        TextView line2;

        ModalSlideHolder(View itemView) {
            super(itemView);
            attachmentImage = itemView.findViewById(R.id.attachment_image);
            line1 = itemView.findViewById(R.id.line1);
            line2 = itemView.findViewById(R.id.line2);
        }

        @Override
        public void bind() {
            PreferredPoModalSlide preferredPoModalSlide = mPreferredPoModalSlides.get(getBindingAdapterPosition());
            // Cleared first so a recycled holder does not keep the previous slide's image while a
            // new one loads or when this slide has none.
            attachmentImage.setImageDrawable(null);
            String imagePreviewUrl = null;
            AttachmentAsset attachmentAsset = AssetHelper.loadAttachment(mContext, preferredPoModalSlide.attachment_id);
            if (attachmentAsset != null) {
                imagePreviewUrl = Utils.getImagePreviewUrl(mContext, attachmentAsset, 1);
            }
            // An attachment preview URL wins; failing that, the bundled drawable is shown only for
            // slides flagged showDefaultImage, which the built-in fallback slide sets; otherwise
            // the image stays empty.
            if (!TextUtils.isEmpty(imagePreviewUrl)) {
                Picasso.get().load(imagePreviewUrl).into(attachmentImage);
                // attachmentAsset is non-null here, because imagePreviewUrl is only set after that
                // check.
                attachmentImage.setContentDescription("Attachment Id: " + attachmentAsset.getId());
            } else if (preferredPoModalSlide.showDefaultImage) {
                attachmentImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_mastery_preferred_upgrade));
                attachmentImage.setContentDescription("Default Image");
            }
            line1.setText(preferredPoModalSlide.line1);
            line2.setText(preferredPoModalSlide.line2);
        }
    }
}
