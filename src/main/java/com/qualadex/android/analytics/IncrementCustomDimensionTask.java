/*
 * Adds one to a numeric Localytics custom dimension and writes the new value back as a string. It
 * reads the current value through the shared analytics object. For slots 9, 10 and 16 the new
 * count is also mirrored to a matching Airship contact attribute. The Airship step runs only when
 * Localytics is initialized too.
 */
package com.qualadex.android.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qualadex.android.MessageHelper;
import com.qualadex.android.R;
import com.localytics.androidx.Localytics;
import com.urbanairship.UAirship;
import com.urbanairship.channel.AttributeEditor;

class IncrementCustomDimensionTask extends BaseAnalyticsTask {

    // Constructors

    IncrementCustomDimensionTask(@NonNull Context context) {
        super(context);
    }

    // BaseAnalyticsTask Methods

    @Override
    protected void processTask() {
        if (sAnalytics.isLocalyticsInitialized()) {
            // The stored value is read as an int and incremented, e.g. a stored 4 becomes 5 and is
            // written back as "5".
            int value = sAnalytics.getLocalyticsDimensionAsInt(mAnalyticsInfo.customDimension) + 1;
            Localytics.setCustomDimension(mAnalyticsInfo.customDimension, String.valueOf(value));
            // Airship is updated only inside the Localytics branch, so the mirror never runs when
            // Localytics is off.
            if (sAnalytics.isAirshipInitialized()) {
                AttributeEditor editor = UAirship.shared().getContact().editAttributes();
                // Mirror the incremented dimension to the matching Airship attribute
                switch (mAnalyticsInfo.customDimension) {
                    // Airship receives the count as an int attribute, while Localytics stores it
                    // as a string.
                    case 9:
                        editor.setAttribute(MessageHelper.normalizeAirshipKey(mContext.getString(R.string.property_session_count)), value);
                        break;
                    case 10:
                        editor.setAttribute(MessageHelper.normalizeAirshipKey(mContext.getString(R.string.property_answered_practice_questions)), value);
                        break;
                    case 16:
                        editor.setAttribute(MessageHelper.normalizeAirshipKey(mContext.getString(R.string.property_rate_limit_times_hit)), value);
                        break;
                }
                // Applied even when the slot matches no case, in which case the editor has no
                // changes to commit.
                editor.apply();
            }
        }
    }
}
