/*
 * Abstract base activity for an order detail screen: it requests one order by id through
 * PushOrderPresenter and fills a shared layout from the returned OrderDetailBean. The presenter
 * calls back onRecordDetail, which fills the product and price blocks itself. It then shows either
 * the push-record sections or the sale, order and refund sections, depending on
 * isFromPushOrderRecord, and passes each section's container and views to open hooks that
 * subclasses override. Loading starts from onResume only when orderId is non-empty and reloading
 * is enabled. The price breakdown is a mutable list backing a RecyclerView, which the
 * actual-amount row expands or collapses on each tap.
 */
package com.dorritix.gym.ui.work.busi

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.busi.OrderDetailBean
import com.dorritix.gym.ui.work.porder.POrderMshipCardDetailActivity
import com.dorritix.gym.ui.work.porder.PushOrderPresenter
import com.dorritix.gym.ui.work.porder.view.IPORecordDetail
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import java.util.Locale

/**
 * Subclasses supply the section contents through the open setup hooks and extendLoadedData; this
 * class owns the data flow, view visibility and the shared product and price blocks.
 */
@Suppress("UNCHECKED_CAST")
abstract class BaseOrderDetailWrapper : BaseActivityWrapperStandard(), IBaseView,IPORecordDetail {

    /**
     * Read each time data arrives, by both onRecordDetail and setupPriceInfo, so it must hold its
     * final value before the first load to choose the right sections and price rows.
     */
    protected var isFromPushOrderRecord = false
    /**
     * A null or empty id makes onResume skip loading; reloadDetail sends an empty string when it
     * is null.
     */
    protected var orderId: String? = null
    /**
     * While true, every onResume fetches the detail again, so the screen refreshes after returning
     * from another page.
     */
    protected var isNeedOnResumeReloadData = true

    /**
     * Created with the activity and attached in initPre, so its results come back to
     * onRecordDetail or onFailed on this instance.
     */
    protected val pushOrderPresenter = PushOrderPresenter()

    /**
     * This exact list instance is handed to the price adapter, so it is only cleared and refilled
     * in place, followed by notifyDataSetChanged; assigning a new list would leave the adapter
     * showing the old one.
     */
    private val priceInfoData = arrayListOf<Pair<String?, String?>>()

    override fun layoutResId(): Int = R.layout.activity_push_order_record_detail

    /**
     * Attaching registers this activity as the presenter's view; a request made before attaching
     * would have no view to report to.
     */
    override fun initPre() {
        super.initPre()
        pushOrderPresenter.attach(this)
    }

    override fun init() {
        // The block title is found here and passed to extendTitle, so subclasses can change it
        // without their own lookup.
        val title = findViewById<CSStandardBlockTitle>(R.id.title_club_order_manage)
        extendTitle(title)
    }

    /**
     * Hides the loading indicator that reloadDetail showed, then toasts the exception message; the
     * code argument is not used.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }

    /**
     * Single entry point for loaded data. The product and price blocks are always filled; the
     * remaining sections depend on isFromPushOrderRecord, and extendLoadedData runs last so
     * subclasses see every base section already filled.
     */
    @Suppress("DEPRECATION")
    override fun onRecordDetail(b: OrderDetailBean?) {
        loadingHide()
        setupProductInfo(b)
        setupPriceInfo(b)

        // Push-record mode shows the push info and progress sections; otherwise the sale and order
        // sections, and refund when the status allows. Neither branch hides the other branch's
        // containers, so they keep their layout visibility.
        if (isFromPushOrderRecord) {
            mPushOrderInfoContainer().visibility = View.VISIBLE
            mPushOrderProgressContainer().visibility = View.VISIBLE
            setupPushOrderInfo(
                mPushOrderInfoContainer(),
                findViewById(R.id.apord_content_push_info),
                b
            )
            setupPushOrderProgress(
                mPushOrderProgressContainer(),
                findViewById(R.id.apord_content_push_progress),
                b
            )
        } else {
            mSaleInfoContainer().visibility = View.VISIBLE
            mOrderInfoContainer().visibility = View.VISIBLE
            setupOrderInfo(
                mOrderInfoContainer(),
                findViewById(R.id.block_order_info_title),
                findViewById(R.id.apord_content_order_info),
                b
            )
            setupSaleInfo(
                mSaleInfoContainer(),
                findViewById(R.id.apord_content_sale_info),
                b
            )

            // The refund section is shown only for orderStatus 7 or 9; any other status, or a null
            // bean, leaves the refund container's visibility unchanged.
            if (b?.orderStatus == 7 || b?.orderStatus == 9) {
                mRefundContainer().visibility = View.VISIBLE
                setupRefundInfo(
                    mRefundContainer(),
                    findViewById(R.id.block_refund_info_title),
                    findViewById(R.id.apord_content_refund_info),
                    b
                )
            }
        }

        // The note row is filled in both modes.
        setupOrderNote(
            findViewById(R.id.trb_club_order_detail_remarks_content),
            b
        )

        //详情跳转
        if (b?.type == 1) {
            // The product block becomes clickable only for type 1; it opens the card detail page,
            // with an empty id when productId is null.
            findViewById<ConstraintLayout>(R.id.apord_product_info_container)
                .setOnClickListener {
                    startActivity(POrderMshipCardDetailActivity.obtain(this, b.productId ?: ""))
                }
        }

        // Called after every base section so an override can read or adjust what was filled above.
        extendLoadedData(b)
    }

    /**
     * Fills the product block from the bean: status text, cover image, name, then the extra0,
     * extra1 and extra2 rows. A null bean falls into the else branches and shows empty text and
     * the default cover.
     */
    private fun setupProductInfo(b: OrderDetailBean?) {
        findViewById<CSTextView>(R.id.tv_club_order_detail_pay_status).text =
            b?.obtainOrderState(resources) ?: ""
        // The multi-store row is touched only for type 1; for other types it keeps its layout
        // visibility.
        if (b?.type == 1) {
            findViewById<CSTextView>(R.id.tv_club_order_detail_support_stores).visibility =
                if (b.isSupportMultStores()) View.VISIBLE else View.GONE
        }
        // Types 2, 6, 7, 9 and any other value load productImg as a URL with a type-specific
        // placeholder; types 1, 3, 4, 5 and 8 show only a local image. Corner radius is 5 for
        // types 5 and 7 and 4 for the rest.
        when (b?.type) {
            2 -> {
                CSImageLoader.display(
                    findViewById(R.id.club_order_basic_info_product_cover),
                    Uri.parse(b.productImg ?: ""),
                    R.mipmap.icon_rect_place_holder_img,
                    disableBiggerMem = true,
                    corner = 4
                )
            }

            4 -> {
                CSImageLoader.display(
                    findViewById(R.id.club_order_basic_info_product_cover),
                    R.mipmap.icon_rect_place_holder_img_locker,
                    disableBiggerMem = true,
                    corner = 4
                )
            }
            6 -> {
                CSImageLoader.display(
                    findViewById(R.id.club_order_basic_info_product_cover),
                    Uri.parse(b.productImg ?: ""),
                    R.mipmap.icon_placeholder_order_nomain_pros,
                    disableBiggerMem = true,
                    corner = 4
                )
            }

            3 -> {
                CSImageLoader.display(
                    findViewById(R.id.club_order_basic_info_product_cover),
                    R.mipmap.icon_rect_place_holder_img_shower,
                    disableBiggerMem = true,
                    corner = 4
                )
            }

            //会员卡
            1 -> {
                CSImageLoader.display(
                    findViewById(R.id.club_order_basic_info_product_cover),
                    R.mipmap.bg_porder_mship_card0,
                    disableBiggerMem = true,
                    corner = 4
                )
            }

            5 -> {
                CSImageLoader.display(
                    findViewById(R.id.club_order_basic_info_product_cover),
                    R.mipmap.icon_rect_place_holder_img_commission,
                    disableBiggerMem = true,
                    corner = 5
                )
            }

            7 -> {
                CSImageLoader.display(
                    findViewById(R.id.club_order_basic_info_product_cover),
                    Uri.parse(b.productImg ?: ""),
                    R.mipmap.icon_placenholder_select_package_def,
                    disableBiggerMem = true,
                    corner = 5
                )
            }
            8 -> {
                // For example, supportStoreType 1 shows the solo image and any other value, null
                // included, shows the duo image.
                CSImageLoader.display(
                    findViewById(R.id.club_order_basic_info_product_cover),
                    if (b.supportStoreType == 1) R.mipmap.push_valid_card_img_solo else R.mipmap.push_valid_card_img_duo,
                    disableBiggerMem = true,
                    corner = 4
                )
            }
            9 -> {
                CSImageLoader.display(
                    findViewById(R.id.club_order_basic_info_product_cover),
                    Uri.parse(b.productImg ?: ""),
                    R.mipmap.icon_deposit_def,
                    disableBiggerMem = true,
                    corner = 4
                )
            }
            else -> {
                // Also reached when the bean is null; the URL is then parsed from an empty string,
                // so the placeholder is what shows.
                CSImageLoader.display(
                    findViewById(R.id.club_order_basic_info_product_cover),
                    Uri.parse(b?.productImg ?: ""),
                    R.mipmap.icon_placeholder_order_nomain_pros,
                    disableBiggerMem = true,
                    corner = 4
                )
            }
        }
        // For type 2 the cover tip is visible only for productDetailType 5, 10, 11 or 12. The else
        // text is still set while the tip is hidden.
        if (b?.type == 2) {
            findViewById<CSTextView>(R.id.club_order_basic_info_product_cover_btm_tip).visibility =
                when (b.productDetailType) {
                    5, 10, 11, 12 -> View.VISIBLE
                    else -> View.GONE
                }
            when (b.productDetailType) {
                5 -> findViewById<CSTextView>(R.id.club_order_basic_info_product_cover_btm_tip).setText(rstr(R.string.coach_lesson_type_single))
                10 -> findViewById<CSTextView>(R.id.club_order_basic_info_product_cover_btm_tip).setText(rstr(R.string.coach_lesson_type_multi))
                11 -> findViewById<CSTextView>(R.id.club_order_basic_info_product_cover_btm_tip).setText(rstr(R.string.swimcoach_lesson_type_single))
                12 -> findViewById<CSTextView>(R.id.club_order_basic_info_product_cover_btm_tip).setText(rstr(R.string.swimcoach_lesson_type_multi))
                else -> findViewById<CSTextView>(R.id.club_order_basic_info_product_cover_btm_tip).setText(rstr(R.string.club_order_manage_home_other))
            }
        }

        //name
        if (b?.type == 4) {
            // For type 4 the name is the area name followed directly by the locker number with no
            // separator, for example area "A" and locker "12" give "A12".
            findViewById<CSStandardRowBlock>(R.id.club_order_basic_info_product_name)
                .eleStart()?.let {
                    val trnamestr = "${b.areaName ?: ""}${b.lockerNo}"
                    val ns = SpannableString(trnamestr)
                    // Both spans cover the whole string, so the name shows in one colour and at
                    // 16sp, converted to pixels by sp2px.
                    ns.setSpan(
                        ForegroundColorSpan(rcolor(R.color.grey_515151)),
                        0,
                        ns.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    ns.setSpan(
                        AbsoluteSizeSpan(CSSysUtil.sp2px(this, 16f)),
                        0,
                        ns.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    it.text = ns
                }
        } else {

            findViewById<CSStandardRowBlock>(R.id.club_order_basic_info_product_name)
                .eleStart()?.let {
                    // Every other type, and a null bean, uses name, or an empty string.
                    val trnamestr = b?.name ?: ""
                    val ns = SpannableString(trnamestr)
                    ns.setSpan(
                        ForegroundColorSpan(rcolor(R.color.grey_515151)),
                        0,
                        ns.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    ns.setSpan(
                        AbsoluteSizeSpan(CSSysUtil.sp2px(this, 16f)),
                        0,
                        ns.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    it.text = ns
                }
        }

        //extra0
        if (b?.type == 2 && b.productDetailType == 6) {
            findViewById<CSStandardRowBlock>(R.id.club_order_basic_info_product_info_extra0)
                .eleStart()?.let {
                    it.text = ""
                }
        } else {
            findViewById<CSStandardRowBlock>(R.id.club_order_basic_info_product_info_extra0)
                .eleStart()?.let {
                    // Each case builds "label:value" from a string resource; type 8 adds a space
                    // after the colon, and unlisted types get an empty line.
                    it.text =
                        when (b?.type) {
                            1 -> {
                                "${rstr(R.string.club_order_detail_card_type_tip)}:${b.obtainCardType(resources)}"
                            }

                            2 -> {
                                "${rstr(R.string.club_order_detail_lesson_coach)}:${b.instructorName ?: ""}"
                            }

                            // Chooses between two fixed inline labels: coursePackageType 1 gives
                            // the first, and any other value gives the second.
                            7 -> {
                                "${rstr(R.string.porder_mship_card_detail_type)}:${if (b.coursePackageType == 1) "期限" else "次数(限定约课次数)"}"
                            }

                            8 -> {
                                "${rstr(R.string.porder_mship_card_detail_type_vaild)}: ${
                                    CSSysUtil.formatNum(
                                        b?.faceValue ?: 0.0,
                                        addThousandsSeparator = true
                                    )
                                }"
                            }


                            //定金
                            9 -> {
                                "定金"
                            }


                            else -> {
                                ""
                            }
                        }
                }
        }

        // For type 8 the end of extra0 shows the quantity as "x" plus number in grey, and the
        // price moves to extra1 below. Every other type shows "¥" and the formatted price here in
        // black.
        if (b?.type == 8) {
            findViewById<CSStandardRowBlock>(R.id.club_order_basic_info_product_info_extra0).eleEnd()
                ?.let {
                    it.text =
                        SpannableString("x${b.number}")
                }

            // The colour is set in both branches because the same view is reused across reloads
            // and keeps its previous colour otherwise.
            findViewById<CSStandardRowBlock>(R.id.club_order_basic_info_product_info_extra0).eleEnd()
                ?.setTextColor(
                    rcolor(R.color.grey_8d8b93)
                )
        } else {
            findViewById<CSStandardRowBlock>(R.id.club_order_basic_info_product_info_extra0).eleEnd()
                ?.let {
                    it.text =
                        SpannableString(
                            "\u00a5" + CSSysUtil.formatNum(
                                b?.price ?: 0.0,
                                addThousandsSeparator = true
                            )
                        )
                }
            findViewById<CSStandardRowBlock>(R.id.club_order_basic_info_product_info_extra0).eleEnd()
                ?.setTextColor(
                    rcolor(R.color.color_black)
                )
        }

        // Matches the extra0 case: type 2 with detail type 6 shows the coach line here instead.
        if (b?.type == 2 && b.productDetailType == 6) {
            findViewById<CSTextView>(R.id.club_order_basic_info_product_info_extra1).text =
                SpannableString("${rstr(R.string.club_order_detail_lesson_coach)}:${b.instructorName ?: ""}")
        } else {
            //extra1
            findViewById<CSTextView>(R.id.club_order_basic_info_product_info_extra1).text =
                when (b?.type) {
                    // obtainValid is called twice, once for the label (first) and once for the
                    // value (second).
                    1 -> {
                        "${b.obtainValid(resources).first}:${b.obtainValid(resources).second}"
                    }
                    // Types 2, 4 and 7 show the valid-days label and value from obtainValidDays;
                    // other types start empty.
                    2, 4, 7 -> {
                        "${rstr(R.string.porder_exp_mshipcard_detail_basic_valid_days)}:${
                            b.obtainValidDays(
                                resources
                            )
                        }"
                    }


                    else -> {
                        ""
                    }
                }
        }


        // Runs after the when above, which left extra1 empty for type 8, and overwrites it with
        // the price, so type 8 shows quantity in extra0 and price in extra1.
        if (b?.type == 8) {
            findViewById<CSTextView>(R.id.club_order_basic_info_product_info_extra1).text =
                SpannableString(
                    "\u00a5${
                        CSSysUtil.formatNum(
                            b.price ?: 0.0,
                            addThousandsSeparator = true
                        )
                    }"
                )
            findViewById<CSTextView>(R.id.club_order_basic_info_product_info_extra1).setTextColor(
                rcolor(R.color.color_black)
            )
        }



        // extra2 holds the purchased count for types 2, 3 and 4; type 1 and every other type get
        // empty text.
        findViewById<CSTextView>(R.id.club_order_basic_info_product_info_extra2).text =
            when (b?.type) {
                1 -> {
                    SpannableString("")
                }
                2, 3, 4 -> {
                    val ss = SpannableStringBuilder()
                    // The count is grey at 11sp; a null number shows "x0".
                    val snumstr = SpannableString("x${b?.number ?: 0}")

                    snumstr.setSpan(
                        ForegroundColorSpan(rcolor(R.color.grey_8d8b93)),
                        0,
                        snumstr.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    snumstr.setSpan(
                        AbsoluteSizeSpan(CSSysUtil.sp2px(this, 11f)),
                        0,
                        snumstr.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    ss.append(snumstr)

                    // The gift line is added only when giveAwayNum is above zero and starts on a
                    // new line. For example, number 3 and giveAwayNum 1 show "x3", then the
                    // present-count text with 1 below it, in red at 10sp.
                    if ((b?.giveAwayNum ?: 0) > 0) {
                        // The resource string is placed inside the format pattern, so it must hold
                        // exactly one integer placeholder for the gift count; the default locale
                        // controls how the digits are written.
                        val fmttxt = String.format(
                            Locale.getDefault(),
                            "\n(${rstr(R.string.club_order_detail_lesson_present_count_1)})",
                            (b?.giveAwayNum ?: 0) ?: 0
                        )
                        val sgiftnum = SpannableString(fmttxt)
                        sgiftnum.setSpan(
                            ForegroundColorSpan(rcolor(R.color.red_f24c4c)),
                            0,
                            sgiftnum.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        sgiftnum.setSpan(
                            AbsoluteSizeSpan(CSSysUtil.sp2px(this, 10f)),
                            0,
                            sgiftnum.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        ss.append(sgiftnum)
                    }

                    ss
                }
                else -> {
                    ""
                }
            }
    }

    /**
     * Builds the full price breakdown into temp and shows a collapsed subset in priceInfoData.
     * Tapping the actual-amount row swaps between subset and full list. Every row value goes
     * through obtainTargetPrice, and reductions are passed as negative amounts.
     */
    private fun setupPriceInfo(b: OrderDetailBean?) {
        // Empties the list from a previous load before it is refilled below.
        if (priceInfoData.isNotEmpty()) {
            priceInfoData.clear()
        }
        // temp is captured by the click listener set below, so expanding always shows the
        // breakdown of the latest load.
        val temp = arrayListOf<Pair<String?, String?>>()
        // Push-record mode lists the lowest price and the original price first. Discount, deposit
        // and coupon rows follow only when their amount is non-zero.
        if (isFromPushOrderRecord) {
            temp.add(
                Pair(
                    rstr(R.string.main_work_group_service_child2_product_course_price_lower),
                    b?.obtainTargetPrice(b.obtainLowestPrice())
                )
            )
            temp.add(
                Pair(
                    rstr(R.string.club_order_detail_product_original_price),
                    b?.obtainTargetPrice(b.originPrice())
                )
            )

            // A null amount counts as 0.0 and adds no row. The discount label depends on
            // favourableType: 2 and 3 have their own labels, any other value uses the general one.
            if ((b?.totalFavorable ?: 0.0) != 0.0) {
                temp.add(
                    Pair(
                        rstr(
                            when (b?.favourableType) {
                                2 -> R.string.club_order_detail_text_oneprice
                                3 -> R.string.club_order_detail_text_discount_saas
                                else -> R.string.club_order_detail_text_discount
                            }
                        ),
                        b?.obtainTargetPrice(-(b.totalFavorable ?: 0.0))
                    )
                )
            }
            if ((b?.depositTotalAmount ?: 0.0) != 0.0) {
                temp.add(
                    Pair(
                        rstr(R.string.main_work_group_service_child2_product_deposit),
                        b?.obtainTargetPrice(
                            -(b.depositTotalAmount ?: 0.0)
                        )
                    )
                )
            }
            if ((b?.couponAmount ?: 0.0) != 0.0) {
                temp.add(
                    Pair(
                        rstr(R.string.club_order_detail_text_coupon_offer),
                        b?.obtainTargetPrice(-((b.couponAmount ?: 0.0)))
                    )
                )
            }
        } else {
            // Non-push mode always starts with the total from originPrice. The rows after it
            // depend on the source, and a deposit row is appended last when non-zero.
            temp.add(
                Pair(
                    rstr(R.string.club_order_detail_text_total_comm_price),
                    b?.obtainTargetPrice(b.originPrice())
                )
            )

            // Source 6 uses favourable and deductionAmount; other sources use totalFavorable and
            // couponAmount. For example, a non-6 source with totalFavorable 20, no coupon and
            // deposit 50 gives total, then -20, then -50.
            if (b?.source == 6) {//SaaS
                if ((b.favourable ?: 0.0) != 0.0) {
                    temp.add(
                        Pair(
                            rstr(R.string.club_order_detail_text_discount_saas),
                            b?.obtainTargetPrice(-(b.favourable ?: 0.0))
                        )
                    )
                }
                if ((b.deductionAmount ?: 0.0) != 0.0) {
                    temp.add(
                        Pair(
                            rstr(R.string.club_order_detail_text_original_card),
                            b?.obtainTargetPrice(-(b.deductionAmount ?: 0.0))
                        )
                    )
                }
            } else {
                if ((b?.totalFavorable ?: 0.0) != 0.0) {
                    temp.add(
                        Pair(
                            rstr(
                                when (b?.favourableType) {
                                    2 -> R.string.club_order_detail_text_oneprice
                                    3 -> R.string.club_order_detail_text_discount_saas
                                    else -> R.string.club_order_detail_text_discount
                                }
                            ),
                            b?.obtainTargetPrice(-(b.totalFavorable ?: 0.0))
                        )
                    )
                }
                if ((b?.couponAmount ?: 0.0) != 0.0) {
                    temp.add(
                        Pair(
                            rstr(R.string.club_order_detail_text_coupon_offer),
                            b?.obtainTargetPrice(-((b.couponAmount ?: 0.0)))
                        )
                    )
                }
            }

            if ((b?.depositTotalAmount ?: 0.0) != 0.0) {
                temp.add(
                    Pair(
                        rstr(R.string.main_work_group_service_child2_product_deposit),
                        b?.obtainTargetPrice(
                            -(b.depositTotalAmount ?: 0.0)
                        )
                    )
                )
            }
        }

        // Collapsed state: non-push mode shows only the first row, the total, while push-record
        // mode shows no rows until expanded.
        if (temp.isNotEmpty() && !isFromPushOrderRecord) {
            priceInfoData.add(temp[0])
        }

        // A new adapter and layout manager are set on every load, both bound to the same
        // priceInfoData list.
        findViewById<RecyclerView>(R.id.tv_club_order_detail_sale_list).run {
            layoutManager = LinearLayoutManager(this@BaseOrderDetailWrapper)
            adapter = object : UnicoRecyAdapter<Pair<String?, String?>>(
                this@BaseOrderDetailWrapper,
                priceInfoData,
                R.layout.layout_simple_item_2
            ) {
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: Pair<String?, String?>?,
                    pos: Int,
                    payloads: MutableList<Any>?
                ) {
                    // Styling is applied on every bind: 7dp top and bottom margins, with the label
                    // and value both at 13 and in two greys. The margins are set only when the
                    // params are MarginLayoutParams.
                    val blk = holder?.getView<CSStandardRowBlock>(R.id.layout_simple_item_text_2)
                    blk?.let {
                        val lp = it.layoutParams as? ViewGroup.MarginLayoutParams
                        lp?.topMargin = CSSysUtil.dp2px(context, 7f)
                        lp?.bottomMargin = CSSysUtil.dp2px(context, 7f)
                        blk.layoutParams = lp
                    }
                    blk?.eleStart()?.setTextColor(rcolor(R.color.grey_c6c6c6))
                    blk?.eleStart()?.setTextSize(13f)
                    blk?.eleEnd()?.setTextColor(rcolor(R.color.grey_8d8b93))
                    blk?.eleEnd()?.setTextSize(13f)
                    blk?.eleStart()?.text = item?.first ?: ""
                    blk?.eleEnd()?.text = item?.second ?: ""
                }
            }
        }

        //实收金额
        findViewById<CSStandardRowBlock>(R.id.tv_club_order_detail_actual_amount)
            .eleEnd()?.run {
                // A null bean gives empty text. The isNotEmpty check guards setSpan, because a
                // span over the first character of an empty string would fail. Otherwise the first
                // character is 14sp and the rest keep the row's size.
                SpannableString(b?.obtainTargetPrice(b.actualAmount ?: 0.0) ?: "").let {
                    if (it.isNotEmpty()) {
                        it.setSpan(
                            AbsoluteSizeSpan(CSSysUtil.sp2px(this@BaseOrderDetailWrapper, 14f)),
                            0,
                            1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    text = it
                }
            }
        // Every load resets the row to collapsed, to match the collapsed list built above.
        findViewById<CSStandardRowBlock>(R.id.tv_club_order_detail_actual_amount).isSelected = false
        // Setting the listener again on each load replaces the old one, so taps always use this
        // load's temp. Each tap flips the selected state and rebuilds the list in place.
        findViewById<CSStandardRowBlock>(R.id.tv_club_order_detail_actual_amount).setOnClickListener {
            findViewById<CSStandardRowBlock>(R.id.tv_club_order_detail_actual_amount).isSelected =
                !findViewById<CSStandardRowBlock>(R.id.tv_club_order_detail_actual_amount).isSelected
            priceInfoData.clear()
            if (findViewById<CSStandardRowBlock>(R.id.tv_club_order_detail_actual_amount).isSelected) {
                priceInfoData.addAll(temp)
            } else {
                // Collapsing restores the same subset as the first display: the total in non-push
                // mode, nothing in push-record mode.
                if (temp.isNotEmpty() && !isFromPushOrderRecord) {
                    priceInfoData.add(temp[0])
                }
            }
            findViewById<RecyclerView>(R.id.tv_club_order_detail_sale_list).adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Notes start as a single ellipsized line. Tapping flips the view's selected state to show all
     * lines or one line, and a tap on empty text is ignored.
     */
    private fun setupOrderNote(content: CSTextView, b: OrderDetailBean?) {
        content.setEllipsize(TextUtils.TruncateAt.END)
        content.maxLines = 1
        content.text = b?.remarks ?: ""
        content.setOnClickListener {
            if (content.text.isEmpty()) {
                return@setOnClickListener
            }
            it.isSelected = !it.isSelected
            if (it.isSelected) {
                content.maxLines = Int.MAX_VALUE
            } else {
                content.maxLines = 1
            }
        }
    }

    /**
     * No-op hook given the block title during init.
     */
    open fun extendTitle(v: CSStandardBlockTitle) {}

    /**
     * No-op hook run after all base sections are filled for each load.
     */
    open fun extendLoadedData(b: OrderDetailBean?) {}

    /**
     * No-op hook for the sale section, called only outside push-record mode after its container is
     * made visible.
     */
    open fun setupSaleInfo(container: ConstraintLayout, content: RecyclerView, b: OrderDetailBean?) {

    }

    /**
     * No-op hook for the order section; it receives the container, title row and list, and is
     * called only outside push-record mode.
     */
    open fun setupOrderInfo(
        container: ConstraintLayout,
        title: CSStandardRowBlock,
        content: RecyclerView,
        b: OrderDetailBean?
    ) {

    }

    /**
     * No-op hook for the refund section, called only for order status 7 or 9 outside push-record
     * mode.
     */
    open fun setupRefundInfo(
        container: ConstraintLayout,
        title: CSStandardRowBlock,
        content: RecyclerView,
        b: OrderDetailBean?
    ) {

    }

    /**
     * No-op hook for push info, called only in push-record mode.
     */
    open fun setupPushOrderInfo(container: ConstraintLayout, content: RecyclerView, b: OrderDetailBean?) {

    }

    /**
     * No-op hook for push progress, called only in push-record mode.
     */
    open fun setupPushOrderProgress(container: ConstraintLayout, content: RecyclerView, b: OrderDetailBean?) {

    }

    /**
     * Container lookups run findViewById on each call instead of caching the view.
     */
    private fun mSaleInfoContainer(): ConstraintLayout = findViewById(R.id.apord_content_sale_info_container)
    private fun mOrderInfoContainer(): ConstraintLayout = findViewById(R.id.apord_content_order_info_container)
    private fun mRefundContainer(): ConstraintLayout = findViewById(R.id.apord_content_refund_info_container)
    private fun mPushOrderProgressContainer(): ConstraintLayout =
        findViewById(R.id.apord_content_push_progress_container)

    private fun mPushOrderInfoContainer(): ConstraintLayout = findViewById(R.id.apord_content_push_info_container)

    /**
     * Public accessors so subclasses can set up the two bottom buttons themselves.
     */
    fun mBottomButton(): CSTextView = findViewById(R.id.apord_bottom_button)

    fun mBottomButton2(): CSTextView = findViewById(R.id.apord_bottom_button2)

    /**
     * Returns the extra-notes container, title and list in that order; the base class never fills
     * them.
     */
    fun orderExtraNotesViews(): Triple<ConstraintLayout, CSStandardRowBlock, RecyclerView> {
        return Triple(
            findViewById(R.id.order_extra_notes_container),
            findViewById(R.id.order_extra_notes_title),
            findViewById(R.id.order_extra_notes)
        )
    }

    /**
     * Null or empty input gives "--"; any other string, whitespace included, is returned
     * unchanged.
     */
    fun checksEleStrEmpty(target: String?): String {
        return if (TextUtils.isEmpty(target)) "--" else target ?: "--"
    }

    /**
     * Shows loading before the request. onRecordDetail or onFailed hides it again, and a null
     * orderId is sent as an empty string.
     */
    fun reloadDetail() {
        loading()
        pushOrderPresenter.recordDetail(orderId ?: "")
    }

    override fun onResume() {
        super.onResume()
        // Both checks must pass: reloading enabled and a non-empty orderId. Otherwise resuming
        // keeps the current content.
        if (isNeedOnResumeReloadData) {
            if (!orderId.isNullOrEmpty()) {
                reloadDetail()
            }
        }
    }

}
