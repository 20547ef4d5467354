/*
 * Shows a two-pane filter menu for the member query screen and turns the user's picks into one
 * MQWorkFilterMenuBean sent through a callback. It has four filter types: manager, member,
 * membership-or-coach and active. A type code both picks the page and indexes menusData and
 * selectedIndexLeft. toggle sets typeFilter, then rebuilds the left list (shown only for manager
 * and member) and the main list. Selection state is spread over selectedIndexLeft,
 * selectedEmpList, the selectedChildIndex of the config beans and the typed values in
 * dataCustomInput. submit reads all of it, whatever page is open, into filterMenuResult. A store
 * click on the manager page goes through the presenter and only comes back through onCompleted.
 */
package com.dorritix.gym.ui.work.mquery.filter

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.bean.work.userquer.MQWorkFilterMenuBean
import com.dorritix.gym.bean.work.userquer.filter.MQFilterMenuConfBean
import com.dorritix.gym.bean.work.userquer.filter.MQFilterMenuConfChildListBean
import com.dorritix.gym.bean.work.userquer.filter.MQFilterMenuConfLeftBean
import com.dorritix.gym.bean.work.userquer.filter.MQFilterMenuConfMainBean
import com.dorritix.gym.bean.work.userquer.filter.MQFilterMenuCustonInputBean
import com.dorritix.gym.ui.work.mquery.MQWorkFilterMenuSelectCallback
import com.dorritix.gym.ui.work.mquery.MemberQueryUserDetailPresenter
import com.dorritix.gym.util.CSAnalysis
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSEditTextView
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.tags.Alignment
import com.dorritix.gym.widget.tags.FlowLayoutManager

/**
 * 会员查询主页 - 筛选菜单
 */

class FmMQWorkFilterMenu : BaseKtLazyWithHiddenFragment(), IFmMQHomeFilterMenuView {

    /**
     * Type codes, also used as list indexes: menusData[type] is that page's config and
     * selectedIndexLeft[type] is its left-pane pick.
     */
    companion object {
        private const val TYPE_FILTER_MANAGER = 0
        private const val TYPE_FILTER_MEMBER = 1
        private const val TYPE_FILTER_MP_COACH = 2
        private const val TYPE_FILTER_ACTIVE = 3

        /**
         * Puts the config list (as parcelables) and the starting type into the arguments under the
         * keys initView reads back.
         */
        fun instance(
            menusData: ArrayList<MQFilterMenuConfBean>,
            type: Int
        ): FmMQWorkFilterMenu {
            val f = FmMQWorkFilterMenu()
            val b = Bundle()
            b.putParcelableArrayList("menusData", menusData)
            b.putInt("typeFilter", type)
            f.arguments = b
            return f
        }
    }

    /**
     * Config indexed by type code. Its beans are changed in place (selectedChildIndex, list,
     * value), so most selection state lives in them rather than in this fragment.
     */
    var menusData: ArrayList<MQFilterMenuConfBean>? = null
    var typeFilter = 0
    val presenter = MemberQueryUserDetailPresenter()
    /**
     * One left-pane pick per type code. Slots 2 and 3 exist even though those pages have no left
     * pane.
     */
    val selectedIndexLeft = IntArray(4)

    /**
     * A single result object reused across submits. setupMPOrCoachCustomView reads earlier range
     * values back out of it to refill the input rows.
     */
    private val filterMenuResult = MQWorkFilterMenuBean()
    /**
     * Maps a child position in the manager page's employee list to whether it is picked.
     * setUpRvMain adds missing positions as false and keeps existing flags.
     */
    val selectedEmpList = HashMap<Int, Boolean>()
    /**
     * Keys 0 and 1 stand for the first and second sections of the membership-or-coach page.
     * initView seeds both keys, and the size == 2 checks in setupMPOrCoachCustomView and submit
     * rely on that.
     */
    private val dataCustomInput = HashMap<Int, ArrayList<MQFilterMenuCustonInputBean>>()

    private var menuSelectCallback: MQWorkFilterMenuSelectCallback? = null

    override fun layoutResId() = R.layout.layout_fm_mq_home_filter_menu

    override fun data() {}

    /**
     * Attaches the presenter so it can call onCompleted/onFailed, reads the arguments and zeroes
     * the left picks. It seeds the two input lists empty so setupMPOrCoachCustomView builds their
     * rows lazily on first bind. It must run before any of* switch, because toggle needs
     * menusData.
     */
    override fun initView() {
        presenter.attach(this)
        typeFilter = arguments?.getInt("typeFilter") ?: 0
        menusData = arguments?.getParcelableArrayList("menusData")
        selectedIndexLeft[TYPE_FILTER_MANAGER] = 0
        selectedIndexLeft[TYPE_FILTER_MEMBER] = 0
        selectedIndexLeft[TYPE_FILTER_MP_COACH] = 0
        selectedIndexLeft[TYPE_FILTER_ACTIVE] = 0
        dataCustomInput[TYPE_FILTER_MANAGER] = arrayListOf()
        dataCustomInput[TYPE_FILTER_MEMBER] = arrayListOf()
        toggle(typeFilter)
        view!!.findViewById<TextView>(R.id.layout_fm_mq_home_dialog_btn_reset).setOnClickListener { reset() }
        view!!.findViewById<TextView>(R.id.layout_fm_mq_home_dialog_btn_submit).setOnClickListener { submit() }
    }

    /**
     * Builds the left category list, but only for the manager and member types. Other types hide
     * it and return early.
     */
    private fun setupRvLeft() {
        val rv0 = view!!.findViewById<RecyclerView>(R.id.layout_fm_mq_home_dialog_rv0)
        rv0.visibility =
            if (typeFilter == TYPE_FILTER_MEMBER || typeFilter == TYPE_FILTER_MANAGER) View.VISIBLE else View.GONE
        if (rv0.visibility != View.VISIBLE) {
            return
        }
        rv0.layoutManager = LinearLayoutManager(requireContext())
        // The data index is 0 for manager and 1 otherwise. Only types 0 and 1 get this far, so it
        // matches typeFilter.
        rv0.adapter = object : UnicoRecyAdapter<MQFilterMenuConfLeftBean>(
            requireContext(),
            menusData?.get(if (typeFilter == 0) 0 else 1)?.left,
            R.layout.item_mq_home_filter_dialog_rv0_list
        ) {
            // The row at selectedIndexLeft[typeFilter] gets a white background and green text, and
            // other rows get grey and black. Colours are set on every bind because rows are
            // recycled.
            override fun convert(
                holder: UnicoViewsHolder?,
                item: MQFilterMenuConfLeftBean?,
                position: Int,
                payloads: MutableList<Any>
            ) {
                val v = holder?.getView(R.id.item_mq_home_filter_dialog_rv0_tv_content) as TextView?
                v?.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        if (position == selectedIndexLeft[typeFilter]
                        ) R.color.color_white else R.color.grey_f4f4f4
                    )
                )
                v?.setTextColor(if (position == selectedIndexLeft[typeFilter]) ContextCompat.getColor(context, R.color.green_1cae74) else Color.BLACK)
                v?.text = item?.title ?: ""
            }

            // Clicking the row that is already picked does nothing. Manager rows do not move the
            // pick here; the presenter loads that store and onCompleted moves it.
            override fun itemClickObtain(
                holder: UnicoViewsHolder?,
                view: View?,
                item: MQFilterMenuConfLeftBean?,
                position: Int
            ) {
                if (selectedIndexLeft[typeFilter] == position) {
                    return
                }
                if (typeFilter == TYPE_FILTER_MANAGER) {
                    // Employee picks are keyed by position in the old store's list, so they are
                    // dropped before a new store is loaded.
                    if (selectedEmpList.isNotEmpty()) {
                        selectedEmpList.clear()
                    }
                    presenter.managerFilterMenu(
                        menusData, item?.eleId
                            ?: "", item?.title ?: "", position
                    )
                } else {
                    // Non-manager pages update the pick locally, redraw the highlight and refill
                    // the main list right away.
                    selectedIndexLeft[typeFilter] = position
                    notifyDataSetChanged()
                    setUpRvMain()
                }
            }
        }
    }

    /**
     * Builds the right-hand list of sections for the current type and replaces the adapter on each
     * call. For manager and member it keeps only main beans whose apply equals the title of the
     * picked left bean. For example, if left row 1 has title T, only main entries with apply T are
     * kept, in their original order. Membership-or-coach and active pages show their whole main
     * list.
     */
    fun setUpRvMain() {
        val data = arrayListOf<MQFilterMenuConfMainBean>()
        val menuAll = menusData?.get(typeFilter)
        if (typeFilter == TYPE_FILTER_MANAGER || typeFilter == TYPE_FILTER_MEMBER) {
            val bottomLeft = menuAll?.left?.get(selectedIndexLeft[typeFilter])
            menuAll?.main?.filter {
                it.apply == bottomLeft?.title
            }?.map {
                data.add(it)
            }
            if (typeFilter == TYPE_FILTER_MANAGER) {
                // Only the first filtered section's children become employee keys, and flags
                // already set survive a rebuild.
                data[0].list?.forEachIndexed { index, _ ->
                    if (selectedEmpList[index] == null) {
                        selectedEmpList[index] = false
                    }
                }
            }
        } else if (typeFilter == TYPE_FILTER_MP_COACH || typeFilter == TYPE_FILTER_ACTIVE) {
            menuAll?.main?.apply {
                data.addAll(this)
            }
        }
        view!!.findViewById<RecyclerView>(R.id.layout_fm_mq_home_dialog_rv1).let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = object : UnicoRecyAdapter<MQFilterMenuConfMainBean>(
                requireContext(),
                data,
                R.layout.item_mq_home_filter_dialog_rv1_standard
            ) {
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: MQFilterMenuConfMainBean?,
                    position: Int,
                    payloads: MutableList<Any>
                ) {
                    // 最后一项增加底部留白
                    holder?.itemView?.let { itemView ->
                        itemView.layoutParams = (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                            // The last row gets a 70dp bottom margin and other rows 0. Both are
                            // set on every bind because views are recycled.
                            bottomMargin =
                                if (position == list.size - 1) CSSysUtil.dp2px(context, 70F) else 0
                        }
                    }
                    (holder?.getView(R.id.item_mq_home_filter_dialog_rv1_title_container) as View?)
                        ?.let { container ->
                            container.layoutParams = container.layoutParams?.apply {
                                // Section title area: 18dp on the manager page, 47dp on the
                                // others.
                                height =
                                    CSSysUtil.dp2px(context, if (typeFilter == TYPE_FILTER_MANAGER) 18F else 47F)
                            }
                        }
                    val tvTitle = holder?.getView(R.id.item_mq_home_filter_dialog_rv1_title) as CSTextView?
                    tvTitle?.text = item?.title ?: ""
                    tvTitle?.typeface = Typeface.DEFAULT_BOLD
                    val rvContent =
                        holder?.getView(R.id.item_mq_home_filter_dialog_rv1_content) as RecyclerView?
                    if (typeFilter == TYPE_FILTER_MP_COACH) {
                        rvContent?.layoutManager = LinearLayoutManager(context)
                        setupMPOrCoachCustomView(position, item?.list, rvContent)
                    } else {
                        rvContent?.apply {
                            layoutManager = FlowLayoutManager()
                                .setAlignment(Alignment.LEFT)
                                .apply { setAutoMeasureEnabled(true) }
                        }
                        rvContent?.adapter = setupMainChildList(item)
                    }
                }
            }
        }
    }

    /**
     * Adapter for one section's chips. Manager chips read their picked state from selectedEmpList
     * by position. The other types use the section's selectedChildIndex, where -1 means nothing is
     * picked, so each section has at most one pick.
     */
    fun setupMainChildList(mainBean: MQFilterMenuConfMainBean?) =
        object : UnicoRecyAdapter<MQFilterMenuConfChildListBean>(
            requireContext(),
            mainBean?.list,
            R.layout.item_mq_home_filter_dialog_rv1_child_list
        ) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: MQFilterMenuConfChildListBean?,
                position: Int,
                payloads: MutableList<Any>
            ) {
                // Example: on the manager page with selectedEmpList {0: false, 1: true}, only chip
                // 1 is highlighted. On the member page with selectedChildIndex 2, only chip 2 is.
                val isParentSelected =
                    (typeFilter == TYPE_FILTER_MANAGER &&
                            (selectedEmpList[position] ?: false)) ||
                            (typeFilter != TYPE_FILTER_MANAGER &&
                                    mainBean?.selectedChildIndex == position)
                val tv = holder?.getView(R.id.item_mq_home_filter_dialog_rv1_tv_content) as TextView?
                tv?.isSelected = isParentSelected
                tv?.setTextColor(if (isParentSelected) ContextCompat.getColor(context, R.color.green_1cae74) else Color.BLACK)
                tv?.text = item?.name ?: ""
            }

            override fun itemClickObtain(
                holder: UnicoViewsHolder?,
                view: View?,
                item: MQFilterMenuConfChildListBean?,
                position: Int
            ) {
                // Picking an unpicked employee first clears every other true flag, so at most one
                // stays picked through that path. Clicking the picked one flips it back to false.
                if (typeFilter == TYPE_FILTER_MANAGER) {
                    // 选中未选项时取消其他已选项
                    if (selectedEmpList[position] == false) {
                        for (key in selectedEmpList.keys) {
                            if (selectedEmpList[key] == true) {
                                selectedEmpList[key] = false
                            }
                        }
                        selectedEmpList[position] = true
                    } else {
                        selectedEmpList[position] = selectedEmpList[position] != true
                    }
                } else {
                    // Tapping the picked chip clears the section to -1, and tapping another chip
                    // picks it. Example: index 2, tap 2 gives -1; tap 0 gives 0.
                    mainBean?.selectedChildIndex =
                        if (position == mainBean?.selectedChildIndex) -1 else position
                    // On the member page, in a section with apply 运动频次 and title 会员, the rate list
                    // is rebuilt for the chosen item. Then the first child of the member config's
                    // fifth main entry is preselected.
                    if (typeFilter == TYPE_FILTER_MEMBER && mainBean?.apply == "运动频次") {
                        CSLogger.e(this, "")
                        if (mainBean?.title == "会员") {
                            obtainRateViaMemberType(item)
                            menusData?.get(1)?.main?.get(4)?.selectedChildIndex = 0
                        }
                    }

                }
                // Redraws only this section's chips. Sections rebuilt by obtainRateViaMemberType
                // have already had a new adapter made by setUpRvMain.
                notifyDataSetChanged()
            }
        }

    /**
     * Finds the member-config main entry titled 频次. forEachIndexed keeps overwriting rateIndex, so
     * the last match wins. It replaces that entry's children with the presenter's list for the
     * picked member type and rebuilds the main list. If no entry matches, nothing changes.
     */
    fun obtainRateViaMemberType(item: MQFilterMenuConfChildListBean?) {
        var rateIndex = -1
        val main = menusData?.get(1)
        main?.main?.forEachIndexed { index, mainBean ->
            if (mainBean.title == "频次") {
                rateIndex = index
            }
        }
        if (rateIndex != -1) {
            val mainRateBean = main?.main?.get(rateIndex)
            mainRateBean?.list = presenter.rateListViaMemberType(item)
            setUpRvMain()
        }
    }

    /**
     * Binds the input rows for section `position` of the membership-or-coach page. On first use it
     * builds the rows from the section's children. It then copies the current filterMenuResult
     * values into them, and finally attaches an adapter whose text watchers write edits back into
     * the same row beans.
     */
    fun setupMPOrCoachCustomView(
        position: Int,
        list: List<MQFilterMenuConfChildListBean>?,
        rv: RecyclerView?
    ) {
        rv ?: return
        // Both section keys must exist. initView seeds them, so this guard only blocks the build
        // when that has not run.
        if (dataCustomInput.isNotEmpty() && dataCustomInput.size == 2) {
            // Section 0 rows are built once. Row 0 gets day hints and later rows get count hints,
            // with one row per child of the section.
            if (position == 0 && dataCustomInput[0]?.isEmpty() == true) {
                val data = arrayListOf<MQFilterMenuCustonInputBean>()
                list?.forEachIndexed { index, it ->
                    data.add(
                        MQFilterMenuCustonInputBean(
                            it.name,
                            if (index == 0) "最小天数" else "最小次数",
                            if (index == 0) "最大天数" else "最大次数"
                        )
                    )
                }
                dataCustomInput[0] = data
            }

            // Section 1 rows are built once, with session hints on every row.
            if (position == 1 && dataCustomInput[1]?.isEmpty() == true) {
                val data = arrayListOf<MQFilterMenuCustonInputBean>()
                list?.forEach {
                    data.add(
                        MQFilterMenuCustonInputBean(
                            it.name,
                            "最小节数",
                            "最大节数"
                        )
                    )
                }
                dataCustomInput[1] = data
            }

            // Refill from the last result. Every section-1 row gets the course min/max. Section-0
            // rows 0, 1 and 2 get the card day, person-times and group-times values, and any
            // further row gets null.
            if (position == 1) {
                dataCustomInput[1]?.forEach {
                    it.valMin = filterMenuResult.minCourseNum
                    it.valMax = filterMenuResult.maxCourseNum
                }
            } else {
                dataCustomInput[0]?.forEachIndexed { index, it ->
                    it.valMin = when (index) {
                        0 -> filterMenuResult.minCardDay
                        1 -> filterMenuResult.minCardPersonTimes
                        2 -> filterMenuResult.minCardGroupTimes
                        else -> null
                    }
                    it.valMax = when (index) {
                        0 -> filterMenuResult.maxCardDay
                        1 -> filterMenuResult.maxCardPersonTimes
                        2 -> filterMenuResult.maxCardGroupTimes
                        else -> null
                    }
                }
            }
        }
        // The list comes from dataCustomInput[position]. A position other than 0 or 1 has no key
        // there, so the adapter gets null.
        rv.adapter = object : UnicoRecyAdapter<MQFilterMenuCustonInputBean>(
            requireContext(),
            dataCustomInput[position],
            R.layout.block_mq_home_filter_menu_mpcoch_input
        ) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: MQFilterMenuCustonInputBean?,
                position: Int,
                payloads: MutableList<Any>
            ) {
                val tv = holder?.getView(R.id.block_filter_menu_mpcoach_input_tv) as CSTextView?
                val c0 =
                    holder?.getView(R.id.block_filter_menu_mpcoach_input_container_0) as FrameLayout?
                val c1 =
                    holder?.getView(R.id.block_filter_menu_mpcoach_input_container_1) as FrameLayout?
                val et0 =
                    holder?.getView(R.id.block_filter_menu_mpcoach_input_0) as CSEditTextView?
                val et1 =
                    holder?.getView(R.id.block_filter_menu_mpcoach_input_1) as CSEditTextView?
                tv?.text = item?.title ?: ""
                et0?.hint = item?.hintMin ?: ""
                et1?.hint = item?.hintMax ?: ""
                // A side is drawn selected when it already holds text, and the container follows
                // its edit field.
                et0?.isSelected = !item?.valMin.isNullOrEmpty()
                et1?.isSelected = !item?.valMax.isNullOrEmpty()
                c0?.isSelected = et0?.isSelected ?: false
                c1?.isSelected = et1?.isSelected ?: false
                et0?.setText(item?.valMin ?: "")
                et1?.setText(item?.valMax ?: "")
                //min
                et0?.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {}

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // The container's selected state follows whether the field is empty while
                        // typing.
                        c0?.isSelected = !TextUtils.isEmpty(s)
                        item?.valMin = s.toString()
                    }
                })

                //max
                et1?.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {}

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        c1?.isSelected = !TextUtils.isEmpty(s)
                        item?.valMax = s.toString()
                    }
                })
            }
        }
    }

    /**
     * Clears only the open page. It moves the left pick back to 0 and sets each section to -1. On
     * the membership-or-coach page it also sets the first two sections' child values to "0-",
     * which splitPairVal reads as (0.0, ""), and empties the typed values. It then resets the
     * result for this type, rebuilds the main list and refreshes both lists.
     */
    private fun reset() {
        selectedIndexLeft[typeFilter] = 0
        menusData?.get(typeFilter)?.main?.forEach {
            it?.selectedChildIndex = -1
        }
        if (typeFilter == TYPE_FILTER_MP_COACH) {
            menusData?.get(TYPE_FILTER_MP_COACH)?.main?.get(0)?.list?.forEach {
                it.apply {
                    value = "0-"
                }
            }
            menusData?.get(TYPE_FILTER_MP_COACH)?.main?.get(1)?.list?.forEach {
                it.apply {
                    value = "0-"
                }
            }
            for (o in dataCustomInput.entries) {
                for (i in o.value) {
                    i.valMin = null
                    i.valMax = null
                }
            }
        }
        filterMenuResult.resetByType(typeFilter)
        // Employee picks are cleared before setUpRvMain so it refills every key as unselected.
        if (typeFilter == TYPE_FILTER_MANAGER && selectedEmpList.isNotEmpty()) {
            selectedEmpList.clear()
        }
        setUpRvMain()
        view!!.findViewById<RecyclerView>(R.id.layout_fm_mq_home_dialog_rv0).adapter?.notifyDataSetChanged()
        view!!.findViewById<RecyclerView>(R.id.layout_fm_mq_home_dialog_rv1).adapter?.notifyDataSetChanged()
    }

    /**
     * Returns the value of the picked child in section i, or "" when the list or section is null,
     * nothing is picked, or the child's value is null. Example: section 2 with selectedChildIndex
     * 1, whose child value is v, returns v.
     */
    private fun memberIndexVal(
        i: Int,
        list: List<MQFilterMenuConfMainBean>?
    ): String {
        val mainBean = list?.get(i) ?: return ""
        if (mainBean.selectedChildIndex == -1) {
            return ""
        } else {
            val childBean = mainBean.list?.get(mainBean.selectedChildIndex) ?: return ""
            return childBean.value ?: ""
        }
    }

    /**
     * Lower bounds are parsed to Double by splitPairVal and turned back into text here with
     * CSSysUtil.formatNum. Upper bounds keep their raw text.
     */
    private fun formatFirstToString(f: Double) =
        CSSysUtil.formatNum(f, 3)

    /**
     * Collects state from all four pages, not just the open one, into filterMenuResult. It logs
     * analytics events for the filters that are set, then passes the result and the isDiff flag to
     * the callback.
     */
    private fun submit() {
        val managerMain = menusData?.get(0)?.main
        if (!managerMain.isNullOrEmpty()) {
            // The employee list comes from the main entry at the same index as the picked store
            // row. This is not the apply-title filter that setUpRvMain uses.
            val selectedEmpStore = managerMain[selectedIndexLeft[0]]
            CSLogger.e(this, "selectedEmpStore ${selectedEmpStore.list}")
            var v2: String? = null
            // storeId is eleId turned into text, so a null eleId becomes the text "null".
            menusData?.get(0)?.left?.get(selectedIndexLeft[0])?.eleId.apply {
                filterMenuResult.storeId = this.toString()
            }
            val employeeId = StringBuffer()
            // Appends the value of each picked employee followed by a comma. functionType takes
            // value2 from the last picked entry met in map order.
            for (i in selectedEmpList.entries) {
                if (i.value) {
                    val key = selectedEmpStore.list?.get(i.key)
                    v2 = key?.value2
                    employeeId.append(key?.value).append(",")
                }
            }
            // With one pick, for example value 12, the buffer holds "12," and the lone trailing
            // comma is removed, giving "12".
            if (employeeId.isNotEmpty() &&
                employeeId.indexOf(",") == employeeId.length - 1
            ) {
                employeeId.deleteCharAt(employeeId.length - 1)
            }
            filterMenuResult.userId = employeeId.toString()
            filterMenuResult.functionType = v2
        }
        // Member config sections are read by fixed position: 0 type, 1 status, 2 sex, 3 group and
        // 4 the range.
        val memberMain = menusData?.get(1)?.main
        //会员类型
        filterMenuResult.memberType = memberIndexVal(0, memberMain)
        //会员状态
        filterMenuResult.status = memberIndexVal(1, memberMain)
        //性别
        filterMenuResult.sex = memberIndexVal(2, memberMain)

        filterMenuResult.groupId = memberIndexVal(3, memberMain)

        // The group value decides what the position-4 range means. For "1" it is a leave-day
        // range. For "0" it is a to-store count range. For any other non-empty value, the to-store
        // counts are set only when the lower bound is above 0, and otherwise keep earlier values.
        // Example: group "1" with range "3-10" sets minLeaveDay to the formatted 3.0, sets
        // maxLeaveDay to "10" and clears the to-store counts.
        if (!TextUtils.isEmpty(filterMenuResult.groupId)) {
            memberIndexVal(4, memberMain).apply {
                val state = splitPairVal(this)
                if (filterMenuResult.groupId == "1") {
                    filterMenuResult.minLeaveDay = formatFirstToString(state.first)
                    filterMenuResult.maxLeaveDay = state.second
                    filterMenuResult.minToStoreTimes = ""
                    filterMenuResult.maxToStoreTimes = ""
                } else {
                    filterMenuResult.minLeaveDay = ""
                    filterMenuResult.maxLeaveDay = ""
                    if (filterMenuResult.groupId == "0") {
                        filterMenuResult.minToStoreTimes = formatFirstToString(state.first)
                        filterMenuResult.maxToStoreTimes = state.second
                    } else {
                        if (state.first > 0.00) {
                            filterMenuResult.minToStoreTimes = formatFirstToString(state.first)
                            filterMenuResult.maxToStoreTimes = state.second
                        }
                    }
                }
            }
        } else {
            filterMenuResult.minLeaveDay = ""
            filterMenuResult.maxLeaveDay = ""
            filterMenuResult.minToStoreTimes = ""
            filterMenuResult.maxToStoreTimes = ""
        }
        // Logs the sport-rate event when section 4 of the member config has a pick.
        if (memberMain?.get(4)?.selectedChildIndex != -1) {
            CSAnalysis.event("ldd_event_mquery_filter_sportrate")
        }
        val memberType = filterMenuResult.memberType
        val status = filterMenuResult.status
        val sex = filterMenuResult.sex
        if (!memberType.isNullOrEmpty() ||
            !status.isNullOrEmpty() ||
            !sex.isNullOrEmpty()
        ) {
            CSAnalysis.event("ldd_event_mquery_filter_memcategory")
        }

        // Copies typed ranges into the result. The card values are copied only when section 0 has
        // exactly three rows, and the course values come from section 1's first row.
        if (dataCustomInput.isEmpty().not() && dataCustomInput.size == 2) {
            val cardData = dataCustomInput[0]
            if(cardData != null && cardData.size == 3) {
                filterMenuResult.apply {
                    minCardDay = cardData[0].valMin
                    maxCardDay = cardData[0].valMax
                    minCardPersonTimes = cardData[1].valMin
                    maxCardPersonTimes = cardData[1].valMax
                    minCardGroupTimes = cardData[2].valMin
                    maxCardGroupTimes = cardData[2].valMax
                }
            }

            val courseNum = dataCustomInput[1]
            if (courseNum?.isNotEmpty() == true) {
                filterMenuResult.apply {
                    minCourseNum = courseNum[0].valMin
                    maxCourseNum = courseNum[0].valMax
                }
            }
        }

        // Logs a custom-membership event if any card bound is filled, and a custom-coach event if
        // either course bound is filled.
        if (!filterMenuResult.minCardDay.isNullOrEmpty() ||
            !filterMenuResult.maxCardDay.isNullOrEmpty() ||
            !filterMenuResult.minCardPersonTimes.isNullOrEmpty() ||
            !filterMenuResult.maxCardPersonTimes.isNullOrEmpty() ||
            !filterMenuResult.minCardGroupTimes.isNullOrEmpty() ||
            !filterMenuResult.maxCardGroupTimes.isNullOrEmpty()
        ) {
            CSAnalysis.event("ldd_event_mquery_filter_customship")
        }

        if (!filterMenuResult.minCourseNum.isNullOrEmpty() ||
            !filterMenuResult.maxCourseNum.isNullOrEmpty()
        ) {
            CSAnalysis.event("ldd_event_mquery_filter_customcoach")
        }

        // Active config sections 0 to 3 are private, group, aerobic and anaerobic ranges. A bound
        // pair is written when the lower bound is above 0 or the upper text is non-empty, and
        // cleared otherwise. Example: "5-" gives the formatted 5.0 and ""; "0-" or no pick clears
        // both.
        val activeMain = menusData?.get(3)?.main
        //private
        memberIndexVal(0, activeMain).apply {
            val state = splitPairVal(this)
            if ((state.first > 0.00) || !TextUtils.isEmpty(state.second)) {
                filterMenuResult.minCourseTimes = formatFirstToString(state.first)
                filterMenuResult.maxCourseTimes = state.second
            } else {
                filterMenuResult.minCourseTimes = ""
                filterMenuResult.maxCourseTimes = ""
            }
        }
        //group
        memberIndexVal(1, activeMain).apply {
            val state = splitPairVal(this)
            if ((state.first > 0.00) || !TextUtils.isEmpty(state.second)) {
                filterMenuResult.minGroupTimes = formatFirstToString(state.first)
                filterMenuResult.maxGroupTimes = state.second
            } else {
                filterMenuResult.minGroupTimes = ""
                filterMenuResult.maxGroupTimes = ""
            }
        }
        //aerobic
        memberIndexVal(2, activeMain).apply {
            val state = splitPairVal(this)
            if ((state.first > 0.00) || !TextUtils.isEmpty(state.second)) {
                filterMenuResult.minAerobic = formatFirstToString(state.first)
                filterMenuResult.maxAerobic = state.second
            } else {
                filterMenuResult.minAerobic = ""
                filterMenuResult.maxAerobic = ""
            }
        }
        //anaerobic
        memberIndexVal(3, activeMain).apply {
            val state = splitPairVal(this)
            if ((state.first > 0.00) || !TextUtils.isEmpty(state.second)) {
                filterMenuResult.minAnaerobic = formatFirstToString(state.first)
                filterMenuResult.maxAnaerobic = state.second
            } else {
                filterMenuResult.minAnaerobic = ""
                filterMenuResult.maxAnaerobic = ""
            }
        }
        //判断是否有数据填写
        val isSubmitDiff = filterMenuResult.isDiff()
        // When isDiff reports false, init() is called on the result before it is sent, and the
        // callback still receives false.
        if (!isSubmitDiff) {
            filterMenuResult.init()
        }
        CSLogger.e(this, "submit: $filterMenuResult")
        // 提交后从第一页开始查询
        filterMenuResult.pageNum = 1
        // Nothing is sent if setFilterMenuSelectCallback was never called.
        menuSelectCallback?.onMenuSubmit(filterMenuResult, isSubmitDiff)
        // A page-specific analytics event is logged only for the manager and active pages.
        when (typeFilter) {
            TYPE_FILTER_MANAGER -> {
                CSAnalysis.event("ldd_event_mquery_filter_staff")
            }

            TYPE_FILTER_ACTIVE -> {
                CSAnalysis.event("ldd_event_mquery_filter_active")
            }
        }
        CSLogger.e(this, "TYPE_FILTER : = $typeFilter")
    }

    private fun splitPairVal(target: String?): Pair<Double, String> {
        if (TextUtils.isEmpty(target) || target?.contains("-") == false) {
            return Pair(0.0, "")
        }
        return target?.split("-")?.run {
            Pair(
                (if (TextUtils.isEmpty(this[0])) 0.0 else this[0].toDouble()),
                if (this.size > 1) this[1] else ""
            )
        } ?: Pair(0.0, "")
    }

    /**
     * True when the manager config has no left list, an empty left list or an empty main list.
     */
    fun isManageDataEmpty() =
        menusData?.get(TYPE_FILTER_MANAGER)?.left?.let {
            it.isEmpty() || menusData?.get(TYPE_FILTER_MANAGER)?.main?.isEmpty() == true
        } ?: true

    /**
     * 替换菜单数据，传入 null 时保持不变
     */
    fun reattachData(d: ArrayList<MQFilterMenuConfBean>?) {
        // Only swaps the reference; no view is rebuilt here, so the new data appears on the next
        // toggle or setUpRvMain.
        d?.apply {
            this@FmMQWorkFilterMenu.menusData = this
        }
    }

    fun setFilterMenuSelectCallback(callback: MQWorkFilterMenuSelectCallback) {
        this.menuSelectCallback = callback
    }

    /**
     * A failed store load leaves the left pick where it was, though employee picks were already
     * cleared on click.
     */
    override fun onFailed(e: Throwable, code: Int) {
    }

    /**
     * Called by the presenter once a store's data is in. Only now does the manager left pick move
     * to the clicked row, after which the highlight is redrawn and the employee list rebuilt.
     */
    override fun onCompleted(adapterPos: Int) {
        selectedIndexLeft[TYPE_FILTER_MANAGER] = adapterPos
        view!!.findViewById<RecyclerView>(R.id.layout_fm_mq_home_dialog_rv0).adapter?.notifyDataSetChanged()
        setUpRvMain()
    }

    /**
     * Public page switches for the host's filter tabs, one per type code.
     */
    fun ofManager() {
        toggle(TYPE_FILTER_MANAGER)
    }

    fun ofMember() {
        toggle(TYPE_FILTER_MEMBER)
    }

    fun ofMemberShipOrCoach() {
        toggle(TYPE_FILTER_MP_COACH)
    }

    fun ofActive() {
        toggle(TYPE_FILTER_ACTIVE)
    }

    /**
     * typeFilter must be set first because both builders read it. The left list is built before
     * the main list, which reads its pick.
     */
    private fun toggle(type: Int) {
        typeFilter = type
        setupRvLeft()
        setUpRvMain()
    }
}
