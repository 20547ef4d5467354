/*
 * Fills a course detail page from a course bean and a coach bean passed in as parcelable
 * arguments, and makes no request of its own. initView reads both arguments and then fills three
 * parts in order: the course block, the coach block, and the purchase text with the web
 * introduction. Each part looks its views up with findViewById on the inflated layout. Each text
 * falls back to an empty string or zero when a bean or value is null. The coach introduction
 * switches between one line and full length on click, and the web introduction reloads when the
 * configuration changes.
 */
package com.dorritix.gym.ui.operation.tralsn

import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.bean.operation.CourseCoachInfoBean
import com.dorritix.gym.bean.operation.TralsnCourseInfoBean
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSOpCourseIntroWebView
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar
import com.willy.ratingbar.BaseRatingBar

class FmOpTralsnDetailBasicInfo : BaseKtLazyWithHiddenFragment() {

    private var coachInfo: CourseCoachInfoBean? = null
    private var courseDetailInfo: TralsnCourseInfoBean? = null

    companion object {
        /**
         * Either bean may be null. initView then reads null back, and every label shows its
         * fallback value.
         */
        fun instance(
            coachInfo: CourseCoachInfoBean?,
            courseDetailInfo: TralsnCourseInfoBean?
        ): FmOpTralsnDetailBasicInfo {
            return FmOpTralsnDetailBasicInfo().apply {
                arguments = Bundle().apply {
                    putParcelable("coachInfo", coachInfo)
                    putParcelable("courseDetailInfo", courseDetailInfo)
                }
            }
        }
    }

    override fun layoutResId() = R.layout.fm_op_tralsn_detail_basic_info

    override fun initView() {
        // Both beans must be read before the setup calls below, which use only these fields and
        // never the arguments.
        coachInfo = arguments?.getParcelable("coachInfo")
        courseDetailInfo = arguments?.getParcelable("courseDetailInfo")
        setupBasicInfo()
        setupCoachInfo()
        setupOther()
    }

    /**
     * Each badge is visible only when its flag returns true, so a null course hides all three
     * badges.
     */
    private fun setupBasicInfo() {
        requireView().findViewById<CSImageView>(R.id.item_common_op_product_discount_top).visibility =
            if (courseDetailInfo?.flagIsTop() == true) {
                View.VISIBLE
            } else {
                View.GONE
            }


        requireView().findViewById<CSImageView>(R.id.item_common_op_product_discount_free).visibility =
            if (courseDetailInfo?.flagIsFree() == true) {
                View.VISIBLE
            } else {
                View.GONE
            }

        requireView().findViewById<CSImageView>(R.id.item_common_op_product_discount_free_stint).visibility =
            if (courseDetailInfo?.flagIsFreeToday() == true) {
                View.VISIBLE
            } else {
                View.GONE
            }


        // The row holding the badges is shown only when at least one badge is visible, so an empty
        // badge row takes no space.
        requireView().findViewById<ConstraintLayout>(R.id.tmp_block0).visibility =
            if (
                courseDetailInfo?.flagIsTop() == true
                || courseDetailInfo?.flagIsFree() == true
                || courseDetailInfo?.flagIsFreeToday() == true
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }

        requireView().findViewById<CSTextView>(R.id.fm_op_tralsn_detail_basic_info_title).text =
            courseDetailInfo?.courseName ?: ""

        // A null class hour count or view count is shown as 0 in front of the fixed suffix.
        requireView().findViewById<CSTextView>(R.id.item_common_op_product_unit_left1).text =
            SpannableString("${courseDetailInfo?.classHourNum ?: 0}课时")

        requireView().findViewById<CSTextView>(R.id.item_common_op_product_unit_left2).text =
            SpannableString("${courseDetailInfo?.showViewValue ?: 0}人学过")

        requireView().findViewById<CSTextView>(R.id.item_common_op_product_unit_right).text =
            courseDetailInfo?.obtainFormatPrice(requireContext()) ?: ""

        requireView().findViewById<CSTextView>(R.id.fm_op_tralsn_detail_basic_info_intr).text =
            courseDetailInfo?.introduce ?: ""

        // The introduction line is hidden when its text is null or empty, so no blank line is left
        // in the layout.
        requireView().findViewById<CSTextView>(R.id.fm_op_tralsn_detail_basic_info_intr).visibility =
            if (courseDetailInfo?.introduce.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }

        requireView().findViewById<CSTextView>(R.id.fm_op_tralsn_detail_course_desc_buy).text =
            courseDetailInfo?.purchaseInstructions ?: ""

        // A missing grade, or one of 0 or less, counts as unrated: the stars are hidden and the
        // empty tip is shown instead. A grade of 4, for example, shows the rating bar set to 4.
        val score = courseDetailInfo?.userGrade?.toFloat() ?: 0f
        if (score > 0) {
            requireView().findViewById<BaseRatingBar>(R.id.fm_op_tralsn_detail_basic_info_score).run {
                visibility = View.VISIBLE
            }
            requireView().findViewById<CSTextView>(R.id.fm_op_tralsn_detail_basic_info_score_empty_tip).run {
                visibility = View.GONE
            }
            requireView().findViewById<BaseRatingBar>(R.id.fm_op_tralsn_detail_basic_info_score).run {
                rating = score
            }
        } else {
            requireView().findViewById<BaseRatingBar>(R.id.fm_op_tralsn_detail_basic_info_score).run {
                visibility = View.GONE
            }
            requireView().findViewById<CSTextView>(R.id.fm_op_tralsn_detail_basic_info_score_empty_tip).run {
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * When there is no coach or no image URL, the avatar is given an empty string to load.
     */
    private fun setupCoachInfo() {
        requireView().findViewById<CSUserAvatar>(R.id.fm_op_tralsn_coach_avatar).loadImage(
            coachInfo?.fullTutorImgUrl ?: ""
        )
        requireView().findViewById<CSTextView>(R.id.fm_op_tralsn_coach_name).text = coachInfo?.tutorName ?: ""
        requireView().findViewById<CSTextView>(R.id.fm_op_tralsn_coach_intro).text =
            coachInfo?.introduction ?: ""
        // The coach introduction starts collapsed to one line, cut with a trailing ellipsis, with
        // the expand icon drawn at its end.
        requireView().findViewById<CSTextView>(R.id.fm_op_tralsn_coach_intro).run {
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setCompoundDrawables(
                null, null,
                rdr(R.mipmap.icon_main_data_home_expand),
                null
            )
        }
        // A click switches to the collapse icon and lifts the line limit. A further click sets it
        // back to one line with the expand icon.
        requireView().findViewById<CSTextView>(R.id.fm_op_tralsn_coach_intro).setOnClickListener {
            requireView().findViewById<CSTextView>(R.id.fm_op_tralsn_coach_intro).run {
                // The state comes from maxLines itself, so no separate flag is kept. It must be
                // read before maxLines is changed below, or the icon would describe the wrong
                // state.
                val expand = maxLines == 1
                setCompoundDrawables(
                    null, null,
                    rdr(if (expand) R.mipmap.icon_main_data_home_collapse else R.mipmap.icon_main_data_home_expand),
                    null
                )
                maxLines = if (expand) Int.MAX_VALUE else 1
            }
        }
    }

    private fun setupOther() {
        requireView().findViewById<CSTextView>(R.id.fm_op_tralsn_detail_course_desc_buy).text =
            courseDetailInfo?.purchaseInstructions ?: ""
        // The course introduction is handed to the web view as a string; when it is missing, an
        // empty string is passed.
        requireView().findViewById<CSOpCourseIntroWebView>(R.id.fm_op_tralsn_detail_course_intro_web)
            .executeData(courseDetailInfo?.courseIntroduce ?: "")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A configuration change reloads only the web introduction; the other views are not set
        // again.
        requireView().findViewById<CSOpCourseIntroWebView>(R.id.fm_op_tralsn_detail_course_intro_web).reload()
    }

    /**
     * Nothing is fetched here, because all content comes from the arguments read in initView.
     */
    override fun data() {}
}
