/*
 * Lists recommended posters under tabs, building one poster list fragment for each tab from its
 * tab type, or from an empty string when the type is null.
 */
package com.dorritix.gym.ui.operation.poster

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.dorritix.gym.R
import com.dorritix.gym.bean.operation.OperationTabListBean
import com.dorritix.gym.ui.operation.BaseOpProductListActivity

/**
 * 推荐海报
 */
class OpPosterProductListAcitvity : BaseOpProductListActivity() {

    companion object {
        fun obtain(c: Context): Intent = Intent(c, OpPosterProductListAcitvity::class.java)
    }

    override fun title(): CharSequence = rstr(R.string.mine_order_list_tab_poster)

    override fun initPre() {
        super.initPre()
        // Set after the base setup runs; it is the same value that the poster detail screen passes
        // to setCurProductType.
        curProductType = 3
    }

    override fun obtainFragments(tab: ArrayList<OperationTabListBean>): ArrayList<Fragment> {
        val arr = arrayListOf<Fragment>()
        tab.forEach { arr.add(FmOpProductPosterList.instance(it.tabType ?: "")) }
        return ArrayList(arr)
    }
}
