/*
 * Turns a list of MDLessonOverviewCoach records into RecyclerView rows, with an extra footer row
 * and an empty placeholder row. getItemViewType picks each row's kind from the record's flagEmpty,
 * or picks the footer at index datas.size when not in history mode. onCreateViewHolder builds the
 * matching holder. onBindViewHolder fills content rows: it shortens the course name with
 * calTitleAndFormat against widths measured once in init, then sets the state badge, remaining and
 * info text according to the constructor's type and isHistory. The footer, and type 2 content rows
 * outside history, start other activities when tapped.
 */
package com.dorritix.gym.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.dorritix.gym.R
import com.dorritix.gym.bean.work.MDLessonOverviewCoach
import com.dorritix.gym.ui.work.member.MDLessonOverviewHistoryActivity
import com.dorritix.gym.ui.work.porder.range.PackageCalassRangeActivity
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.BaseViewHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSImgVerticalCenterSpan
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDateUtils

import java.util.ArrayList

/**
 * datas is read by adapter position. isHistory removes the footer and swaps the plain state label
 * for a history badge. memberId and type are passed to the history screen from the footer, and
 * type also chooses the title icon and the text layout through the branches for 0, 1, 2 and 3.
 */
class MDLessonOverviewAdapter(
        val c: Context, val datas: ArrayList<MDLessonOverviewCoach>,
        private val isHistory: Boolean = false,
        private val memberId: String = "",
        private val type: Int = 0
) : BaseRecyclerViewAdapter() {

    /**
     * View types that onCreateViewHolder checks first; any other value returned by getItemViewType
     * produces a content row.
     */
    companion object {
        const val TYPE_EMPTY = -1
        const val TYPE_BOTTOM = 1
    }

    private val inflater: LayoutInflater = LayoutInflater.from(c)

    /**
     * Used only for measuring text. It starts at 13sp, the same size as the AbsoluteSizeSpan put
     * on the gift tip, so the width measured in init matches the drawn tip; calTitleAndFormat
     * later switches it to 16sp.
     */
    private val paint: TextPaint = TextPaint().apply {
        isAntiAlias = true
        textSize = CSSysUtil.sp2px(c, 13f).toFloat()
    }

    /**
     * Pixel width of tipGiftLesson, taken off the title budget only for records whose conty is 4.
     */
    private var defWidthWithGiftLessonTip = 0

    private val tipGiftLesson = "(赠送课程)"

    /**
     * Pixel width left for the title text after the screen margin and the type icon; it is
     * computed once, from displayMetrics at construction.
     */
    private var defContainerWidthWithoutType = 0

    init {
        // Measured while the paint is still at 13sp, before any bind has changed it.
        defWidthWithGiftLessonTip = paint.measureText(tipGiftLesson).toInt()

        // The multi icon is loaded only to read its width, and that width is reserved on every
        // row, even rows that draw the 1:1 icon; if the drawable is null, no width is reserved.
        val iconType = ResourcesCompat.getDrawable(
                c.resources,
                R.mipmap.icon_member_coachlsn_type_multi, null)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }

        // Example: if widthPixels is 1080, dp2px(48) returns 144 and the icon is 60px wide, the
        // budget is 1080 − 144 − 60 = 876.
        defContainerWidthWithoutType =
                (c.resources.displayMetrics.widthPixels
                        - CSSysUtil.dp2px(c, 48f)
                        - (iconType?.intrinsicWidth ?: 0))
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): BaseViewHolder {
        return when (viewType) {
            TYPE_EMPTY -> {
                // The empty placeholder view comes from CSSysUtil; it gets no binding later.
                CSSysUtil.attachListEmptyView(c).toVHEmpty()
            }

            TYPE_BOTTOM -> {
                // The footer is built in code: a full-width FrameLayout with 45dp above and below,
                // holding centred grey text with an arrow icon after it.
                FrameLayout(c).apply {
                    layoutParams = ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = CSSysUtil.dp2px(this@MDLessonOverviewAdapter.c, 45f)
                        bottomMargin = CSSysUtil.dp2px(this@MDLessonOverviewAdapter.c, 45f)
                    }
                    addView(
                            CSTextView(c).apply {
                                layoutParams = FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        Gravity.CENTER
                                ).apply {
                                    gravity = Gravity.CENTER
                                }
                                compoundDrawablePadding = CSSysUtil.dp2px(c, 5f)
                                // setCompoundDrawables draws with the drawable's current bounds,
                                // so setBounds to the intrinsic size is needed or the icon would
                                // not appear.
                                setCompoundDrawables(
                                        null,
                                        null,
                                        ContextCompat.getDrawable(
                                                c,
                                                R.mipmap.icon_more_cfcfcf
                                        )?.apply {
                                            setBounds(
                                                    0,
                                                    0,
                                                    intrinsicWidth,
                                                    intrinsicHeight
                                            )
                                        },
                                        null
                                )
                                textSize = 12f
                                setTextColor(
                                        ContextCompat.getColor(
                                                c,
                                                R.color.grey_8d8b93
                                        )
                                )
                                text =
                                        c.resources.getString(R.string.md_lesson_ov_nomore)
                            }
                    )
                }.toVHBottom()
            }
            else -> {
                // attachToRoot is false so the row gets the parent's layout params without being
                // attached; RecyclerView adds it itself.
                inflater.inflate(
                        R.layout.item_fragment_lesson_overview_coach,
                        parent,
                        false
                ).toVHContent()
            }
        }
    }

    /**
     * Footer rows get only a click listener; content rows are filled from datas; empty rows get
     * nothing.
     */
    override fun onBindViewHolder(h: BaseViewHolder, position: Int) {

        if (h is VHBottom) {
            // A footer exists only outside history mode, so memberId and type are always passed
            // from a non-history list.
            h.itemView.setOnClickListener {
                c.startActivity(MDLessonOverviewHistoryActivity.obtain(c, memberId, type))
            }
        } else if (h is VHContent) {
            // The footer's position, datas.size, is handled above, so the index here stays inside
            // datas.
            val b = datas[position]

            // The title is built in order: the possibly shortened course name, then the optional
            // gift tip, then the optional type icon.
            h.tvTitle.text =
                    SpannableStringBuilder()
                            .append(calTitleAndFormat(b))
                            .apply {
                                // For conty 4 the tip is styled red at 13sp; its width was already
                                // taken off the budget in calTitleAndFormat.
                                if (b.conty == 4) {
                                    append(SpannableString(tipGiftLesson).apply {
                                        setSpan(
                                                AbsoluteSizeSpan(
                                                        CSSysUtil.sp2px(
                                                                c,
                                                                13f
                                                        )
                                                ), 0, length,
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )

                                        setSpan(
                                                ForegroundColorSpan(
                                                        ResourcesCompat.getColor(
                                                                c.resources,
                                                                R.color.red_f24c4c,
                                                                null
                                                        )
                                                ), 0, length,

                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                    }
                                    )
                                }
                                // Only types 0 and 1 get an icon. privateCourseType 2 picks the
                                // multi icon and any other value picks the 1:1 icon; type 1 uses
                                // the swim-named set.
                                if (type == 0 || type == 1) {
                                    append(" ")
                                    val iconType = if (type == 1) {
                                        when (b.privateCourseType) {
                                            2 -> R.mipmap.icon_member_swimcoachlsn_type_multi
                                            else -> R.mipmap.icon_member_swimcoachlsn_type_11
                                        }
                                    } else {
                                        when (b.privateCourseType) {
                                            2 -> R.mipmap.icon_member_coachlsn_type_multi
                                            else -> R.mipmap.icon_member_coachlsn_type_11
                                        }
                                    }
                                    // The image span covers a single space, so the icon is drawn
                                    // in place of that character; the space appended before it
                                    // keeps a gap after the text.
                                    append(
                                            SpannableString(" ")
                                                    .apply {
                                                        setSpan(
                                                                CSImgVerticalCenterSpan(
                                                                        c,
                                                                        iconType
                                                                ), 0,
                                                                length,
                                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                                        )
                                                    }
                                    )
                                }
                            }

            // The right arrow appears only in the same case where the click listener below is set:
            // type 2 outside history.
            if (!isHistory && type == 2) {
                h.iconRight.visibility = View.VISIBLE
            } else {
                h.iconRight.visibility = View.GONE
            }

            h.tvHistoryState.visibility =
                    if (isHistory) View.VISIBLE else View.GONE

            if (isHistory) {
                // History badges map state 4 to completed, 5 to the refund string, 8 to make-over
                // on a grey background, and every other state to expired on red.
                if (b.state == 4) {
                    h.tvHistoryState.setBackgroundResource(R.drawable.shape_corner15_left_solid_f24c4c)
                    h.tvHistoryState.text =
                            c.resources.getString(R.string.md_lesson_ov_history_state_completed)
                } else when (b.state) {
                    5 -> {
                        h.tvHistoryState.setBackgroundResource(R.drawable.shape_corner15_left_solid_f24c4c)
                        h.tvHistoryState.text =
                                c.resources.getString(R.string.club_push_order_status_refound)
                    }
                    8 -> {
                        h.tvHistoryState.setBackgroundResource(R.drawable.shape_corner15_left_solid_c6c6c6)
                        h.tvHistoryState.text =
                                c.resources.getString(R.string.md_lesson_ov_history_state_make_over)
                    }
                    else -> {
                        h.tvHistoryState.setBackgroundResource(R.drawable.shape_corner15_left_solid_f24c4c)
                        h.tvHistoryState.text =
                                c.resources.getString(R.string.md_lesson_ov_history_state_expired)
                    }
                }
            } else {
                // Outside history, tvState is shown only when state is 7.
                if (b.state == 7) {
                    h.tvState.visibility = View.VISIBLE
                } else {
                    h.tvState.visibility = View.GONE
                }
            }
            /**
             * remains
             */

            h.tvRemains.visibility = when (type) {
                3 -> View.GONE
                else -> View.VISIBLE
            }

            // The remains text has two lines: an amount that is styled later, and the expiry date
            // taken from endTime.
            when (type) {
                // Type 3 leaves the text unchanged; the view is hidden above.
                3 -> {
                }
                // When coursePackageType is 1, realValidDays is shown with the day unit; otherwise
                // frequency is shown with the times unit. endTime is parsed as "yyyy-MM-dd
                // HH:mm:ss" and written as "yyyy.MM.dd".
                2 -> {
                    h.tvRemains.text = SpannableString(
                            "${c.resources.getString(R.string.common_remainder)}${if (b.coursePackageType == 1) b.realValidDays else b.frequency}${
                                c.resources.getString(
                                        if (b.coursePackageType == 1) {
                                            R.string.unit_day1
                                        } else {
                                            R.string.unit_times
                                        }
                                )
                            }" + "\n${c.resources.getString(R.string.md_lesson_ov_tab_coach_expired)}:${CSDateUtils.format(
                                    CSDateUtils.parse(b.endTime, "yyyy-MM-dd HH:mm:ss").time,
                                    "yyyy.MM.dd"
                            )}"
                    ).apply {
                        // Both spans run from 0 to the first "\n", so only the amount line becomes
                        // orange and 14sp. The newline is always part of the built string, so
                        // indexOf never returns −1 here.
                        setSpan(
                                ForegroundColorSpan(
                                        ContextCompat.getColor(
                                                c,
                                                R.color.orange_ffa447
                                        )
                                ),
                                0, indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                                AbsoluteSizeSpan(
                                        CSSysUtil.sp2px(c, 14f)
                                ), 0, indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                else -> {
                    // Types 0 and 1 always show frequency with the lesson unit, whatever the
                    // package type.
                    h.tvRemains.text = SpannableString(
                            c.resources.getString(R.string.common_remainder)
                                    .plus(b.frequency).plus(
                                            c.resources.getString(R.string.unit_lesson)
                                    ) + "\n" + "${c.resources.getString(R.string.md_lesson_ov_tab_coach_expired)}:${CSDateUtils.format(
                                    CSDateUtils.parse(b.endTime, "yyyy-MM-dd HH:mm:ss").time,
                                    "yyyy.MM.dd"
                            )}"
                    ).apply {
                        setSpan(
                                ForegroundColorSpan(
                                        ContextCompat.getColor(
                                                c,
                                                R.color.orange_ffa447
                                        )
                                ),
                                0, indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                                AbsoluteSizeSpan(
                                        CSSysUtil.sp2px(c, 14f)
                                ), 0, indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }

            // Up to three info lines: the coach name (left out for type 2), a line chosen by type,
            // and the purchase date last, with no trailing newline.
            h.tvInfo.text = SpannableStringBuilder().apply {
                when (type) {
                    2 -> {
                    }
                    else -> {
                        // A null coachMember leaves the label and colon with nothing after them.
                        append(c.resources.getString(R.string.md_lesson_ov_tab_coach_name)).append(
                                ":"
                        ).append(
                                b.coachMember ?: ""
                        ).append("\n")
                    }
                }

                when (type) {
                    3 -> {
                        // For type 3 the endTime string is shown as it is, not reformatted, under
                        // the group lesson date label.
                        append(c.resources.getString(R.string.md_lesson_ov_tab_group_lesson_date)).append(
                                ":"
                        ).append(
                                b.endTime ?: ""
                        ).append("\n")
                    }
                    // Type 2 shows totals, not remains: validDayTotal in days when
                    // coursePackageType is 1, otherwise frequencySum in times.
                    2 -> {
                        append(
                                c.resources.getString(
                                        if (b.coursePackageType == 1) {
                                            R.string.md_lesson_ov_tab_coach_count_day
                                        } else {
                                            R.string.md_lesson_ov_tab_coach_count_num
                                        }
                                )
                        ).append(
                                ":"
                        ).append(
                                "${if (b.coursePackageType == 1) b.validDayTotal else b.frequencySum}"
                        ).append(
                                c.resources.getString(
                                        if (b.coursePackageType == 1) {
                                            R.string.unit_day1
                                        } else {
                                            R.string.unit_times
                                        }
                                )
                        ).append(
                                "\n"
                        )
                    }
                    else -> {
                        append(
                                c.resources.getString(
                                        R.string.md_lesson_ov_tab_coach_lesson_count
                                )
                        ).append(":").append(
                                "${b.frequencySum}"
                        ).append(
                                c.resources.getString(R.string.unit_lesson)
                        ).append("\n")
                    }
                }

                // startTime is parsed as "yyyy-MM-dd HH:mm:ss" and shown down to the minute as
                // "yyyy.MM.dd HH:mm".
                append(c.resources.getString(R.string.md_lesson_ov_tab_group_purchase_date)).append(
                        ":"
                ).append(
                        CSDateUtils.format(
                                CSDateUtils.parse(b.startTime, "yyyy-MM-dd HH:mm:ss").time,
                                "yyyy.MM.dd HH:mm"
                        )
                )
            }

            // Only type 2 rows outside history open the package range screen, using the record's
            // memberCoursePackageId and courseRangeType.
            if (type == 2) {
                if (!isHistory) {
                    h.itemView.setOnClickListener {
                        c.startActivity(
                                PackageCalassRangeActivity.obtain(
                                        c,
                                        b.memberCoursePackageId,
                                        b.courseRangeType
                                )
                        )
                    }
                }
            }
        }
    }

    /**
     * Budget = defContainerWidthWithoutType − 10dp − the tip width when conty is 4. A name
     * narrower than the budget is returned unchanged; otherwise characters are dropped from the
     * end until the width no longer exceeds the budget, and "..." is added. Example: with a budget
     * of 866px, a 900px name loses trailing characters until it measures 866px or less.
     */
    private fun calTitleAndFormat(b: MDLessonOverviewCoach): CharSequence {
        val defContainerWidth =
                this.defContainerWidthWithoutType - CSSysUtil.dp2px(c, 10f) -
                        (when (b.conty) {
                            4 -> this.defWidthWithGiftLessonTip
                            else -> 0
                        })

        // This changes the shared paint for all later calls; the shortening matches the drawn
        // title only if the title is also drawn at 16sp.
        this.paint.textSize = CSSysUtil.sp2px(c, 16f).toFloat()

        // A null courseName is measured and returned as an empty string.
        var w =
                this.paint.measureText(b.courseName ?: "")

        if (w < defContainerWidth) {
            return b.courseName ?: ""
        }

        val sb = StringBuilder(b.courseName ?: "")

        // Each pass removes one character and measures again, so the work grows with how far the
        // name overflows.
        while (w > (defContainerWidth)) {
            sb.deleteCharAt(sb.length - 1)
            w = this.paint.measureText(sb.toString())
        }

        // The ellipsis is added after the fit test, so its width is not counted in the budget.
        sb.append("...")

        return sb
    }

    /**
     * One extra slot holds the footer, except in history mode.
     */
    override fun getItemCount() =
            if (isHistory) datas.size else datas.size + 1

    /**
     * Example: with three records and isHistory false, positions 0 to 2 return each record's
     * flagEmpty and position 3 returns TYPE_BOTTOM; in history mode only flagEmpty values are
     * returned.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isHistory) datas[position].flagEmpty else if (position == datas.size) {
            TYPE_BOTTOM
        } else {
            datas[position].flagEmpty
        }
    }

    private fun View.toVHContent() = VHContent(this)

    private fun View.toVHBottom() = VHBottom(this)

    private fun View.toVHEmpty() = VHEmpty(this)

    /**
     * Looks up the child views once per holder so binding does not search the view tree again.
     */
    inner class VHContent(v: View) : BaseViewHolder(v) {
        val tvTitle: CSTextView = v.findViewById(R.id.item_floc_title)
        val tvHistoryState: CSTextView = v.findViewById(R.id.item_floc_history_state)
        val tvInfo: CSTextView = v.findViewById(R.id.item_floc_info)
        val tvRemains: CSTextView = v.findViewById(R.id.item_floc_remains)
        val tvState: CSTextView = v.findViewById(R.id.item_floc_state)
        val iconRight: CSImageView = v.findViewById(R.id.item_acbl_right)
    }

    /**
     * The footer holder has no fields; its whole behaviour is the click listener set in
     * onBindViewHolder.
     */
    inner class VHBottom(v: View) : BaseViewHolder(v)

    /**
     * Holds the empty placeholder; onBindViewHolder has no branch for it.
     */
    inner class VHEmpty(v: View) : BaseViewHolder(v)
}
