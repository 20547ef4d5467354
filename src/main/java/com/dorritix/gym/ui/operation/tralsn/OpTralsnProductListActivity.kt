/*
 * Builds the training-lesson product list screen on top of the shared product list activity.
 * Before the base setup continues, initPre sets curProductType to 1. The base class then supplies
 * the tab list, and this class turns each tab into its own FmOpProductTralsnList fragment, keyed
 * by its tabType.
 */
package com.dorritix.gym.ui.operation.tralsn

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.dorritix.gym.R
import com.dorritix.gym.bean.operation.OperationTabListBean
import com.dorritix.gym.ui.operation.BaseOpProductListActivity

class OpTralsnProductListActivity : BaseOpProductListActivity() {

    companion object {

        fun obtain(c: Context): Intent {
            return Intent(c, OpTralsnProductListActivity::class.java)
        }
    }

    override fun title(): CharSequence {
        return rstr(R.string.mine_order_list_tab_train_lesson)
    }

    override fun initPre() {
        super.initPre()
        curProductType = 1
    }

    override fun obtainFragments(tab: ArrayList<OperationTabListBean>): ArrayList<Fragment> {
        val list = mutableListOf<Fragment>()
        tab.forEach {
            // A null tabType is passed as an empty string, so every tab still gets a fragment and
            // the fragments stay in tab order.
            list.add(FmOpProductTralsnList.instance(it.tabType ?: ""))
        }
        return ArrayList(list)
    }
}
