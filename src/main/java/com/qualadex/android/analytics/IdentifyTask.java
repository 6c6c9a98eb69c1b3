/*
 * Sends the active user's identity and profile to Crashlytics, Apptimize, Localytics, Airship and
 * AppsFlyer. processTask runs executeIdentify only when analytics info is present. executeIdentify
 * reads a numeric result code from the event properties and loads the active user. It then builds
 * a Localytics Customer and clears the properties before tagging each SDK that reports itself
 * initialized. The result code picks logout, login or registration tagging (201–207), and codes
 * 202, 205 and 207 also send an AppsFlyer registration event. Purchase and trial info are
 * refreshed last, and the install source is recorded in Crashlytics.
 */
package com.qualadex.android.analytics;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.appsflyer.AppsFlyerLib;
import com.apptimize.Apptimize;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.DailyStreakHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.MessageHelper;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.model.App;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.PurchaseReceiptAsset;
import com.qualadex.android.model.UserAsset;
import com.localytics.androidx.Customer;
import com.localytics.androidx.Localytics;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.CustomEvent;
import com.urbanairship.channel.AttributeEditor;
import com.urbanairship.contacts.EmailRegistrationOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

class IdentifyTask extends BaseAnalyticsTask {

    // Constructors

    IdentifyTask(@NonNull Context context) {
        super(context);
    }

    // Private Methods

    private void executeIdentify() {
        Debug.v();

        // Update User
        int resultCode;
        // The code arrives as a string property; Integer.parseInt throws NumberFormatException for
        // any non-numeric value such as "abc".
        String resultCodeString = mAnalyticsInfo.eventProperties.get(mContext.getString(R.string.property_result_code));
        if (resultCodeString == null) {
            // 0 matches none of the 201–207 cases below, so without a code only profile data is
            // pushed and no login, registration or logout is tagged.
            resultCode = 0; // Set default response if none was specified.
        } else {
            resultCode = Integer.parseInt(resultCodeString);
        }

        String classification = null;
        String email = null;
        String marketingSegment = null;
        String accountType = null;
        String institution = null;
        String zipCode = null;
        // Stays 0 when no user is stored, and that 0 is what AppsFlyer receives for a
        // registration.
        int userId = 0;
        // loadUser can return null; every user field then stays null and the Crashlytics and
        // Apptimize setup is skipped.
        final UserAsset user = AssetHelper.loadUser(mContext, UserHelper.getActiveUser(mContext));
        Debug.v("user: %s", user);
        if (user != null) {
            userId = user.getId();
            classification = user.getClassification();
            marketingSegment = user.getMarketingSegment();
            accountType = user.getAccountType();
            institution = user.getInstitution();
            zipCode = user.getZipCode();
            email = user.getEmail();

            // Configure user analytics tools.
            if (sAnalytics.isCrashlyticsInitialized()) {
                // Crashlytics gets the numeric id as a decimal string, e.g. id 42 becomes "42".
                FirebaseCrashlytics.getInstance().setUserId(String.valueOf(user.getId()));
                FirebaseCrashlytics.getInstance().setCustomKey(mContext.getString(R.string.property_user_tester), user.isTester());
            }
            Apptimize.setCustomerUserId(String.valueOf(user.getId()));

            // Used for Apptimize code block.
            Apptimize.setUserAttribute(mContext.getString(R.string.property_user_classification), classification);
            Apptimize.setUserAttribute(mContext.getString(R.string.property_marketing_segment), marketingSegment);
        }

        // The email doubles as the customer id, so both are null when there is no user. The first
        // name comes from the event properties, so this builder must run before the properties are
        // cleared just below, or the first name would be lost.
        final Customer customer = new Customer.Builder()
                .setCustomerId(email)
                .setEmailAddress(email)
                .setFirstName(mAnalyticsInfo.eventProperties.get(mContext.getString(R.string.first_name)))
                .build();

        // Cleanup
        mAnalyticsInfo.eventProperties.clear();

        // Tag User
        if (Analytics.getInstance().isLocalyticsInitialized()) {

            // Set Advertising ID information
            if (Analytics.getInstance().mAdInfo != null) {
                // Advertising id and its limit-ad-tracking flag are sent only when ad info has
                // already been fetched; otherwise these attributes are left as they were.
                Localytics.setProfileAttribute(mContext.getString(R.string.property_google_advertising_id), Analytics.getInstance().mAdInfo.id);
                Localytics.setProfileAttribute(mContext.getString(R.string.property_google_advertising_lat), String.valueOf(Analytics.getInstance().mAdInfo.lat));
            }

            // Add App Profile Attributes
            Localytics.setProfileAttribute(mContext.getString(R.string.property_android_user), String.valueOf(true));
            Localytics.setProfileAttribute(mContext.getString(R.string.property_app_name), App.getInstance(mContext).getProductName());
            // Reads the first name from the Customer because the event properties it came from are
            // already cleared.
            Localytics.setProfileAttribute(mContext.getString(R.string.first_name), customer.getFirstName());

            // Add App Custom Dimensions Attributes
            Localytics.setCustomDimension(0, email);
            // Dimension slots 0 and 12–15 carry user fields; slot 7 is set from the purchase
            // receipt below, and other slots are changed by IncrementCustomDimensionTask.
            Localytics.setCustomDimension(12, accountType);
            Localytics.setCustomDimension(13, classification);
            Localytics.setCustomDimension(14, institution);
            Localytics.setCustomDimension(15, marketingSegment);

            // Add User Identifiers
            Localytics.setCustomerId(customer.getCustomerId());
            Localytics.setCustomerEmail(customer.getEmailAddress());
            Localytics.setCustomerFirstName(customer.getFirstName());

            // Each provider has a login code and a registration code, and 203 is logout; e.g. 205
            // tags a registration with the Facebook value. Any other code, including the default
            // 0, tags nothing.
            switch (resultCode) {

                // MISC
                case 203:
                    // Logout passes no customer, so it does not depend on whether a user was
                    // loaded.
                    Localytics.tagCustomerLoggedOut(null);
                    break;

                // NATIVE
                case 201:
                    Localytics.tagCustomerLoggedIn(customer, mContext.getString(R.string.value_native), null);
                    break;
                case 202:
                    Localytics.tagCustomerRegistered(customer, mContext.getString(R.string.value_native), null);
                    break;

                // FACEBOOK
                case 204:
                    Localytics.tagCustomerLoggedIn(customer, mContext.getString(R.string.value_facebook), null);
                    break;
                case 205:
                    Localytics.tagCustomerRegistered(customer, mContext.getString(R.string.value_facebook), null);
                    break;

                // GOOGLE
                case 206:
                    Localytics.tagCustomerLoggedIn(customer, mContext.getString(R.string.value_google), null);
                    break;
                case 207:
                    Localytics.tagCustomerRegistered(customer, mContext.getString(R.string.value_google), null);
                    break;
            }

            if (user != null) {
                // Only the last order in the returned list is used, and only its receipt's payment
                // method goes into dimension 7.
                final ArrayList<PurchaseOrderAsset> purchaseOrders = AssetHelper.loadPurchaseOrdersOwned(
                        mContext.getContentResolver(),
                        user,
                        App.getInstance(mContext).getPurchaseOrderTypeName(),
                        false,
                        true,
                        false,
                        false,
                        false);
                // With no owned orders, dimension 7 keeps whatever value it had before.
                if (!purchaseOrders.isEmpty()) {
                    PurchaseReceiptAsset receipt = purchaseOrders.get(purchaseOrders.size() - 1).getPurchaseReceipt();
                    if (receipt != null) {
                        Localytics.setCustomDimension(7, receipt.getPaymentMethod());
                    }
                }
            }
        }

        if (Analytics.getInstance().isAirshipInitialized()) {

            // Tag User
            if (!TextUtils.isEmpty(customer.getCustomerId())) {
                // Registration and identification use the email only when it is non-empty, so with
                // no user the Airship contact is not re-identified.
                UAirship.shared().getContact().registerEmail(customer.getCustomerId(), EmailRegistrationOptions.options(null, false));
                UAirship.shared().getContact().identify(customer.getCustomerId());
            }

            // Every attribute change below is collected in this editor and takes effect only at
            // apply().
            AttributeEditor attributeEditor = UAirship.shared().getContact().editAttributes();

            // Add App Profile Attributes
            attributeEditor.setAttribute(MessageHelper.normalizeAirshipKey(mContext.getString(R.string.property_app_name)), String.valueOf(App.getInstance(mContext).getProductName()));
            attributeEditor.setAttribute(MessageHelper.normalizeAirshipKey(mContext.getString(R.string.first_name)), String.valueOf(customer.getFirstName()));
            // The same email key is set again further down with the raw address, but only when
            // that address is non-empty.
            attributeEditor.setAttribute(MessageHelper.normalizeAirshipKey(mContext.getString(R.string.property_email)), String.valueOf(customer.getEmailAddress()));
            attributeEditor.setAttribute(MessageHelper.normalizeAirshipKey(mContext.getString(R.string.property_user_classification)), String.valueOf(classification));
            attributeEditor.setAttribute(MessageHelper.normalizeAirshipKey(mContext.getString(R.string.property_user_institution)), String.valueOf(institution));
            attributeEditor.setAttribute(MessageHelper.normalizeAirshipKey(mContext.getString(R.string.property_marketing_segment)), String.valueOf(marketingSegment));
            attributeEditor.setAttribute(MessageHelper.normalizeAirshipKey(mContext.getString(R.string.property_qotd_enabled)), String.valueOf(true));

            // Set Advertising ID information
            if (Analytics.getInstance().mAdInfo != null) {
                attributeEditor.setAttribute(MessageHelper.normalizeAirshipKey(mContext.getString(R.string.property_google_advertising_id)), String.valueOf(Analytics.getInstance().mAdInfo.id));
                attributeEditor.setAttribute(MessageHelper.normalizeAirshipKey(mContext.getString(R.string.property_google_advertising_lat)), String.valueOf(Analytics.getInstance().mAdInfo.lat));
            }

            // Unlike the fields above, the zip code is skipped entirely when it is null or empty.
            if (!TextUtils.isEmpty(zipCode)) {
                attributeEditor.setAttribute(MessageHelper.normalizeAirshipKey(mContext.getString(R.string.property_zip_code)), zipCode);
            }

            HashMap<String, Integer> questionsAnsweredCounts = AssetHelper.loadQuestionsAnsweredCounts(mContext.getContentResolver(), null);
            // The streak is derived from the per-day answered-question counts loaded just above.
            int dailyStreak = DailyStreakHelper.getDailyStreak(mContext, questionsAnsweredCounts);
            attributeEditor.setAttribute(MessageHelper.normalizeAirshipKey(mContext.getString(R.string.property_question_streak_days)), String.valueOf(dailyStreak));

            // Add User Identifiers
            if (!TextUtils.isEmpty(customer.getCustomerId())) {
                attributeEditor.setAttribute(MessageHelper.normalizeAirshipKey(mContext.getString(R.string.property_id)), customer.getCustomerId());
            }
            if (!TextUtils.isEmpty(customer.getEmailAddress())) {
                attributeEditor.setAttribute(MessageHelper.normalizeAirshipKey(mContext.getString(R.string.property_email)), customer.getEmailAddress());
            }

            // Add capture properties
            attributeEditor.setAttribute(MessageHelper.normalizeAirshipKey(mContext.getString(R.string.property_first_installed_app)), new Date(Utils.getAppInstallTime(mContext) * 1000L));
            // The install time on the line above is multiplied by 1000, so it comes in seconds;
            // this preference is already in milliseconds and defaults to the current time when it
            // was never saved.
            attributeEditor.setAttribute(MessageHelper.normalizeAirshipKey(mContext.getString(R.string.property_last_opened_app)), new Date(PreferenceManager.getDefaultSharedPreferences(mContext).getLong("LastOpenedApp", System.currentTimeMillis())));

            // Commits all attributes set above in one batch.
            attributeEditor.apply();

            // Track Event
            switch (resultCode) {

                // MISC
                case 203:
                    // Same result-code grouping as the Localytics switch, but here each provider's
                    // login or registration maps to one shared event name.
                    CustomEvent.newBuilder(mContext.getString(R.string.event_localytics_logged_out))
                            .build()
                            .track();
                    break;

                // LOGGED IN (native, Facebook, Google)
                case 201:
                case 204:
                case 206:
                    CustomEvent.newBuilder(mContext.getString(R.string.event_localytics_logged_in))
                            .build()
                            .track();
                    break;

                // REGISTERED (native, Facebook, Google)
                case 202:
                case 205:
                case 207:
                    CustomEvent.newBuilder(mContext.getString(R.string.event_localytics_registered))
                            .build()
                            .track();
                    break;
            }
        }

        // Registered (native, Facebook, Google)
        if ((resultCode == 202)
                || (resultCode == 205)
                || (resultCode == 207)) {
            // This runs for registration codes whatever the SDK initialization flags say, and
            // sends the user id (0 when there is no user) and the email.
            final HashMap<String, Object> trackingData = new HashMap<>();
            trackingData.put("af_customer_user_id", userId);
            trackingData.put("af_param_1", email);
            AppsFlyerLib.getInstance().logEvent(mContext, "af_complete_registration", trackingData);
        }

        // Update Purchase Info
        sAnalytics.updatePurchasedPackageInfo();

        // Update Trial Status
        sAnalytics.updateTrialStatus();

        // Update App Store Property
        String installerName = mContext.getPackageManager().getInstallerPackageName(mContext.getPackageName());
        // Only the Play Store installer package maps to the Google Play value; a null installer
        // (for example a sideloaded APK) or any other store yields the unavailable value.
        String appStore = ((!TextUtils.isEmpty(installerName))
                && (installerName.equals("com.android.vending")))
                ? mContext.getString(R.string.value_google_play)
                : mContext.getString(R.string.property_unavailable);
        if (sAnalytics.isCrashlyticsInitialized()) {
            FirebaseCrashlytics.getInstance().setCustomKey(mContext.getString(R.string.property_app_store), appStore);
        }
    }

    // BaseAnalyticsTask Methods

    @Override
    protected void processTask() {
        Debug.v();

        // With no analytics info nothing is sent, not even the purchase, trial or app store
        // updates.
        if (mAnalyticsInfo != null) {
            executeIdentify();
        }
    }
}
