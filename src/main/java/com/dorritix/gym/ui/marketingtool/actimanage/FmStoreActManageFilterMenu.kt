/*
 * A filter panel fragment lets the user pick one of two fixed activity-type entries and reports
 * that choice to a registered callback. initView builds the list and wires the buttons.
 * selectedMenuIndex is the shared state: item clicks, reset and setSelectedValue write it, and the
 * adapter's convert reads it whenever rows are bound. Submit passes the chosen bean, or null when
 * nothing is selected, to the callback and then hides the panel. show adds the fragment to a
 * container only once and afterwards just un-hides it, while dismiss hides rather than removes it,
 * so the instance and its selection are kept between openings.
 */
package com.dorritix.gym.ui.marketingtool.actimanage

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseFragmentWrapper
import com.dorritix.gym.bean.marketingtool.StoreActManageFilterMenuBean
import com.dorritix.gym.ui.marketingtool.v.IStoreActManageFilterMenuCallback
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.tags.Alignment
import com.dorritix.gym.widget.tags.FlowLayoutManager

class FmStoreActManageFilterMenu : BaseFragmentWrapper() {
    private var callback: IStoreActManageFilterMenuCallback? = null
    private val data = arrayListOf<StoreActManageFilterMenuBean>()
    /**
     * -1 means no entry is selected; any other value is an index into data.
     */
    var selectedMenuIndex = -1

    override fun layoutResId(): Int {
        return R.layout.fragment_store_activities_manage_filter_menu
    }

    override fun initView() {
        val rvList: RecyclerView = requireView().findViewById(R.id.fm_store_amfm_menu_list)
        rvList.layoutManager = (FlowLayoutManager().setAlignment(Alignment.LEFT)).apply {
            isAutoMeasureEnabled = true
        }

        // initView can run again when the view is recreated, so clearing first keeps the list at
        // exactly two entries instead of appending duplicates.
        if (data.isNotEmpty()) {
            data.clear()
        }
        data.add(StoreActManageFilterMenuBean("推广活动", 1, false))
        data.add(StoreActManageFilterMenuBean("报名活动", 0, false))

        val menuAdapter = object : UnicoRecyAdapter<StoreActManageFilterMenuBean>(
            requireContext(),
            data,
            R.layout.item_mq_home_filter_dialog_rv1_child_list
        ) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: StoreActManageFilterMenuBean?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                val tvContent =
                    holder?.getView<CSTextView>(R.id.item_mq_home_filter_dialog_rv1_tv_content)

                // Highlighting is derived from selectedMenuIndex at bind time, so a change to the
                // index only appears after a notify call.
                tvContent?.isSelected = selectedMenuIndex == position

                tvContent?.setTextColor(
                    rcolor(
                        if (selectedMenuIndex == position) {
                            R.color.colorPrimary
                        } else {
                            R.color.color_black
                        }
                    )
                )

                tvContent?.text = item?.title ?: ""
            }

            override fun itemClickObtain(
                holder: UnicoViewsHolder?,
                view: View?,
                item: StoreActManageFilterMenuBean?,
                position: Int
            ) {
                // Single selection: tapping another row moves the highlight there.
                // notifyDataSetChanged rebinds every row so the previous highlight clears.
                selectedMenuIndex = position
                notifyDataSetChanged()
            }
        }
        rvList.adapter = menuAdapter


        val btnSubmit: CSTextView = requireView().findViewById(R.id.fm_store_amfm_btn_submit)
        btnSubmit.setOnClickListener {
            if (null != callback) {
                // For example, after tapping the second row, index 1 sends the bean whose value is
                // 0.
                callback?.onAMFilterMenu(if (selectedMenuIndex == -1) null else data[selectedMenuIndex]) }
            dismiss()
        }
        val btnReset: CSTextView = requireView().findViewById(R.id.fm_store_amfm_btn_reset)
        btnReset.setOnClickListener {
            selectedMenuIndex = -1
            rvList.adapter?.notifyDataSetChanged()
        }
        val dummy: ConstraintLayout = requireView().findViewById(R.id.tmp_block1)
        dummy.setOnClickListener {
            // Consumes clicks on the menu body so they don't reach the dismiss area
        }

        val ft: View = requireView().findViewById(R.id.tmp_block0)
        // Tapping the area outside the menu body hides the panel without notifying the callback.
        ft.setOnClickListener { dismiss() }
    }

    /**
     * Rebinds the rows so a selection set through setSelectedValue becomes visible.
     */
    override fun data() {
        val rvList: RecyclerView = requireView().findViewById(R.id.fm_store_amfm_menu_list)
        rvList.adapter?.notifyDataSetChanged()
    }

    fun setOnStoreActManageFilterMenuCallback(callback: IStoreActManageFilterMenuCallback) {
        this.callback = callback
    }

    /**
     * Maps a bean value back to its row: 1 gives index 0, and a value that matches no entry gives
     * -1. data is filled only in initView, so before that every value gives -1. The list itself is
     * not refreshed here.
     */
    fun setSelectedValue(selectedValue: Int) {
        var o = -1
        for ((i,x) in data.withIndex()) {
            if (x.value == selectedValue) {
                o = i
                break
            }
        }
        selectedMenuIndex = o
    }

    fun show(fm: FragmentManager, containerId: Int) {
        // Adding only when not yet added avoids attaching the same fragment twice. The separate
        // show transaction un-hides it after an earlier dismiss.
        if (!this.isAdded) {
            fm.beginTransaction().add(containerId, this).commitAllowingStateLoss()
        }
        fm.beginTransaction().show(this).commitAllowingStateLoss()
    }

    fun dismiss() {
        parentFragmentManager.beginTransaction().hide(this).commitAllowingStateLoss()
    }

    companion object {
        fun instance(): FmStoreActManageFilterMenu {
            return FmStoreActManageFilterMenu().apply {
                arguments = Bundle()
            }
        }
    }
}
