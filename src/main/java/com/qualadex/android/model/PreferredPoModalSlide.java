package com.qualadex.android.model;

/**
 * One slide of the preferred-purchase-order modal, read with a plain Gson.
 */
public class PreferredPoModalSlide {

    public boolean showDefaultImage;
    public String line1;
    public String line2;
    public int order;
    public int attachment_id;
}
