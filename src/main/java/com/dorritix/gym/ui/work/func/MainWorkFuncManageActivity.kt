/*
 * Lets the user pick function entries from grouped lists and returns the ids they chose. init
 * loads the groups from Constants and marks children whose funcId.ptype appears in the incoming
 * "selectedData" extra. It then copies the groups into groupData and shows each one as a row that
 * holds its own three-column grid. Tapping a grid item flips its isSelected flag, but a new
 * selection is refused once six items are already selected. The title's right element calls
 * actionComplete, which returns the selected ptypes under the same "selectedData" key that obtain
 * uses.
 */
package com.dorritix.gym.ui.work.func

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.Constants
import com.dorritix.gym.bean.work.MainWorkFuncGroup
import com.dorritix.gym.bean.work.MainWorkFuncGroupChild
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.rv.GridSpaceItemDecoration
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView

class MainWorkFuncManageActivity : BaseActivityWrapperStandard() {

    override fun layoutResId(): Int = R.layout.activity_main_work_func_manage

    /**
     * The outer adapter, the selection count in itemClickObtain and actionComplete all read this
     * one list instance.
     */
    private val groupData = arrayListOf<MainWorkFuncGroup>()
    /**
     * Limits how many children may be selected across all groups; it is checked only when an item
     * is being turned on.
     */
    private val defMaxResultCount = 6

    override fun init() {
        findViewById<CSStandardBlockTitle>(R.id.amwfm_title).leftImage()?.setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.amwfm_list).layoutManager = LinearLayoutManager(this@MainWorkFuncManageActivity)
        val list = Constants.obtainMainWorkHomeFuncGroupData(this)
        // Each incoming id is matched against every child in every group, so a ptype found in two
        // groups marks both. Ids that match nothing are ignored, and a missing extra leaves
        // everything unselected.
        intent.getIntegerArrayListExtra("selectedData")?.forEach { selected ->
            list.forEach { group ->
                group.childList?.forEach { child ->
                    if (child.funcId.ptype == selected) {
                        child.isSelected = true
                    }
                }
            }
        }
        // Clearing and refilling keeps the same list instance rather than replacing it.
        if (groupData.isNotEmpty())
            groupData.clear()
        groupData.addAll(list)
        findViewById<RecyclerView>(R.id.amwfm_list).adapter = object : UnicoRecyAdapter<MainWorkFuncGroup>(
            this@MainWorkFuncManageActivity,
            groupData,
            R.layout.item_main_work_home_func_group
        ) {
            override fun convert(
                h: UnicoViewsHolder?,
                b: MainWorkFuncGroup?,
                p: Int,
                payloads: MutableList<Any>?
            ) {
                // Every row gets a 12dp top margin, and only the last row gets a 16dp bottom
                // margin; with three groups, row 2 gets 16dp and rows 0 and 1 get 0.
                h?.itemView?.let {
                    val layoutParams = h?.itemView?.layoutParams as? ViewGroup.MarginLayoutParams
                    layoutParams?.topMargin = CSSysUtil.dp2px(context, 12f)
                    layoutParams?.bottomMargin =
                        if (p == this.list.size - 1) CSSysUtil.dp2px(context, 16f) else 0
                    it.layoutParams = layoutParams
                }
                val title = (h?.getView(R.id.item_mwhfg_title) as? CSTextView)
                title?.text = b?.title
                title?.setCompoundDrawables(
                    ResourcesCompat.getDrawable(
                        resources,
                        b?.titleLeftId ?: 0,
                        null
                    )?.apply {
                        // setCompoundDrawables does not size the drawable, so its bounds are set
                        // to its intrinsic size here.
                        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                    },
                    null,
                    null,
                    null
                )

                val funcGroup = h?.getView(R.id.item_mwhfg_func_group) as? RecyclerView
                // Every bind gives this row's grid a new layout manager and a new adapter.
                funcGroup?.layoutManager = GridLayoutManager(context, 3)
                // A recycled row keeps its decoration, so only add it once
                if (funcGroup != null && funcGroup.itemDecorationCount == 0) {
                    funcGroup.addItemDecoration(
                        GridSpaceItemDecoration(
                            3,
                            CSSysUtil.dp2px(context, 20f),
                            CSSysUtil.dp2px(context, 50f)
                        )
                    )
                }
                // The inner adapter works on the group's own childList objects, so a toggle here
                // changes the same objects that groupData and actionComplete read.
                funcGroup?.adapter = object : UnicoRecyAdapter<MainWorkFuncGroupChild>(
                    context,
                    b?.childList,
                    R.layout.item_main_work_home_func_group_child
                ) {
                    override fun convert(
                        holder: UnicoViewsHolder?,
                        item: MainWorkFuncGroupChild?,
                        position: Int,
                        payloads: MutableList<Any>?
                    ) {
                        val title = holder?.getView(R.id.item_mwhfgc_title) as? CSTextView
                        val icon = holder?.getView(R.id.item_mwhfgc_icon) as? CSImageView
                        (holder?.getView(R.id.item_mwhfgc_badge_container) as? FrameLayout)?.visibility =
                            View.VISIBLE
                        val badge = (holder?.getView(R.id.item_mwhfgc_badge) as? CSImageView)
                        // The badge container is always shown, and the badge's selected state
                        // shows whether the child is chosen.
                        badge?.isSelected = item?.isSelected ?: false
                        // An icon of 0 means no resource, so setImageResource is not called.
                        if (item?.icon != 0)
                            icon?.setImageResource(item?.icon!!)
                        title?.text = item?.title
                    }

                    override fun itemClickObtain(
                        holder: UnicoViewsHolder?,
                        view: View?,
                        item: MainWorkFuncGroupChild?,
                        position: Int
                    ) {
                        // Only a selection is limited; deselecting always goes through. With six
                        // children already selected, tapping an unselected one shows the toast and
                        // returns unchanged; with five selected, the tap makes six.
                        if (item?.isSelected == false) {
                            var resultCount = 0
                            groupData.forEach() {
                                resultCount += it.childList?.filter { it.isSelected }
                                    .orEmpty().size
                            }
                            if (resultCount >= defMaxResultCount) {
                                CSToast.t(
                                    this@MainWorkFuncManageActivity,
                                    "最多选${defMaxResultCount}个"
                                )
                                return
                            }
                        }
                        item?.isSelected = !(item?.isSelected ?: false)
                        // This refreshes only this group's grid, because notifyDataSetChanged is
                        // called on the inner adapter.
                        notifyDataSetChanged()
                    }
                }
            }

        }
        findViewById<CSStandardBlockTitle>(R.id.amwfm_title).rightEle()
            ?.setOnClickListener { actionComplete() }
    }

    private fun actionComplete() {
        // Ids are collected in group order, then child order within each group, not in the order
        // they were tapped.
        val result = arrayListOf<Int>()
        groupData.forEach { group ->
            group.childList?.filter { it.isSelected }?.forEach { result.add(it.funcId.ptype) }
        }
        setResult(Activity.RESULT_OK, Intent().putIntegerArrayListExtra("selectedData", result))
        this.finish()
    }

    companion object {
        /**
         * When selectedData is null the extra holds null, and init then preselects nothing.
         */
        fun obtain(c: Context, selectedData: ArrayList<Int>? = null) =
            Intent(c, MainWorkFuncManageActivity::class.java).putIntegerArrayListExtra(
                "selectedData", selectedData
            )
    }

}
