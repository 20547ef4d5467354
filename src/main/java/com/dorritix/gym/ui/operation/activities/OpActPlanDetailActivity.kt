/*
 * Shows the detail page of one activity plan and lets the user buy it. init takes the activity id
 * from the "actId" extra or, when the intent carries a URI, from its productId query parameter,
 * then shows loading and asks OperationModulePresenter for the details. The presenter answers
 * through onActPlanDetail, which stores the bean in actDetailInfo and then fills the header,
 * price, content sections, button margin and recommendation fragment; onFailed only hides loading
 * and shows a toast. The purchase spec given to the base class is built later from the same
 * actDetailInfo, so it reflects whatever the last response held.
 */
package com.dorritix.gym.ui.operation.activities

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import com.dorritix.gym.R
import com.dorritix.gym.bean.operation.OpActPlanDetailWrapperBean
import com.dorritix.gym.bean.operation.OpActPlanInfoBean
import com.dorritix.gym.bean.operation.OpProductPurchaseSpec
import com.dorritix.gym.bean.operation.OperationCommonProductListBean
import com.dorritix.gym.ui.operation.BaseOpProductDetailActivity
import com.dorritix.gym.ui.operation.FmCommonOpRecommends
import com.dorritix.gym.ui.operation.OperationModulePresenter
import com.dorritix.gym.ui.operation.v.IOpActPlanDetail
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSStatusBarUtil
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import kotlinx.android.synthetic.main.activity_op_act_plan_detail.*

/**
 * @Description: 活动详情（价格）
 */

class OpActPlanDetailActivity :
    BaseOpProductDetailActivity(),
    IOpActPlanDetail {

    companion object {

        fun obtain(c: Context, basicInfo: OperationCommonProductListBean? = null): Intent {
            return Intent(c, OpActPlanDetailActivity::class.java)
                .putExtra("basicInfo", basicInfo)
        }

        /**
         * Opens the page for a known id; init reads this "actId" extra unless the intent also
         * carries a URI.
         */
        fun obtain(c: Context, actId: String): Intent {
            return Intent(c, OpActPlanDetailActivity::class.java)
                .putExtra("actId", actId)
        }
    }

    private val presenter = OperationModulePresenter()

    // Empty until init resolves it, and passed unchanged to setProductId and the presenter request
    // even when it stays empty.
    private var actId = ""
    // Set only by onActPlanDetail and read by the setup methods, obtainProductPurchaseSpecList and
    // setupMoreRecommends, so it stays null until the first response arrives.
    private var actDetailInfo: OpActPlanInfoBean? = null

    override fun init() {
        // Type 2 is the same value setupMoreRecommends passes to FmCommonOpRecommends and the list
        // activity assigns to curProductType.
        setCurProductType(2)
        presenter.attach(this)

        CSStatusBarUtil.transparent(this, aoapd_title)
        aoapd_title.leftImage()?.setOnClickListener { finish() }

        // The loading state stays until onActPlanDetail or onFailed calls loadingHide.
        loading()
        this.actId = intent.getStringExtra("actId") ?: ""
        // A URI takes priority over the extra: with data present, actId becomes its productId
        // parameter, or an empty string if that parameter is absent, even when an extra was given.
        intent.data?.let { uri ->
            this.actId = uri.getQueryParameter("productId") ?: ""
        }
        setProductId(actId)
        presenter.activitiesDetail(actId)

        setupBottomBuyNow(
            aoapd_bottom_container,
            block_op_product_detail_btn_now
        )
    }

    /**
     * 基本信息
     */
    private fun setupBasicInfo(info: OpActPlanInfoBean?) {
        val coverUrl = Uri.parse(info?.fullCourseImgUrl ?: "")
        CSImageLoader.display(aoapd_cover, coverUrl)

        item_common_op_product_title.text = info?.activityProgramName ?: ""

        // 浏览量
        item_common_op_product_unit_left1.setCompoundDrawables(
            rdr(R.mipmap.icon_op_product_act_check), null, null, null
        )
        // let is called without ?., so the block runs even when info is null; a null or empty
        // value shows "0", here and for the purchase count below.
        item_common_op_product_unit_left1.text = info?.showViewValue.let {
            if (it.isNullOrEmpty()) {
                "0"
            } else {
                it
            }
        }

        // 已购买
        item_common_op_product_unit_left2.setCompoundDrawables(
            rdr(R.mipmap.icon_op_product_act_buy_count), null, null, null
        )
        item_common_op_product_unit_left2.text = info?.showOrderValue.let {
            if (it.isNullOrEmpty()) {
                "0"
            } else {
                it
            }
        }

        // 价格
        item_common_op_product_unit_right.text = obtainFormatItemPrice(
            info?.price?.toDoubleOrNull(),
            info?.currentPrice?.toDoubleOrNull()
        )

        // Each badge follows its own flag, and a null info hides all three.
        item_common_op_product_discount_top.visibility =
            if (info?.flagIsTop() == true) View.VISIBLE else View.GONE
        item_common_op_product_discount_free.visibility =
            if (info?.flagIsFree() == true) View.VISIBLE else View.GONE
        item_common_op_product_discount_free_stint.visibility =
            if (info?.flagIsFreeToday() == true) View.VISIBLE else View.GONE

        // The badge row is shown only when at least one of the three flags is true, so it is gone
        // when no badge would appear.
        tmp_block0.visibility = if (
            info?.flagIsTop() == true
                || info?.flagIsFree() == true
                || info?.flagIsFreeToday() == true
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * 格式化ItemPrice
     */
    private fun obtainFormatItemPrice(originalPrice: Double?, nowPrice: Double?): CharSequence {
        val builder = SpannableStringBuilder()
        // The current price is payable; if it is null or unparsable the original price is used, else 0.
        val price = nowPrice ?: originalPrice ?: 0.0
        // The struck-through original price appears only when it parsed and differs from the
        // payable price. Example: original 50.0 with no current price gives price 50.0, so only
        // the red price is drawn; original 199.0 with current 99.0 draws the grey struck 199, two
        // spaces, then the red 99.
        if (originalPrice != null && originalPrice != price) {
            val ogStr = "¥${CSSysUtil.formatNum(originalPrice, rounded = true)}"
            val ogSb = SpannableString(ogStr)
            ogSb.setSpan(
                AbsoluteSizeSpan(CSSysUtil.sp2px(this, 12f)),
                0,
                ogSb.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ogSb.setSpan(
                ForegroundColorSpan(rcolor(R.color.grey_8d8b93)),
                0,
                ogSb.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ogSb.setSpan(
                StrikethroughSpan(),
                0,
                ogSb.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.append(ogSb)
            builder.append("  ")
        }
        val npStr = CSSysUtil.formatNum(price, rounded = true)
        SpannableString("¥").also {
            it.setSpan(
                AbsoluteSizeSpan(CSSysUtil.sp2px(this, 12f)),
                0,
                it.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.setSpan(
                ForegroundColorSpan(rcolor(R.color.red_f24c4c)),
                0,
                it.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                it.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.append(it)
        }
        // The split expects npStr to contain a '.': the text before the first dot is drawn at
        // 18sp, and the dot with everything after it at 12sp, both red and bold like the ¥ sign.
        SpannableString(npStr.substring(0, npStr.indexOf("."))).also {
            it.setSpan(
                ForegroundColorSpan(rcolor(R.color.red_f24c4c)),
                0,
                it.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.setSpan(
                AbsoluteSizeSpan(CSSysUtil.sp2px(this, 18f)),
                0,
                it.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                it.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.append(it)
        }
        SpannableString(npStr.substring(npStr.indexOf("."))).also {
            it.setSpan(
                AbsoluteSizeSpan(CSSysUtil.sp2px(this, 12f)),
                0,
                it.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.setSpan(
                ForegroundColorSpan(rcolor(R.color.red_f24c4c)),
                0,
                it.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                it.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.append(it)
        }
        return builder
    }

    /**
     * 配置内容
     */
    private fun setupContent(info: OpActPlanInfoBean?) {
        // let runs on a null receiver here too, so a null info or an empty value hides the
        // section; this block and the three below each toggle only their own container.
        info?.applyScene.let {
            if (it.isNullOrEmpty()) {
                aoapd_senses_container.visibility = View.GONE
            } else {
                aoapd_senses.text = it
                aoapd_senses_container.visibility = View.VISIBLE
            }
        }

        info?.applyCrowd.let {
            if (it.isNullOrEmpty()) {
                aoapd_persons_container.visibility = View.GONE
            } else {
                aoapd_persons.text = it
                aoapd_persons_container.visibility = View.VISIBLE
            }
        }

        info?.purchaseInstructions.let {
            if (it.isNullOrEmpty()) {
                aoapd_desc_buy_container.visibility = View.GONE
            } else {
                aoapd_desc_buy.text = SpannableString(it)
                aoapd_desc_buy_container.visibility = View.VISIBLE
            }
        }

        info?.programIntroduce.let {
            if (it.isNullOrEmpty()) {
                aoapd_content_container.visibility = View.GONE
            } else {
                // The introduction goes to the web view through executeData, while the other three
                // sections are set as plain text.
                aoapd_intro_web.executeData(it)
                aoapd_content_container.visibility = View.VISIBLE
            }
        }

        // Decided from the four container visibilities set just above, so it must run after them;
        // when every field is empty the whole card is gone.
        aoapd_main_container.visibility =
            if (
                aoapd_content_container.visibility == View.VISIBLE ||
                        aoapd_desc_buy_container.visibility == View.VISIBLE ||
                        aoapd_persons_container.visibility == View.VISIBLE ||
                        aoapd_senses_container.visibility == View.VISIBLE
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * 购物车
     */
    private fun setupBottomCart() {
        // The cast requires the button's parent to give it margin layout params; the bottom margin
        // becomes 21dp plus the navigation bar height.
        val params = block_op_product_detail_btn_now.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin =
            CSSysUtil.dp2px(this, 21f) + CSStatusBarUtil.navigationBarHeight(this)
        block_op_product_detail_btn_now.layoutParams = params
    }

    /**
     * 模拟购买实体
     */
    override fun obtainProductPurchaseSpecList(): ArrayList<OpProductPurchaseSpec> {
        // The spec is built from actDetailInfo, so every field is null until onActPlanDetail has
        // run. The result price is read from currentPrice, falling back to price.
        val spec = OpProductPurchaseSpec(
            cover = actDetailInfo?.fullCourseImgUrl,
            specId = actDetailInfo?.activityProgramId,
            productName = actDetailInfo?.activityProgramName,
            specOriginPrice = actDetailInfo?.price?.toDoubleOrNull(),
            specResultPrice = actDetailInfo?.currentPrice?.toDoubleOrNull()
                ?: actDetailInfo?.price?.toDoubleOrNull()
        )
        // One activity plan has one spec, so the list always holds a single element.
        return arrayListOf(spec)
    }

    /**
     * 活动方案详情
     */
    override fun onActPlanDetail(b: OpActPlanDetailWrapperBean?) {
        // actDetailInfo must be assigned before the setup calls, since they and the later purchase
        // spec read it instead of b. A null wrapper or detail still runs every step, hiding the
        // sections and leaving the classification id empty.
        loadingHide()
        this.actDetailInfo = b?.activityProgramDetailsVo
        setClassificationId(actDetailInfo?.classificationId ?: "")
        setupBasicInfo(actDetailInfo)
        setupContent(actDetailInfo)
        setupBottomCart()
        setupMoreRecommends()
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        // Only the error message is shown; whatever was already drawn stays, and no new request is
        // started.
        CSToast.t(this, e.message)
    }

    /**
     * 更多推荐
     */
    private fun setupMoreRecommends() {
        // Uses type 2 with the plan's classification id and plan id, empty strings when absent, to
        // fill aoapd_extra_container with related products.
        val fme = FmCommonOpRecommends.obtain(
            2,
            actDetailInfo?.classificationId ?: "",
            actDetailInfo?.activityProgramId ?: ""
        )
        val fts = supportFragmentManager.beginTransaction()
        // add places a new fragment in the container on every call.
        fts.add(R.id.aoapd_extra_container, fme).show(fme).commit()
    }

    override fun layoutResId(): Int {
        return R.layout.activity_op_act_plan_detail
    }
}
