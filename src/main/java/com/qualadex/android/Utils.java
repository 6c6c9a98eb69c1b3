package com.qualadex.android;

import android.content.Context;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

    // Issue 7: discussions

    // Issue 8: message stream, slides, calendar
}
