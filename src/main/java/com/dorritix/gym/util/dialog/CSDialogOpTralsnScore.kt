/*
 * Shows a dialog where the user rates a course or order from one to five stars, with an optional
 * text comment, and submits the review through OperationModulePresenter. The rating bar's changes
 * light up five matching text labels. Pressing submit copies the score, ids and comment into a
 * reused request buffer and starts the request. The presenter reports back through onSubmit or
 * onFailed: success notifies the optional callback and closes the dialog, while failure leaves it
 * open for another try.
 */
package com.dorritix.gym.util.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.dorritix.gym.R
import com.dorritix.gym.bean.req.ReqTralsnReviewSubmitBuffer
import com.dorritix.gym.ui.operation.OperationModulePresenter
import com.dorritix.gym.ui.operation.v.ITralsnReviewSubmit
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.callback.IOpTralsnScoreSubmitCallback
import com.dorritix.gym.widget.CSEditTextView
import com.dorritix.gym.widget.CSTextView
import com.willy.ratingbar.BaseRatingBar

class CSDialogOpTralsnScore(val orderId: String? = null, val courseId: String? = null, val isComment: Boolean = false): CSBaseDialog(), ITralsnReviewSubmit {

    companion object {
        private const val defRating = 0F
        fun with(orderId: String?, courseId: String?, isComment: Boolean): CSDialogOpTralsnScore {
            return CSDialogOpTralsnScore(orderId, courseId, isComment)
        }
    }

    /**
     * Set through listen() before showing; it stays null if listen() is never called, and then
     * success only closes the dialog.
     */
    private var callback: IOpTralsnScoreSubmitCallback? = null
    private val ratingTxtList = ArrayList<CSTextView>()
    private val buffer = ReqTralsnReviewSubmitBuffer()
    private val presenter = OperationModulePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attaching here, before any view exists, lets the presenter reach this dialog through
        // ITralsnReviewSubmit when a submit finishes.
        setStyle(STYLE_NORMAL, R.style.AppDialogStandard)
        presenter.attach(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_op_tralsn_detail_score, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCancelable(false)
        // The list is cleared before the five labels are added again, so a recreated view does not
        // keep stale label references next to the new ones.
        if (ratingTxtList.isNotEmpty()) ratingTxtList.clear()
        ratingTxtList.add(requireView().findViewById(R.id.dialog_op_tralsn_detail_score_rating1))
        ratingTxtList.add(requireView().findViewById(R.id.dialog_op_tralsn_detail_score_rating2))
        ratingTxtList.add(requireView().findViewById(R.id.dialog_op_tralsn_detail_score_rating3))
        ratingTxtList.add(requireView().findViewById(R.id.dialog_op_tralsn_detail_score_rating4))
        ratingTxtList.add(requireView().findViewById(R.id.dialog_op_tralsn_detail_score_rating5))

        requireView().findViewById<FrameLayout>(R.id.dialog_op_tralsn_detail_score_close).setOnClickListener { dismiss() }
        // The rating is truncated to an Int before the labels are updated, so 3.5 stars highlights
        // three labels.
        requireView().findViewById<BaseRatingBar>(R.id.dialog_op_tralsn_detail_score_ratingbar).setOnRatingChangeListener { _, rating, _ ->
            ratingTxt(rating.toInt())
        }
        // The comment box is disabled when isComment is true, and the hint text is picked by the
        // same flag.
        requireView().findViewById<CSEditTextView>(R.id.dialog_op_tralsn_detail_score_input).isEnabled = !isComment
        requireView().findViewById<CSEditTextView>(R.id.dialog_op_tralsn_detail_score_input).setHint(rstr(if (isComment) R.string.main_op_qr_func_checkit_tip1_hint1 else R.string.main_op_qr_func_checkit_tip1_hint))
        requireView().findViewById<CSTextView>(R.id.dialog_op_tralsn_detail_score_btn_submit).setOnClickListener {
            val score = requireView().findViewById<BaseRatingBar>(R.id.dialog_op_tralsn_detail_score_ratingbar).rating.toInt()
            // A score of zero or less shows a toast and returns, so no request is sent.
            if (score <= 0) return@setOnClickListener CSToast.t(requireContext(), "请打分后提交")
            val comment = requireView().findViewById<CSEditTextView>(R.id.dialog_op_tralsn_detail_score_input).text?.toString()?.trim().orEmpty()
            buffer.courseId = courseId
            buffer.orderId = orderId
            buffer.grade = score
            buffer.gradeOrComment = 1
            // A blank input resets buffer.comment to null (its default), since buffer is reused across attempts.
            buffer.comment = comment.ifEmpty { null }
            // The loading indicator shown here is hidden again in onSubmit or onFailed.
            reqLoading()
            presenter.submitTralsnReview(buffer)
        }
        // Each time the view is created, the bar is reset to 0 and all labels are unselected.
        requireView().findViewById<BaseRatingBar>(R.id.dialog_op_tralsn_detail_score_ratingbar).rating = defRating
        ratingTxt(0)
    }

    private fun ratingTxt(rating: Int) {
        // Labels with an index below the rating are selected: a rating of 3 selects indices 0 to 2
        // and clears 3 and 4.
        ratingTxtList.forEachIndexed { index, view -> view.isSelected = (index + 1) <= rating }
    }

    fun listen(callback: IOpTralsnScoreSubmitCallback): CSDialogOpTralsnScore {
        this.callback = callback
        return this
    }

    fun show(fm: FragmentManager) {
        show(fm, javaClass.simpleName)
    }

    override fun onSubmit() {
        CSLogger.e(this, "onSubmit buffer: $buffer")
        // The callback gets true only if a non-blank comment was sent, because a blank input
        // leaves buffer.comment null.
        callback?.onTralsnScoreSubmit(buffer.comment?.isNotEmpty()?:false)
        reqLoadingHide()
        CSToast.t(requireContext(), "提交成功")
        dismiss()
    }

    /**
     * The dialog stays open, so the user can press submit again with the same reused buffer.
     */
    override fun onFailed(e: Throwable, code: Int) {
        reqLoadingHide()
        CSToast.t(requireContext(), e.message)
    }
}
