package com.qualadex.android.viewholder;

/**
 * The adapter side of a holder: a holder tells its adapter which rows changed.
 */
public interface ViewHolderAdapterNotifier {

    void adapterItemChanged(int position);

    void adapterItemRangeInserted(int positionStart, int itemCount);

    void adapterItemRangeRemoved(int positionStart, int itemCount);

    void adapterItemRangeChanged(int positionStart, int itemCount);
}
