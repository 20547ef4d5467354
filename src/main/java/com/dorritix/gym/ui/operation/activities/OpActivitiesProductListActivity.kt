/*
 * Lists activity plans in tabs, one FmOpProductActivitiesList per tab, with the title taken from a
 * string resource; the tab data reaches obtainFragments from the base class.
 */
package com.dorritix.gym.ui.operation.activities

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.dorritix.gym.R
import com.dorritix.gym.bean.operation.OperationTabListBean
import com.dorritix.gym.ui.operation.BaseOpProductListActivity

/**
 * @Description: 活动方案总列表
 */

class OpActivitiesProductListActivity : BaseOpProductListActivity() {

    companion object {

        fun obtain(c: Context): Intent {
            return Intent(c, OpActivitiesProductListActivity::class.java)
        }
    }

    override fun title(): CharSequence {
        return rstr(R.string.mine_order_list_tab_activities)
    }

    override fun initPre() {
        super.initPre()
        // Set after super.initPre so it replaces any value the base sets; 2 matches the type the
        // detail page uses.
        curProductType = 2
    }

    override fun obtainFragments(tab: ArrayList<OperationTabListBean>): ArrayList<Fragment> {
        val fmList = ArrayList<Fragment>()
        tab.forEach {
            // A null tab type becomes an empty string; fragments keep the tab order.
            val tabType = it.tabType ?: ""
            fmList.add(FmOpProductActivitiesList.instance(tabType))
        }
        return ArrayList(fmList)
    }
}
