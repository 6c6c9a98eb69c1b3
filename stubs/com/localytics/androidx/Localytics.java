/*
 * Keeps custom dimensions in the localytics SharedPreferences and only logs every other call; the
 * real SDK sends events, customer and profile data to Localytics, while here nothing leaves the
 * device.
 */
package com.localytics.androidx;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Localytics SDK (com.localytics.androidx), which is not served here. It logs
 * what it would send and keeps the custom dimensions on the device, as the SDK does, so they can
 * be read back.
 */
public class Localytics {

    private static final String TAG = "Localytics";

    private static SharedPreferences sStore;

    public static void integrate(Context context) {
        sStore = context.getSharedPreferences("localytics", Context.MODE_PRIVATE);
        Log.i(TAG, "integrate");
    }

    public static void setCustomDimension(int dimension, String value) {
        sStore.edit().putString("custom_dimension_" + dimension, value).apply();
        Log.i(TAG, "setCustomDimension " + dimension + " " + value);
    }

    public static String getCustomDimension(int dimension) {
        return sStore.getString("custom_dimension_" + dimension, null);
    }

    public static void setProfileAttribute(String attribute, String value) {
        Log.i(TAG, "setProfileAttribute " + attribute + " " + value);
    }

    public static void setCustomerId(String customerId) {
        Log.i(TAG, "setCustomerId " + customerId);
    }

    public static void setCustomerEmail(String email) {
        Log.i(TAG, "setCustomerEmail " + email);
    }

    public static void setCustomerFirstName(String firstName) {
        Log.i(TAG, "setCustomerFirstName " + firstName);
    }

    public static void tagCustomerLoggedIn(Customer customer, String methodName, Map<String, String> attributes) {
        Log.i(TAG, "tagCustomerLoggedIn " + customer.getCustomerId() + " " + methodName + " " + attributes);
    }

    public static void tagCustomerRegistered(Customer customer, String methodName, Map<String, String> attributes) {
        Log.i(TAG, "tagCustomerRegistered " + customer.getCustomerId() + " " + methodName + " " + attributes);
    }

    public static void tagCustomerLoggedOut(Map<String, String> attributes) {
        Log.i(TAG, "tagCustomerLoggedOut " + attributes);
    }

    public static void tagEvent(String event, Map<String, String> attributes) {
        Log.i(TAG, "tagEvent " + event + " " + attributes);
    }
}
