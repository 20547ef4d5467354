/*
 * Holds one ranking entry and renders it as styled text: a black 14sp name, an optional gender
 * icon, and a grey 10sp store name on a second line. The constructor's placeholder name and store
 * mean a bare instance still renders both lines.
 */
package com.dorritix.gym.bean.data

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.CSImgVerticalCenterSpan

data class MainDataPFMCRankBean(
        var flagEmpty: Int = 0, // 0 空  ， 1 非空
        var avatar: String? = "",
        var usrId: String? = "", //教练或者店铺的id
        var nickName: String? = "示例昵称",
        var storeName: String? = "示例门店",
        var total: Double? = 0.0, //业绩金额

        var sex: Int = -1, //0 男， 1 女 , -1 或远 是否显示头像场景的时候使用到
        var functionType: Int? = 0, //1 小课 、 为体课 4 -- 是否显示头像场景的时候使用到

        var isShowEnd: Boolean = false,
        var isValid: Boolean = false
) {
    fun obtainContent(c: Context): CharSequence {
        val builder = SpannableStringBuilder()
        // An empty or null nickname becomes "--"; the trailing ?: "" only satisfies the nullable
        // type, since null already takes the first branch.
        val nickSpan = SpannableString(if (TextUtils.isEmpty(nickName)) "--" else nickName ?: "")

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from inheriting the name's color and
        // size.
        nickSpan.setSpan(ForegroundColorSpan(c.resources.getColor(R.color.color_black)), 0,
                nickSpan.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val textSize = CSSysUtil.sp2px(c, 14f)
        nickSpan.setSpan(AbsoluteSizeSpan(textSize), 0, nickSpan.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(nickSpan)

        // Any other sex value, including the default -1, skips the icon, leaving only the name on
        // the first line.
        if (sex == 0 || sex == 1) {
            builder.append(" ")
            // The two spaces are placeholder characters that the image span covers, and the single
            // space before them separates the icon from the name.
            val genderSpan = SpannableString("  ")

            @SuppressLint("ResourceType") val resId =
                    if (sex == 1) R.mipmap.icon_gender_female_nosolid else R.mipmap.icon_gender_male_nosolid

            val verticalAlign = CSSysUtil.dp2px(c, 2f)
            genderSpan.setSpan(CSImgVerticalCenterSpan(c, resId, verticalAlign), 0, genderSpan.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(genderSpan)
        }

        // The store line is added only when storeName is non-empty, so a null or empty store
        // leaves no trailing newline.
        if (!TextUtils.isEmpty(storeName)) {
            builder.append("\n")
            val subSpan = SpannableString(storeName ?: "")
            subSpan.setSpan(ForegroundColorSpan(Color.parseColor("#ABABAB")), 0, subSpan.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            subSpan.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 10f)), 0, subSpan.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            builder.append(subSpan)
        }
        return builder
    }
}
