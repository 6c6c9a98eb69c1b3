package com.qualadex.android.loader;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import com.qualadex.android.ApptimizeHelper;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;
import java.util.List;

/**
 * Base loader of the dashboard widgets. By default it loads the dashboard's navigation items (group
 * 0) with their ownership, less the hidden ones. A started loader loads unless it has a result and
 * was not asked to reload.
 */
public class WidgetLoader extends AsyncTaskLoader<WidgetLoader.Data> {

    private final boolean mForceReload;
    protected Data mData;

    public WidgetLoader(@NonNull Context context, int columns, boolean forceReload) {
        super(context);
        mForceReload = forceReload;
    }

    @Override
    protected void onStartLoading() {
        if (mData != null && mData.navigationItemAssets != null && !mForceReload) {
            deliverResult(mData);
        } else {
            forceLoad();
        }
    }

    /**
     * The base load, also run by subclasses that add to it. A subclass that overrides
     * onLoadInBackground (which the framework calls and which by default calls this) replaces it.
     */
    @Nullable
    @Override
    public Data loadInBackground() {
        if (mData == null) {
            mData = new Data();
        }
        List<Integer> hiddenIds = ApptimizeHelper.getHiddenNavigationItemsIds(getContext());
        hiddenIds.addAll(Utils.getHiddenNavItemIdsTieredUsers(getContext()));
        ArrayList<NavigationItemAsset> navigationItemAssets = AssetHelper.loadNavigationItemsByGroupIdWithOwnership(
                getContext(), 0, hiddenIds);
        mData.refreshViews = !navigationItemAssets.equals(mData.navigationItemAssets);
        mData.navigationItemAssets = navigationItemAssets;
        return mData;
    }

    public static class Data {
        public ArrayList<NavigationItemAsset> navigationItemAssets;
        public boolean refreshViews;
    }
}
