package com.urbanairship.analytics;

/**
 * Stand-in for the Airship SDK's analytics (com.urbanairship.analytics), which is not served here.
 */
public class Analytics {

    public AssociatedIdentifiers.Editor editAssociatedIdentifiers() {
        return new AssociatedIdentifiers.Editor();
    }
}
