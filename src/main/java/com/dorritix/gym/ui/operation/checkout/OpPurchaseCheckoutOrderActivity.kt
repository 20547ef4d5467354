/*
 * Shows the order confirmation screen for an operation-module purchase and carries it from order
 * submission to the payment result. initPre reads the order buffer and spec list from the
 * launching intent and registers a receiver for the mini-program payment callback. init then
 * builds the spec list, price rows, pay-type choice, email field and bottom bar from that shared
 * state. Submitting validates the email, packs spec data into the buffer as JSON and calls the
 * presenter, whose onCheckoutOrder either opens the completion screen directly or starts a WeChat
 * or Alipay payment. After payment, returning to the activity or receiving the callback broadcast
 * starts a delayed pay-state query keyed by preOrderId, and success opens the completion screen.
 */
package com.dorritix.gym.ui.operation.checkout

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chinaums.pppay.unify.UnifyPayPlugin
import com.chinaums.pppay.unify.UnifyPayRequest
import com.google.gson.Gson
import com.dorritix.gym.R
import com.dorritix.gym.base.Constants
import com.dorritix.gym.bean.operation.OpProductPurchaseSpec
import com.dorritix.gym.bean.operation.OpPurchasePreOrderBuffer
import com.dorritix.gym.bean.operation.OpPurchaseStoreDataListBean
import com.dorritix.gym.bean.pay.CommonCheckoutPreDataWrapper
import com.dorritix.gym.bean.pay.CommonPayDataAlipay
import com.dorritix.gym.bean.req.OpPurchaseBuffer
import com.dorritix.gym.bean.req.ReqPayInfoWithAlipay
import com.dorritix.gym.ui.operation.OperationModulePresenter
import com.dorritix.gym.ui.operation.v.IOpCheckoutOrder
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSRegex
import com.dorritix.gym.util.CSStatusBarUtil
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.util.dialog.CSDialogStandard4Input
import com.dorritix.gym.widget.CSEditTextView
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlin.math.absoluteValue

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OpPurchaseCheckoutOrderActivity : BaseOpPurchaseCheckoutOrderActivity(), IOpCheckoutOrder, IPayInfoOfAlipay {
    /**
     * Handles checkout and the saved-email lookup, and reports back through the IOpCheckoutOrder
     * callbacks such as onCheckoutOrder and onFailed.
     */
    private val presenter = OperationModulePresenter()
    /**
     * Fetches Alipay pay info, which is answered in onPayInfoOfAli, and queries the order's pay
     * state.
     */
    private val payPresenter = CommonCheckoutPresenter()
    /**
     * Specs from the launching intent. The spec adapter is given this same list instance, and
     * executeSubmit reads each entry's specId and specSubtitle.
     */
    private val specs =
        ArrayList<OpProductPurchaseSpec>()
    /**
     * Order state shared by every step. It is seeded from the intent, gets payType, email,
     * posterFormatIds and storeData set here, is sent to checkout and is then passed to the
     * completion screen.
     */
    private val buffer = OpPurchaseBuffer()
    /**
     * Serializes spec data into the JSON strings stored on buffer.
     */
    private val gson = Gson()

    override fun initPre() {
        super.initPre()
        presenter.attach(this)
        payPresenter.attach(this)
        // A missing "productInfo" extra falls back to an empty buffer, so the screen still opens.
        // The key matches the one written by obtain.
        val cacheInfoBuffer = intent.getParcelableExtra<OpPurchasePreOrderBuffer>("productInfo") ?: OpPurchasePreOrderBuffer()
        // A null classificationId becomes an empty string; it is later handed to the completion
        // screen.
        classificationId = cacheInfoBuffer.classificationId ?: ""
        buffer.initFromPreOrder(cacheInfoBuffer)

        //各个规格
        if (!specs.isNullOrEmpty()) {
            // Clears the list so entries are not duplicated if initPre runs again on this
            // instance.
            specs.clear()
        }
        // A missing "specs" extra leaves the list empty, and the spec section then shows no rows.
        intent.getParcelableArrayListExtra<OpProductPurchaseSpec>("specs")?.let {
            specs.addAll(it)
        }

        //小程序支付回执
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 a receiver flag is required. RECEIVER_NOT_EXPORTED limits payBr to
            // broadcasts sent from this app. The registration is paired with unregisterReceiver in
            // destroy.
            registerReceiver(payBr, IntentFilter(ACTION_MINIPAY_CALLBACK), Context.RECEIVER_NOT_EXPORTED)
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            registerReceiver(payBr, IntentFilter(ACTION_MINIPAY_CALLBACK))
        }
    }

    /**
     * Builds each section of the screen; all of them read buffer and specs as prepared in initPre.
     */
    override fun init() {
        CSStatusBarUtil.statusBarColor(this, rcolor(R.color.color_white), dark = true)
        //页头
        findViewById<CSStandardBlockTitle>(R.id.aopco_header).leftImage()?.setOnClickListener { finish() }

        //规格
        setupSpecs()

        //价格
        setupPrice()

        //支付方式
        setupPayType()

        //额外信息
        setupEmailEditor()

        //底部
        setupBottom()
    }

    /**
     * Shows one row per spec with its cover, product name, subtitle, extra text and price. The
     * original price is struck through when a discount applies.
     */
    private fun setupSpecs() {
        findViewById<RecyclerView>(R.id.aopco_specs_content)
            .setLayoutManager(LinearLayoutManager(this))
        // The adapter receives the specs field itself, so its rows reflect what initPre put there.
        findViewById<RecyclerView>(R.id.aopco_specs_content).adapter =
            object : UnicoRecyAdapter<OpProductPurchaseSpec>(
                this,
                specs,
                R.layout.item_op_purchase_checkout_order_specs
            ) {
                // Binds one spec row. The divider is hidden only on the last row, so with three
                // specs only position 2 has no divider. Null text fields show as empty text, and a
                // null price counts as 0.0.
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: OpProductPurchaseSpec?,
                    position: Int,
                    payloads: MutableList<Any>?
                ) {
                    //分割线
                    holder?.getView<View>(R.id.item_op_purchase_checkout_order_specs_line)
                        ?.visibility = if (position == list.size - 1) View.GONE else View.VISIBLE

                    //组件
                    val cover =
                        holder?.getView<CSImageView>(R.id.item_op_purchase_checkout_order_specs_cover)
                    val title =
                        holder?.getView<CSTextView>(R.id.item_op_purchase_checkout_order_specs_title)
                    val subtitle =
                        holder?.getView<CSTextView>(R.id.item_op_purchase_checkout_order_specs_subtitle)
                    val extra =
                        holder?.getView<CSTextView>(R.id.item_op_purchase_checkout_order_specs_extra)
                    val value =
                        holder?.getView<CSTextView>(R.id.item_op_purchase_checkout_order_specs_value)
                    //封面
                    cover?.let {
                        // A null cover becomes an empty Uri string. The rounded light-grey shape
                        // serves as the placeholder, with 4dp corners.
                        CSImageLoader.display(
                            it,
                            Uri.parse(item?.cover.orEmpty()),
                            R.drawable.shape_corner4_solid_f4f4f4,
                            isRound = true,
                            roundRadius = CSSysUtil.dp2px(context, 4f)
                        )
                    }
                    title?.setText(item?.productName.orEmpty())
                    subtitle?.setText(item?.specSubtitle.orEmpty())
                    extra?.setText(item?.specExtra.orEmpty())
                    //价格
                    value?.setText(
                        obtainFormatPrice(
                            this.context,
                            item?.specOriginPrice ?: 0.0,
                            item?.specResultPrice ?: 0.0
                        )
                    )
                }

                /**
                 * 商品规格总价高亮
                 */
                private fun obtainFormatPrice(
                    c: Context, originPrice: Double, actualPrice: Double
                ): CharSequence {
                    // Builds the price text piece by piece, giving each piece its own size, colour
                    // and weight spans.
                    return SpannableStringBuilder().apply {
                        // The original price is shown only when it is positive and differs from
                        // the actual price. For an origin of 199.0 and an actual price of 149.0,
                        // the row shows a struck-through grey 11sp original, two spaces, then the
                        // bold actual price. An origin of 0.0, or equal prices, shows the actual
                        // price alone.
                        if (originPrice > 0 && originPrice != actualPrice) {
                            SpannableString(
                                "¥${CSSysUtil.formatNum(originPrice, check = true)}"
                            ).apply {
                                setSpan(
                                    AbsoluteSizeSpan(CSSysUtil.sp2px(c, 11f)),
                                    0,
                                    length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                setSpan(
                                    ForegroundColorSpan(
                                        ResourcesCompat.getColor(
                                            c.resources,
                                            R.color.grey_8d8b93,
                                            null
                                        )
                                    ),
                                    0,
                                    length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                setSpan(
                                    StrikethroughSpan(),
                                    0,
                                    length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }.also { append(it) }
                            append("  ")
                        }
                        // The actual price is split at its first dot: the currency sign at 11sp,
                        // the integer part at 18sp, and the dot with its decimals at 11sp, all
                        // bold black. A formatted text such as 149.00 becomes ¥ + 149 + .00. Both
                        // substrings need a dot in the formatted text.
                        CSSysUtil.formatNum(actualPrice, check = true)
                            .also { temp ->
                                SpannableString("¥").apply {
                                    setSpan(
                                        AbsoluteSizeSpan(CSSysUtil.sp2px(c, 11f)),
                                        0,
                                        length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    setSpan(
                                        ForegroundColorSpan(
                                            ResourcesCompat.getColor(
                                                c.resources,
                                                R.color.color_black,
                                                null
                                            )
                                        ),
                                        0,
                                        length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    setSpan(
                                        StyleSpan(Typeface.BOLD),
                                        0,
                                        length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }.also { append(it) }
                                SpannableString(temp.substring(0, temp.indexOf("."))).apply {
                                    setSpan(
                                        ForegroundColorSpan(
                                            ResourcesCompat.getColor(
                                                c.resources,
                                                R.color.color_black,
                                                null
                                            )
                                        ),
                                        0,
                                        length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    setSpan(
                                        AbsoluteSizeSpan(CSSysUtil.sp2px(c, 18f)),
                                        0,
                                        length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    setSpan(
                                        StyleSpan(Typeface.BOLD),
                                        0,
                                        length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }.also { append(it) }
                                // Taking the substring from the dot keeps the dot itself with the
                                // decimals.
                                SpannableString(temp.substring(temp.indexOf("."))).apply {
                                    setSpan(
                                        AbsoluteSizeSpan(CSSysUtil.sp2px(c, 11f)),
                                        0,
                                        length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    setSpan(
                                        ForegroundColorSpan(
                                            ResourcesCompat.getColor(
                                                c.resources,
                                                R.color.color_black,
                                                null
                                            )
                                        ),
                                        0,
                                        length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    setSpan(
                                        StyleSpan(Typeface.BOLD),
                                        0,
                                        length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }.also { append(it) }
                            }
                    }
                }
            }
    }

    /**
     * Formats an amount like the spec prices, but with a caller-chosen colour i and an optional
     * leading minus z. The sign of d is dropped through absoluteValue, so a minus appears only
     * when z is true. The default colour is read from this activity as the receiver, while sizes
     * are computed with the activity argument.
     */
    private fun OpPurchaseCheckoutOrderActivity.styleDiscountPrice(
        activity: OpPurchaseCheckoutOrderActivity,
        d: Double,
        i: Int = rcolor(R.color.color_black),
        z: Boolean = false
    ): CharSequence {
        return SpannableStringBuilder().apply {
            // The minus gets the same colour, 11sp size and bold weight as the currency sign.
            if (z) {
                SpannableString("-").apply {
                    setSpan(ForegroundColorSpan(i), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(
                        AbsoluteSizeSpan(CSSysUtil.sp2px(activity, 11f)),
                        0,
                        this.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(StyleSpan(Typeface.BOLD), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }.also { append(it) }
            }
            SpannableString("¥").apply {
                setSpan(
                    AbsoluteSizeSpan(CSSysUtil.sp2px(activity, 11f)),
                    0,
                    this.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(ForegroundColorSpan(i), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(StyleSpan(Typeface.BOLD), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }.also { append(it) }
            // The integer part is 18sp and the decimal part 14sp, larger than the 11sp decimals
            // used in the spec rows and the bottom bar. For example, d = -20.0 is formatted from
            // 20.0 as ¥, 20 and .00.
            CSSysUtil.formatNum(d.absoluteValue, check = true).also { temp ->
                SpannableString(temp.substring(0, temp.indexOf("."))).apply {
                    setSpan(ForegroundColorSpan(i), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(activity, 18f)), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(StyleSpan(Typeface.BOLD), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }.also { append(it) }
                SpannableString(temp.substring(temp.indexOf("."))).apply {
                    setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(activity, 14f)), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(ForegroundColorSpan(i), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(StyleSpan(Typeface.BOLD), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }.also { append(it) }
            }
        }
    }

    /**
     * Fills the total, discount and actual-payment rows from buffer, showing null amounts as 0.0.
     * The discount row is red and gets a minus only when its absolute value is above zero: a
     * preferentialPrice of -20.0 or 20.0 both show as -¥20.00, while 0.0 shows as ¥0.00 with no
     * sign.
     */
    private fun setupPrice() {
        //商品总价
        findViewById<CSStandardRowBlock>(R.id.aopco_price_total).eleEnd()?.setText(
            styleDiscountPrice(
                this,
                buffer.originalPrice ?: 0.0
            )
        )

        //折扣优惠
        findViewById<CSStandardRowBlock>(R.id.aopco_price_discount).eleEnd()?.setText(
            styleDiscountPrice(
                this,
                (buffer.preferentialPrice ?: 0.0).absoluteValue,
                i = rcolor(R.color.red_f24c4c),
                z = (buffer.preferentialPrice ?: 0.0).absoluteValue > 0
            )
        )

        //实际支付
        findViewById<CSStandardRowBlock>(R.id.aopco_price_actual).eleEnd()?.setText(
            styleDiscountPrice(
                this,
                buffer.actualPaymentPrice ?: 0.0,
            )
        )
    }

    /**
     * Keeps buffer.payType and the selected markers of the two pay rows in step. Value 1 selects
     * the WeChat row and 2 the Alipay row; onCheckoutOrder later switches on these values.
     */
    private fun setupPayType() {
        // WeChat is the default each time this section is built, overriding any payType carried
        // over from the preorder buffer.
        buffer.payType = 1
        // Only the WeChat marker is set here; the Alipay marker keeps its layout state until a row
        // is tapped.
        findViewById<CSStandardRowBlock>(R.id.aopco_paytype_wechat).eleEnd()
            ?.setSelected(buffer.payType == 1)
        // Each tap writes payType first and then refreshes both markers from it, so exactly one of
        // them reads as selected.
        findViewById<CSStandardRowBlock>(R.id.aopco_paytype_wechat).setOnClickListener {
            buffer.payType = 1
            findViewById<CSStandardRowBlock>(R.id.aopco_paytype_wechat).eleEnd()
                ?.setSelected(buffer.payType == 1)
            findViewById<CSStandardRowBlock>(R.id.aopco_paytype_alipay).eleEnd()
                ?.setSelected(buffer.payType == 2)
        }

        findViewById<CSStandardRowBlock>(R.id.aopco_paytype_alipay).setOnClickListener {
            buffer.payType = 2
            findViewById<CSStandardRowBlock>(R.id.aopco_paytype_wechat).eleEnd()
                ?.setSelected(buffer.payType == 1)
            findViewById<CSStandardRowBlock>(R.id.aopco_paytype_alipay).eleEnd()
                ?.setSelected(buffer.payType == 2)
        }
    }

    /**
     * Shows the amount payable in the bottom bar and wires up the submit button.
     */
    private fun setupBottom() {
        //应付金额
        SpannableStringBuilder().apply {
            // A 14sp label with a colon comes first. The amount follows, split at the dot as in
            // the spec rows: ¥ at 11sp, integer at 18sp and decimals at 11sp, all bold and without
            // a colour span.
            SpannableString("${rstr(R.string.main_op_purchase_checkout_actual_price_btm)}:").apply {
                setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@OpPurchaseCheckoutOrderActivity, 14f)), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }.also { append(it) }
            CSSysUtil.formatNum(buffer.actualPaymentPrice ?: 0.0, check = true)
                .also { temp ->
                    SpannableString("¥").apply {
                        setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@OpPurchaseCheckoutOrderActivity, 11f)), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        setSpan(StyleSpan(Typeface.BOLD), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }.also { append(it) }
                    SpannableString(temp.substring(0, temp.indexOf("."))).apply {
                        setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@OpPurchaseCheckoutOrderActivity, 18f)), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        setSpan(StyleSpan(Typeface.BOLD), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }.also { append(it) }
                    SpannableString(temp.substring(temp.indexOf("."))).apply {
                        setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@OpPurchaseCheckoutOrderActivity, 11f)), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        setSpan(StyleSpan(Typeface.BOLD), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }.also { append(it) }
                }
        }.also {
            // The text is set once here and does not follow later changes to buffer.
            findViewById<CSTextView>(R.id.aopco_btm_actual_price).setText(it)
        }


        //提交按钮
        findViewById<CSTextView>(R.id.aopco_btm_button_submit).setOnClickListener {
            // All validation and request building happen in executeSubmit.
            executeSubmit()
        }
    }

    /**
     * 邮箱信息
     */
    private fun setupEmailEditor() {
        // The email section is shown only for orderType 1 or 2. These are the same types for which
        // executeSubmit requires an email and for which a saved email is restored below.
        findViewById<ConstraintLayout>(R.id.aopco_email_container).visibility =
            if (buffer.orderType == 1 || buffer.orderType == 2) View.VISIBLE else View.GONE
        // The editor cannot take focus, so no keyboard opens. A tap opens the input dialog
        // instead, and the user fills the field only by confirming that dialog.
        findViewById<CSEditTextView>(R.id.aopco_email_editor).isFocusableInTouchMode = false
        findViewById<CSEditTextView>(R.id.aopco_email_editor).isFocusable = false
        findViewById<CSEditTextView>(R.id.aopco_email_editor).setOnClickListener {
            // The dialog starts with the current field text; cancel just dismisses it.
            CSDialogStandard4Input.with().hint(rstr(R.string.mine_order_checkout_email_hint))
                .existContent(findViewById<CSEditTextView>(R.id.aopco_email_editor).text.toString().trim())
                .hideLength()
                .inputHeight(CSSysUtil.dp2px(this, 40f))
                .inputCenter()
                .title(rstr(R.string.mine_order_email))
                .bleft(rstr(R.string.btn_cancel))
                { fragment, _, _ -> fragment.dismiss() }
                .bright(rstr(R.string.btn_confirm))
                { _, _, p ->
                    val email = (p as? String).orEmpty()
                    // The entry is checked against the same pattern as in executeSubmit. A
                    // mismatch shows a toast and leaves the field unchanged.
                    if (!CSRegex.match("^[a-z0-9]+([._\\\\-]*[a-z0-9])*@([a-z0-9]+[-a-z0-9]*[a-z0-9]+.){1,63}[a-z0-9]+\$", email)) {
                        CSToast.t(this, rstr(R.string.mine_order_checkout_email_unmatch))
                        return@bright
                    }
                    findViewById<CSEditTextView>(R.id.aopco_email_editor).setText(email)
                }
                .show(supportFragmentManager)
        }

        //恢复之前的最后填写的邮箱
        if (buffer.orderType == 1 || buffer.orderType == 2) {
            // Asks the presenter for the email last used at checkout. The field is filled only
            // with a non-empty result, so an empty answer leaves it blank.
            presenter.checkExistEmailOnCheckout {
                if (it.isNotEmpty()) {
                    findViewById<CSEditTextView>(R.id.aopco_email_editor).setText(it)
                }
            }
        }
    }

    /**
     * Validates input, writes the order-type-specific fields into buffer and sends it to checkout.
     * Any failed check shows a toast and returns before loading() is shown.
     */
    private fun executeSubmit() {
        //邮箱校验
        if (buffer.orderType == 1 || buffer.orderType == 2) {
            val text =
                findViewById<CSEditTextView>(R.id.aopco_email_editor).text.toString().trim()
            // An empty field shows the email hint as the error message.
            if (text.isNullOrEmpty()) {
                CSToast.t(this, rstr(R.string.mine_order_checkout_email_hint))
                return
            }
            // This uses the same pattern as the dialog check, so an address confirmed there
            // passes. An address restored from the presenter is checked here for the first time.
            if (!CSRegex.match("^[a-z0-9]+([._\\\\-]*[a-z0-9])*@([a-z0-9]+[-a-z0-9]*[a-z0-9]+.){1,63}[a-z0-9]+\$", text)) {
                CSToast.t(this, rstr(R.string.mine_order_checkout_email_unmatch))
                return
            }

            //填充email
            buffer.email = text
        }

        // For orderType 1, the spec ids are sent as a JSON string array. A null specId becomes an
        // empty string, so two specs can yield ["a1",""].
        if (buffer.orderType == 1) {
            val formatIds = ArrayList<String>()
            specs.forEach {
                formatIds.add(it.specId.orEmpty())
            }
            buffer.posterFormatIds = gson.toJson(formatIds)
        }

        // For orderType 3 and 7, each spec becomes one object holding its specId and specSubtitle,
        // serialized by Gson into storeData. Other types leave both JSON fields as the buffer
        // already had them.
        if (buffer.orderType == 3 || buffer.orderType == 7) {
            buffer.storeData = gson.toJson(ArrayList<OpPurchaseStoreDataListBean>().apply {
                specs.forEach {
                    add(OpPurchaseStoreDataListBean(it.specId, it.specSubtitle))
                }
            })
        }

        // This loading() is hidden again in onCheckoutOrder or onFailed.
        loading()
        presenter.checkout(buffer)
    }

    /**
     * The unified order number from checkout; checkOrderPayState queries by it.
     */
    private var preOrderId = ""
    /**
     * The pay-center id from checkout; both payment paths are started with it.
     */
    private var payCenterOrderId = ""

    /**
     * 下单成功回执，后续就是支付了
     */
    override fun onCheckoutOrder(b: CommonCheckoutPreDataWrapper) {
        // Receives the checkout result. Only pay == false skips payment, so a null pay still goes
        // on to the payment branch.
        loadingHide()
        //无需支付
        if (b.pay == false) {
            // The completion screen gets the filled buffer and classificationId, and finishing
            // removes this screen from the back stack.
            startActivity(OpPurchaseCheckoutOrderCompleteActivity.obtain(this, buffer, classificationId))
            finish()
            return
        }

        preOrderId = b.unifiedOrderNumber.orEmpty()
        payCenterOrderId = b.payCenterOrderId.orEmpty()

        // payType 1 opens WeChat directly, while 2 first fetches Alipay pay data, which is
        // answered in onPayInfoOfAli. Any other value starts no payment.
        when (buffer.payType) {
            1 -> {
                payWithWechat(payCenterOrderId)
            }

            2 -> {
                // This loading is hidden in onPayInfoOfAli.
                loading()
                payPresenter.payInfoByAlipay(ReqPayInfoWithAlipay(payCenterOrderId))
            }
        }
    }

    /**
     * Hides the loading and shows the error message in a one-button dialog, using a fixed fallback
     * text when the message is null.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSDialogSingleBtnTip.with()
            .message(e.message ?: "服务异常").center()
            .show(supportFragmentManager)
    }

    /**
     * 微信支付
     */
    private fun payWithWechat(orderId: String) {
        // With an empty id, no pending flag is set and nothing is launched.
        if (orderId.isEmpty()) return
        // The flag is set before leaving the app, so onResume runs the pay-state check on return.
        setPayPending(true)
        // Launches a WeChat mini program whose page path carries payChannel=1 and the pay-center
        // order id as payExtra.
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").also {
            it.sendReq(
                WXLaunchMiniProgram.Req().apply {
                    userName = "YOUR_MINI_PROGRAM_ID"
                    this.path = "pages/payment/payment?payChannel=1&payExtra=$orderId"
                    this.miniprogramType = Constants.WECHAT_PAY_CHANNEL
                }
            )
        }
    }

    /**
     * 支付宝小程序
     */
    private fun payWithAliMini(payRequest: String?) {
        // Both failure cases show a toast and return before the pending flag is set, so returning
        // to the screen starts no pay-state check.
        if (!CSSysUtil.checkAlipayAppInstalled(this)) {
            CSToast.t(this, "未安装支付宝")
            return
        }
        if (payRequest == null) {
            CSToast.t(this, "支付信息异常")
            return
        }

        // The flag is set before the plugin takes over, so onResume queries the result on return.
        setPayPending(true)
        UnifyPayRequest().also {
            it.payChannel = "04"
            // payData is the appPayRequest string returned for payInfoByAlipay.
            it.payData = payRequest
            UnifyPayPlugin.getInstance(this).sendPayRequest(it)
        }
    }

    /**
     * 支付宝支付信息
     */
    override fun onPayInfoOfAli(b: CommonPayDataAlipay?) {
        // Hides the loading from the payType 2 branch of onCheckoutOrder. A null response reaches
        // payWithAliMini as null and shows the pay-info toast.
        loadingHide()
        payWithAliMini(b?.appPayRequest)
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before the query, so a later resume does not query again. The
        // receiver can also start a query for the same order.
        if (isPayPending()) {
            setPayPending(false)
            checkOrderPayState()
        }
    }

    /**
     * 稍作延迟后查询订单支付结果
     */
    private fun checkOrderPayState() {
        // Runs in commonScope: it shows loading, waits 1400 ms, then asks for the pay state of
        // preOrderId.
        commonScope.launch {
            loading()
            delay(1400)
            payPresenter.checkOrderPayState(
                preOrderId
            ) { code, message ->
                loadingHide()
                // A nonzero code is shown in a dialog with the message, or empty text if it is
                // null, and the user stays on this screen.
                if (code != 0) {
                    CSDialogSingleBtnTip.with().message(message.orEmpty()).center()
                        .show(supportFragmentManager)
                    return@checkOrderPayState
                }

                // Code 0 shows the success text. Its completion callback then opens the completion
                // screen and finishes this one.
                loading("支付成功", false, 2000) {
                    startActivity(
                        OpPurchaseCheckoutOrderCompleteActivity.obtain(this@OpPurchaseCheckoutOrderActivity, buffer, classificationId)
                    )
                    finish()
                }
            }
        }
    }

    override fun destroy() {
        super.destroy()
        // Matches the registerReceiver call in initPre.
        unregisterReceiver(payBr)
    }

    override fun layoutResId(): Int = R.layout.activity_op_purchase_checkout_order

    /**
     * The action string serves both as the filter registered in initPre and as the check made in
     * payBr.
     */
    companion object {
        /**
         * 小程序支付回调标识
         */
        const val ACTION_MINIPAY_CALLBACK = "ldd.action_minipay_callback"

        /**
         * Builds the launching intent; the "specs" and "productInfo" keys are the ones initPre
         * reads.
         */
        fun obtain(
            c: Context,
            productInfo: OpPurchasePreOrderBuffer,
            specs: ArrayList<OpProductPurchaseSpec>
        ) = Intent(c, OpPurchaseCheckoutOrderActivity::class.java)
            .putExtra("specs", specs)
            .putExtra("productInfo", productInfo)
    }

    /**
     * Starts the pay-state query when the mini-program callback broadcast arrives and ignores
     * other actions. It is live between initPre and destroy.
     */
    private val payBr = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == ACTION_MINIPAY_CALLBACK) {
                CSLogger.e(this, "receive minipay callback")
                checkOrderPayState()
            }
        }
    }
}
