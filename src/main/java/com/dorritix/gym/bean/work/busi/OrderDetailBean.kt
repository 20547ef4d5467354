/*
 * Holds one order's detail fields as nullable properties with defaults and turns their numeric
 * codes into display text: status and source labels, card-type and validity strings, currency
 * strings, and price totals. The validity helpers read productDetailType, entranceTimes,
 * giveAwayNum and validDayNum, where a validDayNum of -1 means unlimited. isExApprove checks
 * giveAwayNum against maxGiveNum and minPrice times number against actualAmount.
 * obtainValidNum4ExApprove builds the label/value rows for that approval view. Null numbers mostly
 * fall back to zero.
 */
package com.dorritix.gym.bean.work.busi

import android.content.res.Resources
import android.text.SpannableStringBuilder

import com.dorritix.gym.R
import com.dorritix.gym.bean.GzPair
import com.dorritix.gym.bean.porder.CardSupportStore
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil

import java.math.BigDecimal

/**
 * desc   : 订单详情 Bean.
 */
data class OrderDetailBean (
    //是否是空状态的判断
    var flagEmpty : Int = 0, //默认0
    
    //通用订单信息
    var memberOrderId: String? = "",
    var orderStatus: Int? = null,
    var memberId: String? = "",
    var memberName: String? = "",
    var memberMobile: String? = "",
    var memberAvatar: String? = "",

    var name: String? = "",
    var productImg : String? = "",
    var type: Int? = null,// 	商品类型:1课程，2卡，3产品
    
    var number: Int? = 0,
    var giveAwayNum: Int? = 0,//赠送数量

    var maxGiveNum: Int? = 0,//最大赠送数量

    var productDetailType: Int? = 0,
    var openMethod: Int? = 0,// 	开卡类型:1立即生效，2未用自动生效，3未用自动生效-本月生效，4未用自动生效-下月生效
    var favourableType: Int? = 0,// 	优惠类型:1优惠价，2不享受优惠
    var oneValidDayNum: Int? = 0,// 单课时有效天数，默认0，type为课程时返回
    var validDayNum: Int? = 0,// 	有效天数:-1不限制

    var functionType: Int? = 0,// 功能类型:0不限制,1特权私教散课,2特权私教50、100分钟,3私教+减脂套餐,4私教减脂+尝鲜卡-24期

    var price: Double? = 0.0,//普通价
    var favourable: Double? = 0.0,//优惠价

    var minPrice: Double? = 0.0,//最低价
    var originalPrice: Double? = 0.0, // 原价
    var totalFavorable: Double? = 0.0,//总优惠

    var actualAmount: Double? = 0.0, // 实际收款

    var couponAmount: Double? = 0.0,// 课程券抵扣
    var deductionAmount: Double? = 0.0,// 剩余课时抵扣

    var startTime: String? = "", //开始时间
    var storeId: String? = "",
    var storeName: String? = "",
    var userId: String? = "",
    var userName: String? = "",
    var openTime: String? = "",
    var instructorId: String? = "",
    var instructorName: String? = "",
    var trackInstructorName: String? = "",
    var coursePriceId: String? = "",
    var userAvatar: String? = "",
    var userPhone: String? = "",
    var advisorName: String? = "",
    var payTime: String? = "",
    var updateTime: String? = "",
    var replaceSeller: String? = "", // 替换销售：支付申请转让时 有值
    var source: Int? = 0,// 	订单来源:1Saas购买,2场馆端推单,3会员App购买,4原始导入,5转让,6升级，7课程部分退款，8微信小程序购买

    var entranceTimes: Int? = 0,
    var remarks: String? = "",

    var productId: String? = "",

    var clubId: String? = "",

    var areaName: String? = "",//储物区域
    var lockerNo: String? = "",// 储物柜号

    var sex: Int? = 0, //性别: 1男; 2女;
    var userSex: Int? = 0, //性别: 1男; 2女;
    var waitHandleModel: OrderDetailExApproveBean? = null,
    var rsModel: OrderDetailExApproveBean? = null,

    var ssList: ArrayList<CardSupportStore>? = null,
    var refundPayments: List<RefundDetail>? = null,
    var payPayment: RefundDetail? = null,

    var supportStoreType: Int? = -1, // 支持门店类型: 0总部内门店 1总部内外列表

    var faceValue: Double? = 0.0,
    var coursePackageType: Int? = 0,// 0:课程包，1:管理费

    var depositTotalAmount : Double? = 0.0, //芝麻分超额用户的预付金额

    var salers: ArrayList<OrderDetailSaleBean>? = null

) {

    // True only while orderStatus is 2, the code that obtainOrderState labels as paying.
    val isGenQrCode: Boolean get() = this.orderStatus == 2

    // The Resources argument is not read; null or any unlisted code gives the fallback label.
    fun source(res: Resources): String = when(source) {
        1 -> "Saas购买"
        2 -> "场馆端推单"
        3 -> "会员App购买"
        4 -> "原始导入"
        5 -> "转让"
        6 -> "升级"
        7 -> "课程部分退款"
        8 -> "微信小程序购买"
        else -> "其他"
    }

    // Statuses 3 and 6 share the cancelled string; 8, null and any other unlisted code give an
    // empty string.
    fun obtainOrderState(res: Resources): String {
        return when (orderStatus) {
            0 -> res.getString(R.string.club_push_order_status_to_be_paid)
            1 -> res.getString(R.string.club_push_order_status_paid)
            2 -> res.getString(R.string.club_push_order_status_paying)
            3, 6 -> res.getString(R.string.club_push_order_status_cancelled)
            4 -> res.getString(R.string.club_push_order_status_applying)
            5 -> res.getString(R.string.club_push_order_status_rejected)
            7 -> res.getString(R.string.club_push_order_status_refound)
            9 -> res.getString(R.string.club_push_order_status_refound_part)
            else -> ""
        }
    }


    // Codes map to resources out of numeric order (1 to type2, 2 to type0, 4 to type1), so check
    // the resource text before changing this mapping.
    fun obtainCardType(res: Resources): String {
        return when (this.productDetailType) {
            1 -> res.getString(R.string.porder_select_mship_card_type2)
            2 -> res.getString(R.string.porder_select_mship_card_type0)
            3 -> res.getString(R.string.porder_select_mship_card_type3)
            4 -> res.getString(R.string.porder_select_mship_card_type1)
            else -> ""
        }
    }

    // Returns a (label, value) pair. Types 1 and 3 are count-based and show entranceTimes plus
    // giveAwayNum, e.g. 10 and 2 give "12" plus the times unit. Types 2 and 4 are day-based. Any
    // other type returns two empty strings.
    fun obtainValid(res: Resources): Pair<String, String> {
        var res1 = ""
        var res2 = ""
        if (this.productDetailType == 1 || this.productDetailType == 3) {
            res1 = res.getString(R.string.porder_select_mship_card_times)
            res2 = (entranceTimes.let { it ?: 0 } + giveAwayNum.let { it ?: 0 }).toString() + res.getString(R.string.unit_times)
        } else if (this.productDetailType == 2 || this.productDetailType == 4) {
            res1 = res.getString(R.string.porder_select_mship_card_valid_days)
            // -1 shows the unlimited text; null is not -1, so it shows 0 days.
            res2 = if (validDayNum != -1) {
                (validDayNum ?: 0).toString() + res.getString(R.string.unit_day1)
            } else {
                res.getString(R.string.porder_select_mship_card_valid_days_eternal)
            }
        }
        return Pair(res1, res2)
    }


    // Same day rule as obtainValid but without the type check, so it yields a day string for any
    // product.
    fun obtainValidDays(res: Resources): String {
        return if (validDayNum != -1) {
            (validDayNum ?: 0).toString() + res.getString(R.string.unit_day1)
        } else {
            res.getString(R.string.porder_select_mship_card_valid_days_eternal)

        }
    }

    // 审批用的有效次数/有效天数
    fun obtainValidNum4ExApprove(res: Resources): List<GzPair<String,CharSequence>> {
        // Rows are added in order: first a count row, only for courses (type 1) with
        // productDetailType 1 or 3, then the valid-days row every time, so the list holds one or
        // two entries.
        val data = ArrayList<GzPair<String,CharSequence>>()

        // 有效天数
        val sibValidDays = SpannableStringBuilder()
        sibValidDays.append(obtainValidDays(res))

        var res1 = ""
        var sibValues: CharSequence? = null
        // For count-based courses the gift goes on the count row, e.g. 10 entries and 2 given
        // become "12" plus unit, then "(赠送2" plus unit and ")". For any other product the gift is
        // appended in days to the valid-days row.
        if (this.type == 1 && (this.productDetailType == 1 || this.productDetailType == 3)) {
            sibValues = SpannableStringBuilder()
            sibValues.append((entranceTimes.let { it ?: 0 } + giveAwayNum.let { it ?: 0 }).toString() + res.getString(R.string.unit_times))

            res1 = res.getString(R.string.porder_select_mship_card_times)
            if ((giveAwayNum ?: 0) > 0) {
                sibValues.append("(赠送" + giveAwayNum + res.getString(R.string.unit_times) + ")")
            }
            // sibValues was assigned a builder just above, so the non-null assertion holds here.
            data.add(GzPair(res1, sibValues!!))
        } else {
            if ((giveAwayNum ?: 0) > 0) {
                sibValidDays.append("(赠送" + giveAwayNum + res.getString(R.string.unit_day1) + ")")
            }
        }

        // res1 is reused for the valid-days label; the count row already holds its own string.
        res1 = res.getString(R.string.porder_select_mship_card_valid_days)
        data.add(GzPair(res1, sibValidDays))

        return data
    }

    // Null counts as zero. A negative value gets a minus sign before the currency sign, and its
    // absolute value is formatted, e.g. -12.5 becomes "-¥ " plus the formatted 12.5.
    fun obtainTargetPrice(target: Double?) : String {
        return if ((target ?: 0.0) < 0.0) {
            "-¥ " + CSSysUtil.formatNum(
                Math.abs((target ?: 0.0)),
                isGroup = true
            )
        } else if ((target ?: 0.0) == 0.0) {
            "¥ " + CSSysUtil.formatNum(
                0.0,
                isGroup = true
            )
        } else {
            "¥ " + CSSysUtil.formatNum(
                (target ?: 0.0),
                isGroup = true
            )
        }
    }

    fun obtainLowestPrice(): Double{
        // Multiplies using BigDecimal values built from the doubles; a null number counts as 1
        // here, so minPrice 99.0 with a null number gives 99.0.
        return BigDecimal(minPrice ?: 0.0).multiply(BigDecimal(number ?: 1)).toDouble()
    }

    fun originPrice(): Double {
        // Plain double product; a null number counts as 0 here, which gives 0.0.
        return (price ?: 0.0) * (number ?: 0)
    }

    // True only with two or more supporting stores; a null list or a one-entry list gives false.
    fun isSupportMultStores() = (ssList?.size ?: 0) > 1

    // Approval is needed when the gift count exceeds maxGiveNum, or when minPrice times number
    // exceeds actualAmount. For example, minPrice 100, number 3 and actualAmount 250 give 300 >
    // 250, which is true. Here a null number counts as 0.
    val isExApprove: Boolean get() {

        /**
         * 超赠送数量 或者 是
         *
         * 最低价 * 数量 > 实际收款
         */
        val isExApp = if((giveAwayNum ?: 0) > (maxGiveNum ?: 0))
            true
        else BigDecimal(minPrice ?: 0.0).multiply(BigDecimal(number ?: 0)).toDouble() > (actualAmount ?: 0.0)

        // Logs the result at error level on every read of the property, tagged with the class's
        // simple name.
        CSLogger.e("isExApprove :" + isExApp, this.javaClass.simpleName)

        return isExApp
    }

}
