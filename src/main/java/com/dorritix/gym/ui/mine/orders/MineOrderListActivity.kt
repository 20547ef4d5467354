/*
 * Hosts the order list as a single-tab screen whose only page is FmMineOrderList for type 7, with
 * the tab strip hidden and the search bar disabled.
 */
package com.dorritix.gym.ui.mine.orders

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.fragment.app.Fragment

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWithTabs

class MineOrderListActivity : BaseActivityWithTabs() {

    override fun title(): CharSequence {
        return rstr(R.string.mine_order_list)
    }

    override fun tabTitles(): ArrayList<CharSequence> {
        return arrayListOf(
            rstr(R.string.mine_order_list_tab_sms)
        )
    }

    private val fms = arrayListOf<FmMineOrderList>()

    /**
     * Clears fms first so repeated calls do not stack duplicate fragments, and returns a copy so
     * callers cannot change fms.
     */
    override fun tabFragments(): ArrayList<Fragment> {
        if (fms.isNotEmpty()) {
            fms.clear()
        }
        fms.add(FmMineOrderList.instance(7))
        return ArrayList(fms)
    }

    override fun init() {
        super.init()
        // With only one tab, the tab layout container is hidden after the base init has run.
        vTabLayoutContainer().visibility = View.GONE
    }

    override fun isSearchBarEnable(): Boolean {
        return false
    }

    companion object {
        fun obtain(c: Context) = Intent(c, MineOrderListActivity::class.java)
    }
}
