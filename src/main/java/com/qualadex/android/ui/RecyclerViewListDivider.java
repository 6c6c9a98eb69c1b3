package com.qualadex.android.ui;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * The theme's list divider between the rows of a vertical list, in a tint.
 */
public class RecyclerViewListDivider extends DividerItemDecoration {

    public RecyclerViewListDivider(Context context) {
        super(context, VERTICAL);
    }

    public void setDividerTint(@ColorInt int color) {
        if (getDrawable() != null) {
            setDrawable(DrawableCompat.wrap(getDrawable().mutate()));
            DrawableCompat.setTint(getDrawable(), color);
        }
    }
}
