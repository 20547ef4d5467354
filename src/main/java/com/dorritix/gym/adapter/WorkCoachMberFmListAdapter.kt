/*
 * Feeds a RecyclerView with a list of gym members for a coach screen. Adapter position 0 is always
 * a header row, and every later position maps to datas[position - 1]. getItemViewType picks the
 * row kind from that header rule or from the bean's flagEmpty, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder fills it in. Content rows turn the bean's name, remark,
 * card balances and course status into styled text, reading either the swim-course fields or the
 * private-course fields depending on srcType. Taps on content rows go to clickItemEvent, which
 * does nothing here, so subclasses supply the behaviour.
 */
package com.dorritix.gym.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat

import com.dorritix.gym.R
import com.dorritix.gym.bean.work.MemberManagerFmListBean
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.BaseViewHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar
import com.dorritix.gym.widget.datepicker.CSDateUtils

import java.util.ArrayList

/**
 * Open so subclasses can override clickItemEvent. srcType is a var and is read during binding, so
 * a change only shows in rows that are bound after it. topMarginInDp sets the height of the
 * header's divider line and defaults to 8 dp.
 */
open class WorkCoachMberFmListAdapter(
    val c: Context,
    val datas: ArrayList<MemberManagerFmListBean>,
    var srcType: LsnType=LsnType.COACH,
    val topMarginInDp:Int=8
) : BaseRecyclerViewAdapter() {

    /**
     * Built once from c and reused by every onCreateViewHolder call.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(c)
    /**
     * Read only inside onBindViewHolder, so rows already on screen keep their old radio visibility
     * until they are bound again.
     */
    public  var isRadioBtnShow:Boolean=false

    @SuppressLint("SetTextI18n")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // 999 is the header code that getItemViewType returns for position 0, and -1 is a bean's
        // flagEmpty value for an empty placeholder. Any other code gets a member content row.
        return when (viewType) {
            999 -> {
                val v = inflater.inflate(R.layout.block_member_manager_fragment_header_filter, parent, false)
                VhHeader(v)
            }
            -1 -> {
                // The placeholder view comes from CSSysUtil instead of a layout inflated here, and
                // its holder binds nothing.
                val emptyView= CSSysUtil.attachListEmptyView(c)
                VhEmpty(emptyView)
            }
            else -> {
                val v = inflater.inflate(
                    R.layout.item_member_coach_manager_fragment_list_0105,
                    parent,
                    false
                )
                VhCont(v)
            }
        }
    }


    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder) {
            is VhCont -> {
                // Subtracts the header row, so adapter position 1 reads datas[0].
                val dataBean = datas[position - 1]
                // Beans that cannot be selected get the disabled icon and keep whatever isSelected
                // state the view already had, because only the enabled branch sets it.
                if (dataBean.isEnableSelect){
                    holder.vRadio.setImageResource(R.drawable.selector_mber_manage_select_usr_radio)
                    holder.vRadio.isSelected=dataBean.isSelected
                }else{
                    holder.vRadio.setImageResource(R.mipmap.icon_choose_item_radio_disable)
                }
                holder.vRadio.visibility=if(isRadioBtnShow) View.VISIBLE else View.GONE
                // The listener is replaced on every bind. The adapter position it passes still
                // includes the header, so the bean's index in datas is p - 1.
                holder.itemView.setOnClickListener {
                    clickItemEvent(holder, dataBean, position)
                }
                // A sex value of 1 shows the female icon, and every other value, including null,
                // shows the male icon.
                holder.useSex.setImageResource(
                    if (dataBean.sex == 1) R.mipmap.icon_gender_female_member_query else R.mipmap.icon_gender_male_member_query
                )
                holder.usrAvatar.loadImage(dataBean.avatar, 0, dataBean.sex, false)
                // With a remark A and a name B the text reads "A (B)". Without a remark it is just
                // B, and a null name becomes an empty string in both cases.
                val nickSpanStr = SpannableStringBuilder().run {
                    if (TextUtils.isEmpty(dataBean.remark)) {
                        append(dataBean.name ?: "")
                    } else {
                        append(dataBean.remark).append(" (").append(dataBean.name ?: "").append(")")
                    }
                    this
                }
                // The cross-store badge shows only when crossStore equals 1.
                holder.useTd.visibility = if (dataBean.crossStore == 1) View.VISIBLE else View.GONE
                holder.usrNickname.text=nickSpanStr

                // 这一行右侧区文案，根据不同的模块，展示的数据是不同的。
                val rightSpanSb1 = SpannableStringBuilder()
                val rightSpanSb2 = SpannableStringBuilder()
                val rightSpanSb3 = SpannableStringBuilder()
                // True for every source type except SWIMCOACH, which makes COACH and any other
                // type use the private-course labels and fields below.
                val isCurFre = srcType != LsnType.SWIMCOACH
                // 期限卡剩余
                if ((dataBean.periodCard ?: 0) > 0) {
                    rightSpanSb3.append("期限卡:${dataBean.periodCard ?: 0}天")
                }
                if ((dataBean.timesCard ?: 0) + (dataBean.groupTimesCard ?: 0) > 0) {
                    if (dataBean.periodCard ?: 0 > 0 && (dataBean.timesCard ?: 0) + (dataBean.groupTimesCard?: 0) > 0) {
                        rightSpanSb3.append("\n").append("次卡:${(dataBean.timesCard ?: 0) + (dataBean.groupTimesCard ?: 0)}次")
                    } else {
                        rightSpanSb3.append("次卡:${(dataBean.timesCard ?: 0) + (dataBean.groupTimesCard ?: 0)}次")
                    }
                }

                // 无期限卡和次卡时展示会员类型
                if ((dataBean.periodCard ?: 0) <= 0 && (dataBean.timesCard?: 0) + (dataBean.groupTimesCard?: 0) <= 0) {
                    // 0是潜在会员，2是历史会员
                    if (dataBean.type == 0) {
                        rightSpanSb3.append("会员类型:").append("潜在会员")
                    } else if (dataBean.type == 2) {
                        rightSpanSb3.append("会员类型:").append("历史会员")
                    }
                }
                // A null member-type field counts as 0, so a missing value lands in the non-member
                // branch.
                val eventvalue = if(srcType == LsnType.SWIMCOACH)  (dataBean.swimMemberType ?: 0) else (dataBean.memberType ?: 0)
                when (eventvalue) {
                    // 非私教/泳教会员 -> 高亮展示
                    0 -> {
                        // 未购
                        val noBuyHighColorTitleText = if (srcType == LsnType.SWIMCOACH) "非泳教会员" else "非私教会员"
                        val spannableNoBuyCOntent = SpannableString(noBuyHighColorTitleText)
                        // 高亮色彩
                        spannableNoBuyCOntent.setSpan(
                            ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.green_1cae74, null)),
                            0,
                            spannableNoBuyCOntent.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        spannableNoBuyCOntent.setSpan(
                            StyleSpan(Typeface.BOLD),
                            0,
                            spannableNoBuyCOntent.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        rightSpanSb2.append(spannableNoBuyCOntent)
                    }
                    // 已购 -> 展示剩余节数和"有效期剩余"
                    1 -> {
                        // The remaining lesson count is read from the swim field or the private
                        // field, depending on the source type. A null count is treated as 0, which
                        // skips the count text but still shows the validity line.
                        val course_trial = if (srcType == LsnType.SWIMCOACH) dataBean.swimCourse ?: 0 else dataBean.privateCourse ?: 0
                        if (course_trial > 0) {
                            val trialText = "${course_trial}节"
                            val spannableOnContent = SpannableString(trialText)

                            // Counts of 4 or more are green, and counts of 1 to 3 are red.
                            if (course_trial > 3) {
                                // 根据节数高亮色彩
                                spannableOnContent.setSpan(
                                    ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.green_1cae74, null)),
                                    0,
                                    spannableOnContent.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            } else {
                                spannableOnContent.setSpan(
                                    ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.red_f24c4c, null)),
                                    0,
                                    spannableOnContent.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }

                            // The end index trialText.length - 1 leaves out the trailing unit
                            // character. With 12 lessons the text "12节" has length 3, so only "12"
                            // is enlarged to 16sp and made bold.
                            spannableOnContent.setSpan(
                                AbsoluteSizeSpan(CSSysUtil.sp2px(c, 16f)),
                                0,
                                trialText.length - 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            spannableOnContent.setSpan(
                                StyleSpan(Typeface.BOLD),
                                0,
                                trialText.length - 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            // The count is followed by "/" and a private or swim label, chosen by
                            // the same isCurFre test.
                            if (isCurFre) {
                                rightSpanSb1.append(spannableOnContent).append("/").append("私教")
                            } else {
                                rightSpanSb1.append(spannableOnContent).append("/").append("泳教")
                            }
                        }

                        // 防止列表的有效期剩余日期为null ，报错
                        if (isCurFre) {
                            rightSpanSb2.append("有效期剩余:${dataBean.courseLeftDays ?: 0}天")
                        } else {
                            rightSpanSb2.append("有效期剩余:${dataBean.swimLeftDays ?: 0}天")
                        }
                    }
                    // 历史私教/泳教会员 -> 高亮展示
                    2 -> {
                        val historyHighColorTitleContent = if (srcType == LsnType.SWIMCOACH) {
                            "历史泳教会员"
                        } else {
                            "历史私教会员"
                        }
                        val spannableOnContent1 = SpannableString(historyHighColorTitleContent)
                        // 历史高亮色彩
                        spannableOnContent1.setSpan(
                            ForegroundColorSpan(
                                ResourcesCompat.getColor(
                                    c.resources,
                                    R.color.green_1cae74,
                                    null
                                )
                            ),
                            0,
                            spannableOnContent1.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        spannableOnContent1.setSpan(
                            StyleSpan(Typeface.BOLD),
                            0,
                            spannableOnContent1.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        rightSpanSb2.append(spannableOnContent1)
                    }
                    else -> {
                        // 未命中
                    }
                }

                // All three text views are assigned even when their builders are empty, so a
                // recycled row never keeps text from the member it showed before.
                holder.usrR1.text = rightSpanSb1
                holder.usrR2.text = rightSpanSb2
                holder.usrType.text = rightSpanSb3

                // The timestamp is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown as
                // yyyy/MM/dd HH:mm, dropping the seconds. A null or empty value shows a "no class
                // attended" label instead.
                holder.useData.text = SpannableString(
                    "最近上课:${
                        if (dataBean.lastSchoolTime.isNullOrEmpty()){ 
                            "未到店上课"
                        }else{ 
                            CSDateUtils.format(CSDateUtils.parse(dataBean.lastSchoolTime?: "","yyyy-MM-dd HH:mm:ss" ).time,"yyyy/MM/dd HH:mm") 
                        } 
                    }"
                )


                // Uses the same parse-and-reformat steps as the last-class line, applied to
                // newContactTime, with a "not followed up" label when the value is empty.
                holder.userR3.text = SpannableString(
                    "最近跟进:${
                        if (dataBean.newContactTime.isNullOrEmpty()){
                            "未进行跟进"
                        }else{
                            CSDateUtils.format(CSDateUtils.parse(dataBean.newContactTime?: "","yyyy-MM-dd HH:mm:ss" ).time,"yyyy/MM/dd HH:mm")
                        }
                    }"
                )
            }
            is VhHeader -> {
                // Sets the divider height to topMarginInDp converted to pixels. The layout params
                // are assigned back so that the new height takes effect.
                holder.line.apply {
                    val params = layoutParams
                    params.height=CSSysUtil.dp2px(c, topMarginInDp)
                    layoutParams = params
                }
            }
        }
    }

    /**
     * Position 0 is always the header. Any other position returns the bean's flagEmpty, so each
     * bean decides between the placeholder (-1) and a content row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0)
            999
        else
            datas[position - 1].flagEmpty

    }

    /**
     * Empty hook that content rows call when tapped. p is the adapter position, which is one more
     * than the bean's index in datas.
     */
    open fun clickItemEvent(
        holder: BaseViewHolder,
        b: MemberManagerFmListBean,
        p: Int
    ) { }

    /**
     * The extra item is the header, so an empty datas list still yields 1 row.
     */
    override fun getItemCount(): Int {
        return datas.size + 1
    }

    private inner class VhHeader(v: View) : BaseViewHolder(v) {
        val line = v.findViewById<View>(R.id.block_mmf_divide_line)
        val btnFilter = v.findViewById<CSTextView>(R.id.block_mmf_filter_button)

        /**
         * The filter button in the shared header layout is always hidden in this adapter.
         */
        init {
            btnFilter.visibility = View.GONE
        }
    }

    /**
     * Placeholder holder with no fields, which onBindViewHolder leaves untouched.
     */
    private inner class VhEmpty(v: View) : BaseViewHolder(v)

    /**
     * Looks up every view of a member row once, when the holder is created, so binding only sets
     * values.
     */
    private inner class VhCont(v: View) : BaseViewHolder(v) {
        val vRadio=v.findViewById<CSImageView>(R.id.item_mmfl_radio_icon)
        val usrAvatar = v.findViewById<CSUserAvatar>(R.id.item_mmfl_usr_avatar)
        val usrNickname = v.findViewById<CSTextView>(R.id.item_mmfl_nickname)
        val usrType = v.findViewById<CSTextView>(R.id.item_follow_usr_type)
        val usrR1 = v.findViewById<CSTextView>(R.id.item_follow_usr_right1)
        val usrR2 = v.findViewById<CSTextView>(R.id.item_follow_usr_right2)
        val userR3 = v.findViewById<CSTextView>(R.id.item_follow_usr_right3)
        val useData = v.findViewById<CSTextView>(R.id.item_follow_usr_data)
        val useTd = v.findViewById<CSTextView>(R.id.tv_work_tongdian_status)
        val useSex = v.findViewById<CSImageView>(R.id.item_follow_sex)
    }

}
