/*
 * An adapter implements this so a touch callback can move, dismiss, select and release its rows;
 * onItemDismiss also receives the RecyclerView and a CoordinatorLayout that may be null.
 */
package com.qualadex.android.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The adapter side of an ItemTouchHelper swipe and drag callback.
 */
public interface ItemTouchHelperAdapter {

    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position, @NonNull RecyclerView recyclerView, @Nullable CoordinatorLayout coordinatorLayout);

    void onItemSelected(RecyclerView.ViewHolder viewHolder);

    void onClearView(RecyclerView.ViewHolder viewHolder);
}
