/*
 * Checks that several model classes come back from a Parcel round trip with the right fields, and
 * that a sparse WidgetTodayConfig can go into a Bundle without the Bundle reporting file
 * descriptors. roundTrip writes an object into a new Parcel, rewinds it and reads a copy back
 * through the class's CREATOR. emptyTodayParcel lays out a Parcel that CREATOR can read into a
 * WidgetTodayConfig with no content, which the test then fills by hand.
 */
package com.qualadex.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ModelParcelTest {

    /**
     * Writing leaves the read position at the end of the data, so it is reset to 0 before CREATOR
     * reads; without that the copy would be read from past the written bytes.
     */
    private static <T> T roundTrip(Parcelable asset, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        asset.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void configAndReviewModelsSurviveAParcel() {
        // An empty Parcel gives CREATOR nothing to read, so the review's fields are set by hand
        // afterwards.
        SplashScreenReviewAsset review = SplashScreenReviewAsset.CREATOR.createFromParcel(Parcel.obtain());
        review.rating = 4.5f;
        review.title = "Great";
        review.author = "Ann";
        SplashScreenReviewAsset reviewCopy = roundTrip(review, SplashScreenReviewAsset.CREATOR);
        // Compares through toString, so only fields that toString prints are checked.
        assertEquals(review.toString(), reviewCopy.toString());

        WidgetRateLimitConfig rateLimit = new WidgetRateLimitConfig();
        rateLimit.visible = true;
        rateLimit.purchase_order_id = 7;
        rateLimit.unlock_button_text = "Unlock";
        rateLimit.purchaseOrderAsset = new PurchaseOrderAsset();
        WidgetRateLimitConfig rateLimitCopy = roundTrip(rateLimit, WidgetRateLimitConfig.CREATOR);
        assertTrue(rateLimitCopy.visible);
        assertEquals(7, rateLimitCopy.purchase_order_id);
        assertEquals("Unlock", rateLimitCopy.unlock_button_text);
        // purchaseOrderAsset was set, yet the copy must have it null: this field is expected not
        // to travel through the Parcel.
        assertNull(rateLimitCopy.purchaseOrderAsset);

        WidgetTodayConfig today = WidgetTodayConfig.CREATOR.createFromParcel(emptyTodayParcel());
        today.today_goal_card_title = "Today";
        today.today_suggested_goals = new ArrayList<>();
        today.today_suggested_goals.add(new StudyGoalOption());
        today.quickStartNavItem = new NavigationItemAsset();
        today.quickStartNavItem.setId(3);
        today.quickStartNavItem.setNavigationDestination("quiz");
        WidgetTodayConfig todayCopy = roundTrip(today, WidgetTodayConfig.CREATOR);
        assertEquals(1, todayCopy.today_suggested_goals.size());
        // assertEquals uses NavigationItemAsset's equals, not identity, since the copy is a new
        // object.
        assertEquals(today.quickStartNavItem, todayCopy.quickStartNavItem);
        // This config's hash is odd, the file descriptor bit.
        WidgetTodayConfig sparse = WidgetTodayConfig.CREATOR.createFromParcel(emptyTodayParcel());
        sparse.today_quick_start_nav_item_id = 1;
        Bundle bundle = new Bundle();
        bundle.putParcelable("today", sparse);
        // Bundle asks each Parcelable it holds for describeContents and tests the
        // CONTENTS_FILE_DESCRIPTOR bit (value 1), so this config must not have that bit set.
        assertFalse(bundle.hasFileDescriptors());
    }

    /**
     * Writes, in order, a null string, a zero int, an empty typed list and a null Parcelable, then
     * rewinds. The order must match what WidgetTodayConfig.CREATOR reads, or each field would be
     * read from the wrong slot.
     */
    private static Parcel emptyTodayParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeString(null);
        parcel.writeInt(0);
        parcel.writeTypedList(new ArrayList<StudyGoalOption>());
        parcel.writeParcelable(null, 0);
        parcel.setDataPosition(0);
        return parcel;
    }
}
