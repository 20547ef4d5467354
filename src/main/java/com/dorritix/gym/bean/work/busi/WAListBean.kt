/*
 * Holds one row of the approval list and turns its raw fields into display text, colors and
 * drawables. type selects the kind of request: 0 is a card push, 1 is a course push, and 2, 3 or 4
 * is a salesman change. It decides which product or salesman lines appear. status selects the
 * label, text color and border drawable. Private getters fill empty values with "--" or "0.00".
 * The public methods hand SpannableBean segments to CSCharTool to build styled
 * SpannableStringBuilder text for the detail header and the item's bottom line, and setTvStatus
 * styles a status view.
 */
package com.dorritix.gym.bean.work.busi

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder

import androidx.core.content.ContextCompat

import com.dorritix.gym.R
import com.dorritix.gym.bean.SpannableBean
import com.dorritix.gym.util.CSCharTool
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDateUtils

class WAListBean(
    val flagEmpty: Int=-1, //item type
    val storeName: String?=null,//机构名称
    val creatorName: String?=null,//申请人
    val regDate: String?=null, //2019-12-01 08:34:20
    val productName: String?=null,//产品名称
    val quantity: Int=0,//数量(课时)
    val productPrice: String?=null,//产品原金额
    val eoPrice: String?=null,//申请金额
    val status: Int=0,//状态: 0 = 待审核, 1= 通过, 2=撤回, 3=拒绝
    val type: Int=0,  //类型：0=卡, 1=课程, 2、3、4=更换销售员
    val originName: String?=null,//原销售员
    val creatorPic: String?=null,//申请人头像
    val typeName: String?=null,//卡类型
    val targetName: String?=null,//接收销售员
    val productType: String?=null,//卡类型
    val id: String?=null   //Id

) {


    val creatorPicS:String?
    get() = if(creatorPic.isNullOrEmpty())"" else creatorPic

    /**
     * An empty price becomes "0.00". Any other value goes through CSCharTool.getParseDoublePrice
     * before display.
     */
    private val productPriceS: String
        get() = if (productPrice.isNullOrEmpty()) "0.00" else CSCharTool.getParseDoublePrice(productPrice)

    private val eoPriceS: String?
        get() = if (eoPrice.isNullOrEmpty()) "0.00" else CSCharTool.getParseDoublePrice(eoPrice)

    val storeNameS: String?
        get() = if (storeName.isNullOrEmpty()) "--" else storeName
    /**
     * Passes regDate to CSDateUtils.getStrDate with the same pattern for reading and for writing.
     */
    val timeS: String?
        get() = CSDateUtils.getStrDate(
            regDate,
            "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm"
        )

    //课程
    private val courseNameS: String
        get() = "课程: " + if (productName.isNullOrEmpty()) "--" else productName!!

    /**
     * quantity is always shown, even when it is 0, for example "课时: 0".
     */
    private val courseNum: String
        get() = "课时: $quantity"
    //-----------------

    //年卡
    private val cardNameS: String
        get() = "会籍卡: " + if (productName.isNullOrEmpty()) "--" else productName!!

    private val cardTypeS: String
        get() = "类型: " + if (productType.isNullOrEmpty()) "--" else productType!!
    //-----------------

    //原销售员
    private val saleNameS: String
        get() = "原销售员: " + if (originName.isNullOrEmpty()) "--" else originName!!

    /**
     * These unprefixed names feed the salesman-change bottom line, where the label comes from a
     * separate segment.
     */
    private val originNameS: String?
        get() = if (originName.isNullOrEmpty()) "--" else originName
    //-----------------

    //接收销售员
    private val saleTypeS: String
        get() = "更换销售员为: " + if (targetName.isNullOrEmpty()) "--" else targetName!!

    private val targetNameS: String?
        get() = if (targetName.isNullOrEmpty()) "--" else targetName

    //审批详情->顶部信息
    fun getApprovalDetail(context: Context): SpannableStringBuilder {
        // Two segments: the applicant line from operaterName at size 16, then the product or
        // salesman lines from operateNext at size 13.
        val bean = SpannableBean()
        bean.context = context
        bean.firstT = operaterName
        bean.secondT = operateNext
        bean.firstColor = ContextCompat.getColor(context, R.color.grey_515151)
        bean.secondColor = ContextCompat.getColor(context, R.color.grey_8d8b93)
        bean.firstSize = 16f
        bean.secondSize = 13f
        return CSCharTool.getSPDoubleStyle(bean)
    }

    private val operaterName: String
        get() {
            var des = "--"
            // A type outside 0 to 4 leaves des as "--".
            when (type) {
                0 -> des = "${if (creatorName.isNullOrEmpty()) "--" else creatorName}提交的推卡申请"//推卡
                1 -> des = "${if (creatorName.isNullOrEmpty()) "--" else creatorName}提交的推课申请"//推课
                2, 3, 4 -> des =
                    "${if (creatorName.isNullOrEmpty()) "--" else creatorName}提交的更换销售员及业绩变更申请"//业绩
            }
            // trimIndent keeps the blank line after des, so the result ends in a newline. For type
            // 0 with an empty creatorName this gives "--提交的推卡申请\n", which pushes the second
            // segment onto its own line.
            return """
             $des
             
             """.trimIndent()
        }

    private val operateNext: String
        get() {
            // Each branch joins two prefixed lines with a newline. For type 1 with an empty
            // productName and quantity 3, it yields "课程: --\n课时: 3".
            return when (type) {
                0 -> """
                $cardNameS
                $cardTypeS
                """.trimIndent()//推卡
                1 -> """
                $courseNameS
                $courseNum
                """.trimIndent()//推课
                2, 3, 4 -> """
                $saleNameS
                $saleTypeS
                """.trimIndent()//业绩
                else -> "--"
            }
        }
//审批详情结束

    fun getItemBottomValue(context: Context): SpannableStringBuilder {
        // Only types 0 and 1 show prices. Every other value, including unknown ones, shows the
        // salesman change.
        return if (type == 0 || type == 1)
            getBottomPrice(context)
        else
            getBottomSalesman(context)
    }

    fun getBottomPrice(context: Context): SpannableStringBuilder {
        val bean = SpannableBean()
        bean.context = context
        bean.firstT = bottomValue
        // Three segments in order: the grey original-price text, the label, then the requested
        // price in red.
        bean.secondT = "推单价格¥ "
        bean.thirdT = pushPriceValue
        bean.firstColor = Color.parseColor("#C6C6C6")
        bean.secondColor = Color.parseColor("#515151")
        bean.thirdColor = Color.parseColor("#F24C4C")
        bean.firstSize = 14f
        bean.secondSize = 14f
        bean.thirdSize = 14f
        return CSCharTool.getSP_3_Style(bean)
    }

    fun getBottomSalesman(context: Context): SpannableStringBuilder {
        val mList = ArrayList<SpannableBean>()
        // Builds four segments in display order: label, original salesman, arrow and new salesman.
        // All are size 14 and differ only in color.
        for (i in 0..3) {
            val bean = SpannableBean()
            bean.context = context
            when (i) {
                0 -> {
                    bean.firstColor = Color.parseColor("#515151")
                    bean.firstT = "销售员及业绩变更："
                }
                1 -> {
                    bean.firstColor = Color.parseColor("#8D8B93")
                    bean.firstT = originNameS
                }
                2 -> {
                    bean.firstColor = Color.parseColor("#1CAE74")
                    bean.firstT = " 一> "
                }
                else -> {
                    bean.firstColor = Color.parseColor("#515151")
                    bean.firstT = targetNameS
                }
            }
            bean.firstSize = 14f
            mList.add(bean)
        }
        return CSCharTool.getSPStyle(context, mList)
    }

    //推卡推课 -> 原价
    private val bottomValue: String
        get() {
            // Stays empty for types other than 0 and 1. With an empty productPrice it gives
            // "原价¥0.00  ", and the two trailing spaces separate it from the next segment.
            var str = StringBuilder()
            if (type == 0 || type == 1) {
              str=  str.append("原价¥").append(productPriceS).append("  ")
            }
            return str.toString()
        }

    //推课推卡 -> 申请
    //实际付款
    private val pushPriceValue: String?
        get() = when (type) {
            // Both known branches return eoPriceS. Only a type outside 0 to 4 falls to "0.00".
            0, 1 -> {
                eoPriceS
            }
            2, 3, 4 ->
                eoPriceS
            else -> "0.00"
        }


    private val pushStatus: String
        get() {
            when (status) {
                0 -> return "审批中"
                1 -> return "已通过"
                2 -> return "已撤回"
                3 -> return "已拒绝"
            }
            // A status outside 0 to 3 shows the same withdrawn label as status 2.
            return "已撤回"
        }

    private fun getStatusColor(context: Context): Int {
        // The grey default is also the color for status 2, so unknown statuses look withdrawn.
        var color = ContextCompat.getColor(context, R.color.grey_8d8b93)
        when (status) {
            0 -> color = ContextCompat.getColor(context, R.color.color_orange_ffa477)
            1 -> color = ContextCompat.getColor(context, R.color.colorPrimary)
            2 -> color = ContextCompat.getColor(context, R.color.grey_8d8b93)
            3 -> color = ContextCompat.getColor(context, R.color.color_brown_f24c4c)
        }
        return color
    }

    private val statusB: Int
        get() {
            // The gray border is the default, matching status 2 for any unknown status.
            var des = R.drawable.shape_bg_btn_border_gray
            when (status) {
                0 -> des = R.drawable.shape_bg_btn_border_orange
                1 -> des = R.drawable.shape_bg_btn_border_green
                2 -> des = R.drawable.shape_bg_btn_border_gray
                3 -> des = R.drawable.shape_bg_btn_border_brown
            }
            return des
        }

    /**
     * Text, color and background all come from the same status value, so the three stay consistent
     * with each other.
     */
    fun setTvStatus(tvStatus: CSTextView, context: Context) {
        tvStatus.text = pushStatus
        tvStatus.setTextColor(getStatusColor(context))
        tvStatus.setBackgroundResource(statusB)
    }

}
