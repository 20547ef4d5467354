/*
 * Turns one approval request record into display text for a list row: a status badge style, a
 * styled line showing the requested change, and a styled multi-line summary. Each method reads
 * only the record's fields, branches on the status, type, businessType and productTypeId codes,
 * and returns a new value, so the methods can be called in any order and any number of times. Text
 * styling relies on Android spans (colour, absolute size, strikethrough) appended to a
 * SpannableStringBuilder.
 */
package com.dorritix.gym.bean.work.busi

import android.content.Context
import android.content.res.Resources
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import androidx.core.content.res.ResourcesCompat
import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil
import java.util.Locale

/**
 * Every property has a default, most of them null or zero, and all except flagEmpty can be
 * reassigned; every method falls back to a placeholder, zero or an empty string when the fields it
 * reads are null.
 */
class ExApproveListBean(
    val flagEmpty: Int = 0,
    var handleId: String? = null,
    var title: String? = null,
    var msgInfo: String? = null,
    var createTime: String? = null,
    var createUser: String? = null,
    var avatar: String? = null,
    var handleSex: Int? = null,
    var createUserId: String? = null,
    var updateTime: String? = null,
    var handleUserId: String? = null,
    var storeId: String? = null,
    var storeName: String? = null,
    var orderName: String? = null,
    var oldSaleName: String? = null,
    var changeSaleName: String? = null,
    var status: Int? = null,//状态：0-待处理  1-同意 2-拒绝 3-撤销 其他-其他
    var type: Int? = null,//1-推卡申请 2-私教课申请 3-销售总览变更业绩申请 4-群发短信超限申请

    var orderNum: Int? = 0,
    var productGiveNum: Int? = 0,//赠送课程课次
    var productTypeId: Int? = 0,//商品类型：0-其他、1-会籍卡-单人次卡、2-会籍卡-单人期限卡、3-会籍卡-团体次卡、4-会籍卡-团体期限卡、5-私教课、6-团操课
    var productTypeName: String? = "",//商品名称：单人次卡、单人期限卡、团体次卡、团体期限卡、私教课

    var actualAmount: Double? = 0.0,//实际金额
    var originalPrice: Double? = 0.0,//原价
    var faceValue: Double? = 0.0,//面值

    var coursePackageType: Int? = 0,
    var productName: String? = null,
    var businessType: Int? = null,
    var businessId: String? = null,

    var oldSales: ArrayList<OrderDetailSaleBean>? = null,
    var changeSales: ArrayList<OrderDetailSaleBean>? = null
) {

    /**
     * Returns the badge as (label text, border drawable resource id, resolved text colour int).
     * For example, status 2 yields the denied label, the brown border and the red colour. A null
     * or unlisted status takes the grey "other" style.
     */
    fun getStateStyle(res:Resources):Triple<String,Int,Int> =when (status) {
        0 -> Triple(res.getString(R.string.order_detail_step_approve_need),
            R.drawable.shape_bg_btn_border_orange,
            ResourcesCompat.getColor(res,R.color.orange_ffa447,null))

        1 ->
            Triple(res.getString(R.string.order_detail_step_approve_grant1),
                R.drawable.shape_bg_btn_border_green,
                ResourcesCompat.getColor(res,R.color.colorPrimary,null))
        2 ->
                Triple(res.getString(R.string.order_detail_step_approve_denied),
                R.drawable.shape_bg_btn_border_brown,
                ResourcesCompat.getColor(res,R.color.red_f24c4c,null))

        3 ->
                Triple(res.getString(R.string.order_detail_step_approve_cancel),
                R.drawable.shape_bg_btn_border_gray,
                ResourcesCompat.getColor(res,R.color.grey_8d8b93,null))

        else -> {
            Triple(res.getString(R.string.order_detail_payment_other),
                R.drawable.shape_bg_btn_border_gray,
                ResourcesCompat.getColor(res,R.color.grey_8d8b93,null))
        }
    }

    /**
     * Builds the change description for one request type. Type 3 shows old sales against new
     * sales, types 1, 2, 7 and 8 show the original price against the actual price, and type 4
     * shows a count. Any other type, including null, returns an empty builder.
     */
    fun approveChangeCont(context:Context):CharSequence {
        val sb = SpannableStringBuilder()
        when (type) {
            3 -> {

                sb.append(context.resources.getString(R.string.main_work_todo_order_seller_update)).append(": ")
                // With no old sales list, the single oldSaleName is shown in light grey, or "--"
                // when that name is null or empty.
                if (oldSales.isNullOrEmpty()) {
                    val tmpName = if (oldSaleName.isNullOrEmpty())
                        "--"
                    else
                        oldSaleName ?: ""
                    val sp = SpannableString(tmpName)
                    sp.setSpan(
                        ForegroundColorSpan(
                            ResourcesCompat.getColor(
                                context.resources,
                                R.color.grey_c6c6c6,
                                null
                            )
                        ),
                        0,
                        sp.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    sb.append(sp)
                } else {
                    // Each old sale is written as its name, then ¥ and the amount, then the
                    // percent in brackets, followed by two spaces as a separator. Start is
                    // captured before the append so that the grey and strikethrough spans stop at
                    // this entry.
                    oldSales?.forEach {
                        val tmpName = "${it.saleName}" + "¥" + "${it.amount}" + " (${it.percent}%)  "
                        // Spans cover only this entry: grey colour and strikethrough
                        val start = sb.length
                        sb.append(SpannableString(tmpName)).apply {
                            setSpan(
                                ForegroundColorSpan(
                                    ResourcesCompat.getColor(
                                        context.resources,
                                        R.color.color_a5a5a5,
                                        null
                                    )
                                ),
                                start,
                                length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )

                            // Each pass adds both spans over the entry just appended.
                            setSpan(
                                StrikethroughSpan(), start, length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }

                    }
                }

                // The arrow in the primary colour separates the old side from the new side.
                val arrow = SpannableString("──►")
                arrow.setSpan(
                    ForegroundColorSpan(
                        ResourcesCompat.getColor(context.resources, R.color.colorPrimary, null)
                    ), 0, arrow.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                sb.append(arrow)


                // The new side has no styling. It uses the changeSales entries in the same name,
                // amount and percent layout, or falls back to changeSaleName, or to nothing when
                // that is also null.
                if (changeSales.isNullOrEmpty()) {
                    sb.append(SpannableString(changeSaleName ?: ""))
                } else {

                    changeSales?.forEach {
                        sb.append(it.saleName).append("¥").append(it.amount)
                            .append(" (")
                            .append(it.percent).append("%)")
                            .append("  ")
                    }
                }


            }
            // Null prices are shown as 0. The original price line is all grey with two trailing
            // spaces, and the actual price after it is red and larger.
            1, 2,7,8 -> {

                var sp = SpannableString(
                    "${context.resources.getString(R.string.main_work_group_service_child2_product_course_price)}¥${CSSysUtil.formatNum(
                originalPrice ?: 0.0, isRemoveZero = true
            )}" + "  ")
                val colorOld = ResourcesCompat.getColor(context.resources,
                    R.color.grey_c6c6c6,null)
                sp.setSpan(ForegroundColorSpan(colorOld), 0, sp.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                sb.append(sp)
                sb.append(context.resources.getString(R.string.porder_mship_price)).append("¥ ")
                var newPrice=SpannableString(CSSysUtil.formatNum(actualAmount ?: 0.0, isRemoveZero = true))

                val colorNew = ResourcesCompat.getColor(context.resources,
                    R.color.red_f24c4c,null)

                newPrice.setSpan(ForegroundColorSpan(colorNew), 0, newPrice.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // AbsoluteSizeSpan(int) takes pixels, so 16sp is converted to pixels for the
                // current display first.
                val colorSize = CSSysUtil.sp2px(context, 16f)
                newPrice.setSpan(AbsoluteSizeSpan(colorSize), 0, newPrice.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                sb.append(newPrice)
            }
            // The message count comes from productGiveNum, coloured red, with a unit suffix.
            4 -> {
                sb.append("消耗短信数量:")
                val numberStr = SpannableString(productGiveNum.toString() + "条")
                numberStr.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(context.resources, R.color.red_f24c4c, null)),
                    0, numberStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


                sb.append(numberStr)
            }
        }

        return sb
    }

    /**
     * Builds three lines: who applied for what (grey, 16sp), a name line chosen by businessType or
     * productTypeId, and a detail line.
     */
    fun baseContent(context: Context):CharSequence {


        val sb = SpannableStringBuilder()

        val createName = StringBuilder(createUser ?: "")
        // The format resource is filled with a word chosen by type, and createUser is put in front
        // of it. Type 2 uses the course-package wording only when businessType is 7. Any other
        // type inserts an empty string.
        val text =
                String.format(
                Locale.getDefault(),
                context.resources.getString(R.string.exapprove_submit_application), when (type) {
                    1 -> "推卡"
                    2 -> if (businessType == 7) "推课程包" else "推课"
                    3 -> context.resources.getString(R.string.main_work_todo_order_seller_change)
                    4 -> "群发短信"
                    else -> ""
                }
            )
        val content = SpannableString(createName.append(text).toString())
        content.setSpan(
            ForegroundColorSpan(
                ResourcesCompat.getColor(
                    context.resources,
                    R.color.grey_515151,
                    null
                )
            ), 0, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val size = CSSysUtil.sp2px(context, 16f)
        content.setSpan(AbsoluteSizeSpan(size), 0, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.append(content)
        // businessType takes priority over productTypeId when choosing the name label.
        when (businessType) {
            7 -> {
                sb.append("\n").append(
                    "课程包名称: "
                ).append((orderName ?: "").run {
                    // Long names are cut to their first 8 characters plus an ellipsis: a
                    // 10-character name shows characters 0 to 7 followed by "…".
                    if (length > 8) {
                        substring(0, 8) + "…"
                    } else
                        this
                })
            }
            8 -> {
                sb.append("\n").append("储值卡名称: ").append(orderName ?: "")
            }
            else -> {
                sb.append("\n")
                // Picks the label for orderName from productTypeId. A null or unlisted id falls to
                // the generic product label.
                when (productTypeId) {
                    1, 2, 3, 4 -> {
                        sb.append(
                        (SpannableString(
                            "会籍卡名称: "
                        )
                        ))
                    }
                    5, 10 -> sb.append(SpannableString("课程名称: "))
                    6 -> sb.append(SpannableString("团操课名称: "))
                    0 -> sb.append(
                        (SpannableString("收件人:"))
                    )
                    else -> sb.append(SpannableString("商品名称: "))
                }
                sb.append(orderName ?: "")
            }
        }

        // For type 4 the product name and a green recipient count from orderNum continue on the
        // same line as orderName. For example, orderNum 30 gives the count 30 followed by the unit
        // character.
        if (type == 4) {
            sb.append("$productName...,")
            sb.append("共")

            var productGiveNumStr=SpannableString(orderNum.toString()+"人")
            productGiveNumStr.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(context.resources, R.color.green_1cae74, null)),
                0,productGiveNumStr.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            sb.append(productGiveNumStr)

        } else {
            sb.append("")
        }


        // This newline is always added, so the detail line always starts on a line of its own,
        // even when it ends up empty.
        sb.append("\n")

        // The first matching branch wins. type 3 is checked before businessType, so a type 3
        // record with businessType 7 still shows the received amount.
        when {
            type == 3 -> sb.append("实收金额: " + "¥" + "${CSSysUtil.formatNum(actualAmount ?: 0.0, isRemoveZero = true)}")

            // A coursePackageType of 1 means the duration kind. Any other value, including null,
            // shows the count kind.
            businessType==7 -> sb.append("课程包类型: " +
                if (coursePackageType == 1)
                    "期限"
                else
                    "次数(限定约课次数)"

            )
            businessType==8 -> sb.append("面值: " + "¥" + "${CSSysUtil.formatNum(faceValue ?: 0.0, isRemoveZero = true)}")

            else -> {
                sb.append(
                    SpannableString(
                        when (productTypeId) {
                            0 -> ""
                            1 -> "会籍卡类型: 单人次卡"
                            2 -> "会籍卡类型: 单人期限卡"
                            3 -> "会籍卡类型: 团体次卡"
                            4 -> "会籍卡类型: 团体期限卡"
                            // productTypeId 0 leaves the detail line empty. Ids 5, 6, 10, 11 and
                            // 12 show orderNum as the lesson count, with null shown as 0. An
                            // unlisted or null id shows the actual amount.
                            5, 6, 10, 11,12 -> "课时数: ${orderNum ?: 0}"
                            else -> "实收金额: " + "¥" + "${CSSysUtil.formatNum(
                                actualAmount ?: 0.0,
                                isRemoveZero = true
                            )}"

                        }
                    )
                )

                // Only type 2 requests with a positive gift count get the gift note. A null
                // productGiveNum counts as 0, so no note is added.
                if(type==2&&(productGiveNum ?: 0)>0){


                        // The resource string, wrapped in brackets, is used as a format pattern
                        // with productGiveNum as its argument.
                        sb.append(SpannableString(" (${context.resources.getString(R.string.club_order_detail_lesson_present_count_1)})".run {
                            String.format(Locale.getDefault(),
                                this, productGiveNum ?: 0)
                        })
                            .run {
                                setSpan(ForegroundColorSpan(
                                    ResourcesCompat.getColor(context.resources, R.color.red_f24c4c, null)),
                                    0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                // The note is drawn red at 10sp, smaller than the 16sp header
                                // line.
                                setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(context, 10F)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                                // The styled SpannableString itself is returned from run so that
                                // it becomes the argument to append.
                                return@run this
                            })


                }
            }
        }
        return sb

    }
}
