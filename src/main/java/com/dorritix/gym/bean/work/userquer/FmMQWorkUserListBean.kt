/*
 * Builds styled display text from the member fields inherited from MemberManagerFmListBean.
 * nickNameAndMemberTypeAndAlias gets badge drawables from memberTypeBadge, which parses the
 * comma-separated labelStr. It then lays out the title, the badges and optional grey lines for
 * name and store. membershipAndCoachInfo joins count segments, each formatted by
 * opsMembershipAndCoachStyle. Both methods need a Context for resources and sp conversion, and
 * they return a CharSequence with spans already applied. empty() marks the instance by setting
 * flagEmpty to -1, and the Parcelable code carries only tmp.
 */
package com.dorritix.gym.bean.work.userquer

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.dorritix.gym.R
import com.dorritix.gym.bean.work.MemberManagerFmListBean
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.CSImgVerticalCenterSpan

data class FmMQWorkUserListBean(
    var tmp: String? = null
) : MemberManagerFmListBean() {

    /**
     * Sets flagEmpty to -1 and returns this same instance, so the call can be chained where the
     * object is created.
     */
    fun empty(): FmMQWorkUserListBean {
        this.flagEmpty = -1
        return this
    }

    /**
     * 会员类型标签
     */
    private fun memberTypeBadge(c:Context):List<Drawable>{
        // Returns an empty list when labelStr is null or empty, and codes other than 1, 2 and 3
        // are skipped without error.
        val drawables = mutableListOf<Drawable>()
        val label = labelStr?:""
        if(label.isEmpty()){
            return drawables
        }
        // A single code gets a trailing comma so both forms split the same way: "2" becomes "2,"
        // and splits into "2" and "", and the empty piece is skipped below. "1,3" yields the
        // badges for 1 and 3 in that order.
        val realLabel = if(!label.contains(",")){"$label,"}else{label}
        realLabel.split(",").forEach {
            if(!it.isNullOrEmpty()){
                // Entries must be bare integers, because toInt throws NumberFormatException on
                // anything else, including a padded entry such as " 3".
                val itType = it.toInt()
                val resIt = when(itType){
                    1->R.mipmap.icon_mq_member_type_newer
                    2->R.mipmap.icon_mq_member_type_near_history
                    3->R.mipmap.icon_mq_member_type_sleep
                    else->null
                }
                resIt?.let {
                    // The resource must resolve, or !! throws. Bounds are set to the intrinsic
                    // size because a Drawable has zero bounds until they are set.
                    ContextCompat.getDrawable(c, it)!!.run {
                        this.setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight)
                        drawables.add(this)
                    }
                }
            }
        }
        return drawables
    }

    fun nickNameAndMemberTypeAndAlias(c: Context): CharSequence {
        val ret = SpannableStringBuilder()
        val flagBadge = memberTypeBadge(c)
        ret.append(run {
            // A non-empty remark takes the place of name as the title.
            var ret = if (!TextUtils.isEmpty(remark)) {
                remark?:""
            } else {
                name?:""
            }
            // Only when badges follow is a title longer than 8 characters cut, for example
            // "ABCDEFGHIJ" becomes "ABCDEFGH..".
            if (flagBadge.isNotEmpty() && ret.length > 8) {
                ret = "${ret.substring(0, 8)}.."
            }
            ret
        })
        flagBadge.run {
            this.forEach {
                ret.append(" ")
                // Each badge adds a space and then five spaces of placeholder text. The span
                // covers the whole placeholder, so the badge drawable is drawn over it.
                val flagPlace ="     "
                ret.append(SpannableString(flagPlace).apply {
                    this.setSpan(
                        CSImgVerticalCenterSpan(it),
                        0,
                        this.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                })
            }
        }


        // When remark was used as the title, the name follows on its own line at 12sp in
        // grey_8d8b93, so both stay visible.
        if (!TextUtils.isEmpty(remark)) {
            val sb = "名称: ${name ?: ""}"
            ret.append(SpannableString("\n${sb}").apply {
                this.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 12f)), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                this.setSpan(
                        ForegroundColorSpan(
                            ResourcesCompat.getColor(
                                    c.resources,
                                    R.color.grey_8d8b93,
                                    null
                            )
                        ), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            })
        }

        // The store line uses the same style and is added whenever storeName is non-empty, whether
        // or not remark is set.
        if (!TextUtils.isEmpty(storeName)) {
            val sb = "所属门店: ${storeName ?: ""}"
            ret.append(SpannableString("\n${sb}").apply {
                this.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 12f)), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                this.setSpan(
                        ForegroundColorSpan(
                            ResourcesCompat.getColor(
                                    c.resources,
                                    R.color.grey_8d8b93,
                                    null
                            )
                        ), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            })
        }
        return ret
    }

    fun membershipAndCoachInfo(c: Context): CharSequence {
        val ret = SpannableStringBuilder()
        // Type 0 shows only the mmanage_tab_mber_maybe text in a single colour. Any other type
        // shows the period card count and the times card count, then the private course count or
        // the not-coach label, with null counts shown as 0.
        if (type == 0) {
            ret.append(SpannableString(c.resources.getString(R.string.mmanage_tab_mber_maybe)).apply {
                this.setSpan(ForegroundColorSpan(Color.parseColor("#FFA447")), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            })

        } else {
            /**
             * 会员卡 期限卡
             */
            ret.append(
                    opsMembershipAndCoachStyle(
                            c,
                            periodCard?:0,
                            c.resources.getString(R.string.unit_day1), "期限卡"))
            ret.append("   ")
            /**
             * 会员卡 次数卡
             */
            ret.append(
                    opsMembershipAndCoachStyle(
                            c,
                            timesCard?:0,
                            c.resources.getString(R.string.unit_times), c.resources.getString(R.string.porder_select_mship_card_type2)))
            ret.append("   ")
            // When this is true, the private course count is replaced by the
            // coach_mber_item_not_cmber text, in the same colour as the type 0 text.
            if(isNotCoachMember()){
                ret.append(
                    SpannableString(c.resources.getString(R.string.coach_mber_item_not_cmber))
                        .apply {
                            this.setSpan(ForegroundColorSpan(Color.parseColor("#FFA447")), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                )
            }else{
                ret.append(
                    opsMembershipAndCoachStyle(
                        c,
                        privateCourse?:0,
                        c.resources.getString(R.string.unit_lesson), "私教"))
            }

        }


        return ret
    }

    private fun opsMembershipAndCoachStyle(
            c: Context,
            target: Int,
            unit: String,
            type: String
    ): CharSequence {
        // Builds "<count><unit>/<type>", with the count at 20sp and both unit and "/type" at 10sp.
        // For target 5 with the day unit and type "期限卡", it reads 5, the unit, then "/期限卡". When
        // target > 0, count and unit share one colour and "/type" gets another. For a target of 0
        // or below, all three pieces share one colour.
        val ret = SpannableStringBuilder()
        ret.append(
                SpannableString(target.toString()).apply {
                    this.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 20f)), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    this.setSpan(
                            ForegroundColorSpan(
                                    Color.parseColor(if (target > 0) "#F24C4C" else "#ABABAB")
                            ), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                })
        ret.append(
                SpannableString(unit).apply {
                    this.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 10f)), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    this.setSpan(
                            ForegroundColorSpan(
                                    Color.parseColor(if (target > 0) "#F24C4C" else "#ABABAB")
                            ), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                })
        ret.append(
                SpannableString("/${type}").apply {
                    this.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 10f)), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    this.setSpan(
                            ForegroundColorSpan(
                                    Color.parseColor(if (target > 0) "#2E2626" else "#ABABAB")
                            ), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                })
        return ret
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only tmp is written, and createFromParcel reads exactly one string back, so the two must
        // stay in matching order.
        parcel.writeString(tmp)
    }

    companion object CREATOR : Parcelable.Creator<FmMQWorkUserListBean> {
        override fun createFromParcel(parcel: Parcel): FmMQWorkUserListBean {
            return FmMQWorkUserListBean(parcel.readString())
        }

        override fun newArray(size: Int): Array<FmMQWorkUserListBean?> {
            return arrayOfNulls(size)
        }
    }
}
