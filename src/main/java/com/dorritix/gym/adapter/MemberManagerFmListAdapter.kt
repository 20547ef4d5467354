/*
 * Backs a RecyclerView of gym members that puts a header row at adapter position 0, so every
 * member row sits one position after its index in datas. getItemViewType returns 999 for the
 * header and each bean's flagEmpty for the other rows. onCreateViewHolder turns 999 into the
 * header layout, -1 into an empty-list view built by CSSysUtil, and any other value into a member
 * row. onBindViewHolder sets the header's spacing and fills each member row with its name, card
 * status, course labels and last visit and follow-up dates, styling the text with spans.
 * Subclasses handle taps by overriding clickFilterButton and clickItemEvent, which do nothing
 * here.
 */
package com.dorritix.gym.adapter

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
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.BaseViewHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardColumnDivideLine
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar
import com.dorritix.gym.widget.datepicker.CSDateUtils
import java.util.ArrayList

/**
 * topMarginInDp is the height in dp of the header's top divider. It is converted to pixels on each
 * header bind and defaults to 8.
 */
open class MemberManagerFmListAdapter(val c: Context, val datas: ArrayList<MemberManagerFmListBean>, val topMarginInDp: Int = 8) : BaseRecyclerViewAdapter() {

    /**
     * Read on every member-row bind. Rows that are already bound keep their old radio visibility
     * until the adapter rebinds them, because changing this field triggers no refresh by itself.
     */
    var isRadioBtnShow = false //单选按钮显示
    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(c)
    }

    override fun getItemCount(): Int {
        // The extra item is the header, so an empty datas still gives a count of 1 and the header
        // still shows.
        return datas.size + 1
    }

    // 第 0 项为头部筛选栏
    override fun getItemViewType(position: Int): Int {
        // Adapter position p maps to datas[p - 1]. A flagEmpty of -1 picks the empty view in
        // onCreateViewHolder, and any other value, 0 included, picks the member row.
        return if (position == 0) 999 else datas[position - 1].flagEmpty
    }

    /**
     * No-op hook for subclasses. The header's click listener calls it with count -1.
     */
    open fun clickFilterButton(btnView: CSTextView, count: Int) {

    }

    /**
     * p is the adapter position, not the datas index, so an override must subtract 1 to index
     * datas.
     */
    open fun clickItemEvent(holder: BaseViewHolder, b: MemberManagerFmListBean, p: Int) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val hd: BaseViewHolder
        when (viewType) {
            999 -> {
                val v2 = inflater.inflate(R.layout.block_member_manager_fragment_header_filter, parent, false)
                hd = VhHeader(v2)
            }
            -1 -> {
                // The empty view comes from a helper rather than being inflated, so it is created
                // without the parent ViewGroup.
                val vEmpty = CSSysUtil.attachListEmptyView(c)
                hd = VhEmpty(vEmpty)
            }
            else -> {
                val v = inflater.inflate(R.layout.item_member_manager_fragment_list_0105, parent, false)
                hd = VhCont(v)
            }
        }
        return hd
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        if (holder is VhHeader) {
            // The filter button is hidden on every bind, but its click listener is still attached
            // below.
            holder.btnFilter.visibility = View.GONE
            holder.btnFilter.setOnClickListener {
                clickFilterButton(holder.btnFilter, -1)
            }

            // Changes the existing params object in place to the converted pixel height.
            holder.topLine.layoutParams.apply {
                height = CSSysUtil.dp2px(c, topMarginInDp)
            }

            // Assigning the same params back makes the view request a new layout, so the new
            // height is applied.
            holder.topLine.layoutParams = holder.topLine.layoutParams


        } else if (holder is VhCont) {
            // Member rows run from position 1 to datas.size, hence the minus one.
            val bean = datas[position - 1]
            // Hides the separator on the last row only. With 3 beans, rows 1 and 2 show the line
            // and row 3 does not.
            holder.itemLine.visibility = if (position == datas.size) View.GONE else View.VISIBLE
            // Selectable beans get the selector drawable, and the radio's selected state follows
            // bean.isSelected. Other beans get the disabled icon.
            if (bean.isEnableSelect) {
                holder.vRadio.setImageResource(R.drawable.selector_mber_manage_select_usr_radio)
                holder.vRadio.isSelected = bean.isSelected
            } else {
                holder.vRadio.setImageResource(R.mipmap.icon_choose_item_radio_disable)
            }
            holder.vRadio.visibility = if (isRadioBtnShow) View.VISIBLE else View.GONE
            // The lambda captures this bean and position at bind time, and the next bind of the
            // view replaces it.
            holder.itemView.setOnClickListener {
                clickItemEvent(holder, bean, position)
            }
            // Only sex 1 picks the female icon. Any other value, null included, picks the male
            // icon.
            holder.useSex.setImageResource(if (bean.sex == 1) R.mipmap.icon_gender_female_member_query else R.mipmap.icon_gender_male_member_query)
            holder.usrAvatar.loadImage(bean.avatar, 0, bean.sex, false, 0)
            /*
            *   -------------姓名和昵称显示规则--------------
                1）备注为空：：显示姓名
                2）备注不为空：：显示备注+姓名（注意格式A备注 (姓名) ）
            * */
            // 姓名和昵称
            val spUserName = SpannableStringBuilder()
            // Shows the name alone when remark is empty, otherwise "remark (name)". For example,
            // remark "A" and name "Li" give "A (Li)". A null name becomes an empty string.
            if (TextUtils.isEmpty(bean.remark)) {
                spUserName.append("${bean.name ?: ""}")
            } else {
                spUserName.append("${bean.remark}").append(" (").append("${bean.name ?: ""}").append(")")
            }


            // The tag shows only when crossStore is exactly 1. Null or any other value hides it.
            holder.useTd.visibility = if (bean.crossStore != null && bean.crossStore == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
            holder.usrNickname.text = spUserName
            // 会员状态
            val spExpiredCard = SpannableStringBuilder()
            val sbUserCon = SpannableStringBuilder()
            // Type 0 and type 1 fill the status spans from card counts. Every other value, null
            // included, falls to the fixed gray history label.
            when (bean.type) {
                0 -> {
                    // 体验卡
                    if ((bean.experienceCard ?: 0) > 0) {
                        val expireText = "${bean.experienceCard}天/体验卡"
                        val expireSp = SpannableString(expireText)
                        // More than 3 days colors the text green, and 3 or fewer colors it red.
                        // For "12天/体验卡", indexOf("/") is 3, so the color covers "12天" (0..3) while
                        // the size and bold spans cover only "12" (0..2).
                        if ((bean.experienceCard ?: 0) > 3) {
                            val color = ResourcesCompat.getColor(c.resources, R.color.green_1cae74, null)
                            expireSp.setSpan(ForegroundColorSpan(color), 0, expireSp.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        } else {
                            val color = ResourcesCompat.getColor(c.resources, R.color.red_f24c4c, null)
                            expireSp.setSpan(ForegroundColorSpan(color), 0, expireSp.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        val sizeSp = CSSysUtil.sp2px(c, 16F)
                        expireSp.setSpan(AbsoluteSizeSpan(sizeSp), 0, expireSp.indexOf("/") - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        expireSp.setSpan(StyleSpan(Typeface.BOLD), 0, expireSp.indexOf("/") - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spExpiredCard.append(expireSp)
                    } else if ((bean.bullyCard ?: 0) > 0) {
                        val expireText = "${bean.bullyCard}天/霸王卡"
                        val expireSp = SpannableString(expireText)
                        if ((bean.bullyCard ?: 0) > 3) {
                            val color = ResourcesCompat.getColor(c.resources, R.color.green_1cae74, null)
                            expireSp.setSpan(ForegroundColorSpan(color), 0, expireSp.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        } else {
                            val color = ResourcesCompat.getColor(c.resources, R.color.red_f24c4c, null)
                            expireSp.setSpan(ForegroundColorSpan(color), 0, expireSp.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }

                        val sizeSp = CSSysUtil.sp2px(c, 16F)
                        expireSp.setSpan(AbsoluteSizeSpan(sizeSp), 0, expireSp.indexOf("/") - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        expireSp.setSpan(StyleSpan(Typeface.BOLD), 0, expireSp.indexOf("/") - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spExpiredCard.append(expireSp)

                    } else {
                        val statusText = "潜在会员"
                        val statusSp = SpannableString(statusText)
                        val color = ResourcesCompat.getColor(c.resources, R.color.gray_999999, null)
                        statusSp.setSpan(ForegroundColorSpan(color), 0, statusSp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // The status labels use 15sp, one size smaller than the 16sp numbers.
                        val sizeSp = CSSysUtil.sp2px(c, 15F)
                        statusSp.setSpan(AbsoluteSizeSpan(sizeSp), 0, statusSp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        statusSp.setSpan(StyleSpan(Typeface.BOLD), 0, statusSp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spExpiredCard.append(statusSp)
                    }

                    // 添加潜客时间
                    val date: String = CSDateUtils.format(CSDateUtils.parse(bean.joinDate ?: "", "yyyy-MM-dd HH:mm:ss").time, "yyyy/MM/dd")
                    // The join date goes into the second right-hand text, and the status spans go
                    // into the first.
                    sbUserCon.append("添加潜客:$date")
                }

                // A type 1 row can show a day count in the first text and a use count in the
                // second. Either one stays empty when its count is null or 0.
                1 -> { // 期限卡/次卡
                    if ((bean.periodCard ?: 0) > 0) {
                        val expireText = "${bean.periodCard}天"
                        val expireSp = SpannableString(expireText)
                        // The color covers the whole "N天", while size and bold skip the last
                        // character. For "30天", the color covers 0..3 and the bold covers "30"
                        // (0..2).
                        if ((bean.periodCard ?: 0) > 3) {
                            val color = ResourcesCompat.getColor(c.resources, R.color.green_1cae74, null)
                            expireSp.setSpan(ForegroundColorSpan(color), 0, expireSp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        } else {
                            val color = ResourcesCompat.getColor(c.resources, R.color.red_f24c4c, null)
                            expireSp.setSpan(ForegroundColorSpan(color), 0, expireSp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        val sizeSp = CSSysUtil.sp2px(c, 16F)
                        expireSp.setSpan(AbsoluteSizeSpan(sizeSp), 0, expireSp.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        expireSp.setSpan(StyleSpan(Typeface.BOLD), 0, expireSp.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spExpiredCard.append(expireSp)
                        // The card-type suffix is appended after the span, so it keeps the
                        // TextView's default style.
                        spExpiredCard.append("/" + c.resources.getString(R.string.product_type_expire_card))
                    }

                    // Personal and group use counts are summed. For example, 2 + 3 = 5 gives "5次",
                    // colored green because 5 > 3.
                    if ((bean.timesCard ?: 0) + (bean.groupTimesCard ?: 0) > 0) {
                        // 次卡
                        val countText = "${(bean.timesCard ?: 0) + (bean.groupTimesCard ?: 0)}次"
                        val countSp = SpannableString(countText)
                        if ((bean.timesCard ?: 0) + (bean.groupTimesCard ?: 0) > 3) {
                            val color = ResourcesCompat.getColor(c.resources, R.color.green_1cae74, null)
                            countSp.setSpan(ForegroundColorSpan(color), 0, countSp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        } else {
                            val color = ResourcesCompat.getColor(c.resources, R.color.red_f24c4c, null)
                            countSp.setSpan(ForegroundColorSpan(color), 0, countSp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        val sizeSp = CSSysUtil.sp2px(c, 16F)
                        countSp.setSpan(AbsoluteSizeSpan(sizeSp), 0, countSp.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        countSp.setSpan(StyleSpan(Typeface.BOLD), 0, countSp.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        sbUserCon.append(countSp)
                        sbUserCon.append("/次卡")
                    }
                }
                else -> {
                    val statusText = "历史会员"
                    val statusSp = SpannableString(statusText)
                    val color = ResourcesCompat.getColor(c.resources, R.color.gray_999999, null)
                    statusSp.setSpan(ForegroundColorSpan(color), 0, statusSp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val sizeSp = CSSysUtil.sp2px(c, 15F)
                    statusSp.setSpan(AbsoluteSizeSpan(sizeSp), 0, statusSp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    statusSp.setSpan(StyleSpan(Typeface.BOLD), 0, statusSp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spExpiredCard.append(statusSp)

                    // 添加过期时间
                    val date: String = CSDateUtils.format(CSDateUtils.parse(bean.expiredTime ?: "", "yyyy-MM-dd HH:mm:ss").time, "yyyy/MM/dd")
                    sbUserCon.append("过期时间:$date")
                }
            }
            val sbUserType = SpannableStringBuilder()
            // A null memberType counts as 0. Values 0 and 2 show fixed labels, and any other value
            // shows the privateCourse count (null as 0) plus the lesson unit.
            val strPrivate = "私教：" + when (bean.memberType ?: 0) {
                0 -> {
                    "非私教会员"
                }
                2 -> {
                    "历史私教会员"
                }
                else -> {
                    "${bean.privateCourse ?: 0}${c.resources.getString(R.string.unit_lesson)}"
                }
            }

            // The swim line follows the same rules, using swimMemberType and swimCourse.
            val strSwim = "泳教：" + when (bean.swimMemberType ?: 0) {
                0 -> {
                    "非泳教会员"
                }
                2 -> {
                    "历史泳教会员"
                }
                else -> {
                    "${bean.swimCourse ?: 0}${c.resources.getString(R.string.unit_lesson)}"
                }
            }
            sbUserType.append(strPrivate)
            // Both course lines go into one TextView, separated by a newline.
            sbUserType.append("\n$strSwim")
            holder.usrR1.text = spExpiredCard
            holder.usrR2.text = sbUserCon
            holder.usrType.text = sbUserType
            // 最近到店
            holder.useData.text = SpannableString("最近到店:" + if (bean.newToStoreTime.isNullOrEmpty()) "未到店锻炼" else "${CSDateUtils.format(CSDateUtils.parse(bean.newToStoreTime ?: "", "yyyy-MM-dd HH:mm:ss").time, "yyyy/MM/dd HH:mm")}")
            // 最近跟进
            holder.userR3.text = SpannableString("最近跟进:" + if (bean.newContactTime.isNullOrEmpty()) "未进行跟进" else "${CSDateUtils.format(CSDateUtils.parse(bean.newContactTime ?: "", "yyyy-MM-dd HH:mm:ss").time, "yyyy/MM/dd HH:mm")}")


        }
    }


    /**
     * Holds the header views that onBindViewHolder changes on each bind.
     */
    private inner class VhHeader(v: View) : BaseViewHolder(v) {
        val btnFilter = v.findViewById<CSTextView>(R.id.block_mmf_filter_button)
        val topLine = v.findViewById<CSStandardColumnDivideLine>(R.id.block_mmf_divide_line)
    }

    /**
     * Looks up every member-row view once per holder, so binds reuse the references instead of
     * searching the tree again.
     */
    private inner class VhCont(v: View) : BaseViewHolder(v) {
        val vRadio = v.findViewById<CSImageView>(R.id.item_mmfl_radio_icon)
        val usrAvatar = v.findViewById<CSUserAvatar>(R.id.item_mmfl_usr_avatar)
        val usrNickname = v.findViewById<CSTextView>(R.id.item_mmfl_nickname)
        val usrType = v.findViewById<CSTextView>(R.id.item_follow_usr_type)
        val usrR1 = v.findViewById<CSTextView>(R.id.item_follow_usr_right1)
        val usrR2 = v.findViewById<CSTextView>(R.id.item_follow_usr_right2)
        val userR3 = v.findViewById<CSTextView>(R.id.item_follow_usr_right3)
        val useData = v.findViewById<CSTextView>(R.id.item_follow_usr_data)
        val useTd = v.findViewById<CSTextView>(R.id.tv_work_tongdian_status)
        val useSex = v.findViewById<CSImageView>(R.id.item_follow_sex)
        val itemLine = v.findViewById<CSStandardRowBlock>(R.id.item_member_fm_list_line)
    }

    /**
     * Has no fields. onBindViewHolder only handles VhHeader and VhCont, so the empty view is shown
     * as it was created.
     */
    private inner class VhEmpty(v: View) : BaseViewHolder(v)
}
