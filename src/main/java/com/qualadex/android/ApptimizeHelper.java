package com.qualadex.android;

import android.content.Context;

import com.apptimize.Apptimize;

import java.util.Map;

/**
 * Apptimize config values.
 */
public class ApptimizeHelper {

    /**
     * Every Apptimize dynamic variable, name to value; a value is null where none is set.
     */
    public static Map<String, String> getAllApptimizeValues(Context context) {
        return Apptimize.getVariables();
    }
}
