package com.qualadex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.text.HtmlCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qualadex.android.fragment.DeckFragment;
import com.qualadex.android.model.Asset;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.CardAsset;
import com.qualadex.android.model.DeckAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.TopicAsset;
import com.qualadex.android.model.UserAsset;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared UI, format and intent utilities.
 */
public class Utils {

    /**
     * "5 minutes ago", "2 days ago" and so on.
     */
    public static String getTimeRelativeToNow(Context context, long millis) {
        return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * When the app was first installed, in seconds since the epoch.
     */
    public static long getAppInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime / DateUtils.SECOND_IN_MILLIS;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The navigation item ids hidden for the active user's account type (its tier): product var
     * "hidden_nav_item_ids_tiered_users" maps account types to id lists, e.g. {"basic": [4, 5]}.
     */
    public static Collection<Integer> getHiddenNavItemIdsTieredUsers(Context context) {
        UserAsset userAsset = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));
        Map<String, List<Integer>> hiddenIds = new Gson().fromJson(
                AssetHelper.loadProductVar(context, "hidden_nav_item_ids_tiered_users", "{}"),
                new TypeToken<Map<String, List<Integer>>>() { }.getType());
        List<Integer> ids = userAsset != null ? hiddenIds.get(userAsset.getAccountType()) : null;
        return ids != null ? ids : new ArrayList<>();
    }

    /**
     * "03:05" or "1:02:03" for a duration in seconds.
     */
    public static String getAttachmentDurationString(int durationSeconds) {
        return DateUtils.formatElapsedTime(durationSeconds);
    }

    /**
     * The list in consecutive chunks of at most size items.
     */
    public static <T> List<List<T>> split(List<T> list, int size) {
        List<List<T>> chunks = new ArrayList<>();
        for (int start = 0; start < list.size(); start += size) {
            chunks.add(list.subList(start, Math.min(start + size, list.size())));
        }
        return chunks;
    }

    public static void openDeckAsset(Context context, DeckAsset deckAsset) {
        FragmentFactory.showFragment(context, DeckFragment.newInstance(deckAsset));
    }

    /**
     * Opens the card's own asset: a deck in the deck screen, a topic in the topic screen, an
     * attachment in the viewer.
     */
    public static void openCardAsset(Context context, CardAsset cardAsset) {
        Asset asset = cardAsset.getAsset();
        if (asset instanceof DeckAsset) {
            openDeckAsset(context, (DeckAsset) asset);
        } else if (asset instanceof TopicAsset) {
            NavigationItemAsset topicNavItem = new NavigationItemAsset();
            topicNavItem.setNavigationDestination("topic");
            topicNavItem.setResourceId(asset.getId());
            FragmentFactory.setFragment((Activity) context, topicNavItem);
        } else if (asset instanceof AttachmentAsset) {
            ArrayList<AttachmentAsset> attachments = new ArrayList<>();
            attachments.add((AttachmentAsset) asset);
            MediaHelper.startMediaAttachments(context, (AttachmentAsset) asset, attachments);
        }
    }

    /**
     * The properties that every flashcard event carries; callers add their own.
     */
    public static HashMap<String, String> getFlashcardEventProperties(Context context, FlashcardAsset flashcardAsset) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put(context.getString(R.string.property_asset_id), String.valueOf(flashcardAsset.getId()));
        properties.put(context.getString(R.string.property_asset_title), flashcardAsset.getQuestion());
        properties.put(context.getString(R.string.property_asset_type), "V3Flashcard");
        properties.put(context.getString(R.string.property_category_id), String.valueOf(flashcardAsset.getCategoryId()));
        return properties;
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * App version, Android version and device, as HTML lines for a support email.
     */
    public static String getAppAndDeviceInfo(Context context) {
        String appVersion;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName + " (" + packageInfo.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = null;
        }
        return "App: " + context.getString(R.string.app_name) + " " + appVersion
                + "<br>Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
                + "<br>Device: " + Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Starts an email to the product's support address (product var "support_email").
     */
    public static class SupportEmailIntentBuilder {
        private final Activity mActivity;
        private String mSubject;
        private String mBody;

        public SupportEmailIntentBuilder(Activity activity) {
            mActivity = activity;
        }

        public SupportEmailIntentBuilder setSubject(String subject) {
            mSubject = subject;
            return this;
        }

        /**
         * The body is HTML.
         */
        public SupportEmailIntentBuilder setBody(String body) {
            mBody = body;
            return this;
        }

        public void startIntent() {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + AssetHelper.loadProductVar(mActivity, "support_email", "")));
            intent.putExtra(Intent.EXTRA_SUBJECT, mSubject);
            intent.putExtra(Intent.EXTRA_TEXT, HtmlCompat.fromHtml(mBody, HtmlCompat.FROM_HTML_MODE_LEGACY));
            mActivity.startActivity(Intent.createChooser(intent, null));
        }
    }

    /**
     * The attachment's preview image: its small preserved-ratio image, the only size stored.
     */
    public static String getImagePreviewUrl(Context context, AttachmentAsset attachment, int scale) {
        return attachment.getSmallPreservedRatioUrl();
    }
}
