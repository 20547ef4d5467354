/*
 * Hosts a two-tab coupon screen on BaseActivityWithTabs, which takes the title, tab labels and tab
 * fragments from these overrides, and each tab gets its own new fragment instance.
 */
package com.dorritix.gym.ui.work.porder.coupon

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWithTabs
import com.dorritix.gym.widget.CSTextView

/**
 * 优惠券
 */
class POrderUseCouponActivity : BaseActivityWithTabs() {

    override fun title(): CharSequence = rstr(R.string.porder_coupon)

    override fun extendTabRightLineAndEle(line: View, ele: CSTextView) {
        line.visibility = View.GONE
        ele.visibility = View.GONE
    }

    /**
     * Each label carries a fixed count of 0 in parentheses after the string resource text.
     */
    override fun tabTitles(): ArrayList<CharSequence> = arrayListOf(
            "${rstr(R.string.porder_coupon_enable)}(0)",
            "${rstr(R.string.porder_coupon_disable)}(0)"
    )

    /**
     * Order must match tabTitles, so index 0 is the enabled tab and index 1 is the disabled tab.
     */
    override fun tabFragments(): ArrayList<Fragment> = arrayListOf(
            POrderUseCouponFragment.instance(),
            POrderUseCouponFragment.instance()
    )

    override fun isSearchBarEnable() = false

    companion object {

        /**
         * Only builds the launch Intent, and the caller must start it.
         */
        fun obtain(c: Context) = Intent(c, POrderUseCouponActivity::class.java)
    }
}
