/*
 * Holds the signed-in user's profile; the @Expose fields match the users table columns one for
 * one, with the id coming from BaseAsset. NetworkClient sends the id and first name as request
 * headers, and SyncUtils stores the id on the sync account.
 */
package com.qualadex.android.model;

import com.google.gson.annotations.Expose;

/**
 * The signed-in user's profile.
 */
public class UserAsset extends BaseAsset {

    @Expose
    public String classification;
    @Expose
    public String marketing_segment;
    @Expose
    public String account_type;
    @Expose
    public String institution;
    @Expose
    public String zip_code;
    @Expose
    public String email;
    @Expose
    public String first_name;
    /**
     * tester, previewer and ab_test_opt_out are INTEGER columns in the users table.
     */
    @Expose
    public boolean tester;
    @Expose
    public boolean previewer;
    @Expose
    public boolean ab_test_opt_out;

    public String getClassification() {
        return classification;
    }

    public String getMarketingSegment() {
        return marketing_segment;
    }

    public String getAccountType() {
        return account_type;
    }

    public String getInstitution() {
        return institution;
    }

    public String getZipCode() {
        return zip_code;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return first_name;
    }

    public boolean isTester() {
        return tester;
    }

    public boolean isPreviewer() {
        return previewer;
    }

    public boolean isABTestOptOut() {
        return ab_test_opt_out;
    }
}
