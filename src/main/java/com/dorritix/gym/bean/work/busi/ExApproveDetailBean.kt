/*
 * Holds the approval details of one order as a mutable data class whose fields all default to
 * empty or zero values, and turns some of them into display values. The card type id and the
 * approval status are mapped to string resources, and the status is also mapped to a background
 * drawable id and a resolved color. Two builders render the sales split before and after the
 * change: each prefers its list of per-sale entries and falls back to a single name field when
 * that list is null or empty. Every method reads only this object's fields and the passed
 * resources or context, so the methods can be called in any order.
 */
package com.dorritix.gym.bean.work.busi

import android.content.Context
import android.content.res.Resources
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import androidx.core.content.res.ResourcesCompat

import com.dorritix.gym.R
import com.dorritix.gym.bean.preferences.UserInfoPreference

/**
 *订单的审批详情
 */
data class ExApproveDetailBean(
    var createUserMobile: String? = "",
    var advisorId: String? = "", //原会籍顾问id
    var businessId: String? = "", //业务id
    var memberName: String? = "",
    var memberImg: String? = "", //会员头像
    var coachName: String? = "", //原私教名字
    var oldSale: String? = "",  //原销售数据
    var createUserName: String? = "",  //申请人姓名
    var updaeTime: String? = "",
    var productName: String? = "",
    var productTypeId: String? = "0",
    var handleUserId: String? = "",
    var productTypeName: String? = "",
    var storeName: String? = "",
    var storeId: String? = "", //当前店铺id
    var msgInfo: String? = "",
    var changeSaleName: String? = "", //变动后销售数据
    var productId: String? = "",
    var oldSaleName: String? = "",  //原销售名字
    var advisorName: String? = "",  //原会藉顾问名字
    var handleUserMobile: String? = "",
    var handleUserAvatar: String? = "",
    var createUserAvatar: String? = "",
    var createUserId: String? = "",
    var createTime: String? = "",
    var changeSale: String? = "",  //变动后销售的id
    var handleId: String? = "",
    var handleUserName: String? = "", //处理人名字
    var memberMobile: String? = "",
    var memberId: String? = "",
    var orderTime: String? = "",
    var reason: String? = "",
    var totalFavorable: Double? = 0.0,
    var originalPrice: Double? = 0.0,  //原价
    var couponAmount: Double? = 0.0,
    var favorableAmount: Double? = 0.0,  //优惠
    var actualAmount: Double? = 0.0,  //实收
    var minPrice: Double? = 0.0,
    var productGiveNum: Int? = 0,
    var handleStatus: Int? = 0,
    var productNumber: Int? = 0,
    var maxGiveNum: Int? = 0,
    var handleType: Int? = 0,
    var orderStatus: String? = "",
    var coursePackageType: Int? = 0,
    var createUserSex: String? = "",
    var handleUserSex: Int? = 0,
    var memberSex: String? = "",
    var validDayNum: String? = "",  //卡类时长
    var entranceTimes: String? = "",
    var handleUsers: ArrayList<UserInfoPreference>? = null, //多名审批人
    var faceValue: String? = "",
    var businessType: Int? = 0,
    var depositTotalAmount: Double? = 0.0,
    //多销售名字:("销售A ¥7000 (70.0%)\n\n销售B ¥3000 (30.0%)")
    var oldSales: ArrayList<OrderDetailSaleBean>? = null,
    //多销售名字:(无逗号分隔)
    var changeSales: ArrayList<OrderDetailSaleBean>? = null

) {
    /**
     * 会籍卡的类型名
     */
    fun mshipCardTypeName(res: Resources): String {
        // The id is matched as a string, so the default "0", a null, or any id outside "1" to "4"
        // gives an empty name instead of throwing.
        return when (productTypeId) {
            "1" -> res.getString(R.string.porder_select_mship_card_type2)
            "2" -> res.getString(R.string.porder_select_mship_card_type0)
            "3" -> res.getString(R.string.porder_select_mship_card_type3)
            "4" -> res.getString(R.string.porder_select_mship_card_type1)
            else -> ""
        }
    }

    /**
     *订单审批状态对应的样式 (0 未 1 同 2 拒 3 撤销)
     */
    fun getStateStyle(res: Resources): Triple<String, Int, Int> {
        // These three defaults are returned unchanged for a null status or any value other than 0
        // to 3, so a status of 5 gives the other-payment text with the gray border and gray color.
        var handleNameStatus: String = res.getString(R.string.order_detail_payment_other)
        var handleNameStatusBg: Int = R.drawable.shape_bg_btn_border_gray
        var handleNameStatusColor: Int =
            ResourcesCompat.getColor(res, R.color.grey_8d8b93, null)
        when (this.handleStatus) {
            0 -> {
                handleNameStatus =
                    res.getString(R.string.order_detail_step_approve_need)
                handleNameStatusBg = R.drawable.shape_bg_btn_border_orange
                handleNameStatusColor =
                    ResourcesCompat.getColor(res, R.color.orange_ffa447, null)
            }
            1 -> {
                handleNameStatus =
                    res.getString(R.string.order_detail_step_approve_grant1)
                handleNameStatusBg = R.drawable.shape_bg_btn_border_green
                handleNameStatusColor =
                    ResourcesCompat.getColor(res, R.color.colorPrimary, null)
            }
            2 -> {
                handleNameStatus =
                    res.getString(R.string.order_detail_step_approve_denied)
                handleNameStatusBg = R.drawable.shape_bg_btn_border_brown
                handleNameStatusColor =
                    ResourcesCompat.getColor(res, R.color.red_f24c4c, null)
            }
            // Status 3 reuses the default drawable and color and only changes the text.
            3 -> {
                handleNameStatus =
                    res.getString(R.string.order_detail_step_approve_cancel)
                handleNameStatusBg = R.drawable.shape_bg_btn_border_gray
                handleNameStatusColor =
                    ResourcesCompat.getColor(res, R.color.grey_8d8b93, null)
            }
        }
        // The Triple holds the label text, a drawable resource id that the caller still has to
        // resolve, and an already resolved color int, in that order.
        return Triple(handleNameStatus, handleNameStatusBg, handleNameStatusColor)
    }

    /**
     * 根据显示的样式 来显示资金流程的销售信息
     * 以前的销售信息
     */
    fun obtainSellerChangeFront(context: Context): CharSequence {
        val format: CharSequence
        val builder = SpannableStringBuilder()
        // isNullOrEmpty covers both a missing list and an empty one, so either case falls through
        // to the single oldSaleName line.
        if (!this.oldSales.isNullOrEmpty()) {
            this.oldSales?.forEach {
                // For a sale named A with amount 4500 and percent 45.0 this gives "A ¥4500
                // (45.0%)". The fields are interpolated as they are, so a null field shows as
                // "null".
                val saleStr = "${it.saleName} ¥${it.amount} (${it.percent}%)"
                // the color span covers all text appended to the builder so far
                val saleItemStrFormat = builder.append(SpannableString(saleStr))
                saleItemStrFormat.setSpan(
                    ForegroundColorSpan(
                        ResourcesCompat.getColor(
                            context.resources,
                            R.color.grey_c6c6c6,
                            null
                        )
                    ),
                    0, saleItemStrFormat.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Each entry is followed by a blank line, including the last one, so two entries
                // give text that ends in "\n\n".
                saleItemStrFormat.append("\n\n")
            }
        } else {
            // A null or empty oldSaleName shows "--", so this row is never blank.
            format = if (this.oldSaleName.isNullOrEmpty()) "--" else oldSaleName.toString()
            val saleItemStrFormat = SpannableString(format)
            saleItemStrFormat.setSpan(
                ForegroundColorSpan(
                    ResourcesCompat.getColor(
                        context.resources,
                        R.color.grey_c6c6c6,
                        null
                    )
                ),
                0, saleItemStrFormat.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Here the span is set on the standalone string before it is appended, so it covers
            // only this one text.
            builder.append(saleItemStrFormat)
        }
        // The color spans stay attached because the builder is returned as a CharSequence rather
        // than converted to a String.
        return builder
    }

    /**
     * 要调整的 资金销售信息
     */
    fun obtainSellerChange(context: Context): CharSequence {
        // Unlike the earlier-sales text, this one gets no color span, so it takes the color of
        // whatever displays it.
        val builder = SpannableStringBuilder()
        if (!this.changeSales.isNullOrEmpty()) {
            this.changeSales?.forEach {
                // Each entry is appended piece by piece. For a sale B with amount 3000 and percent
                // 30.0 this gives "B ¥3000 (30.0%)" followed by a blank line.
                builder.append(it.saleName).append(" ¥")
                    .append(it.amount).append(" (").append(it.percent).append("%)")
                    .append("\n\n")
            }
        } else {
            // A null changeSaleName appends an empty string, so with no list and no name the
            // result is empty rather than the "--" used for the earlier sales.
            builder.append(SpannableString(this.changeSaleName ?: ""))
        }
        return builder
    }

}
