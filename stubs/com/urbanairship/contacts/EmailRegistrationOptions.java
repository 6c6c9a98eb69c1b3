package com.urbanairship.contacts;

import java.util.Map;

/**
 * Stand-in for the Airship SDK's email registration options (com.urbanairship.contacts), which is
 * not served here.
 */
public class EmailRegistrationOptions {

    final boolean mDoubleOptIn;

    private EmailRegistrationOptions(boolean doubleOptIn) {
        mDoubleOptIn = doubleOptIn;
    }

    public static EmailRegistrationOptions options(Map<String, ?> properties, boolean doubleOptIn) {
        return new EmailRegistrationOptions(doubleOptIn);
    }
}
