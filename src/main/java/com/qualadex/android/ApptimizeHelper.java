package com.qualadex.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Apptimize config values, and the navigation ids hidden by experiments.
 */
public class ApptimizeHelper {

    /**
     * The ids in the comma-separated Apptimize value "hidden_navigation_item_ids".
     */
    public static List<Integer> getHiddenNavigationItemsIds(Context context) {
        List<Integer> ids = new ArrayList<>();
        String value = getAllApptimizeValues(context).get("hidden_navigation_item_ids");
        if (value != null) {
            for (String id : value.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(Integer.parseInt(id.trim()));
                }
            }
        }
        return ids;
    }

    // TEMP until issue 3 lands
    public static java.util.Map<String, String> getAllApptimizeValues(Context context) {
        return new java.util.HashMap<>();
    }
}
