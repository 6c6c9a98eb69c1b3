/*
 * Builder setters fill one Customer, and every build() call returns that same instance.
 */
package com.localytics.androidx;

/**
 * Stand-in for the Localytics SDK's customer (com.localytics.androidx), which is not served here.
 */
public class Customer {

    private String mCustomerId;
    private String mEmailAddress;
    private String mFirstName;

    public String getCustomerId() {
        return mCustomerId;
    }

    public String getEmailAddress() {
        return mEmailAddress;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public static class Builder {

        private final Customer mCustomer = new Customer();

        public Builder setCustomerId(String customerId) {
            mCustomer.mCustomerId = customerId;
            return this;
        }

        public Builder setEmailAddress(String emailAddress) {
            mCustomer.mEmailAddress = emailAddress;
            return this;
        }

        public Builder setFirstName(String firstName) {
            mCustomer.mFirstName = firstName;
            return this;
        }

        public Customer build() {
            return mCustomer;
        }
    }
}
