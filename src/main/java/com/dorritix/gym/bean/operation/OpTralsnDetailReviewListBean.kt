/*
 * Holds one review entry for a detail list (reviewer, comment, audit status and reply fields) and
 * turns it into styled CharSequence text for display. Both public builders fall back to a
 * placeholder reviewer name when the encrypted nickname is null or empty, and both need a Context
 * to resolve sizes and colors.
 */
package com.dorritix.gym.bean.operation

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.core.content.res.ResourcesCompat
import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil

data class OpTralsnDetailReviewListBean(
    //cell空视图标识(评论)
    var flagEmpty: Int = 0,
    //头像
    var fullAvatar: String? = "",
    //性别
    var sex: Int? = 0,
    //用户id
    var userId: String? = "",
    //用户信息 用户的名称
    var userNickName: String? = "",
    //用户昵称被加密
    var userEncryNickName: String? = "",
    //评论时间
    var commentTime: String? = "",
    //评论时间已经被加工成友好化那形式
    var commentTimeFormat: String? = "",
    //内容
    var comment: String? = "",
    //审核状态
    var auditStatus: Int? = 1,
    //是否有回复
    var isReply: Int? = 0,
    //回复时间
    var replyTime: String? = "",
    //回复用户名称
    var replyUserName: String? = "",
    //回复详情
    var replyComment: String? = ""
) {

    //获取已经被加密的名字，为空时显示"用户"
    private fun obtainReviewerName(): String {
        // userEncryNickName is a mutable property, so it cannot be smart-cast; orEmpty turns the
        // nullable if-expression into a String.
        return if (userEncryNickName.isNullOrEmpty()) {
            "用户"
        } else {
            userEncryNickName
        }.orEmpty()
    }


    /**
     * The result is two lines: the reviewer name at the default size, then the formatted time at
     * an absolute 10sp.
     */
    fun obtainName(c: Context): CharSequence {
        val ssb = SpannableStringBuilder()
        ssb.append(obtainReviewerName())
        ssb.append("\n")
        val time = SpannableString(commentTimeFormat ?: "")
        // The span covers the whole time text; a null commentTimeFormat gives a zero-length span.
        time.setSpan(
            AbsoluteSizeSpan(CSSysUtil.sp2px(c, 10f)), 0, time.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssb.append(time)
        return ssb
    }


    /**
     * With no nickname, the result reads "讲师回复@用户" followed by the reply comment. Only the two
     * names get colorPrimary.
     */
    fun obtainReplyContent(c: Context): CharSequence {
        val ssb = SpannableStringBuilder()
        val sp = SpannableString(obtainReplyName())
        sp.setSpan(
            ForegroundColorSpan(
                ResourcesCompat.getColor(
                    c.resources,
                    R.color.colorPrimary,
                    null
                )
            ), 0, sp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssb.append(sp)
        ssb.append("回复")
        val replay = SpannableString("@${obtainReviewerName()}")
        replay.setSpan(
            ForegroundColorSpan(
                ResourcesCompat.getColor(
                    c.resources,
                    R.color.colorPrimary,
                    null
                )
            ), 0, replay.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssb.append(replay)
        ssb.append(replyComment ?: "")
        return ssb
    }

    //获取回复人的名称
    private fun obtainReplyName(): String {
        // This is a fixed label, so replyUserName is never read here.
        return "讲师"
    }
}
