package com.apptimize;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Apptimize SDK (com.apptimize), which is not served here. There is no Apptimize
 * server: setup() reads the configuration the server would send from the app's file
 * files/apptimize.json, {"variables": {name: value or null}, "tests": {test name: enrolled variant}},
 * and holds it (no file: no variables and no tests). It logs what it would send.
 */
public class Apptimize {

    private static final String TAG = "Apptimize";

    private static Map<String, String> sVariables = new HashMap<>();
    private static Map<String, ApptimizeTestInfo> sTestInfo = new HashMap<>();

    private static class Configuration {
        Map<String, String> variables;
        Map<String, String> tests;
    }

    public static void setup(Context context, String appKey) {
        Log.i(TAG, "setup " + appKey);
        Configuration configuration = null;
        File file = new File(context.getFilesDir(), "apptimize.json");
        if (file.exists()) {
            try (Reader reader = new FileReader(file)) {
                configuration = new Gson().fromJson(reader, Configuration.class);
            } catch (IOException e) {
                Log.w(TAG, e);
            }
        }
        sVariables = new HashMap<>();
        sTestInfo = new HashMap<>();
        if (configuration != null && configuration.variables != null) {
            sVariables.putAll(configuration.variables);
        }
        if (configuration != null && configuration.tests != null) {
            for (Map.Entry<String, String> test : configuration.tests.entrySet()) {
                sTestInfo.put(test.getKey(), new ApptimizeTestInfo(test.getKey(), test.getValue()));
            }
        }
    }

    /**
     * The dynamic variables received at setup, name to value (null where none is set).
     */
    public static Map<String, String> getVariables() {
        return sVariables;
    }

    public static Map<String, ApptimizeTestInfo> getTestInfo() {
        return sTestInfo;
    }

    public static void setCustomerUserId(String customerUserId) {
        Log.i(TAG, "setCustomerUserId " + customerUserId);
    }

    public static void setUserAttribute(String attributeName, String attributeValue) {
        Log.i(TAG, "setUserAttribute " + attributeName + " " + attributeValue);
    }

    /**
     * Stops Apptimize: no variables and no tests from now on.
     */
    public static void disable() {
        Log.i(TAG, "disable");
        sVariables = new HashMap<>();
        sTestInfo = new HashMap<>();
    }
}
