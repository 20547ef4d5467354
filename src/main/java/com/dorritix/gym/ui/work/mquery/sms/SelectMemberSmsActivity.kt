/*
 * Lets the user pick members to receive a group SMS, keeping the working set in a local database
 * through CSDBHelper and showing it as an alphabetical index. A presenter request carrying the
 * current filter values feeds onTmpUsrList. On the first result it clears and refills the
 * database, marking members listed in a saved transition file as selected, and then rebuilds the
 * in-memory rows letter by letter. Selection changes go to both the row objects and the database,
 * and the bottom bar's count is read back from the database each time. A popup turns tag indices
 * into state and range strings and reissues the request. The companion reads and writes the
 * transition file as a JSON list of SmsTransition.
 */
package com.dorritix.gym.ui.work.mquery.sms

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorritix.gym.R
import com.dorritix.gym.adapter.SelectMemberGroupSmsAdapter
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.porder.POLSelectCoach
import com.dorritix.gym.bean.porder.SelectMemberGroupSms
import com.dorritix.gym.bean.work.sms.SmsTransition
import com.dorritix.gym.bean.work.userquer.MQWorkFilterMenuBean
import com.dorritix.gym.repo.dao.CSDBHelper
import com.dorritix.gym.repo.dao.entity.SmsMemsEntity
import com.dorritix.gym.ui.search.SearchSelectGroupSMSListActivity
import com.dorritix.gym.ui.work.sms.MainWorkGroupSmsPresenter
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.PopupWindow.CommonPopupWindow
import com.dorritix.gym.widget.indexable.IndexableLayout
import com.dorritix.gym.widget.tags.Alignment
import com.dorritix.gym.widget.tags.FlowLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorritix.gym.base.Constants
import com.dorritix.gym.util.dialog.img.CSBtmDialogSelectSmsView
import com.dorritix.gym.widget.indexable.PinyinUtil
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.Locale
import java.util.regex.Pattern
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelectMemberSmsActivity : BaseActivityWrapperStandard(), ISelectMemberSms, CommonPopupWindow.ViewInterface {

    /**
     * Rows shown by the adapter, rebuilt in onTmpUsrList; being a CopyOnWriteArrayList, each loop
     * over it walks a snapshot, so rows added or cleared during a loop are not seen by that loop.
     */
    private val datas = CopyOnWriteArrayList<POLSelectCoach>()
    private var adapter: SelectMemberGroupSmsAdapter? = null
    private var filter: MQWorkFilterMenuBean? = null


    /**
     * Becomes true only after a result produced at least one row; until then onResume skips its
     * database refresh, including the onResume that runs before the first load.
     */
    private var isDataLoaded = false

    private val mainWorkGroupSmsPresenter: MainWorkGroupSmsPresenter =
        MainWorkGroupSmsPresenter()

    /**
     * Filter values sent to the presenter; an empty string (or null for the two counts) means that
     * criterion is not applied. The presenter takes them in the order state, max, min.
     */
    private var state: String = ""
    private var maxLayerCount: String? = ""
    private var minLayerCount: String? = ""

    /**
     * Makes only the first onTmpUsrList of this activity wipe and reinsert the database; later
     * filtered results only update existing members.
     */
    private var isDataFirstLoad = true
    private var filterPop: CommonPopupWindow? = null


    override fun onUserInfo(groups: List<SelectMemberGroupSms>) {
    }

    override fun layoutResId(): Int = R.layout.activity_select_member_sms

    /**
     * The presenter is attached before the first getSelectMember call so its result can reach this
     * activity. The list adapter is bound to the same datas instance that onTmpUsrList later
     * clears and refills.
     */
    override fun init() {

        mainWorkGroupSmsPresenter.attach(this)

        findViewById<ImageView>(R.id.layout_title_btn_back_sms).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.fm_group_sms_search_btn_cancel).visibility = View.GONE

        findViewById<CSTextView>(R.id.fm_group_sms_search_button).text =
            rstr(R.string.porder_lesson_member_search_name_mobile)
        findViewById<CSTextView>(R.id.fm_group_sms_search_button).setTextColor(
            rcolor(R.color.grey_8d8b93)
        )
        findViewById<CSTextView>(R.id.fm_group_sms_search_button).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            12f
        )

        findViewById<IndexableLayout>(R.id.aposc_select_list_group_sms).showAllLetter(false)
        findViewById<IndexableLayout>(R.id.aposc_select_list_group_sms).setLayoutManager(
            LinearLayoutManager(
                this
            )
        )
        adapter = SelectMemberGroupSmsAdapter(this)
        findViewById<IndexableLayout>(R.id.aposc_select_list_group_sms).setAdapter(adapter)
        adapter?.datas = datas
        // A row whose coachId equals the adapter's defCheckMoreFlag is a 'more' placeholder, not a
        // member; any other row is a member whose selection is toggled.
        adapter!!.setOnItemContentClickListener { _, _, _, coach ->

            val coachId = coach?.coachId
            val flag = adapter?.defCheckMoreFlag ?: ""

            // Opens the full list for the placeholder's letter, falling back to "#", and passes
            // isDiff so that list applies the same filtered or unfiltered view.
            if (coachId == flag) {
                startActivity(
                    SelectMember2SmsMoreListActivity.obtain(
                        this,
                        coach?.charIndex ?: "#",
                        isDiff
                    )
                )
            } else {
                // The in-memory flag is flipped first so the list redraws at once; toggleMemSelect
                // then persists the change in a coroutine.
                coach!!.isSelected = !coach.isSelected
                adapter?.notifyDataSetChanged()
                toggleMemSelect(coach)
            }
        }

        if (filter == null) {
            filter = MQWorkFilterMenuBean()
        }

        loading()
        // Set before the request goes out so the first result takes the wipe-and-insert branch in
        // onTmpUsrList.
        isDataFirstLoad = true
        mainWorkGroupSmsPresenter.getSelectMember(state, maxLayerCount, minLayerCount, "")

        toggleBatchProcess()

        // The right title button acts as a select-all switch: its selected state is flipped, and
        // the new state is applied to every row.
        findViewById<TextView>(R.id.layout_title_btn_right_sms).setOnClickListener {
            val isShowRight = findViewById<TextView>(R.id.layout_title_btn_right_sms)
            isShowRight.isSelected = !isShowRight.isSelected
            toggleRadio(isShowRight.isSelected)
        }

        findViewById<TextView>(R.id.layout_title_btn_right_sms_screen).setOnClickListener {
            showFilterMenu()
        }

        // Counting runs in a coroutine, so onSelectCount receives the database count only after
        // the count label has been updated.
        findViewById<CSTextView>(R.id.tv_member_query_bot_text).setOnClickListener {
            countSelectedItem { onSelectCount(it) }
        }
        findViewById<CSTextView>(R.id.fm_group_sms_search_button).setOnClickListener {
            startActivity(
                SearchSelectGroupSMSListActivity.obtain(
                    this,
                    false
                )
            )
        }
    }

    /**
     * The popup is built once and reused; each showing places it just below the title row block.
     * Example: a block whose window top is 100 px and whose height is 150 px gives an offset of
     * 250, so on a 2000 px screen the popup is 1750 px tall and starts at y 250.
     */
    private fun showFilterMenu() {
        if (filterPop == null) {
            filterPop = CommonPopupWindow.Builder(this)
                .setView(R.layout.layout_select_pop_member_filter)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create()
        }
        val arr = IntArray(2)
        findViewById<CSStandardRowBlock>(R.id.tl_select_member_sms).getLocationInWindow(arr)
        val statusHeight = (arr[1] + findViewById<CSStandardRowBlock>(R.id.tl_select_member_sms).height)

        // The height is only set on API 25 and later; on older versions the popup keeps the
        // MATCH_PARENT size given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            filterPop!!.height = CSSysUtil.getScreenSizeHeight(this) - statusHeight
        }

        filterPop!!.showAtLocation(
            findViewById<CSStandardRowBlock>(R.id.tl_select_member_sms),
            Gravity.NO_GRAVITY,
            0,
            (statusHeight)
        )
    }

    /* 全选会员 */
    private fun toggleRadio(isShow: Boolean) {

        // Every in-memory row is updated, placeholder rows included, before the database write so
        // the screen changes immediately.
        for (sel in datas) {
            sel.isSelected = isShow
        }

        adapter?.notifyDataSetChanged()

        // With a filter active only the filtered members change in the database; otherwise all
        // stored members do. The count refresh follows so the bottom bar matches the database.
        getCommonScope().launch {
            if (isDiff) {
                CSDBHelper.toggleSelectStateMemberByFilter(isShow)
            } else {
                CSDBHelper.toggleSelectStateAllMember(isShow)
            }
            countSelectedItem(EmptyIntCallback)
        }
    }

    /**
     * Rebinds the batch button so a tap counts the selected members before passing the number on
     * to BatchProcessCountAction.
     */
    fun toggleBatchProcess() {
        findViewById<CSTextView>(R.id.tv_member_query_bot_right).setOnClickListener {
            countSelectedItem(BatchProcessCountAction(this))
        }
    }

    /**
     * The count comes from the database, not from datas, so members not currently shown (for
     * example beyond a letter's first page) are included. A count of zero or less also clears the
     * batch button's selected state.
     */
    internal fun countSelectedItem(onCount: (Int) -> Unit) {
        getCommonScope().launch {
            val count = CSDBHelper.countSelectedMems()
            if (count <= 0) {
                findViewById<CSTextView>(R.id.tv_member_query_bot_right).isSelected = false
            }
            findViewById<CSTextView>(R.id.tv_member_query_bot_text_count).text = count.toString()
            onCount(count)
        }
    }

    /**
     * Runs each time the presenter delivers a member list, both on first load and after each
     * filter change.
     */
    override fun onTmpUsrList(members: List<SmsMemsEntity>) {
        getCommonScope().launch {
            CSLogger.e(this@SelectMemberSmsActivity, "onTmpUsrList start")

            // On first load the table is emptied, then the members are given index letters and
            // prior selections and inserted on the IO dispatcher.
            if (isDataFirstLoad) {
                CSDBHelper.deleteAllMem()
                withContext(Dispatchers.IO) { assignSelectionAndSave(members) }
                isDataFirstLoad = false
            }
            // Filter flags are reset on every result; in filtered mode the returned members are
            // then written back with updateMember, and the select-all switch is turned off.
            CSDBHelper.resetFlagFilter()
            if (isDiff) {
                val isSel = findViewById<TextView>(R.id.layout_title_btn_right_sms)
                isSel.isSelected = false
                withContext(Dispatchers.IO) { updateMembers(members) }
            }

            CSLogger.e(
                this@SelectMemberSmsActivity,
                "onTmpUsrList count: ${CSDBHelper.countMem()}"
            )
            CSLogger.e(
                this@SelectMemberSmsActivity,
                "onTmpUsrList count.isFilter: ${CSDBHelper.countFilterMember()}"
            )
            CSLogger.e(
                this@SelectMemberSmsActivity,
                "onTmpUsrList count.isSelect: ${CSDBHelper.countSelectedMems()}"
            )

            loadingHide()
            // The rows are rebuilt from scratch out of the database, not from the members
            // argument.
            if (datas.isNotEmpty()) {
                datas.clear()
            }

            val indexLetters = listOf(
                "A",
                "B",
                "C",
                "D",
                "E",
                "F",
                "G",
                "H",
                "I",
                "J",
                "K",
                "L",
                "M",
                "N",
                "O",
                "P",
                "Q",
                "R",
                "S",
                "T",
                "U",
                "V",
                "W",
                "X",
                "Y",
                "Z",
                "#"
            )

            // For each letter, and "#" last, obtainAllMemsByIndex is called with 0 and 20 and the
            // current isDiff. The member rows keep the database's selection flag and take the
            // letter as their index.
            indexLetters.forEach {
                val sum = CSDBHelper.obtainAllMemsByIndex(it, 0, 20, isDiff)
                datas.addAll(
                    sum.map { e ->
                        POLSelectCoach(
                            0,
                            e.memberId,
                            e.name,
                            e.avatar,
                            e.type,
                            e.mobile,
                            false,
                            null,
                            e.sex,
                            e.flagSelect == 1,
                            it,
                            null,
                            null
                        )
                    }
                )
                // When a letter returns 20 rows, a placeholder row labelled with that letter is
                // appended, so a letter with exactly 20 members also gets one. Example: 20 rows
                // for "Z" give 21 entries, while 7 rows give 7.
                if (sum.size >= 20) {
                    datas.add(
                        POLSelectCoach(
                            0,
                            adapter?.defCheckMoreFlag ?: "",
                            it + "查看更多会员",
                            "",
                            "-1",
                            "",
                            false,
                            null,
                            "-1",
                            false,
                            it,
                            null,
                            null
                        )
                    )
                }
            }

            // Left false when every letter came back empty, so onResume will not try to refresh an
            // empty list.
            if (datas.isNotEmpty()) isDataLoaded = true

            countSelectedItem(EmptyIntCallback)
            adapter?.notifyDataSetChanged()

            // The 'matching members' line is shown only while a filter is active, and its number
            // comes from countFilterMember.
            if (!isDiff) {
                findViewById<TextView>(R.id.fm_home_member_sms_filter_result_tv_count).visibility =
                    View.GONE
            } else {
                findViewById<TextView>(R.id.fm_home_member_sms_filter_result_tv_count).visibility =
                    View.VISIBLE
                val spanText =
                    SpannableString("符合筛选条件会员 ${CSDBHelper.countFilterMember()} 人")
                val red =
                    ForegroundColorSpan(Color.parseColor("#000000"))
                // The span runs from the first space up to, but not including, the last character.
                // Example: for "符合筛选条件会员 5 人" (length 12) it covers indices 8 to 10, that is " 5
                // ".
                spanText.setSpan(
                    red,
                    spanText.indexOf(" "),
                    spanText.length - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                findViewById<TextView>(R.id.fm_home_member_sms_filter_result_tv_count).text = spanText

            }

        }
    }

    /**
     * Any presenter failure hides the loading indicator and shows the throwable's message.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }

    /**
     * Tag positions chosen in the filter popup, with -1 meaning none. They are internal so other
     * classes in the module can reach them; in this class only the OK handler reads them.
     */
    internal var indexFilterMenuTagState = -1
    internal var indexFilterMenuTagType = -1
    /**
     * True while at least one filter value is non-empty. It decides which database queries and
     * which select-all variant are used.
     */
    private var isDiff = false
    /**
     * Rebuilds both tag lists with new adapters from string arrays on each call. It also refreshes
     * the result line, using datas.size here rather than the database count.
     */
    private fun resetFilterMenu(tagSt: RecyclerView?,tagT: RecyclerView?) {

        val sta = mutableListOf<String>()
        sta.addAll(resources.getStringArray(R.array.main_work_approve_list_select_status).toList())

        tagSt?.layoutManager =
            FlowLayoutManager().setAlignment(Alignment.LEFT).apply { isAutoMeasureEnabled = true }

        tagSt?.adapter = FilterMenuStateAdapter(this, ArrayList(sta))



        tagT?.layoutManager =
            FlowLayoutManager().setAlignment(Alignment.LEFT).apply { isAutoMeasureEnabled = true }
        tagT?.adapter = FilterMenuTypeAdapter(
            this,
            resources.getStringArray(R.array.main_work_approve_list_select_type).toMutableList()
        )

        if (isDiff) {
            findViewById<TextView>(R.id.fm_home_member_sms_filter_result_tv_count).visibility = View.VISIBLE
            val spanText = SpannableString("符合筛选条件会员 " + datas.size + "人")
            val red = ForegroundColorSpan(Color.parseColor("#000000"))
            spanText.setSpan(red, spanText.indexOf(" "), spanText.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.fm_home_member_sms_filter_result_tv_count).text = spanText
        } else {
            findViewById<TextView>(R.id.fm_home_member_sms_filter_result_tv_count).visibility = View.GONE
        }
    }


    /**
     * Sets up the filter popup's view for layout_select_pop_member_filter; any other layout id is
     * ignored.
     */
    override fun getChildView(view: View?, layoutResId: Int) {
        when (layoutResId) {
            R.layout.layout_select_pop_member_filter -> {
                val rootView = view?.findViewById<FrameLayout>(R.id.rl_root_select)
                val topView = view?.findViewById<RelativeLayout>(R.id.rl_container_select)

                val tagStatus = view?.findViewById<RecyclerView>(R.id.tf_container_status_select)


                val tagType = view?.findViewById<RecyclerView>(R.id.tf_container_type_select)


                val tagTextStatus = view?.findViewById<CSTextView>(R.id.cs_status_select)
                val tagTextOk = view?.findViewById<CSTextView>(R.id.cs_btn_ok)
                val tagTextReset = view?.findViewById<CSTextView>(R.id.cs_btn_reset)
                tagStatus!!.visibility = View.VISIBLE
                tagTextStatus!!.visibility = View.VISIBLE
                resetFilterMenu(tagStatus, tagType)

                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                // The tag panel takes 60% of the screen height, so a 2000 px screen gives 1200 px.
                params.height = (CSSysUtil.getScreenSizeHeight(this) * 0.6f).toInt()
                params.width = FrameLayout.LayoutParams.MATCH_PARENT
                topView!!.layoutParams = params

                // Touches on the root below the panel's bottom edge dismiss the popup when the
                // finger lifts. Returning true consumes every touch on the root, including those
                // inside the panel's area.
                rootView!!.setOnTouchListener { _, event ->
                    val bottom = topView.bottom
                    val y = event.y.toInt()
                    if (event.action == MotionEvent.ACTION_UP) {
                        if (y > bottom) {
                            filterPop!!.dismiss()
                        }
                    }
                    return@setOnTouchListener true
                }

                // The type index is mapped to a min and max pair: 0 gives 30 to 1000, 1 gives 1 to
                // 3, 2 gives 4 to 7, 3 gives 8 to 11, 4 gives 12 to 31, and anything else leaves
                // both empty.
                tagTextOk?.setOnClickListener {
                    minLayerCount = when (indexFilterMenuTagType) {
                        0 -> "30"
                        1 -> "1"
                        2 -> "4"
                        3 -> "8"
                        4 -> "12"
                        else -> ""
                    }
                    maxLayerCount = when (indexFilterMenuTagType) {
                        0 -> "1000"
                        1 -> "3"
                        2 -> "7"
                        3 -> "11"
                        4 -> "31"
                        else -> ""
                    }
                    // The state index passes through as its own digit for 0 to 2; -1 or any other
                    // value gives an empty state.
                    state = when (indexFilterMenuTagState) {
                        0 -> "0"
                        1 -> "1"
                        2 -> "2"
                        else -> ""
                    }

                    filterPop?.dismiss()

                    loading()
                    mainWorkGroupSmsPresenter.getSelectMember(state, maxLayerCount, minLayerCount, "")
                    // isDiff is recomputed from the three values just sent; any non-empty one
                    // turns filtered mode on.
                    isDiff = minLayerCount.isNullOrEmpty() == false || maxLayerCount.isNullOrEmpty() == false || state.isNullOrEmpty() == false
                }

                // Reset clears the tags and the filter values and turns filtered mode off, but it
                // issues no new request; the list changes only after OK is pressed.
                tagTextReset?.setOnClickListener {
                    indexFilterMenuTagState = -1
                    indexFilterMenuTagType = -1
                    state = ""
                    maxLayerCount = null
                    minLayerCount = null
                    isDiff = false
                    resetFilterMenu(tagStatus, tagType)
                }

                return
            }
        }
    }

    /**
     * Delegates to toggleMemSelectCoach in a coroutine, passing this activity along with the row.
     */
    private fun toggleMemSelect(item: POLSelectCoach) {
        getCommonScope().launch { toggleMemSelectCoach(item, this@SelectMemberSmsActivity) }
    }

    override fun destroy() {
        super.destroy()
        // GlobalScope, not the activity scope, so the reset is not tied to this activity's
        // lifetime.
        GlobalScope.launch { resetSelectedMembers() }
    }

    /**
     * When returning from the more list, the search screen or the SMS dialog, each row's flag is
     * reread from the database, since those screens may have changed the selection.
     */
    override fun onResume() {
        super.onResume()
        if (isDataLoaded) {
            getCommonScope().launch {
                loading()
                countSelectedItem(EmptyIntCallback)

                // A row is marked selected only if findMemberById returns a member with flagSelect
                // 1; rows with no stored match become unselected.
                for (sel in datas) {
                    val coachId = sel.coachId ?: ""
                    val mem = CSDBHelper.findMemberById(coachId)
                    sel.isSelected = (mem != null && mem.flagSelect == 1)
                }
                adapter?.notifyDataSetChanged()

                // Select-all shows as on exactly when the selected and total counts are equal,
                // which is also the case when both are zero.
                findViewById<TextView>(R.id.layout_title_btn_right_sms).isSelected = CSDBHelper.countSelectedMems() == CSDBHelper.countMem()
                loadingHide()
            }
        }
    }

    /**
     * reset the selection state of all members, then delete all members.
     */
    private suspend fun resetSelectedMembers() {
        // Selection is cleared before the rows are deleted, in that order, within the same
        // coroutine.
        CSDBHelper.toggleSelectStateAllMember(false)

        CSDBHelper.deleteAllMem()
    }

    /**
     * A count of zero or less only shows a prompt; otherwise the SMS dialog is opened.
     */
    private fun onSelectCount(selectCount: Int) {
        if (selectCount <= 0) {
            CSToast.t(
                this@SelectMemberSmsActivity,
                "请选择会员~"
            )

            return
        }

        // refresh the page once the sms dialog is dismissed..
        CSBtmDialogSelectSmsView.with().whenDismiss {
            // Calling onResume reuses its database refresh, which runs only if isDataLoaded is
            // true.
            onResume()
        }.show(supportFragmentManager)
    }

    /**
     * For each member, an index letter is derived from the pinyin of its name, and flagSelect is
     * set to 1 if its memberId appears in the transition file. Members not listed keep whatever
     * flag they arrived with.
     */
    private suspend fun assignSelectionAndSave(
        members: List<SmsMemsEntity>?
    ) {
        // fetch the members selected before...
        val clusterSelectTransition =
            transitionSelectedMemberGET(this)

        members?.forEach {
            val pinyin = it.name ?: ""

            // Example: pinyin "zhangsan" matches the letter pattern and gives "Z", and
            // "#chong#xxx" matches the polyphone pattern and gives "C". Text matching neither
            // pattern gives "#".
            val dbIndex = PinyinUtil.getPingYin(pinyin).let {
                when {
                    Pattern.matches(PATTERN_LETTER, it) -> {
                        it.substring(0, 1).uppercase(Locale.getDefault())
                    }

                    Pattern.matches(PATTERN_POLYPHONE, it) -> {
                        it.substring(1, 2).uppercase(Locale.getDefault())
                    }

                    else -> {
                        "#"
                    }
                }
            }

            // store the index letter of the member.
            it.charIndex = dbIndex

            // set if select or not..
            val selectTransOne =
                clusterSelectTransition?.firstOrNull { item ->
                    item.memberId == it.memberId
                }

            // The lookup is a linear search of the transition list for each member, so the work
            // grows with members times saved entries. If the file could not be read the list is
            // null and no member is marked.
            if (selectTransOne != null) {
                // keep select...
                it.flagSelect = 1
            }
        }

        // insert the members here...
        if (members != null) {
            // Rows are inserted only when the list is non-null, after every member has its index
            // and selection set.
            CSDBHelper.insertMemList(
                members = members
            )
        }
    }

    /**
     * A null list leaves the database untouched.
     */
    private suspend fun updateMembers(
        members: List<SmsMemsEntity>?
    ) {
        // update the members here...
        members?.let {
            CSDBHelper.updateMember(
                members = it
            )
        }
    }

    companion object {

        /**
         * Tag used for the companion's log lines.
         */
        private val self: String = "SelectMemberSmsActivity"

        /**
         * read the transition-selected-members data...
         */
        suspend fun transitionSelectedMemberGET(
            c: Context
        ): List<SmsTransition>? = withContext(Dispatchers.IO) {
            // evaluate the target temp file..
            val targetTransitionFile: File? =
                Constants.obtainGroupSmsTransitionFile(c)

            // Logs the size in kilobytes as bytes divided by 1024, so 2048 bytes prints 2.0kb; a
            // null file logs 0.0kb.
            CSLogger.e(
                self,
                "executeTransition targetTransitionFile.size: ${(targetTransitionFile?.length() ?: 0L) / 1024f}kb"
            )

            // direct return the data list...
            val transitionList: List<SmsTransition>? =
                targetTransitionFile?.let { file ->
                    try {
                        // Any exception while opening or parsing the file yields null, the same
                        // result as a missing file.
                        val gson = Gson()
                        InputStreamReader(
                            FileInputStream(
                                file
                            )
                        ).use { reader ->
                            gson.fromJson<List<SmsTransition>>(
                                reader,
                                object : TypeToken<List<SmsTransition>>() {
                                }.type
                            )
                        }
                    } catch (err: Exception) {
                        null
                    }
                }

            transitionList
        }

        /**
         * write the transition-selected-members data...
         */
        suspend fun transitionSelectedMemberPUT(
            c: Context,
            targetList: List<SmsTransition>,
            onCompleted: (Throwable?) -> Unit
        ) = withContext(Dispatchers.IO) {
            // evaluate the target temp file..
            val transitionFile: File? =
                Constants.obtainGroupSmsTransitionFile(c)

            // On the IO dispatcher, the file is overwritten with the whole list as a JSON array.
            // onCompleted gets null on success or the caught exception, and it runs on that
            // dispatcher.
            try {
                val gson = Gson()
                // Over 1000 entries, the array is built by appending one serialized entry at a
                // time with commas between them. Smaller lists are streamed in a single toJson
                // call.
                if (targetList.size > 1000) {
                    // write the members one by one...
                    transitionFile?.writeText("[")

                    targetList.forEachIndexed { index, one ->
                        transitionFile?.appendText(gson.toJson(one))

                        // The comma is skipped after the last entry, so three entries give [a,b,c]
                        // and the result parses like the single-call output.
                        if (index != targetList.size - 1) {
                            transitionFile?.appendText(",")
                        }
                    }

                    transitionFile?.appendText("]")
                } else {
                    // just cover write as normal...
                    transitionFile?.writeText("")
                    // The file is truncated first, then written through a UTF-8 buffered writer
                    // that use closes.
                    transitionFile?.let {
                        BufferedWriter(
                            OutputStreamWriter(
                                FileOutputStream(
                                    transitionFile
                                ),
                                Charsets.UTF_8
                            )
                        ).use {
                            gson.toJson(
                                targetList,
                                it
                            )
                        }
                    }
                }

                CSLogger.e(
                    self,
                    "transitionSelectedMemberPUT transitionFile.size: ${(transitionFile?.length() ?: 0L) / 1024f}kb"
                )

                // A null file writes nothing, yet onCompleted still receives null.
                onCompleted(null)
            } catch (err: Exception) {
                err.printStackTrace()
                CSLogger.e(
                    self,
                    "transitionSelectedMemberPUT transition.file.err: $err"
                )
                onCompleted(err)
            }
        }

        /**
         * Pattern.matches needs the whole string to match: the first pattern takes text that
         * starts with a letter, and the second takes "#", letters, "#" and at least one more
         * character.
         */
        private const val PATTERN_LETTER = "^[a-zA-Z].*+"
        private const val PATTERN_POLYPHONE = "^#[a-zA-Z]+#.+"

        /**
         * Builds an explicit intent for this activity with no extras.
         */
        fun obtain(context: Context): Intent = Intent(
            context,
            SelectMemberSmsActivity::class.java
        )
    }

}
