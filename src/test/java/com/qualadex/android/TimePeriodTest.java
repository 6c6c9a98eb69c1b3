/*
 * Checks how TimePeriod.parse turns period strings into whole days across day, week, month, year
 * and empty inputs.
 */
package com.qualadex.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimePeriodTest {

    @Test
    public void billingPeriodsCountInDays() {
        assertEquals(7, TimePeriod.parse("P7D").getDays());
        assertEquals(14, TimePeriod.parse("P2W").getDays());
        // Months count as a flat 30 days and years as 365, not calendar lengths.
        assertEquals(30, TimePeriod.parse("P1M").getDays());
        assertEquals(365, TimePeriod.parse("P1Y").getDays());
        // An empty string parses to zero days rather than failing.
        assertEquals(0, TimePeriod.parse("").getDays());
    }
}
