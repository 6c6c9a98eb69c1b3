package com.qualadex.android;

import android.content.Context;

import com.apptimize.Apptimize;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Apptimize config values, and the navigation ids hidden by experiments.
 */
public class ApptimizeHelper {

    /**
     * Every Apptimize dynamic variable, name to value; a value is null where none is set.
     */
    public static Map<String, String> getAllApptimizeValues(Context context) {
        return Apptimize.getVariables();
    }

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
}
