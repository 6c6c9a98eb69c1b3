package com.sailthru.mobile.sdk.model;

import java.util.Date;

/**
 * Stand-in for the Sailthru Mobile SDK's message stream message (the SDK is not served here).
 * It keeps what it is given.
 */
public class Message {

    private final String mTitle;
    private final String mHtmlText;
    private final String mImageURL;
    private final String mURL;
    private final Date mCreatedAt;
    private boolean mRead;

    public Message(String title, String htmlText, String imageURL, String url, Date createdAt) {
        mTitle = title;
        mHtmlText = htmlText;
        mImageURL = imageURL;
        mURL = url;
        mCreatedAt = createdAt;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getHtmlText() {
        return mHtmlText;
    }

    public String getImageURL() {
        return mImageURL;
    }

    public String getURL() {
        return mURL;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public boolean isRead() {
        return mRead;
    }

    public void setRead(boolean read) {
        mRead = read;
    }
}
