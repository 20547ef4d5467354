/*
 * Lets a member's lesson course be picked in a bottom sheet. After with(), the caller sets
 * lsnType, the preset course, the course list and the listener before show(fm); onViewCreated
 * reads lsnType once for the title and then for each row's tag text. The adapter draws the
 * courseList object itself. A row tap stores that row's item in selectedCourse and redraws, so
 * exactly the row whose memberCourseId matches shows its radio as selected. The commit button
 * hands selectedCourse to the listener. selectedCourse is public, so the caller can also read it
 * directly.
 */
package com.dorritix.gym.util.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.bean.work.MWDialogBtmClassListBean
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.callback.IDialogClickRightBtnListener
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet choosing one of a member's lesson courses when booking on the member's behalf.
 * Same shape as CSBtmDialogSelectCoachView: with(), setSelectDataList, lsnType, selected,
 * listener, show. The confirm button reports the chosen course to the listener and closes.
 */
class CSBtmDialogSelectMemView : BottomSheetDialogFragment() {

    /**
     * May stay null; commit then closes without reporting.
     */
    private var mIClickBtnListener: IDialogClickRightBtnListener? = null

    /**
     * Starts as the value passed to selected() and is replaced by each row tap.
     */
    var selectedCourse: MWDialogBtmClassListBean? = null

    /**
     * Only SWIMCOACH changes the texts; every other type gets the private-lesson title and tag.
     */
    private var lsnType = LsnType.COACH

    companion object {
        fun with(): CSBtmDialogSelectMemView {
            return CSBtmDialogSelectMemView()
        }
    }

    /**
     * Shared with the adapter; filled only by setSelectDataList.
     */
    private val courseList = ArrayList<MWDialogBtmClassListBean>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_btm_select_coach_bot, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A tap outside the sheet closes it without reporting.
        dialog?.setCanceledOnTouchOutside(true)

        // Sixty percent of the screen height, set on the root layout.
        requireView().findViewById<RelativeLayout>(R.id.layout_root_mem).layoutParams =
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (CSSysUtil.getScreenSizeHeight(requireContext()) * 0.60f).toInt()
            )
        // Read once here, so lsnType must be set before show.
        requireView().findViewById<TextView>(R.id.core_util_sel_coach_title).text =
            if (lsnType == LsnType.SWIMCOACH) "选择泳教课程" else "选择私教课程"

        // Closes without calling the listener.
        requireView().findViewById<CSTextView>(R.id.tv_dialog_btm_clear).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<CSTextView>(R.id.tv_select_mem_commit).setOnClickListener {
            // Without a chosen course a hint is shown and the sheet stays open.
            if (selectedCourse == null) {
                CSToast.t(requireContext(), "请选择课程")
                return@setOnClickListener
            }
            // The listener receives this sheet, the root view and the chosen course.
            mIClickBtnListener?.onClickRight(this@CSBtmDialogSelectMemView, view, selectedCourse)
            dismiss()
        }

        requireView().findViewById<RecyclerView>(R.id.rl_cs_dialog_select_btm_mem_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : UnicoRecyListEmptyAdapter<MWDialogBtmClassListBean>(
                context, courseList, R.layout.core_util_item_select_course
            ) {
                override fun convert(holder: UnicoViewsHolder?, item: MWDialogBtmClassListBean?, position: Int, payloads: MutableList<Any>?) {
                    holder?.getView<CSTextView>(R.id.core_util_course_name)?.text = item?.courseName ?: ""
                    holder?.getView<CSTextView>(R.id.core_util_course_tag)?.apply {
                        // The multi-person tag shows only for courses whose is1N() is true.
                        visibility = if (item?.is1N() == true) View.VISIBLE else View.GONE
                        text = if (lsnType == LsnType.SWIMCOACH) rstr(R.string.swimcoach_lesson_type_multi) else rstr(R.string.coach_lesson_type_multi)
                    }
                    holder?.getView<CSTextView>(R.id.core_util_course_remain)?.text =
                        "${rstr(R.string.common_remainder)}${item?.frequency ?: 0}/${item?.frequencySum ?: 0}${rstr(R.string.unit_lesson)}"
                    holder?.getView<CSTextView>(R.id.core_util_course_period)?.text =
                        "${item?.activationTime ?: ""} - ${item?.endTime ?: ""}"
                    // Courses are matched by memberCourseId, so the preset need not be a list entry.
                    holder?.getView<CSImageView>(R.id.core_util_course_radio)?.isSelected =
                        selectedCourse?.memberCourseId == (item?.memberCourseId ?: "")
                }

                // Each entry's own flagEmpty decides whether the row is an empty-view row or a
                // course row.
                override fun itemViewType(position: Int): Int = list[position].flagEmpty

                // The placeholder comes from attachListEmptyView with its default picture and tip.
                override fun emptyView(c: Context): FrameLayout = CSSysUtil.attachListEmptyView(c)

                override fun itemClickObtain(holder: UnicoViewsHolder?, v: View?, item: MWDialogBtmClassListBean?, position: Int) {
                    // A tap on the chosen course keeps it chosen, since there is no deselect; all
                    // rows are redrawn so the old radio clears.
                    selectedCourse = item
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomDialogTransparent)
    }

    fun show(fm: FragmentManager) {
        // The class simple name serves as the fragment tag.
        show(fm, this::class.java.simpleName)
    }

    fun listener(listener: IDialogClickRightBtnListener): CSBtmDialogSelectMemView {
        this.mIClickBtnListener = listener
        return this
    }

    fun lsnType(type: LsnType): CSBtmDialogSelectMemView {
        this.lsnType = type
        return this
    }

    /**
     * Null leaves no row's radio selected until the user taps one.
     */
    fun selected(course: MWDialogBtmClassListBean?): CSBtmDialogSelectMemView {
        this.selectedCourse = course
        return this
    }

    /**
     * The entries are copied in, so later changes to the caller's list do not reach the sheet.
     */
    fun setSelectDataList(courses: ArrayList<MWDialogBtmClassListBean>): CSBtmDialogSelectMemView {
        // Clearing first makes a second call replace the courses rather than append them.
        this.courseList.clear()
        this.courseList.addAll(courses)
        return this
    }
}
