/*
 * Model for a rate-limit widget. It holds exposed ids and button texts, plus three fields without
 * @Expose: a visibility flag and two resolved assets. Parcelling carries the ids, the texts and
 * the flag, but not purchaseOrderAsset or backgroundAttachmentAsset. Those two are therefore null
 * on any copy rebuilt through CREATOR, and code that needs them must resolve them again.
 */
package com.qualadex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;

public class WidgetRateLimitConfig extends Asset {

    public boolean visible;
    /**
     * Not written to the parcel, so it is lost across a parcel round trip.
     */
    public PurchaseOrderAsset purchaseOrderAsset;
    public AttachmentAsset backgroundAttachmentAsset;
    @Expose
    public int purchase_order_id;
    @Expose
    public int category_type_id;
    @Expose
    public int background_attachment_id;
    @Expose
    public String questions_remaining_text;
    @Expose
    public String resume_button_text;
    @Expose
    public String unlock_button_text;

    @NonNull
    @Override
    public String toString() {
        return "WidgetRateLimitConfig{" +
                "visible=" + visible +
                ", purchase_order_id=" + purchase_order_id +
                ", category_type_id=" + category_type_id +
                ", background_attachment_id=" + background_attachment_id +
                ", questions_remaining_text='" + questions_remaining_text + '\'' +
                ", resume_button_text='" + resume_button_text + '\'' +
                ", unlock_button_text='" + unlock_button_text + '\'' +
                ", purchaseOrderAsset=" + purchaseOrderAsset +
                ", backgroundAttachmentAsset=" + backgroundAttachmentAsset +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.purchase_order_id);
        dest.writeInt(this.category_type_id);
        dest.writeInt(this.background_attachment_id);
        dest.writeString(this.questions_remaining_text);
        dest.writeString(this.resume_button_text);
        dest.writeString(this.unlock_button_text);
        // The boolean is stored as 1 or 0 and written last. The constructor must read it last,
        // treating only 1 as true.
        dest.writeInt(this.visible ? 1 : 0);
    }

    /**
     * Public no-argument constructor for building instances directly; the parcel constructor below
     * is protected.
     */
    public WidgetRateLimitConfig() {
    }

    protected WidgetRateLimitConfig(Parcel in) {
        // Reads the ids, then the texts, then the flag, mirroring writeToParcel. Any mismatch
        // shifts every later value.
        this.purchase_order_id = in.readInt();
        this.category_type_id = in.readInt();
        this.background_attachment_id = in.readInt();
        this.questions_remaining_text = in.readString();
        this.resume_button_text = in.readString();
        this.unlock_button_text = in.readString();
        this.visible = in.readInt() == 1;
    }

    public static final Parcelable.Creator<WidgetRateLimitConfig> CREATOR = new Parcelable.Creator<WidgetRateLimitConfig>() {
        @Override
        public WidgetRateLimitConfig createFromParcel(Parcel source) {
            return new WidgetRateLimitConfig(source);
        }

        @Override
        public WidgetRateLimitConfig[] newArray(int size) {
            return new WidgetRateLimitConfig[size];
        }
    };
}
