package com.qualadex.android.analytics;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.facebook.FacebookSdkNotInitializedException;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.localytics.androidx.Localytics;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.model.App;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.UserAsset;
import com.urbanairship.UAirship;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One front for the app's analytics sinks: Facebook, Localytics, Airship, Firebase and Crashlytics.
 * Its tasks run in order on one background thread.
 */
public class Analytics {

    private static Analytics sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private Context mContext;
    private boolean mLocalyticsInitialized;
    private boolean mAirshipInitialized;
    private boolean mCrashlyticsInitialized;

    // No advertising id service is part of this app, so this stays null.
    AdInfo mAdInfo;
    AppEventsLogger mFacebookLogger;
    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * What a task works on: the event and its properties, or the custom dimension.
     */
    static class AnalyticsInfo {
        String event;
        Map<String, String> eventProperties;
        int customDimension;
    }

    /**
     * The advertising id and whether ad tracking is limited.
     */
    static class AdInfo {
        String id;
        boolean lat;
    }

    public static synchronized Analytics getInstance() {
        if (sInstance == null) {
            sInstance = new Analytics();
        }
        return sInstance;
    }

    /**
     * Sets each sink up as its package allows. One that refuses without its keys stays off.
     */
    public void setup(Application application) {
        mContext = application;
        Localytics.integrate(application);
        mLocalyticsInitialized = true;
        UAirship.takeOff(application);
        mAirshipInitialized = true;
        try {
            mFacebookLogger = AppEventsLogger.newLogger(application);
        } catch (FacebookSdkNotInitializedException e) {
            Debug.w(e);
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
        try {
            FirebaseCrashlytics.getInstance();
            mCrashlyticsInitialized = true;
        } catch (IllegalStateException e) {
            Debug.w(e);
        }
    }

    boolean isLocalyticsInitialized() {
        return mLocalyticsInitialized;
    }

    boolean isAirshipInitialized() {
        return mAirshipInitialized;
    }

    boolean isCrashlyticsInitialized() {
        return mCrashlyticsInitialized;
    }

    private void run(BaseAnalyticsTask task, AnalyticsInfo analyticsInfo) {
        task.mAnalyticsInfo = analyticsInfo;
        mExecutor.execute(task::processTask);
    }

    public void trackEvent(@StringRes int event, Map<String, String> eventProperties) {
        AnalyticsInfo analyticsInfo = new AnalyticsInfo();
        analyticsInfo.event = mContext.getString(event);
        analyticsInfo.eventProperties = eventProperties;
        run(new TrackEventTask(mContext), analyticsInfo);
    }

    /**
     * Identifies the active user. The properties carry the result code and the first name; the
     * task clears them.
     */
    public void identify(Map<String, String> eventProperties) {
        AnalyticsInfo analyticsInfo = new AnalyticsInfo();
        analyticsInfo.eventProperties = eventProperties;
        run(new IdentifyTask(mContext), analyticsInfo);
    }

    public void incrementCustomDimension(int customDimension) {
        AnalyticsInfo analyticsInfo = new AnalyticsInfo();
        analyticsInfo.customDimension = customDimension;
        run(new IncrementCustomDimensionTask(mContext), analyticsInfo);
    }

    /**
     * Copies the Apptimize config and tests to Localytics and Airship.
     */
    public void syncData() {
        run(new SyncDataTask(mContext), null);
    }

    /**
     * The Localytics custom dimension as a number, 0 when it is not set or not a number.
     */
    public int getLocalyticsDimensionAsInt(int dimension) {
        try {
            return Integer.parseInt(Localytics.getCustomDimension(dimension));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Fits a value to Firebase's rules: a name (event or parameter) keeps letters, digits and
     * underscores, others become underscores, up to 40 characters; a parameter value keeps up to
     * 100 characters.
     */
    static String getFirebaseEventValidValue(String value, boolean isName) {
        if (value == null) {
            return null;
        }
        if (isName) {
            value = value.replaceAll("[^A-Za-z0-9_]", "_");
        }
        return value.substring(0, Math.min(value.length(), isName ? 40 : 100));
    }

    /**
     * Tells Localytics the product ids of the paid packages the active user owns.
     */
    void updatePurchasedPackageInfo() {
        if (mLocalyticsInitialized) {
            ArrayList<String> productIds = new ArrayList<>();
            for (PurchaseOrderAsset purchaseOrder : loadPurchaseOrdersOwned(false)) {
                productIds.add(purchaseOrder.getGoogleProductId());
            }
            Localytics.setProfileAttribute(mContext.getString(R.string.property_purchased_packages),
                    TextUtils.join(",", productIds));
        }
    }

    /**
     * Tells Localytics whether the active user is in a trial, that is owns an active trial order.
     */
    void updateTrialStatus() {
        if (mLocalyticsInitialized) {
            boolean inTrial = false;
            for (PurchaseOrderAsset purchaseOrder : loadPurchaseOrdersOwned(true)) {
                inTrial |= purchaseOrder.trial;
            }
            Localytics.setProfileAttribute(mContext.getString(R.string.property_in_trial), String.valueOf(inTrial));
        }
    }

    private ArrayList<PurchaseOrderAsset> loadPurchaseOrdersOwned(boolean includeFreeAndTrials) {
        UserAsset user = AssetHelper.loadUser(mContext, UserHelper.getActiveUser(mContext));
        if (user == null) {
            return new ArrayList<>();
        }
        return AssetHelper.loadPurchaseOrdersOwned(mContext.getContentResolver(), user,
                App.getInstance(mContext).getPurchaseOrderTypeName(), includeFreeAndTrials, true,
                includeFreeAndTrials, false, false);
    }
}
