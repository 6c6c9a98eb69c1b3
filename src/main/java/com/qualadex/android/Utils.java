package com.qualadex.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qualadex.android.fragment.DeckFragment;
import com.qualadex.android.model.Asset;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.CardAsset;
import com.qualadex.android.model.DeckAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.TopicAsset;
import com.qualadex.android.model.UserAsset;

import java.util.ArrayList;
import java.util.Collection;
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

    // Issue 3: analytics

    /**
     * When the app was first installed, in seconds since the epoch.
     */
    public static long getAppInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime / 1000L;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    // Issue 4: the start

    // Issue 5: widget loaders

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

    // Issue 6: deck list, topic screen, attachments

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

    // Issue 7: discussions

    // Issue 8: message stream, slides, calendar

    /**
     * The attachment's preview image: its small preserved-ratio image, the only size stored.
     */
    public static String getImagePreviewUrl(Context context, AttachmentAsset attachment, int scale) {
        return attachment.getSmallPreservedRatioUrl();
    }
}
