package com.urbanairship.channel;

import android.util.Log;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Airship SDK's attribute editor (com.urbanairship.channel), which is not served
 * here. It keeps the edits until apply() sends (logs) them.
 */
public class AttributeEditor {

    private final Map<String, Object> mAttributes = new LinkedHashMap<>();

    public AttributeEditor setAttribute(String key, String value) {
        mAttributes.put(key, value);
        return this;
    }

    public AttributeEditor setAttribute(String key, int value) {
        mAttributes.put(key, value);
        return this;
    }

    public AttributeEditor setAttribute(String key, Date value) {
        mAttributes.put(key, value);
        return this;
    }

    public void apply() {
        Log.i("Airship", "setAttributes " + mAttributes);
    }
}
