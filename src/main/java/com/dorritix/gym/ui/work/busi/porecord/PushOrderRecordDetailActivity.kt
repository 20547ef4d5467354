/*
 * Shows the detail screen for one pushed order, building a seller/member info list, a step-by-step
 * approval and payment progress list, and up to two payment buttons from a loaded OrderDetailBean.
 * The base wrapper calls setupPushOrderInfo, setupPushOrderProgress and extendLoadedData with the
 * bean. This file starts each load through reloadDetail. extendLoadedData asks the presenter for
 * the store's payment settings and shows a QR-code button, a scan-to-pay button, both or neither.
 * Scanning leads to execScanQr2Pay, which picks a pay channel code for the presenter. The result
 * comes back through onPayResultWithQr, which hides the loading indicator and reloads the detail
 * on success; closing the QR dialog also reloads it.
 */
package com.dorritix.gym.ui.work.busi.porecord

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorritix.gym.R
import com.dorritix.gym.bean.common.PaymentSettings
import com.dorritix.gym.bean.porder.OrderProgressStepBean
import com.dorritix.gym.bean.work.busi.OrderDetailBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.work.busi.BaseOrderDetailWrapper
import com.dorritix.gym.ui.work.porder.view.IPayResult4ScanQrCode
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.CSViewUtils
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.common.StorePaymentKeys
import com.dorritix.gym.util.dialog.CSDialogMGroupSmsRecly
import com.dorritix.gym.util.dialog.CSDialogOrderDetailSale
import com.dorritix.gym.util.dialog.CSDialogPOrderQRCode
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.util.dialog.CSDialogStandard
import com.dorritix.gym.util.dialog.unavailableQrPay
import com.dorritix.gym.util.qr.CSScanQrHelper
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardColumnDivideLine
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar
import com.dorritix.gym.widget.CSVerticalDashLine
import com.luck.picture.lib.tools.ToastUtils

/**
 * Detail activity for a pushed order; it implements IPayResult4ScanQrCode so scan-to-pay results
 * from pushOrderPresenter arrive in onPayResultWithQr.
 */
class PushOrderRecordDetailActivity : BaseOrderDetailWrapper(),
    IPayResult4ScanQrCode {

    companion object {

        /**
         * Builds the launch intent; the extra keys here must match the ones initPre reads, and
         * isFromPushOrderRecord defaults to false when omitted.
         */
        fun obtain(
            context: Context, orderId: String, isFromPushOrderRecord: Boolean = false
        ): Intent {
            return Intent(context, PushOrderRecordDetailActivity::class.java).putExtra("orderId", orderId)
                .putExtra("isFromPushOrderRecord", isFromPushOrderRecord)
        }
    }

    override fun initPre() {
        super.initPre()
        // A missing orderId extra becomes an empty string rather than null.
        orderId = intent.getStringExtra("orderId") ?: ""
        isFromPushOrderRecord = intent.getBooleanExtra("isFromPushOrderRecord", false)
        // Automatic reload on resume is turned off; this screen reloads explicitly at init, after
        // the QR dialog is dismissed and after certain pay results.
        isNeedOnResumeReloadData = false

        // When launched from a URI, its query parameters replace both extras; only the exact text
        // "true" sets isFromPushOrderRecord, and a missing orderId parameter yields an empty
        // string even if an extra was present.
        if (intent.data != null) {
            orderId = intent.data?.getQueryParameter("orderId") ?: ""
            isFromPushOrderRecord = intent.data?.getQueryParameter("isFromPushOrderRecord") == "true"
        }
    }

    override fun init() {
        super.init()
        // Loads the order once the base setup has run; the loaded bean then drives the setup and
        // extend callbacks.
        reloadDetail()
    }

    override fun extendTitle(v: CSStandardBlockTitle) {
        v.centerTitle()?.text = rstr(R.string.club_push_order_detail_title)
        v.leftImage()?.setOnClickListener { finish() }
    }

    //销售、会员、顾问信息
    override fun setupPushOrderInfo(
        container: ConstraintLayout, content: RecyclerView, b: OrderDetailBean?
    ) {
        content.layoutManager = LinearLayoutManager(this@PushOrderRecordDetailActivity)

        val list = arrayListOf<Pair<String, String?>>()

        // With no salers list, the seller row falls back to userName; this is the same test the
        // row's click handler uses to choose between a toast and the saler dialog.
        if (b?.salers.isNullOrEmpty()) {
            list.add(
                Pair(
                    rstr(R.string.club_order_detail_text_seller), b?.userName
                )
            )
        } else {
            // One saler shows just that name; more than one shows the first name plus the total
            // count, so three salers named A, B, C render as "A等3人".
            val sstr = when {
                b?.salers?.size == 1 -> {
                    b.salers!![0].saleName.toString()
                }

                b?.salers?.size?:0 > 1 -> {
                    "${b?.salers?.get(0)?.saleName}等${b?.salers?.size}人"
                }

                else -> {
                    ""
                }
            }
            list.add(
                Pair(
                    rstr(R.string.club_order_detail_text_seller), sstr
                )
            )
        }

        list.add(
            Pair(rstr(R.string.porder_lesson_member_name), b?.memberName ?: "")
        )

        list.add(
            Pair(rstr(R.string.porder_lesson_member_mobile), b?.memberMobile ?: "")
        )

        // The advisor name is passed through checksEleStrEmpty, unlike the member fields, which
        // only fall back to an empty string.
        list.add(
            Pair(rstr(R.string.md_basic_info_seller), checksEleStrEmpty(b?.advisorName ?: ""))
        )

        content.adapter = object : UnicoRecyAdapter<Pair<String, String?>>(
            this@PushOrderRecordDetailActivity, list, R.layout.layout_simple_item_3
        ) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: Pair<String, String?>?,
                position: Int,
                payloads: List<Any?>?
            ) {
                val line = holder?.getView<CSStandardColumnDivideLine>(R.id.layout_simple_item_3_line)
                // Hides the divider under the last row only, so with four rows positions 0 to 2
                // show a line and position 3 does not.
                line?.visibility = if (position == list.size - 1) View.GONE else View.VISIBLE

                val block = holder?.getView<CSStandardRowBlock>(R.id.layout_simple_item_3_block)

                // Position 0 is always the seller row because it is added to the list first. Only
                // that row gets the green text and a click handler that either toasts the user
                // name or opens the full saler list.
                if (position == 0) {
                    block?.eleEnd()
                        ?.setTextColor(this@PushOrderRecordDetailActivity.rcolor(R.color.green_1cae74))
                    block?.eleEnd()?.setOnClickListener {
                        if (b?.salers.isNullOrEmpty()) {
                            ToastUtils.s(
                                this@PushOrderRecordDetailActivity, b?.userName ?: ""
                            )
                        } else {
                            CSDialogOrderDetailSale.with().doOnClose { dialog, _, _ ->
                                dialog.dismiss()
                            }.whenData(b?.salers ?: arrayListOf()).show(supportFragmentManager)
                        }
                    }
                }

                // Labels are set on every bind, so recycled rows always show their own pair.
                block?.eleStart()?.text = item?.first
                block?.eleEnd()?.text = item?.second ?: ""
            }
        }
    }


    override fun extendLoadedData(b: OrderDetailBean?) {

        // Both buttons are hidden before the settings request, so a reload never leaves a button
        // from a previous order state visible.
        mBottomButton().visibility = View.GONE
        mBottomButton2().visibility = View.GONE

        val orderStatus = b?.orderStatus ?: 0
        // Payment buttons are only considered for orderStatus 0 or 2, which the progress code
        // treats as unpaid; a null status counts as 0.
        if (orderStatus == 0 || orderStatus == 2) {

            // Requests the seven payment keys for the order's store (empty id if absent); the
            // callback receives the matching PaymentSettings list that every checkPaymentEnable
            // call below reads.
            pushOrderPresenter.checkPaymentSettings(
                b?.storeId ?: "",
                arrayListOf<String>().apply {
                    add(StorePaymentKeys.UNION_ENABLE.keyName)
                    add(StorePaymentKeys.UNION_OFFLINE.keyName)
                    add(StorePaymentKeys.UNION_ONLINE.keyName)
                    add(StorePaymentKeys.UNION_ALIPAY.keyName)
                    add(StorePaymentKeys.UNION_WECHAT.keyName)
                    add(StorePaymentKeys.WXPAY_ENABLE.keyName)
                    add(StorePaymentKeys.WXPAY_CODE.keyName)
                })
            { keys ->

                if (checkPaymentEnable(
                        StorePaymentKeys.UNION_ENABLE, keys
                    ) && checkPaymentEnable(
                        StorePaymentKeys.UNION_ONLINE, keys
                    ) && (checkPaymentEnable(
                        StorePaymentKeys.UNION_WECHAT, keys
                    ) || checkPaymentEnable(
                        StorePaymentKeys.UNION_ALIPAY, keys
                    ))
                ) {
                    mBottomButton().visibility = View.VISIBLE
                    mBottomButton().text = rstr(R.string.text_push_order_record_detail_btn_txt)

                    mBottomButton().setOnClickListener {
                        loading()
                        // A second check runs at click time, so the store's pay switch is read
                        // when the button is used rather than when the page loaded.
                        pushOrderPresenter.checkStorePayEnable { enable ->
                            loadingHide()

                            // A zero, negative or missing actualAmount, or a disabled store pay
                            // switch, shows a single-button tip instead of a QR code.
                            if ((b?.actualAmount ?: 0.0) <= 0.0 || !enable) {
                                CSDialogSingleBtnTip.with().title(rstr(R.string.porder_completed_success)).disableCancel()
                                    .unavailableQrPay(this, (b?.actualAmount ?: 0.0) > 0.0 && enable)
                                    .center().listen { dialog, _, _ ->
                                        dialog.dismiss()
                                    }.show(supportFragmentManager)
                            } else {

                                // If a QR code was already generated it opens directly; otherwise
                                // the user confirms first. Both paths pass memberOrderId, not the
                                // activity's orderId.
                                if (b?.isGenQrCode == true) {
                                    showQrDialog(b.memberOrderId ?: "")
                                } else {
                                    CSDialogStandard.with().center().message(rstr(R.string.club_push_order_detail_qr_code_show_tip))
                                        .bleft(rstr(R.string.btn_cancel)) { dialog, _, _ ->
                                            dialog.dismiss()
                                        }.bright(rstr(R.string.text_push_order_record_detail_btn_txt_simple)) { dialog, _, _ ->
                                            dialog.dismiss()
                                            showQrDialog(b?.memberOrderId ?: "")
                                        }.show(supportFragmentManager)
                                }
                            }
                        }
                    }
                }

                // The scan button's union branch needs union enabled and union offline plus WeChat
                // or Alipay. It is independent of the online check above, so both buttons can be
                // shown together.
                if (checkPaymentEnable(
                        StorePaymentKeys.UNION_ENABLE, keys
                    ) && checkPaymentEnable(
                        StorePaymentKeys.UNION_OFFLINE, keys
                    ) && (checkPaymentEnable(
                        StorePaymentKeys.UNION_WECHAT, keys
                    ) || checkPaymentEnable(
                        StorePaymentKeys.UNION_ALIPAY, keys
                    ))
                ) {
                    // Even when the offline settings are on, the scan button only becomes visible
                    // if the store-level offline check returns true; the store id falls back to
                    // the current local store when the bean has none.
                    pushOrderPresenter.checkStorePayOffline(
                        b?.storeId ?: CSLocalRepo.curStoreId()
                    ) {
                        mBottomButton2().visibility =
                            if (it) View.VISIBLE else View.GONE

                        mBottomButton2().text = SpannableString("扫付款码支付")
                        mBottomButton2().setOnClickListener {

                            // Scanning starts only after camera permission is granted; the scanned
                            // text is sent to execScanQr2Pay with the same settings list, so
                            // routing uses the settings fetched for this load.
                            CSSysUtil.checkPermissionAndDialog(
                                this, arrayListOf<String>().apply {
                                    add(Manifest.permission.CAMERA)
                                }, "使用扫码需要系统相机权限"
                            ) {
                                CSScanQrHelper.with(this).type(1)
                                    .doOnResult { code ->
                                        execScanQr2Pay(
                                            b?.memberOrderId.orEmpty(), code, keys
                                        )
                                    }.launch()
                            }
                        }
                    }
                }
                //微信直连
                else if (checkPaymentEnable(
                        StorePaymentKeys.WXPAY_ENABLE, keys
                    ) && checkPaymentEnable(
                        StorePaymentKeys.WXPAY_CODE, keys
                    )
                ) {
                    mBottomButton2().visibility = View.VISIBLE
                    mBottomButton2().text = SpannableString("扫付款码支付")
                    mBottomButton2().setOnClickListener {
                        CSSysUtil.checkPermissionAndDialog(
                            this, arrayListOf<String>().apply {
                                add(Manifest.permission.CAMERA)
                            }, "使用扫码需要系统相机权限"
                        ) {
                            CSScanQrHelper.with(this).type(1)
                                .doOnResult { code ->
                                    execScanQr2Pay(
                                        b?.memberOrderId.orEmpty(), code, keys
                                    )
                                }.launch()
                        }
                    }
                }
            }
        }
    }

    //支付方式是否开启
    private fun checkPaymentEnable(
        key: StorePaymentKeys, src: List<PaymentSettings>
    ): Boolean {
        // Looks up the setting whose parameter equals the key name; the first match wins if
        // duplicates exist, and a missing key or a null isTrue both count as disabled.
        val bean = src?.firstOrNull {
            it.parameter == key.keyName
        }
        return bean?.isTrue ?: false
    }

    /**
     * Routes a scanned payment code to a pay channel value for scanQrCode2PayOrder, using the same
     * settings that decided the scan button. Values 24 and 25 are passed exactly as in the
     * branches below.
     */
    fun execScanQr2Pay(
        memberOrderId: String, payCode: String?, keys: List<PaymentSettings>
    ) {
        // An empty or cancelled scan returns silently, with no toast and no loading state.
        if (payCode.isNullOrEmpty()) return

        // The code must pass the origin check for type 1 or type 2; anything else is rejected here
        // before any settings are read.
        if (!CSSysUtil.checkPayQrCodeOrigin(payCode, 1) && !CSSysUtil.checkPayQrCodeOrigin(payCode, 2)) {
            CSToast.t(this, "不支持的付款码!")
            return
        }

        // The union offline condition has priority over direct WeChat, matching the order in which
        // extendLoadedData chose the scan button's branch.
        if (checkPaymentEnable(
                StorePaymentKeys.UNION_ENABLE, keys
            ) && checkPaymentEnable(
                StorePaymentKeys.UNION_OFFLINE, keys
            ) && (checkPaymentEnable(
                StorePaymentKeys.UNION_WECHAT, keys
            ) || checkPaymentEnable(
                StorePaymentKeys.UNION_ALIPAY, keys
            ))
        ) {
            // A type-1 code goes through union WeChat (24) when that is enabled. Otherwise it
            // falls back to direct WeChat (25) if configured. For example, union offline with
            // Alipay only plus direct WeChat sends a type-1 code with 25.
            if (CSSysUtil.checkPayQrCodeOrigin(payCode, 1)) {

                if (checkPaymentEnable(StorePaymentKeys.UNION_WECHAT, keys)) {
                    CSLogger.e(this, "execScanQr2Pay 银联-微信")
                    //银联、微信条码
                    loading("支付操作中..", false)
                    pushOrderPresenter.scanQrCode2PayOrder(memberOrderId, payCode, 24)
                } else if (checkPaymentEnable(
                        StorePaymentKeys.WXPAY_ENABLE, keys
                    ) && checkPaymentEnable(
                        StorePaymentKeys.WXPAY_CODE, keys
                    )
                ) {
                    CSLogger.e(this, "execScanQr2Pay 银联-次级替代-直连微信")
                    //微信条码
                    loading("支付操作中..", false)
                    pushOrderPresenter.scanQrCode2PayOrder(memberOrderId, payCode, 25)
                } else {
                    CSToast.t(this, "不支持的付款方式!")
                }
            } else if (CSSysUtil.checkPayQrCodeOrigin(
                    payCode, 2
                ) && checkPaymentEnable(StorePaymentKeys.UNION_ALIPAY, keys)
            ) {
                CSLogger.e(this, "execScanQr2Pay 银联-支付宝")
                //支付宝条码
                loading("支付操作中..", false)
                pushOrderPresenter.scanQrCode2PayOrder(memberOrderId, payCode, 24)
            } else {
                CSToast.t(this, "不支持的付款方式!")
            }
        } else if (checkPaymentEnable(
                StorePaymentKeys.WXPAY_ENABLE, keys
            ) && checkPaymentEnable(
                StorePaymentKeys.WXPAY_CODE, keys
            )
        ) {
            CSLogger.e(this, "execScanQr2Pay 微信直连")
            // Without the union setup only direct WeChat is available, so a type-2 code falls
            // through to the unsupported-method toast.
            if (CSSysUtil.checkPayQrCodeOrigin(payCode, 1)) {
                //微信条码
                loading("支付操作中..", false)
                pushOrderPresenter.scanQrCode2PayOrder(memberOrderId, payCode, 25)
            } else {
                CSToast.t(this, "不支持的付款方式!")
            }
        } else {
            CSToast.t(this, "不支持的付款方式!")
        }
    }

    fun showQrDialog(
        orderId: String
    ) {
        // The overlay is attached to the view with id root_container, so that view must exist in
        // the loaded layout.
        val root = findViewById<ViewGroup>(R.id.root_container)

        // A full-size tinted layer is added first so the screen is dimmed at once; the blurred
        // background replaces the tint when the bitmap callback delivers it.
        val overlay = FrameLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(Color.parseColor("#1A000000"))
            root.addView(this)
        }

        // Posting defers the work until the overlay has been laid out, so the blur has real
        // dimensions to capture.
        overlay.post {

            CSViewUtils.createBlurBitmapOnAndrO(this, overlay) {
                overlay.background = BitmapDrawable(resources, it)
            }

            // The screen is kept on while the QR code is displayed, and the flag is cleared again
            // in the dismiss callback.
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            // On dismiss the overlay is removed (if still attached), the keep-screen-on flag is
            // cleared, and the order reloads so a payment made by scanning the QR code is
            // reflected.
            val dialog = CSDialogPOrderQRCode.with().attach(orderId).disableTitle().doOnClose { dialog, _, _ ->
                dialog.dismiss()
            }.whenDismiss {
                (overlay.parent as? ViewGroup)?.removeView(overlay)
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                reloadDetail()
            }

            // showWithLife is used here instead of show, unlike the other dialogs in this screen.
            dialog.showWithLife(supportFragmentManager)
        }
    }

    override fun setupPushOrderProgress(
        container: ConstraintLayout, content: RecyclerView, b: OrderDetailBean?
    ) {
        //审批详情
        content.layoutManager = LinearLayoutManager(this@PushOrderRecordDetailActivity)

        // The first step always describes the order's creator with state 0. Under an approval flow
        // it takes its time from waitHandleModel.createTime and the approval message as text;
        // otherwise it uses startTime and an empty text.
        val state = OrderProgressStepBean(
            b?.userSex, if (b?.isExApprove == true) {
                b?.waitHandleModel?.createTime
            } else {
                b?.startTime
            }, b?.userAvatar, b?.userPhone, b?.userName, if (b?.isExApprove == true) {
                b?.waitHandleModel?.msgInfo
            } else {
                ""
            }, 0
        )

        val mstates = arrayListOf<OrderProgressStepBean>()

        mstates.add(state)

        // Without an approval flow, a second step is chosen by orderStatus: 0 or 2 gives step 1
        // with no time, 1 gives step 2 with payTime, 3 or 6 gives step 3, and 5 gives step 7 built
        // from the handler. Any other status leaves a single row.
        if (b?.isExApprove != true) {
            //不需要审批
            when (b?.orderStatus ?: 0) {
                0, 2 -> {
                    mstates.add(
                        OrderProgressStepBean(
                            b?.sex, "", b?.memberAvatar, b?.memberMobile, b?.memberName, "", 1
                        )
                    )
                }
                1 -> {
                    mstates.add(
                        OrderProgressStepBean(
                            b?.sex, b?.payTime, b?.memberAvatar, b?.memberMobile, b?.memberName, "", 2
                        )
                    )
                }

                3, 6 -> {
                    mstates.add(
                        OrderProgressStepBean(
                            b?.sex,
                            b?.updateTime,
                            b?.memberAvatar,
                            b?.memberMobile,
                            b?.memberName,
                            if (b?.orderStatus == 3) {
                                rstr(R.string.order_detail_step_desc_cancel_manual)
                            } else {
                                rstr(R.string.order_detail_step_desc_cancel_timeout)
                            },
                            3
                        )
                    )
                }

                5 -> {
                    val wh = b?.waitHandleModel
                    mstates.add(
                        OrderProgressStepBean(
                            wh?.handleSex,
                            wh?.updateTime,
                            wh?.handleAvatar,
                            wh?.handlePhone,
                            wh?.handleUserName,
                            b?.waitHandleModel?.reason,
                            7
                        )
                    )
                }
            }
        } else {
            // With approval passed (status 1), a step 5 for the handler comes first, then the
            // order-status step. A paid order therefore gives three rows with states 0, 5, 2.
            if (b?.waitHandleModel?.status == 1) {
                //审批已通过
                val wh = b.waitHandleModel

                mstates.add(
                    OrderProgressStepBean(
                        wh?.handleSex,
                        wh?.updateTime,
                        wh?.handleAvatar,
                        wh?.handlePhone,
                        wh?.handleUserName,
                        "",
                        5
                    )
                )

                when (b.orderStatus ?: 0) {
                    0, 2 -> {
                        //未支付
                        mstates.add(
                            OrderProgressStepBean(
                                b.sex, "", b.memberAvatar, b.memberMobile, b.memberName, "", 1
                            )
                        )
                    }
                    1 -> {
                        //已支付
                        mstates.add(
                            OrderProgressStepBean(
                                b.sex, b.payTime, b.memberAvatar, b.memberMobile, b.memberName, "", 2
                            )
                        )
                    }

                    // Unlike the non-approval branch, the cancel time here comes from
                    // waitHandleModel.updateTime rather than the order's updateTime.
                    3, 6 -> {
                        mstates.add(
                            OrderProgressStepBean(
                                b.sex,
                                b.waitHandleModel?.updateTime,
                                b.memberAvatar,
                                b.memberMobile,
                                b.memberName,
                                if (b.orderStatus == 3) {
                                    rstr(R.string.order_detail_step_desc_cancel_manual)
                                } else {
                                    rstr(R.string.order_detail_step_desc_cancel_timeout)
                                },
                                3
                            )
                        )
                    }
                }
            } else {
                //待审批、审批被拒或已取消
                val wh = b?.waitHandleModel

                // Handler status 0 adds a pending step 4 with no time, 2 adds a denied step 7 with
                // the reason, and 3 adds step 6 using the creator's sex with the handler's avatar.
                // Any other status leaves only the first row.
                when (wh?.status) {
                    0 -> {
                        mstates.add(
                            OrderProgressStepBean(
                                wh?.handleSex,
                                "",
                                wh?.handleAvatar,
                                wh?.handlePhone,
                                wh?.handleUserName,
                                "",
                                4
                            )
                        )
                    }
                    2 -> {
                        mstates.add(
                            OrderProgressStepBean(
                                wh?.handleSex,
                                wh?.updateTime,
                                wh?.handleAvatar,
                                wh?.handlePhone,
                                wh?.handleUserName,
                                wh?.reason,
                                7
                            )
                        )
                    }
                    3 -> {
                        mstates.add(
                            OrderProgressStepBean(
                                b?.userSex,
                                wh?.updateTime,
                                wh?.handleAvatar,
                                wh?.handlePhone,
                                wh?.handleUserName,
                                "",
                                6
                            )
                        )
                    }
                }
            }
        }

        content.adapter = object : UnicoRecyAdapter<OrderProgressStepBean>(
            this@PushOrderRecordDetailActivity, mstates, R.layout.item_approval_detail_step
        ) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: OrderProgressStepBean?,
                position: Int,
                payloads: List<Any?>?
            ) {
                val line = holder?.getView<CSVerticalDashLine>(R.id.item_approval_detail_step_line)
                // The dashed connector is hidden on the last step, so the timeline ends at the
                // final row.
                line?.visibility = if (position == mstates.size - 1) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

                val icon = holder?.getView<CSImageView>(R.id.iv_step_icon)
                val contract_btn = holder?.getView<CSImageView>(R.id.btn_coach_select)

                val coach_avatar = holder?.getView<CSUserAvatar>(R.id.ua_step_avatar)
                val record_time = holder?.getView<CSTextView>(R.id.tv_approval_time)
                val approve_status = holder?.getView<CSTextView>(R.id.tv_approval_type)
                val coach_name = holder?.getView<CSTextView>(R.id.ua_step_username)
                val tv_desc = holder?.getView<CSTextView>(R.id.tv_approval_refused_reason)

                val curState = item?.state ?: 0
                // Icons are grouped by state: 0, 2 and 5 share the apply icon, 1 and 4 the loading
                // icon, and 3, 6, 7 and anything unknown the cancel icon.
                icon?.setImageResource(
                    when (curState) {
                        0, 2, 5 -> {
                            R.mipmap.ic_approval_apply
                        }

                        1, 4 -> {
                            R.mipmap.ic_approval_loading
                        }

                        3 -> {
                            R.mipmap.ic_approval_cancel
                        }

                        else -> {
                            R.mipmap.ic_approval_cancel
                        }
                    }
                )

                // Each step state 0 to 7 maps to its own label; state 0's label also depends on
                // whether the order uses an approval flow.
                approve_status?.text = when (curState) {
                    0 -> {
                        if (b?.isExApprove == true) {
                            rstr(R.string.order_detail_step_approve_start)
                        } else {
                            rstr(R.string.order_detail_step_start)
                        }
                    }
                    1 -> {
                        rstr(R.string.order_detail_step_need_pay)
                    }
                    2 -> {
                        rstr(R.string.order_detail_step_paid)
                    }
                    3 -> {
                        rstr(R.string.order_detail_step_canceled)
                    }
                    4 -> {
                        rstr(R.string.order_detail_step_approve_need)
                    }
                    5 -> {
                        rstr(R.string.order_detail_step_approve_grant)
                    }
                    6 -> {
                        rstr(R.string.order_detail_step_approve_cancel)
                    }
                    7 -> {
                        rstr(R.string.order_detail_step_approve_denied)
                    }

                    else -> {
                        "unknown"
                    }
                }

                val descContent = SpannableStringBuilder()

                // The description depends on the state. State 0 shows the apply text only under
                // approval. State 7 adds the denial reason. State 3 adds the cancel text. States 4
                // and 5 add nothing unless there are several approvers.
                when (curState) {
                    //提交申请
                    0 -> {
                        if (b?.isExApprove == true) {
                            descContent.append(rstr(R.string.order_detail_step_desc_apply)).append(":")
                                .append(item?.desc ?: "")
                        }
                    }
                    7 -> {
                        descContent.append(rstr(R.string.order_detail_step_desc_denied)).append(":")
                            .append(item?.desc ?: "")
                        // With more than one approver, a green line is appended after a blank
                        // line; tapping the description then opens the approver list.
                        if (b?.isExApprove == true && (b.waitHandleModel?.handleUsersList?.size ?: 0) > 1) {
                            //审批流 且审批人多人时
                            descContent.append("\n\n")
                            SpannableString(rstr(R.string.order_detail_step_approve_p)).apply {
                                setSpan(
                                    ForegroundColorSpan(this@PushOrderRecordDetailActivity.rcolor(R.color.green_1cae74)),
                                    0,
                                    length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }.let { descContent.append(it) }
                        }
                    }
                    3 -> {
                        descContent.append(rstr(R.string.order_detail_step_desc_cancel)).append(":")
                            .append(item?.desc ?: "")
                    }
                    4, 5 -> {
                        if (b?.isExApprove == true && (b.waitHandleModel?.handleUsersList?.size ?: 0) > 1) {
                            //审批流 且审批人多人时
                            SpannableString(rstr(R.string.order_detail_step_approve_p)).apply {
                                setSpan(
                                    ForegroundColorSpan(this@PushOrderRecordDetailActivity.rcolor(R.color.green_1cae74)),
                                    0,
                                    length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }.let { descContent.append(it) }
                        }
                    }
                }

                // The click handler below is attached on every row. It opens the dialog whenever
                // handleUsersList is non-empty, whatever the row's state or text.
                tv_desc?.text = descContent
                tv_desc?.setOnClickListener {
                    if (!b?.waitHandleModel?.handleUsersList.isNullOrEmpty()) {
                        CSDialogMGroupSmsRecly.with().doOnClose { dialog, _, _ ->
                            dialog.dismiss()
                        }.whenData(
                            b?.waitHandleModel?.handleUsersList ?: arrayListOf()
                        ).show(supportFragmentManager)
                    }
                }

                record_time?.text = item?.updateTime.orEmpty()
                // This default approver name is set on every row; the state branches below may
                // overwrite it.
                coach_name?.text = b?.waitHandleModel?.handleUsersList?.firstOrNull()?.userName.orEmpty()

                // Approval-handler rows (4, 5, 7) show the first entry of handleUsersList rather
                // than the handler fields stored in the step. All other rows show the step's own
                // name and avatar.
                when (curState) {
                    //待审批、审批通过、审批不通过
                    4, 5, 7 -> {
                        // 审批人列表为空时保留已设置的名称，不加载头像
                        try {
                            // On an empty list get(0) throws before the avatar is loaded, and the
                            // empty catch keeps the name already set just above.
                            coach_name?.text =
                                b?.waitHandleModel?.handleUsersList?.get(0)?.userName.orEmpty()
                            coach_avatar?.loadImage(
                                b?.waitHandleModel?.handleUsersList?.get(0)?.userAvatar,
                                sex = b?.waitHandleModel?.handleUsersList?.get(0)?.userSex ?: -1
                            )
                        } catch (e: Exception) {
                        }
                    }

                    else -> {
                        coach_name?.text = item?.name.orEmpty()
                        coach_avatar?.loadImage(item?.avatar, sex = item?.gender ?: -1)
                    }
                }

                // The call button uses the same split as the avatar: approval-handler rows dial
                // the first approver's mobile, other rows dial the step's own mobile, and a
                // missing number shows a toast instead.
                contract_btn?.setOnClickListener {
                    when (curState) {
                        4, 5, 7 -> {
                            val model =
                                b?.waitHandleModel?.handleUsersList?.firstOrNull()

                            val phone =
                                model?.userMobile

                            if (phone.isNullOrEmpty()) {
                                CSToast.t(context, "无联系方式")
                            } else {
                                CSSysUtil.callMobile(context, phone)
                            }
                        }
                        else -> {
                            if (item?.mobile.orEmpty().isEmpty()) {
                                CSToast.t(context, "无联系方式")
                            } else {
                                CSSysUtil.callMobile(context, item?.mobile.orEmpty())
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onPayResultWithQr(isSuccess: Boolean, failedMsg: String?, code: Int) {
        // Ends the loading state that execScanQr2Pay started before calling the presenter.
        loadingHide()
        // 80074：订单状态已发生变化
        if (isSuccess || code == 80074) {
            reloadDetail()
        }

        // Messages are chosen in this order: success text, state-change text for 80074, generic
        // failure when failedMsg is null or empty, otherwise the server's failedMsg. For example,
        // failure with code 500 and no message shows the generic failure text.
        val msg = if (isSuccess) {
            "订单支付成功!"
        } else if (code == 80074) {
            "订单状态发生变化"
        } else if (failedMsg.isNullOrEmpty()) {
            "订单支付失败!"
        } else {
            failedMsg
        }

        // The result dialog is shown for every outcome, including the cases that also reload the
        // detail.
        CSDialogSingleBtnTip.with().message(msg).center().title("支付结果").show(supportFragmentManager)
    }

    /**
     * Supplies the layout for the base wrapper to inflate.
     */
    override fun layoutResId(): Int = R.layout.activity_push_order_record_detail
}
