package com.qualadex.android.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of holders that are bound with any asset and can notify their adapter.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    protected ViewHolderAdapterNotifier mViewHolderAdapterNotifier;

    public BaseViewHolder(@NonNull View itemView, @NonNull ViewHolderAdapterNotifier viewHolderAdapterNotifier) {
        super(itemView);
        mViewHolderAdapterNotifier = viewHolderAdapterNotifier;
    }

    public abstract <T> void bindAsset(@NonNull Context context, @NonNull T asset);
}
