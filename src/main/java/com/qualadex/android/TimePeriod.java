package com.qualadex.android;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An ISO-8601 billing period such as P3D, P1W, P1M or P1Y, as Play Billing gives trial and
 * subscription periods, counted in days: a month counts 30 days, a year 365.
 */
public class TimePeriod {

    private static final Pattern PERIOD = Pattern.compile("P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?");
    private static final int[] DAYS_PER_UNIT = {365, 30, 7, 1};

    private final int mDays;

    private TimePeriod(int days) {
        mDays = days;
    }

    /**
     * An empty period (a SKU without a trial) or one that is not ISO-8601 counts 0 days.
     */
    public static TimePeriod parse(String period) {
        int days = 0;
        Matcher matcher = PERIOD.matcher(TextUtils.isEmpty(period) ? "" : period);
        if (matcher.matches()) {
            for (int i = 0; i < DAYS_PER_UNIT.length; i++) {
                String count = matcher.group(i + 1);
                if (count != null) {
                    days += Integer.parseInt(count) * DAYS_PER_UNIT[i];
                }
            }
        }
        return new TimePeriod(days);
    }

    public int getDays() {
        return mDays;
    }
}
