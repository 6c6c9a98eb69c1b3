package com.qualadex.android.loader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.apptimize.Apptimize;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.HKHelper;
import com.qualadex.android.PurchaseHelper;
import com.qualadex.android.PurchaseOrderHelper;
import com.qualadex.android.QuestionnaireHelper;
import com.qualadex.android.R;
import com.qualadex.android.SplashLoaderResults;
import com.qualadex.android.TimePeriod;
import com.qualadex.android.UserHelper;
import com.qualadex.android.UserUtils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.App;
import com.qualadex.android.model.AppAsset;
import com.qualadex.android.model.FlashcardStatus;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.sync.SyncUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Loader behind the splash screen. It rebuilds cached app state, runs the startup syncs and
 * billing checks for the active user, and keeps the splash up for a minimum time. The finished
 * result is kept in mSplashLoaderResults, so a later start does not run the whole sequence again.
 */
public class SplashActivityLoader extends AsyncTaskLoader<SplashLoaderResults> {

    /**
     * Minimum splash time, counted from the start of loadInBackground. The reviews AB test doubles
     * it to 4000 ms.
     */
    private static final long START_DELAY = 2 * DateUtils.SECOND_IN_MILLIS;

    private Bundle mArgs;
    private SplashLoaderResults mSplashLoaderResults;

    public SplashActivityLoader(@NonNull Context context,
                                @Nullable Bundle args) {
        super(context);

        mArgs = args;
    }

    @Override
    protected void onStartLoading() {
        // load only if there is no result yet
        if (mSplashLoaderResults == null) {
            forceLoad();
        }
    }

    @Override
    public SplashLoaderResults loadInBackground() {

        Debug.v();

        // Taken before any work, so the work itself counts toward the minimum delay.
        long startMillis = System.currentTimeMillis();

        SplashLoaderResults splashLoaderResults = new SplashLoaderResults();
        Context context = getContext();

        // re-create cached asset
        App.destroy();
        App.getInstance(context);

        // re-create cached asset
        FlashcardStatus.destroy();
        FlashcardStatus.getInstance(context);

        // initialize the sync account
        SyncUtils.setupSyncAccount(context);

        // recreate purchase order data
        PurchaseOrderHelper.getInstance(context).recreateNow();

        UserUtils.restoreUserForAppReset(context);

        UserAsset userAsset = AssetHelper.loadUser(context,
                UserHelper.getActiveUser(context));

        if (userAsset != null) {

            // check if sailthru notification was used to launch the application
            // since we don't need to sync if started by the notification
            boolean pushNotificationTrigger = false;

            // check if forceSync was used to launch the application
            boolean forceSync = false;

            if (mArgs != null) {
                pushNotificationTrigger = mArgs.getBoolean("args_sailthru_notification");
                forceSync = mArgs.getBoolean("args_force_sync");
            }

            Debug.v("pushNotificationTrigger: %b; forceSync: %b",
                    pushNotificationTrigger, forceSync);

            // Sync is skipped only when a push notification launched the app without forceSync.
            // forceSync overrides the notification flag.
            if (!pushNotificationTrigger || forceSync) {

                boolean shouldSyncOnStartup = userAsset.isTester()
                        || userAsset.isPreviewer();

                Debug.v("shouldSyncOnStartup: %b", shouldSyncOnStartup);

                // sync content for testers and previewers
                // todo: improve this to wait for complete before going to the dashboard
                if (shouldSyncOnStartup) {
                    Debug.v("Starting sync");
                    SyncUtils.syncContent();
                }

                // download user states separately from the content sync
                Debug.v("Starting state download");
                SyncUtils.downloadStates(context, userAsset);

                // this will update the application sync logic
                SyncUtils.updateSyncLogic(context, userAsset);
            }

            // need to read user asset again to check values from synced above
            userAsset = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));
            if (userAsset != null) {

                // set user analytics
                Map<String, String> analyticsMap = new HashMap<>();
                if (mArgs != null) {
                    // Bundle.getInt returns 0 for a missing key, so an absent result code is
                    // reported and stored as 0.
                    int userAccountResultCode = mArgs.getInt(context.getString(R.string.property_result_code));
                    analyticsMap.put(context.getString(R.string.property_result_code), String.valueOf(userAccountResultCode));
                    splashLoaderResults.userAccountResultCode = userAccountResultCode;
                }
                analyticsMap.put(context.getString(R.string.first_name), userAsset.getFirstName());
                Analytics.getInstance().identify(analyticsMap);

                // check if the user has opted out of AB testing
                if (userAsset.isABTestOptOut()) {
                    // Only ever disabled here. An opted-in user is not re-enabled by this loader.
                    Apptimize.disable();
                }
            }

            // load all subscription orders for querying sku details for free trial period
            // before starting the billing client connection
            AppAsset appAsset = App.getInstance(context);
            // Stays null when the app is not subscription based or there are no subscription
            // orders. setSubscriptionTrialPeriod then skips its query.
            SkuDetailsParams skuDetailsParams = null;
            if ("Subscription".equals(appAsset.getPurchaseOrderTypeName())) {
                ArrayList<PurchaseOrderAsset> purchaseOrders = AssetHelper.loadAllPurchaseOrders(
                        context.getContentResolver(), "Subscription");
                if (purchaseOrders.size() != 0) {
                    ArrayList<String> skuList = new ArrayList<>();
                    for (PurchaseOrderAsset purchaseOrder : purchaseOrders) {
                        skuList.add(purchaseOrder.getGoogleProductId());
                    }
                    skuDetailsParams = SkuDetailsParams.newBuilder()
                            .setType(BillingClient.SkuType.SUBS)
                            .setSkusList(skuList)
                            .build();
                }
            }

            // Final copies so the billing callbacks below can capture them.
            final SkuDetailsParams params = skuDetailsParams;
            final ArrayList<PurchaseOrderAsset> purchaseOrders = AssetHelper.loadAllPurchaseOrders(
                    context.getContentResolver(), "Subscription");
            try {
                // wait for the billing queries to finish, within a time limit
                final CountDownLatch countDownLatch = new CountDownLatch(2);
                // billing client is queried on the main looper
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> {
                    // sync purchased subscriptions using billing
                    Debug.v("Starting billing client");
                    final BillingClient billingClient = BillingClient.newBuilder(context)
                            .enablePendingPurchases()
                            .setListener((billingResult, list) -> {
                        // NOTE
                        // handling of the purchase done in onBillingSetupFinished
                    }).build();
                    // listener to connect to the billing service.
                    billingClient.startConnection(new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // The two queries run side by side. Each releases one count, in
                                // either order.
                                billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (res, purchases) -> {
                                    if (res.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        for (Purchase purchase : purchases) {
                                            PurchaseHelper.processPurchase(context, billingClient, purchase, purchaseOrders, null, true);
                                        }
                                    }
                                    // reduce the count to show that we are done
                                    releaseLatch(1);
                                });
                                // check previously purchased subscriptions before setting the trial period
                                billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, (res, purchaseHistoryRecordList) -> {
                                    // A failed or empty history is treated as no previous
                                    // subscriptions, so the trial period is still looked up.
                                    if (res.getResponseCode() == BillingClient.BillingResponseCode.OK
                                            && purchaseHistoryRecordList != null
                                            && purchaseHistoryRecordList.size() != 0) {
                                        ArrayList<String> skuList = new ArrayList<>();
                                        for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList) {
                                            Debug.v("Previously purchased sku: %s", purchaseHistoryRecord);
                                            skuList.add(PurchaseHelper.getSkuFromPurchaseHistoryRecord(purchaseHistoryRecord));
                                        }
                                        // query sku details of the previously purchased subscriptions
                                        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                                                .setType(BillingClient.SkuType.SUBS)
                                                .setSkusList(skuList)
                                                .build();
                                        billingClient.querySkuDetailsAsync(params, (skuDetailsResult, skuDetailsList) -> {
                                            if (skuDetailsResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                                    && skuDetailsList != null) {
                                                for (SkuDetails skuDetails : skuDetailsList) {
                                                    // One previously bought SKU with a free trial is
                                                    // enough to leave the stored trial period unchanged.
                                                    if (!TextUtils.isEmpty(skuDetails.getFreeTrialPeriod())) {
                                                        // a previous purchase had a free trial period;
                                                        // don't set the trial period
                                                        releaseLatch(1);
                                                        return;
                                                    }
                                                }
                                            }
                                            // Also reached when the details query fails or returns
                                            // null, so a failed check still sets the trial period.
                                            setSubscriptionTrialPeriod();
                                        });
                                    } else {
                                        // there are no purchased subscriptions;
                                        // can set the free trial period value
                                        setSubscriptionTrialPeriod();
                                    }
                                });
                            } else {
                                // there is a negative response;
                                // reduce the count to unblock countDownLatch.await(20, TimeUnit.SECONDS);
                                releaseLatch(2);
                            }
                        }

                        // Every path through here must release exactly one count, or the loader
                        // waits the full timeout.
                        private void setSubscriptionTrialPeriod() {
                            Debug.v();
                            if (params != null) {
                                billingClient.querySkuDetailsAsync(params, (skuDetailsResult, skuDetailsList) -> {
                                    if (skuDetailsResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                            && skuDetailsList != null) {

                                        // find the longest trial period
                                        int maxTrialPeriod = 0;
                                        for (SkuDetails skuDetails : skuDetailsList) {
                                            int days = TimePeriod.parse(skuDetails.getFreeTrialPeriod()).getDays();
                                            if (maxTrialPeriod < days) {
                                                maxTrialPeriod = days;
                                            }
                                        }
                                        Debug.v("Trial Period %s", maxTrialPeriod);
                                        // Written only on an OK response. A failed query leaves
                                        // the previous value.
                                        appAsset.setSubscriptionTrialPeriod(maxTrialPeriod);
                                    }
                                    // reduce the count to show that we are done
                                    releaseLatch(1);
                                });
                            } else {
                                // reduce the count to show that we are done
                                releaseLatch(1);
                            }
                        }

                        // The connection is closed just before the count drops from 1 to 0, once
                        // both paths are done. With releaseLatch(2) from a count of 2, it counts
                        // down to 1, then ends the connection and counts down to 0. Calls after 0
                        // neither close nor count.
                        private void releaseLatch(int countDown) {
                            for (int i = 0; i < countDown; i++) {
                                // check if it should close billing connection
                                if (countDownLatch.getCount() == 1) {
                                    // close connection
                                    billingClient.endConnection();
                                }
                                countDownLatch.countDown();
                            }
                        }

                        @Override
                        public void onBillingServiceDisconnected() {
                            // there is a negative response; reduce the count immediately;
                            releaseLatch(2);
                        }
                    });
                });
                // wait for sync to complete; but not indefinitely
                Debug.v("Waiting for billing client. Timeout 20 seconds");
                // Returns after 20 s even if counts remain. Loading continues either way.
                countDownLatch.await(20, TimeUnit.SECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This is the reloaded user, which may be null.
            if (userAsset != null) {
                splashLoaderResults.questionnaireNavigationItem =
                        QuestionnaireHelper.getQuestionnaireNavigationItem(context, userAsset);
            }
        }

        // setup HealthKit
        HKHelper.getInstance().setup(context);

        // check and set the startup delay limit based on AB test
        long startDelay = START_DELAY;
        if (mArgs != null) {
            boolean isABTestReviews = mArgs.getBoolean("args_ab_test_reviews");
            if (isABTestReviews) {
                // on AB test increase the startup delay
                startDelay = START_DELAY * 2;
            }
        }

        // delay at least "startDelay" milliseconds
        long totalTime = System.currentTimeMillis() - startMillis;
        // If the work took 500 ms with the default delay, this sleeps 1500 ms. Work longer than
        // the delay sleeps not at all.
        long sleepTime = startDelay - totalTime;
        if (sleepTime > 0) {
            try {
                // An interrupt only cuts the wait short. Loading goes on.
                Thread.sleep(sleepTime);
            } catch (InterruptedException ignored) {
                Debug.v(ignored);
            }
        }

        // Checked only after the delay, so everything above still runs. A canceled run returns
        // null and caches nothing, so the next start loads again.
        if (isLoadInBackgroundCanceled()) {
            Debug.v("loading canceled");
            return null;
        }

        Debug.v("time: %dms", (System.currentTimeMillis() - startMillis));

        // check if the person has opened the app before and should be prompted about upgrading to a pro account
        if (!UserHelper.hasViewedUpgradeScreenPopup(context)) {
            // todo: move to a constant variable
            int appOpenedCount = Analytics.getInstance().getLocalyticsDimensionAsInt(9);

            // The prompt is considered only when the count is above 1.
            if (appOpenedCount > 1) {
                UserHelper.UpgradeStatus upgradeStatus = UserHelper.getUpgradeStatus(context);
                PurchaseOrderAsset purchaseOrderAsset = upgradeStatus.highestNonTrialActivePurchaseOrder;

                // 1. If the user has never yet seen a modal for upgrade to pro.
                // 2. The user is not currently a pro user
                splashLoaderResults.showUpgrade = (purchaseOrderAsset != null) && purchaseOrderAsset.isFree();
            }
        }

        // check if user action was provided as arg
        if (mArgs != null) {
            splashLoaderResults.message = mArgs.getString("user_action");
        }

        // Cached so onStartLoading skips reloading once a result exists.
        mSplashLoaderResults = splashLoaderResults;

        return splashLoaderResults;
    }
}
