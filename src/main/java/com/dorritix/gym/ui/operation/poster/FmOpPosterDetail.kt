/*
 * Shows the detail of one poster: the poster id arrives through the fragment arguments,
 * OperationModulePresenter is asked for the detail, and the onPosterDetail callback fills the
 * cover, title, counters, price, usage scene, purchase notes and badge icons. Loading is gated by
 * flags: a setupData call made before initView is remembered and replayed once the view is
 * prepared, and isLoaded blocks further requests after a result arrives. The loaded wrapper and
 * the poster id stay readable by the host through the two obtain methods.
 */
package com.dorritix.gym.ui.operation.poster

import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.bean.operation.OpPosterDetailWrapperBean
import com.dorritix.gym.bean.operation.OpPosterListBean
import com.dorritix.gym.ui.operation.OperationModulePresenter
import com.dorritix.gym.ui.operation.v.IOpPosterDetail
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView

class FmOpPosterDetail : BaseKtLazyWithHiddenFragment(), IOpPosterDetail {

    companion object {
        /**
         * Stores the id under the "posterId" key that preInitView reads back; creating the
         * fragment without this leaves posterId as an empty string.
         */
        fun instance(posterId: String): FmOpPosterDetail {
            val fragment = FmOpPosterDetail()
            val args = Bundle()
            args.putString("posterId", posterId)
            fragment.arguments = args
            return fragment
        }
    }

    private val presenter: OperationModulePresenter = OperationModulePresenter()
    private var posterId: String = ""
    /**
     * Set only in initView; until then setupData just records the request in isNeedLoadData
     * instead of calling the presenter.
     */
    private var isPagePrepared = false
    private var isNeedLoadData = false
    /**
     * Stays null until the first successful detail callback, so obtainSpecs returns null before
     * that.
     */
    private var dataWrapper: OpPosterDetailWrapperBean? = null
    /**
     * Set on the first onPosterDetail and never cleared here, so later setupData calls skip the
     * network request; onFailed leaves it false so a later call retries.
     */
    private var isLoaded = false

    override fun layoutResId(): Int = R.layout.layout_fragment_op_poster_detail

    override fun data() {

    }

    override fun preInitView() {
        super.preInitView()
        // A missing argument falls back to an empty id, which is still what setupData sends to the
        // presenter.
        posterId = arguments?.getString("posterId") ?: ""
    }

    override fun initView() {
        presenter.attach(this)
        isPagePrepared = true
        // Posted so the root view has been measured and its width is real; for example a 1080px
        // width with 20dp converting to 60px gives (1080 − 60) × 1.567 ≈ 1598px cover height.
        view?.post {
            //设置课程封面宽高
            val coverW = view?.width ?: 0
            //高度为(宽度-20dp)的1.567倍
            val coverH = (coverW - CSSysUtil.dp2px(requireContext(), 20f)) * 1.567
            val ivCover = requireView().findViewById<CSImageView>(R.id.fm_op_poster_detail_cover)
            val params = ivCover.layoutParams
            params?.height = coverH.toInt()
            ivCover.layoutParams = params
        }
        // Replays a setupData call that came in before the page was prepared.
        if (isNeedLoadData) {
            setupData()
        }
    }

    /**
     * 加载数据
     * 当前是否准备好,准备好了就直接加载,否则就先缓存起来
     */
    fun setupData() {
        if (!isPagePrepared) {
            isNeedLoadData = true
            return
        }
        // Cleared before requesting so initView does not repeat a request already handled here.
        isNeedLoadData = false
        if (!isLoaded) {
            presenter.posterDetail(posterId)
        }
    }

    fun resetScrollY() {
        val scrollY = requireView().findViewById<NestedScrollView>(R.id.fm_op_poster_detail_scroller)?.scrollY ?: 0
        // Only scrolls when the content is already scrolled down, avoiding a no-op scroll call.
        if (scrollY > 0) {
            requireView().findViewById<NestedScrollView>(R.id.fm_op_poster_detail_scroller)?.scrollTo(0, 0)
        }
    }

    /**
     * Fills every view from one poster item; a null item leaves the texts empty and hides the
     * scene block and all badges.
     */
    private fun setupBasicInfo(item: OpPosterListBean?) {
        if (requireView().findViewById<CSImageView>(R.id.fm_op_poster_detail_cover) != null) {
            CSImageLoader.display(
                requireView().findViewById<CSImageView>(R.id.fm_op_poster_detail_cover),
                Uri.parse(item?.watermarkCourseImgUrl ?: ""),
                R.drawable.shape_corner8_solid_f4f4f4, false, true, 8
            )
        }
        requireView().findViewById<CSTextView>(R.id.fm_op_poster_detail_title)?.also {
            val str1 = item?.posterName ?: ""
            it.text = SpannableString(str1)
        }
        requireView().findViewById<CSTextView>(R.id.item_common_op_product_unit_left1).also {
            val dra = rdr(R.mipmap.icon_op_product_act_check)
            it.setCompoundDrawables(dra, null, null, null)
            val txt = item?.showViewValue ?: ""
            it.text = SpannableString(txt)
        }
        requireView().findViewById<CSTextView>(R.id.item_common_op_product_unit_left2).also {
            val dra = rdr(R.mipmap.icon_op_product_act_buy_count)
            it.setCompoundDrawables(dra, null, null, null)
            val txt = item?.showOrderValue ?: ""
            it.text = SpannableString(txt)
        }

        requireView().findViewById<CSTextView>(R.id.item_common_op_product_unit_right).text = obtainFormatItemPrice(
            item?.minPrice?.toDoubleOrNull(),
            item?.currentPrice?.toDoubleOrNull()
        )
        // The scene block is hidden for a null or empty applyScene and shown with its text
        // otherwise.
        if (item?.applyScene.isNullOrEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.fm_op_poster_detail_senses_container).visibility = View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.fm_op_poster_detail_senses_container).visibility = View.VISIBLE
            requireView().findViewById<CSTextView>(R.id.fm_op_poster_detail_senses).text = item?.applyScene ?: ""
        }
        requireView().findViewById<CSTextView>(R.id.fm_op_poster_detail_desc_buy).text = item?.purchaseInstructions ?: ""
        requireView().findViewById<CSImageView>(R.id.item_common_op_product_discount_top).visibility =
            if (item?.flagIsTop() == true) View.VISIBLE else View.GONE
        requireView().findViewById<CSImageView>(R.id.item_common_op_product_discount_free).visibility =
            if (item?.flagIsFree() == true) View.VISIBLE else View.GONE
        requireView().findViewById<CSImageView>(R.id.item_common_op_product_discount_free_stint).visibility =
            if (item?.flagIsFreeToday() == true) View.VISIBLE else View.GONE
        // The shared badge row is shown when at least one of the three badges above is visible.
        requireView().findViewById<ConstraintLayout>(R.id.tmp_block0).visibility =
            if (item?.flagIsTop() == true || item?.flagIsFree() == true || item?.flagIsFreeToday() == true)
                View.VISIBLE
            else
                View.GONE
    }

    /**
     * 格式化价格文本
     */
    private fun obtainFormatItemPrice(originalPrice: Double?, nowPrice: Double?): CharSequence {
        // Builds the red price as three styled parts: a 12sp bold "¥", the integer digits at 18sp
        // bold and the dot with its decimals at 12sp bold.
        val builder = SpannableStringBuilder()
        // The shown amount is taken from originalPrice, which the caller fills from minPrice; a
        // null becomes 0.0.
        val now = originalPrice ?: 0.0
        if (originalPrice != null && originalPrice != now) {
            val sb = SpannableString("¥" + CSSysUtil.formatNum(originalPrice, 0, false, true))
            val sizeSp12 = CSSysUtil.sp2px(requireContext(), 12f)
            sb.setSpan(
                AbsoluteSizeSpan(sizeSp12),
                0,
                sb.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            sb.setSpan(
                ForegroundColorSpan(rcolor(R.color.grey_8d8b93)),
                0,
                sb.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            sb.setSpan(StrikethroughSpan(), 0, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(sb).append("  ")
        }

        // Formatted once so both substrings below split the same text.
        val money = CSSysUtil.formatNum(now, 0, false, true)
        val sbone = SpannableString("¥")
        val sizeSp12 = CSSysUtil.sp2px(requireContext(), 12f)
        sbone.setSpan(AbsoluteSizeSpan(sizeSp12), 0, sbone.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sbone.setSpan(
            ForegroundColorSpan(rcolor(R.color.red_f24c4c)),
            0,
            sbone.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sbone.setSpan(StyleSpan(Typeface.BOLD), 0, sbone.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(sbone)

        // The split is at the first dot, so a formatted "128.50" gives "128" here and ".50" in the
        // smaller part below.
        val sbtwo = SpannableString(money.substring(0, money.indexOf(".")))
        sbtwo.setSpan(
            ForegroundColorSpan(rcolor(R.color.red_f24c4c)),
            0,
            sbtwo.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val sizeSp18 = CSSysUtil.sp2px(requireContext(), 18f)
        sbtwo.setSpan(AbsoluteSizeSpan(sizeSp18), 0, sbtwo.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sbtwo.setSpan(StyleSpan(Typeface.BOLD), 0, sbtwo.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        builder.append(sbtwo)

        val smallone = SpannableString(money.substring(money.indexOf(".")))
        val sizeSp12one = CSSysUtil.sp2px(requireContext(), 12f)
        smallone.setSpan(
            AbsoluteSizeSpan(sizeSp12one),
            0,
            smallone.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        smallone.setSpan(
            ForegroundColorSpan(rcolor(R.color.red_f24c4c)),
            0,
            smallone.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        smallone.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            smallone.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(smallone)
        return builder
    }

    /**
     * Marks the page loaded before binding so repeated setupData calls no longer hit the
     * presenter.
     */
    override fun onPosterDetail(item: OpPosterDetailWrapperBean?) {
        isLoaded = true
        dataWrapper = item
        setupBasicInfo(item?.posterListVo)
    }

    /**
     * Shows the error message as a toast; the views keep whatever they showed before.
     */
    override fun onFailed(error: Throwable, code: Int) {
        CSToast.t(requireContext(), error.message)
    }

    /**
     * Returns the last detail wrapper received, or null if none has loaded.
     */
    fun obtainSpecs(): OpPosterDetailWrapperBean? {
        return dataWrapper
    }

    /**
     * Returns the id taken from the arguments, or an empty string if none was given.
     */
    fun obtainProductId(): String {
        return posterId
    }
}
