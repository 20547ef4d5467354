/*
 * Shows a member's activity summary as three fixed cards: exercise record, lesson overview and
 * body measurement. setupData stores the incoming figures and member info and clears isLoaded.
 * data() then rebuilds the shared datas list once and refreshes the adapter. The adapter built in
 * setupAdapter binds each card by its position. It styles each value above its label and opens a
 * detail activity for the tapped card. Card order matters, because the binding and click code
 * branch on positions 0, 1 and 2.
 */
package com.dorritix.gym.ui.work.member

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.bean.member.MDBasicInfo
import com.dorritix.gym.bean.member.MDExerciseListBean
import com.dorritix.gym.bean.member.MemberDetailExerciseDataBean
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import kotlinx.android.synthetic.main.fragment_member_exercise_data.*

/**
 * @Desc    会员信息--运动记录Fragment
 */
class MemberExerciseFragment : BaseKtLazyWithHiddenFragment() {

    companion object {
        /**
         * Takes no arguments; the figures and member info arrive later through setupData.
         */
        fun obtain(): MemberExerciseFragment {
            return MemberExerciseFragment()
        }
    }

    // Stops data() from rebuilding the rows each time it runs; only setupData sets it back to
    // false, so each new data set is built once.
    private var isLoaded = false
    // This same list instance is handed to the adapter in setupAdapter, so it is changed in place
    // and never reassigned; notifyDataSetChanged makes the edits visible.
    private val datas: ArrayList<MDExerciseListBean> = arrayListOf()
    //extra data
    private var extraData: MemberDetailExerciseDataBean? = null
    // Gives the ids and info passed to the detail activities; when null, the ids become empty
    // strings.
    private var memberInfo: MDBasicInfo? = null

    override fun layoutResId() = R.layout.fragment_member_exercise_data

    // The adapter is attached here, while data() reaches it only through safe calls; if data() ran
    // first, the rows would be filled without a refresh.
    override fun initView() {
        //adapter
        md_fmed_list.layoutManager = LinearLayoutManager(context)
        setupAdapter()
    }

    // Always adds exactly three rows in this order, and missing fields become 0.0. The body
    // measurement row carries three values and sets isNeedZero, which styleContent passes on to
    // formatNum as isZero. Its weight is rounded to one decimal and parsed back to Double before
    // it is stored.
    override fun data() {
        if (!isLoaded) {
            // Clearing first keeps a reload after setupData from appending a second set of three
            // rows.
            if (datas.isNotEmpty()) datas.clear()

            //运动记录
            with(datas) {
                add(
                    MDExerciseListBean(
                        rstr(R.string.member_detail_exrd_record),
                        extraData?.monthWorkout?.toDouble() ?: 0.0,
                        "${rstr(R.string.member_detail_exrd_record_desc00)}\n(${rstr(R.string.unit_day1)})",
                        extraData?.privateCourseUsed?.toDouble() ?: 0.0,
                        "${rstr(R.string.member_detail_exrd_record_desc1)}\n(${rstr(R.string.unit_lesson)})",
                        extraData?.swimCourseUsed?.toDouble() ?: 0.0,
                        "月泳教消课\n(${rstr(R.string.unit_lesson)})",
                        extraData?.groupCourseUsed?.toDouble() ?: 0.0,
                        "${rstr(R.string.member_detail_exrd_record_desc2)}\n(${rstr(R.string.unit_lesson)})"
                    )
                )
                //课程总览
                add(
                    MDExerciseListBean(
                        rstr(R.string.member_detail_exrd_lesson_overview),
                        extraData?.privateCourse?.toDouble() ?: 0.0,
                        "${rstr(R.string.member_detail_exrd_lesson_overview_desc0)}\n(${rstr(R.string.unit_lesson)})",
                        extraData?.swimCourse?.toDouble() ?: 0.0,
                        "泳教剩余\n(${rstr(R.string.unit_lesson)})",
                        extraData?.groupCourse?.toDouble() ?: 0.0,
                        "${rstr(R.string.member_detail_exrd_lesson_overview_desc1)}\n(${rstr(R.string.unit_lesson)})",
                        extraData?.coursePackage?.toDouble() ?: 0.0,
                        "${rstr(R.string.member_detail_exrd_lesson_overview_desc2)}\n(${rstr(R.string.unit_is)})"
                    )
                )
                //体测记录
                add(
                    MDExerciseListBean(
                        rstr(R.string.member_detail_exrd_bm),
                        CSSysUtil.formatNum((extraData?.weight ?: 0.00), 1, isZero = true).toDouble(),
                        "${rstr(R.string.member_detail_exrd_bm_desc0)}(kg)",
                        CSSysUtil.formatNum((extraData?.bodyFat ?: 0.00), isZero = true).toDouble(),
                        "${rstr(R.string.member_detail_exrd_bm_desc1)}(%)",
                        CSSysUtil.formatNum(extraData?.adipose ?: 0.00, isZero = true).toDouble(),
                        "${rstr(R.string.member_detail_exrd_bm_desc2)}(kg)",
                        isNeedZero = true
                    )
                )
            }

            //update
            md_fmed_list?.adapter?.notifyDataSetChanged()

            // Set only after the rows and refresh are done; later calls skip the rebuild until
            // setupData resets the flag.
            isLoaded = true
        }
    }

    // The anonymous adapter reads datas, memberInfo and extraData from the fragment when it binds
    // or handles a click, so it always uses the latest values without being rebuilt.
    private fun setupAdapter() {
        md_fmed_list.adapter =
            object : UnicoRecyAdapter<MDExerciseListBean>(
                context, datas,
                R.layout.item_member_detail_exercise_data
            ) {
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: MDExerciseListBean?,
                    position: Int,
                    payloads: MutableList<Any>?
                ) {
                    //dynamic height
                    val adapterContext = context
                    // Holders are recycled, so the margin is set on every bind. With three rows,
                    // list.size - 1 is 2, so only position 2 gets the 70 dp bottom margin and the
                    // others are reset to 0.
                    holder?.itemView?.run {
                        layoutParams = (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                            bottomMargin =
                                if (position == list.size - 1) {
                                    CSSysUtil.dp2px(adapterContext, 70f)
                                } else {
                                    0
                                }
                        }
                    }
                    //view
                    val itemTitle = holder?.getView<CSStandardRowBlock>(R.id.item_md_ed_title)
                    val itemCont0 = holder?.getView<CSTextView>(R.id.item_md_ed_cont0)
                    val itemCont1 = holder?.getView<CSTextView>(R.id.item_md_ed_cont1)
                    val itemCont2 = holder?.getView<CSTextView>(R.id.item_md_ed_cont2)
                    val itemCont3 = holder?.getView<CSTextView>(R.id.item_md_ed_cont3)
                    // The body measurement row fills only three cells, so its fourth is hidden.
                    // Other positions set VISIBLE again in case the holder was recycled from
                    // position 2.
                    itemCont3?.visibility = if (position == 2) View.GONE else View.VISIBLE
                    //data
                    itemTitle?.eleStart()?.text = item?.blockTitle ?: ""
                    // A null item shows 0.0 with an empty label, formatted the same way as real
                    // data.
                    itemCont0?.text = styleContent(item?.blockVal0 ?: 0.0, item?.blockDesc0 ?: "", item?.isNeedZero ?: false)
                    itemCont1?.text = styleContent(item?.blockVal1 ?: 0.0, item?.blockDesc1 ?: "", item?.isNeedZero ?: false)
                    itemCont2?.text = styleContent(item?.blockVal2 ?: 0.0, item?.blockDesc2 ?: "", item?.isNeedZero ?: false)
                    itemCont3?.text = styleContent(item?.blockVal3 ?: 0.0, item?.blockDesc3 ?: "", item?.isNeedZero ?: false)

                    // Only the lesson overview title opens its activity. For every other position
                    // the listener is cleared and clicks are turned off, so a recycled holder does
                    // not keep the position 1 listener.
                    if (position == 1) {
                        //课程总览
                        itemTitle?.setOnClickListener {
                            startActivity(
                                MDLessonOverviewActivity.obtain(
                                    context,
                                    memberId = memberInfo?.clubMemberId() ?: "",
                                    storeId = memberInfo?.mStoreId() ?: ""
                                )
                            )
                        }
                    } else {
                        itemTitle?.setOnClickListener(null)
                        itemTitle?.isClickable = false
                    }
                }

                // Whole-row taps go here. Position 0 opens the exercise overview with extraData,
                // and position 2 opens body measurement records. Position 1 does nothing here,
                // because its navigation is on the title.
                override fun itemClickObtain(
                    holder: UnicoViewsHolder?,
                    view: View?,
                    item: MDExerciseListBean?,
                    position: Int
                ) {
                    when (position) {
                        0 -> {
                            //运动记录
                            startActivity(
                                MDExerciseOverviewActivity.obtain(
                                    context, memberInfo?.clubMemberId() ?: "", memberInfo, extraData
                                )
                            )
                        }
                        2 -> {
                            //体测记录
                            startActivity(MemberBodyMeasureRecordActivity.obtain(context, memberInfo))
                        }
                    }
                }

                //style content
                private fun styleContent(cVal: Double, cDesc: String, isZero: Boolean): SpannableString {
                    // The number is formatted to one decimal and put before the label on its own
                    // line. The label itself may hold a newline, but indexOf finds the first one,
                    // which ends the number. For example, if formatNum gives "3" and the label is
                    // "A\n(B)", the text is "3\nA\n(B)", indexOfEnter is 1, and the spans cover
                    // only "3".
                    return CSSysUtil.formatNum(cVal, 1, isZero = isZero).run {
                        val realContent = "${this}\n${cDesc}"
                        val indexOfEnter = realContent.indexOf("\n")
                        SpannableString(realContent).apply {
                            // The three spans give the number line the primary color, a 24 sp size
                            // and bold, and leave the label plain.
                            setSpan(ForegroundColorSpan(rcolor(R.color.colorPrimary)), 0, indexOfEnter, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(context, 24f)), 0, indexOfEnter, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            setSpan(StyleSpan(Typeface.BOLD), 0, indexOfEnter, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                }
            }
    }

    // Replaces the figures and member info and marks the rows stale. The rows are rebuilt at once
    // only when the fragment is prepared and visible; otherwise they stay as they are until data()
    // is next called.
    fun setupData(
        extra: MemberDetailExerciseDataBean?,
        memberInfo: MDBasicInfo?
    ) {
        extraData = extra
        this.memberInfo = memberInfo
        isLoaded = false
        //show data
        if (isFmPreparedAndVisible()) data()
    }
}
