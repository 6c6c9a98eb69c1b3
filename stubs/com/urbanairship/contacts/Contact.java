package com.urbanairship.contacts;

import android.util.Log;

import com.urbanairship.channel.AttributeEditor;

/**
 * Stand-in for the Airship SDK's contact (com.urbanairship.contacts), which is not served here.
 */
public class Contact {

    public void registerEmail(String address, EmailRegistrationOptions options) {
        Log.i("Airship", "registerEmail " + address + " doubleOptIn=" + options.mDoubleOptIn);
    }

    public void identify(String externalId) {
        Log.i("Airship", "identify " + externalId);
    }

    public AttributeEditor editAttributes() {
        return new AttributeEditor();
    }
}
