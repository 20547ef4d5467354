/*
 * Shows the result of a lesson check-in from a scanned QR code and lets the user rate the lesson
 * and, if not yet done, comment on it. The arguments packed by instance() are copied into one
 * shared request buffer in initView, which asks the presenter for the check-in detail. The
 * presenter answers through onQrCheckinCourseDetail, which renders the page, or through onFailed.
 * A successful review submit reaches onSubmit, which reloads the detail with the same buffer so
 * the page redraws in its rated state.
 */
package com.dorritix.gym.ui.operation.qr

import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.bean.operation.QrCourseCheckInDetailBean
import com.dorritix.gym.bean.req.ReqQrCourseCheckInDetail
import com.dorritix.gym.bean.req.ReqTralsnReviewSubmitBuffer
import com.dorritix.gym.ui.operation.OperationModulePresenter
import com.dorritix.gym.ui.operation.v.IOpQrCheckinCourseDetail
import com.dorritix.gym.ui.operation.v.ITralsnReviewSubmit
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import kotlinx.android.synthetic.main.fragment_op_qr_func_lesson_check.*

/**
 * 签课码页面
 * 签课评分界面
 */
class FmOpQrFuncLessonCheck : BaseKtLazyWithHiddenFragment() ,
    IOpQrCheckinCourseDetail,ITralsnReviewSubmit{

    companion object {
        /**
         * The four bundle keys must match the ones read back in initView; any argument passed as
         * null is stored as null.
         */
        fun instance(courseId: String?, clzHourId: String?,
            mac:String?,
            qrId:String?): FmOpQrFuncLessonCheck {
            val fm = FmOpQrFuncLessonCheck()
            val bundle = Bundle()
            bundle.putString("courseId", courseId)
            bundle.putString("clzHourId", clzHourId)
            bundle.putString("mac",mac)
            bundle.putString("qrId",qrId)
            fm.arguments = bundle
            return fm
        }
    }

    private val presenter = OperationModulePresenter()

    // One request object is reused by the first load and by the reload after submitting, and its
    // courseId is also sent with the review.
    private val buffer = ReqQrCourseCheckInDetail()

    override fun layoutResId(): Int = R.layout.fragment_op_qr_func_lesson_check

    override fun initView() {
        // The presenter is attached before the request so its callbacks reach this fragment.
        presenter.attach(this)
        buffer.courseId = arguments?.getString("courseId")
        buffer.classHourId = arguments?.getString("clzHourId")
        buffer.macLocation = arguments?.getString("mac")
        buffer.qrCodeGenerateRecordId = arguments?.getString("qrId")
        presenter.qrEventCheckinCourseDetail(buffer)
    }

    override fun data() {

    }

    /**
     * 设置基础信息
     */
    private fun setupBasicInfo(b: QrCourseCheckInDetailBean?) {
        // A missing image URL becomes an empty Uri, so the cover falls back to the rounded
        // placeholder shape.
        CSImageLoader.display(foqflc_cover, Uri.parse(b?.fullImgUrl?:""),
            R.drawable.shape_corner2_solid_f4f4f4, isRound = true, roundCorner = 2)
        //课程封面以及状态
        val stateSb = SpannableStringBuilder().apply {
            val successS = SpannableString(rstr(R.string.main_op_qr_func_checkit_success)).apply {
                this.setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                this.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 20f)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            this.append(successS)
            this.append("\n")
            val tipS = SpannableString(rstr(R.string.main_op_qr_func_checkit_success_tip)).apply {
                this.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 12f)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            this.append(tipS)
        }
        foqflc_state.text = stateSb
        val nameSb = SpannableStringBuilder().apply {
            val nameS = SpannableString(b?.courseName?:"").apply {
                this.setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                this.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 15f)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            this.append(nameS)
            this.append("\n")
            val classNameS = SpannableString(b?.classHourName?:"").apply {
                this.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 12f)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                this.setSpan(ForegroundColorSpan(rcolor(R.color.grey_515151)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            this.append(classNameS)

        }

        foqflc_name.text = nameSb


        // Only the value 1 counts as rated; null or any other value takes the unrated branch.
        val isGrade = b?.isGrade == 1
        if(isGrade){
            //已评分界面
            tmp_block3.visibility = View.GONE
            // A grade string that is missing or not a number shows as 5 stars, while "3.5" shows
            // three and a half stars and the text "3.5分".
            val grade = b?.grade?.toFloatOrNull()?:5f
            foqflc_rating_bar.apply {
                this.stepSize = 0.5f
                this.rating = grade
                this.isClickable = false
                this.isScrollable = false
            }
            foqflc_rating_text.text = SpannableString("${CSSysUtil.formatNum(grade,1)}分")
        } else {
            //未评分
            foqflc_rating_bar.apply {
                // Whole-star steps for a new rating, so the later toInt() does not drop a half
                // star; for example a rating of 4.0 is sent as 4.
                this.stepSize = 1f
                this.isClickable = true
                this.isScrollable = true
            }
            // When isComment is 1, the input is disabled and the review is sent with a null
            // comment, so only the grade is submitted.
            val isComment = (b?.isComment?:0) == 1
            tmp_block3.visibility = View.VISIBLE
            //已评论时禁用评论输入框
            foqflc_input.isEnabled = !isComment
            foqflc_input.hint = rstr(if(isComment) R.string.main_op_qr_func_checkit_tip1_hint1 else R.string.main_op_qr_func_checkit_tip1_hint)

            // The submit listener is set only in the unrated branch; after the reload turns the
            // page rated, block 3 holding the button is hidden.
            foqflc_btn_submit.setOnClickListener {
                // An untouched bar has rating 0, which is rejected here.
                if(foqflc_rating_bar.rating <= 0f) {
                    CSToast.t(requireContext(),"请打分")
                    return@setOnClickListener
                }
                var comment : String? = null
                if(!isComment) {
                    // Whitespace-only input trims to empty and is rejected below.
                    comment = foqflc_input.text?.toString()?.trim() ?:""
                    if(comment.isEmpty()) {
                        CSToast.t(requireContext(), "请输入评论")
                        return@setOnClickListener
                    }
                }
                // The spinner shown here is hidden by onFailed, or replaced by the success message
                // in onSubmit.
                loading()
                presenter.submitTralsnReview(ReqTralsnReviewSubmitBuffer(
                    courseId = buffer.courseId,
                    orderId = b?.orderId,
                    grade = foqflc_rating_bar.rating.toInt(),
                    gradeOrComment = 1,
                    comment = comment
                ))
            }
        }
    }

    override fun onQrCheckinCourseDetail(b: QrCourseCheckInDetailBean?) {
        loadingHide()
        setupBasicInfo(b)
    }

    override fun onSubmit() {
        foqflc_input.setText("")
        // Shows the success text for 2000 ms, then the callback reloads the detail.
        loading(rstr(R.string.final_toast_operate_success),false,2000, callback = {
            //重新获取签课详情，刷新界面
            presenter.qrEventCheckinCourseDetail(buffer)
        })
    }

    // Shared failure path for both the detail request and the review submit.
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(requireContext(),e.message)
    }
}
