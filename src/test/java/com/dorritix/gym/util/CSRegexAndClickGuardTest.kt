/*
 * Checks two shared helpers under Robolectric: CSRegex.match against the checkout's invoice mail
 * pattern, and FastClickController's half-second tap guard, timed by the shadowed system clock.
 * The click test depends on call order, because each check compares the clock with the last
 * accepted tap.
 */
package com.dorritix.gym.util

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CSRegexAndClickGuardTest {

    // The invoice e-mail check of the purchase checkout (OpPurchaseCheckoutOrderActivity).
    private val mailRegex = "^[a-z0-9]+([._\\\\-]*[a-z0-9])*@([a-z0-9]+[-a-z0-9]*[a-z0-9]+.){1,63}[a-z0-9]+\$"

    @Test
    fun checkoutMailCheck() {
        assertTrue(CSRegex.match(mailRegex, "finance.club@gym-mail.com"))
        assertFalse(CSRegex.match(mailRegex, "finance@c"))
        assertFalse(CSRegex.match(mailRegex, "finance club@gym.com"))
        // The pattern allows only lower-case letters and digits, so an upper-case first letter
        // fails.
        assertFalse(CSRegex.match(mailRegex, "Finance@club.com"))
        assertFalse(CSRegex.match(mailRegex, ""))
        // A null input gives a non-match rather than an exception.
        assertFalse(CSRegex.match(mailRegex, null))
    }

    @Test
    fun secondTapWithinHalfASecondIsIgnored() {
        // Moving the clock 5 s ahead first puts it well past any earlier accepted tap, so this
        // first tap counts.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
        assertFalse(FastClickController.isFastDoubleClick())
        ShadowSystemClock.advanceBy(Duration.ofMillis(200))
        assertTrue(FastClickController.isFastDoubleClick())
        // The ignored tap does not restart the interval: 500 ms after the accepted tap passes.
        ShadowSystemClock.advanceBy(Duration.ofMillis(300))
        assertFalse(FastClickController.isFastDoubleClick())
    }
}
