/*
 * Runs SplashActivityLoader once, with the launching intent's extras as its arguments, and hands
 * its results back as this activity's result. onCreate inflates the splash layout into the
 * container and starts loader 0. The LoaderManager then calls onCreateLoader, and when loading is
 * done it calls onLoadFinished. That method logs the four values, returns them under the EXTRA_
 * keys with RESULT_OK and finishes.
 */
package com.qualadex.android.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.SplashLoaderResults;
import com.qualadex.android.loader.SplashActivityLoader;

/**
 * The app's start: shows the splash while SplashActivityLoader runs with the intent's extras, then
 * finishes. The main screen that takes the results is not part of this code base, so the results
 * are logged and set as this activity's result.
 */
public class SplashActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<SplashLoaderResults> {

    /**
     * Keys of the result intent that onLoadFinished fills, one for each SplashLoaderResults field.
     */
    public static final String EXTRA_USER_ACCOUNT_RESULT_CODE = "user_account_result_code";
    public static final String EXTRA_QUESTIONNAIRE_NAVIGATION_ITEM = "questionnaire_navigation_item";
    public static final String EXTRA_SHOW_UPGRADE = "show_upgrade";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_splash, findViewById(R.id.container));
        // initLoader reuses a loader that already exists under id 0, for example after a
        // configuration change, so the extras reach the loader only when it is first created.
        LoaderManager.getInstance(this).initLoader(0, getIntent().getExtras(), this);
    }

    @NonNull
    @Override
    public Loader<SplashLoaderResults> onCreateLoader(int id, @Nullable Bundle args) {
        return new SplashActivityLoader(this, args);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<SplashLoaderResults> loader, SplashLoaderResults results) {
        Debug.v("user account result code: %d; questionnaire item: %s; show upgrade: %b; message: %s",
                results.userAccountResultCode, results.questionnaireNavigationItem, results.showUpgrade,
                results.message);
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_USER_ACCOUNT_RESULT_CODE, results.userAccountResultCode)
                .putExtra(EXTRA_QUESTIONNAIRE_NAVIGATION_ITEM, results.questionnaireNavigationItem)
                .putExtra(EXTRA_SHOW_UPGRADE, results.showUpgrade)
                .putExtra(EXTRA_MESSAGE, results.message));
        // Finishing right after setResult delivers the intent to whoever started this activity.
        finish();
    }

    /**
     * Nothing is kept from the results, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<SplashLoaderResults> loader) {
    }
}
