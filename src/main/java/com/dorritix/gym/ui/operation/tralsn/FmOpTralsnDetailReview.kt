/*
 * Lists the reviews of one course a page at a time and, when opened from the user's own lessons,
 * adds a bottom bar whose tap opens a review dialog and submits the entered text. preInitView
 * reads the arguments written by instance and attaches the presenter, which later answers with
 * onReviewList, onSubmit or onFailed. The data list is shared by reference with the adapter, so
 * each callback changes it and then notifies the adapter. reqPage is the page asked for, and
 * curPage advances to it only when that page arrives. After a successful submit the list reloads,
 * the input becomes read-only and an OpTralsnDetailActivity host is told the new comment state.
 */
package com.dorritix.gym.ui.operation.tralsn

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseLazyFragmentWithListWrapper
import com.dorritix.gym.bean.operation.OpTralsnDetailReviewListBean
import com.dorritix.gym.bean.req.ReqTralsnReviewSubmitBuffer
import com.dorritix.gym.ui.operation.OperationModulePresenter
import com.dorritix.gym.ui.operation.v.ITralsnReviewList
import com.dorritix.gym.ui.operation.v.ITralsnReviewSubmit
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSBottomDialogTralsnDetailReview
import com.dorritix.gym.widget.CSEditTextView
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar

class FmOpTralsnDetailReview : BaseLazyFragmentWithListWrapper(),
    ITralsnReviewList, ITralsnReviewSubmit {

    companion object {
        /**
         * Stores the arguments in a Bundle under the same keys that preInitView reads back; a null
         * orderId is stored and read back as null.
         */
        fun instance(
            isFromMyLesson: Boolean,
            courseId: String,
            orderId: String?,
            isComment: Boolean,
        ): FmOpTralsnDetailReview {
            val f = FmOpTralsnDetailReview()
            val b = Bundle()
            b.putBoolean("isFromMyLesson", isFromMyLesson)
            b.putString("courseId", courseId)
            b.putString("orderId", orderId)
            b.putBoolean("isComment", isComment)
            f.arguments = b
            return f
        }
    }

    /**
     * When true, the last row gets extra bottom margin and the review input bar is added to the
     * bottom container.
     */
    @JvmField
    internal var isFromMyLesson = false

    private var courseId = ""
    private var orderId: String? = null
    /**
     * True once the user has reviewed; it disables the input, swaps its hint and stops the click
     * from opening the dialog.
     */
    private var isComment = false

    /**
     * One request object is reused for every submit; comment is only overwritten by non-empty
     * text, so an empty entry leaves the previous text in place.
     */
    private val buffer = ReqTralsnReviewSubmitBuffer()

    private val presenter = OperationModulePresenter()

    private val data = ArrayList<OpTralsnDetailReviewListBean>()

    /**
     * The page of the request in flight; curPage from the base class stays at the last page that
     * loaded successfully.
     */
    private var reqPage = 1

    override fun preInitView() {
        super.preInitView()
        isFromMyLesson = arguments?.getBoolean("isFromMyLesson") ?: false
        isComment = arguments?.getBoolean("isComment") ?: false
        courseId = arguments?.getString("courseId") ?: ""
        orderId = arguments?.getString("orderId")
        // Must run before data() triggers onRefresh, because every request goes through this
        // presenter.
        presenter.attach(this)
    }

    override fun adapter(): BaseRecyclerViewAdapter? {
        return object : UnicoRecyListEmptyAdapter<OpTralsnDetailReviewListBean>(
            requireContext(), data, R.layout.item_op_tralsn_detail_review_list
        ) {
            override fun emptyView(c: Context): FrameLayout {
                return CSSysUtil.attachListEmptyView(requireContext())
            }

            /**
             * The item's flagEmpty decides the row type; onReviewList adds a bean built with -1
             * when there are no reviews.
             */
            override fun itemViewType(position: Int): Int {
                return list[position].flagEmpty
            }

            override fun convert(
                holder: UnicoViewsHolder?,
                item: OpTralsnDetailReviewListBean?,
                position: Int,
                payloads: MutableList<Any?>?
            ) {
                // leave room below the last item for the review input bar
                holder?.itemView?.layoutParams = (holder?.itemView?.layoutParams as?
                ViewGroup.MarginLayoutParams)?.apply {
                    // With 3 rows only position 2 gets the 50dp margin; every other row is reset
                    // to 0 because holders are recycled.
                    bottomMargin = if (isFromMyLesson && position == list.size - 1) {
                        CSSysUtil.dp2px(requireContext(), 50.0f)
                    } else {
                        0
                    }
                }

                val avatar = holder?.getView<CSUserAvatar>(R.id.item_op_tralsn_detail_review_avatar)
                val usrName = holder?.getView<CSTextView>(R.id.item_op_tralsn_detail_review_usr_name)
                val content = holder?.getView<CSTextView>(R.id.item_op_tralsn_detail_review_content)
                val replyContent = holder?.getView<CSTextView>(R.id.item_op_tralsn_detail_review_reply)
                val tipContainer = holder?.getView<CSTextView>(R.id.item_op_tralsn_detail_review_state)

                avatar?.loadImage(fullPath = item?.fullAvatar, sex = item?.sex ?: -1)
                usrName?.text = item?.obtainName(requireContext()) ?: ""
                content?.text = item?.comment ?: ""
                // An auditStatus of 0 shows the state tip and no reply; otherwise the tip hides
                // and the reply shows only when isReply is 1. Each branch sets both views because
                // holders are reused.
                if (item?.auditStatus == 0) {
                    tipContainer?.isVisible = true
                    replyContent?.isVisible = false
                } else {
                    val hasReply = item?.isReply == 1
                    if (hasReply) {
                        tipContainer?.isVisible = false
                        replyContent?.apply {
                            this.isVisible = true
                            text = item?.obtainReplyContent(requireContext())
                        }
                    } else {
                        tipContainer?.isVisible = false
                        replyContent?.isVisible = false
                    }
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        view?.setBackgroundColor(rcolor(R.color.color_white))
    }

    override fun data() {
        // isLoaded is set only in onReviewList, so after a failed first load the next call tries
        // again.
        if (!isLoaded) onRefresh()
    }

    override fun extendBottomContainer(v: ConstraintLayout) {
        // The bar exists only in my-lesson mode; toggleCommentState still runs in both modes, and
        // its lookup is null-safe.
        if (isFromMyLesson) v.addView(
            LayoutInflater.from(requireContext())
                .inflate(R.layout.block_op_tralsn_detail_review_bottom, null, false).apply {
                    findViewById<CSEditTextView>(R.id.block_op_tralsn_detail_review_input).apply {
                        // Not focusable, so a tap reaches the click listener and opens the dialog
                        // instead of a keyboard.
                        isFocusableInTouchMode = false
                        isFocusable = false
                        requestFocus()
                        setOnClickListener {
                            if (!isComment) CSBottomDialogTralsnDetailReview.of(
                                requireActivity().supportFragmentManager
                            )?.listen { dialog, v, event ->
                                val content = event as String
                                buffer.courseId = courseId
                                buffer.orderId = orderId
                                buffer.gradeOrComment = 2
                                if (content.isNotEmpty()) buffer.comment = content
                                presenter.submitTralsnReview(buffer)
                                dialog.dismiss()
                            }?.show()
                        }
                    }
                }
        )

        this.toggleCommentState()
    }

    /**
     * isComment alone sets both the enabled state and the hint, so both always match it.
     */
    private fun toggleCommentState() {
        this.mBottomContainer()?.findViewById<CSEditTextView>(R.id.block_op_tralsn_detail_review_input)?.apply {
            isEnabled = !isComment
            hint = rstr(if (isComment) R.string.main_op_qr_func_checkit_tip1_hint1
            else R.string.main_op_tralsn_detail_review_hint)
        }
    }

    override fun onRefresh() {
        // Going back to page 1 makes onReviewList clear the old rows before adding new ones.
        curPage = 1
        reqPage = curPage
        presenter.tralsnReviewList(courseId, page = curPage)
    }

    override fun onLoadMore() {
        // Ask for the next page, e.g. page 2 after page 1; curPage moves only when it arrives.
        reqPage = curPage + 1
        presenter.tralsnReviewList(courseId, page = reqPage)
    }

    override fun onReviewList(b: List<OpTralsnDetailReviewListBean>) {
        // Set first so that completion and the clear check below use the page just received.
        curPage = reqPage
        loadingHide()
        actionRefreshCompleted(page = curPage, list = mListView())
        if (curPage == 1 && data.isNotEmpty()) data.clear()
        data.addAll(b)
        // Example: page 1 with no results leaves data empty, so one placeholder row is added;
        // otherwise setNoMore gets this page's count. A later page-1 refresh clears that
        // placeholder.
        if (data.isEmpty()) data.add(OpTralsnDetailReviewListBean(-1)) else mListView()?.setNoMore(b.size)
        mListView()?.adapter?.notifyDataSetChanged()
        isLoaded = true
    }

    /**
     * Reloads to show the new review, marks the fragment as reviewed, then passes the now-true
     * flag to the detail activity.
     */
    override fun onSubmit() {
        this.onRefresh()
        this.toggleCommentStateToReviewed()
        if (this.requireActivity() is OpTralsnDetailActivity)
            (this.requireActivity() as OpTralsnDetailActivity).toggleCommentState(
                this.isComment
            )
    }

    /**
     * Marks the review as done and updates the input, without reloading the list.
     */
    fun toggleCommentStateToReviewed() {
        this.isComment = true
        this.toggleCommentState()
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        // Uses reqPage because curPage was not advanced for the failed page.
        actionRefreshCompleted(page = reqPage, list = mListView())
        CSToast.t(requireContext(), e.message)
    }
}
