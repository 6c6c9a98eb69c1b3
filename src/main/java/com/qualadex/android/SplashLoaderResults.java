package com.qualadex.android;

import com.qualadex.android.model.NavigationItemAsset;

/**
 * What the splash loader hands on to the screen after the splash.
 */
public class SplashLoaderResults {

    public int userAccountResultCode;
    public NavigationItemAsset questionnaireNavigationItem;
    public boolean showUpgrade;
    public String message;
}
