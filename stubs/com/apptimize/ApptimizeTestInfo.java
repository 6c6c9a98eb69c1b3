package com.apptimize;

/**
 * Stand-in for the Apptimize SDK's test info (com.apptimize), which is not served here: one test
 * and the variant this device is enrolled in.
 */
public class ApptimizeTestInfo {

    private final String mTestName;
    private final String mEnrolledVariantName;

    ApptimizeTestInfo(String testName, String enrolledVariantName) {
        mTestName = testName;
        mEnrolledVariantName = enrolledVariantName;
    }

    public String getTestName() {
        return mTestName;
    }

    public String getEnrolledVariantName() {
        return mEnrolledVariantName;
    }
}
