package com.dorritix.gym.util

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Number and date formatting rules of the price, data-report and record screens.
 */
@RunWith(RobolectricTestRunner::class)
class CSNumberAndDateFormatTest {

    @Test
    fun formatNum_dropsTrailingZerosUnlessKept() {
        assertEquals("3.5", CSSysUtil.formatNum(3.5))
        assertEquals("3.50", CSSysUtil.formatNum(3.5, isNeedZero = true))
        assertEquals("3", CSSysUtil.formatNum(3.0))
        assertEquals("3.46", CSSysUtil.formatNum(3.456))
    }

    @Test
    fun formatNum_groupsThousandsOnlyWhenAsked() {
        assertEquals("1234567.89", CSSysUtil.formatNum(1234567.891))
        assertEquals("1,234,567.89", CSSysUtil.formatNum(1234567.891, isNeedSeparator = true))
        // Whole counts (orders, cards) come as Int.
        assertEquals("1,200", CSSysUtil.formatNum(1200, groupingUsed = true))
        assertEquals("1235", CSSysUtil.formatNum(1234.6, 0))
    }

    @Test
    fun formatNum_callerSpellingsFoldIntoTheTwoFlags() {
        // Report cards: grouped, and with zeros kept when fromDatabase is set.
        assertEquals("12,000.50", CSSysUtil.formatNum(12000.5, fromDatabase = true, fromCards = true))
        assertEquals("12,000.5", CSSysUtil.formatNum(12000.5, fromDatabase = false, fromCards = true))
        // A trim spelling wins over a keep spelling.
        assertEquals("8.1", CSSysUtil.formatNum(8.10, isKeepZero = true, trimZero = true))
        assertEquals("8.10", CSSysUtil.formatNum(8.10, fixed = true))
        // The activity plan's price splits at ".": rounded keeps two decimals.
        assertEquals("199.00", CSSysUtil.formatNum(199.0, rounded = true))
    }

    @Test
    fun secondsShowAsHoursMinutesSecondsWithoutWrapping() {
        assertEquals("00:00:59", CSCharTool.formatSecondInDataDetail(59))
        assertEquals("25:01:01", CSCharTool.formatSecondInDataDetail(90061))
    }

    @Test
    fun dateIsReformattedAndBadInputIsKept() {
        assertEquals("12月15日 09:30", CSCharTool.formatNormalDateWithPattern("MM月dd日 HH:mm", "2026-12-15 09:30"))
        assertEquals("2026/12/15", CSCharTool.formatNormalDateWithPattern("yyyy/MM/dd", "2026-12-15 09:30:45"))
        assertEquals("not a date", CSCharTool.formatNormalDateWithPattern("yyyy", "not a date"))
        assertEquals("", CSCharTool.formatNormalDateWithPattern("yyyy", null))
    }
}
