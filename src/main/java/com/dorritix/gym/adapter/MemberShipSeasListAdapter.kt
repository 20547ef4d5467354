/*
 * Shows a list of MemberResPoolBean records in a RecyclerView, with one fixed header row at
 * adapter position 0 and one row per record after it, so record i sits at position i + 1.
 * getItemViewType picks the row kind from the position and the record's flagEmpty,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills content rows from
 * datas. Each content row is built from styled text that depends on the record type (0, 1 or 2),
 * plus store-visit, follow-up and pool-entry dates. clickItemEvent and clickFilterButton are open
 * methods with empty bodies, so any action on them comes from a subclass that overrides them.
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
import com.dorritix.gym.bean.work.MemberResPoolBean
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.BaseViewHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar
import com.dorritix.gym.widget.datepicker.CSDateUtils

/**
 * datas is read directly on every count, view-type lookup and bind, so any change to it must be
 * followed by the matching RecyclerView notify call, or the header offset and indexes go out of
 * step.
 */
open class MemberShipSeasListAdapter(
    val c: Context,
    val datas: ArrayList<MemberResPoolBean>
) : BaseRecyclerViewAdapter() {

    /**
     * Created once from c and reused for both the header and content layouts.
     */
    private val inflater = LayoutInflater.from(c)
    /**
     * Read only inside onBindViewHolder, so changing it affects only rows bound afterwards;
     * setting it does not rebind anything by itself.
     */
    var isRadioBtnShow = false

    /**
     * Maps the view types produced by getItemViewType: 999 gives the header layout, -1 gives the
     * shared empty-list view, and every other value gives a content row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            999 -> {
                val view = inflater.inflate(
                    R.layout.block_member_manager_fragment_header_filter,
                    parent,
                    false
                )
                VhHeader(view)
            }
            -1 -> {
                val view = CSSysUtil.attachListEmptyView(c)
                VhEmpty(view)
            }
            else -> {
                val view = inflater.inflate(
                    R.layout.item_member_manager_fragment_list_0105,
                    parent, false
                )
                VhCont(view)
            }
        }
    }

    /**
     * Only header and content holders are filled; the empty holder needs no data and falls through
     * untouched.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (holder is VhHeader) {
            // The filter button in the header is hidden on every bind, so this list never shows
            // it.
            holder.btnFilter.visibility = View.GONE
        } else if (holder is VhCont) {
            //cont
            val pos = position - 1
            // position - 1 undoes the header offset; for example, adapter position 3 reads
            // datas[2].
            val bean = datas[pos]
            //check
            holder.vRadio.isSelected = bean.isSelected
            holder.vRadio.visibility = if (isRadioBtnShow) View.VISIBLE else View.GONE
            //点击事件
            holder.itemView.setOnClickListener {
                // Passes the adapter position, not pos, so an override must subtract 1 itself to
                // index datas.
                clickItemEvent(holder, bean, position)
            }
            //sex
            holder.useSex.setImageResource(
                if (bean.sex == 1) {
                    R.mipmap.icon_gender_female_member_query
                } else {
                    R.mipmap.icon_gender_male_member_query
                }
            )
            //头像
            holder.usrAvatar.loadImage(bean.avatar, sex = bean.sex ?: -1, isCircle = false)
            //名称
            val nameSl = SpannableStringBuilder()
            // With no remark the row shows just the name; with remark "A" and name "B" it shows "A
            // (B)". A null name becomes an empty string in both cases.
            if (TextUtils.isEmpty(bean.remark)) {
                nameSl.append("${bean.name ?: ""}")
            } else {
                nameSl.append(bean.remark)
                    .append(" (")
                    .append("${bean.name ?: ""}")
                    .append(")")
            }
            //通店
            holder.useTd.visibility = if (bean.crossStore == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
            holder.usrNickname.text = nameSl
            // All three builders are new on each bind, so a type outside 0, 1 and 2 leaves them
            // empty, which clears any text left over from a recycled row.
            val typeDesSl = SpannableStringBuilder()//产品类型&第一行
            val rowTwoDes = SpannableStringBuilder()//第二行左边
            val rowThreeDes = SpannableStringBuilder()//第三行
            //公海池会员类型
            when (bean.type) {
                0 -> {
                    //潜在会员
                    val typeDeNs = SpannableString("潜在会员")
                    typeDeNs.setSpan(
                        ForegroundColorSpan(
                            ResourcesCompat.getColor(
                                c.resources,
                                R.color.gray_999999,
                                null
                            )
                        ),
                        0,
                        typeDeNs.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    typeDeNs.setSpan(
                        AbsoluteSizeSpan(CSSysUtil.sp2px(c, 15f)),
                        0,
                        typeDeNs.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    typeDeNs.setSpan(StyleSpan(Typeface.BOLD), 0, typeDeNs.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    typeDesSl.append(typeDeNs)
                    //第二行
                    rowTwoDes.append(c.resources.getString(R.string.main_work_mship_sea_maybe_create_time))
                        .append(":")
                        .append(
                            CSDateUtils.format(
                                CSDateUtils.parse(
                                    bean.joinDate,
                                    "yyyy-MM-dd HH:mm:ss"
                                ).time, "yyyy.MM.dd")
                        )
                    //第三行
                    rowThreeDes
                        .append(c.resources.getString(R.string.main_work_mship_sea_origin_mship_seller))
                        .append(":")
                        .append(
                            if (bean.lastAdvisorName.isNullOrEmpty()) {
                                " --"
                            } else {
                                // An advisor name that is null or empty shows as " --" instead;
                                // the same rule appears in types 1 and 2.
                                bean.lastAdvisorName ?: ""
                            }
                        )
                }
                // Type 1 puts three newline-separated lines into row three (group times left,
                // private lessons left, advisor), and adds the period and times cards to rows one
                // and two only when their counts are above 0.
                1 -> {
                    //团体次卡、私教剩余及期限卡、次卡
                    rowThreeDes.append("团体次卡剩余:" + "${bean.groupTimesCard}"+"次")
                        .append("\n")
                        .append("私教剩余:" + "${bean.privateCourse}"+"节")
                        .append("\n")
                        .append(c.resources.getString(R.string.main_work_mship_sea_origin_mship_seller))
                        .append(":")
                        .append(
                            if (bean.lastAdvisorName.isNullOrEmpty()) {
                                " --"
                            } else {
                                bean.lastAdvisorName ?: ""
                            }
                        )
                    //期限卡
                    if ((bean.periodCard ?: 0) > 0) {
                        //期限卡
                        val rSpan = SpannableString("${bean.periodCard}天")
                        // More than 3 days left is green; 1 to 3 days is red. For example, 5 gives
                        // a green "5天", and 2 gives a red "2天".
                        if ((bean.periodCard ?: 0) > 3) {
                            rSpan.setSpan(
                                ForegroundColorSpan(
                                    ResourcesCompat.getColor(
                                        c.resources,
                                        R.color.green_1cae74,
                                        null
                                    ),
                                ),
                                0,
                                rSpan.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        } else {
                            rSpan.setSpan(
                                ForegroundColorSpan(
                                    ResourcesCompat.getColor(
                                        c.resources,
                                        R.color.red_f24c4c,
                                        null
                                    ),
                                ),
                                0,
                                rSpan.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        // length - 1 leaves out the trailing unit character, so only the digits
                        // are enlarged to 16sp and made bold; for "12天" that covers "12".
                        rSpan.setSpan(
                            AbsoluteSizeSpan(CSSysUtil.sp2px(c, 16f)),
                            0,
                            rSpan.length - 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        rSpan.setSpan(
                            StyleSpan(Typeface.BOLD),
                            0,
                            rSpan.length - 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        typeDesSl.append(rSpan)
                        // Row one then reads, for example, "5天/" followed by the expire-card
                        // string.
                        typeDesSl.append("/" + c.resources.getString(R.string.product_type_expire_card))
                    }
                    // Same colouring and digit-only sizing as the period card, with more than 3
                    // times left shown in green and 1 to 3 in red, but the result goes into row
                    // two.
                    if ((bean.timesCard ?: 0) > 0) {
                        //计次
                        val rightSpan = SpannableString("${bean.timesCard ?:0}次")
                        if ((bean.timesCard ?: 0) > 3) {
                            rightSpan.setSpan(
                                ForegroundColorSpan(
                                    ResourcesCompat.getColor(
                                        c.resources,
                                        R.color.green_1cae74,
                                        null
                                    ),
                                ),
                                0,
                                rightSpan.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        } else {
                            rightSpan.setSpan(
                                ForegroundColorSpan(
                                    ResourcesCompat.getColor(
                                        c.resources,
                                        R.color.red_f24c4c,
                                        null
                                    ),
                                ),
                                0,
                                rightSpan.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        rightSpan.setSpan(
                            AbsoluteSizeSpan(CSSysUtil.sp2px(c, 16f)),
                            0,
                            rightSpan.length - 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        rightSpan.setSpan(
                            StyleSpan(Typeface.BOLD),
                            0,
                            rightSpan.length - 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        rowTwoDes.append(rightSpan)
                        rowTwoDes.append("/单人次卡")
                    }
                }
                // Type 2 fills row three with private lessons left and the advisor, and puts a
                // grey, bold, 15sp history label on row one; row two stays empty.
                2 -> {
                    //私教剩余
                    rowThreeDes.append("私教剩余" + "${bean.privateCourse}"+"节")
                        .append("\n")
                        .append(c.resources.getString(R.string.main_work_mship_sea_origin_mship_seller))
                        .append(":")
                        .append(
                            if (bean.lastAdvisorName.isNullOrEmpty()) {
                                " --"
                            } else {
                                bean.lastAdvisorName ?: ""
                            }
                        )
                    //历史会员
                    val rSpan = SpannableString("历史会员")
                    rSpan.setSpan(
                        ForegroundColorSpan(
                            ResourcesCompat.getColor(
                                c.resources,
                                R.color.gray_999999,
                                null
                            ),
                        ),
                        0,
                        rSpan.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    rSpan.setSpan(
                        AbsoluteSizeSpan(CSSysUtil.sp2px(c, 15f)),
                        0,
                        rSpan.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    rSpan.setSpan(StyleSpan(Typeface.BOLD), 0, rSpan.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    typeDesSl.append(rSpan)
                }
            }

            // Row three goes into usrType, not into one of the right-hand views.
            holder.usrR1.text = typeDesSl
            holder.usrR2.text = rowTwoDes
            holder.usrType.text = rowThreeDes
            //最近到店
            holder.useData.text = StringBuilder()
                .append("最近到店:")
                .append(
                    if (bean.newToStoreTime.isNullOrEmpty()) {
                        "未到店锻炼"
                    } else {
                        // An empty or null visit time shows a fixed not-yet-visited text;
                        // otherwise the server form "yyyy-MM-dd HH:mm:ss" is shown as "yyyy/MM/dd
                        // HH:mm".
                        CSDateUtils.format(
                            CSDateUtils.parse(
                                bean.newToStoreTime ?: "",
                                "yyyy-MM-dd HH:mm:ss"
                            ).time, "yyyy/MM/dd HH:mm")
                    }
                )
                .toString()

            //最近跟进
            holder.userR3.text = StringBuilder()
                .append("最近跟进:")
                .append(
                    if (bean.newContactTime.isNullOrEmpty()) {
                        "未进行跟进"
                    } else {
                        // Same empty check and reformatting as the visit time, applied to
                        // newContactTime.
                        CSDateUtils.format(
                            CSDateUtils.parse(
                                bean.newContactTime ?: "",
                                "yyyy-MM-dd HH:mm:ss"
                            ).time, "yyyy/MM/dd HH:mm")
                    }
                ).toString()


            // The pool-entry line is visible only when advisorUnbindTime is present; its text
            // below is still built and set on every bind, whatever its visibility.
            holder.addTime.visibility =  if (bean.advisorUnbindTime.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            //进入公海时间
            val addS = SpannableString(StringBuilder().append("进入公海时间: ")
                .append(
                    CSDateUtils.format(
                        CSDateUtils.parse(
                            bean.advisorUnbindTime ?: "",
                            "yyyy-MM-dd HH:mm:ss"
                        ).time, "yyyy-MM-dd HH:mm")
                ).toString()
            )
            // Shown as "yyyy-MM-dd HH:mm", which differs from the slash form used for the visit
            // and follow-up times.
            holder.addTime.text = addS
        }
    }

    /**
     * The extra 1 is the header, so an empty datas still yields one row: the header alone.
     */
    override fun getItemCount(): Int {
        return datas.size + 1
    }

    //999 为头布局 -1 为空布局 其他为正常
    override fun getItemViewType(position: Int): Int {
        // Position 0 is always the header. Any other position takes its view type from the
        // record's flagEmpty, so a record with flagEmpty -1 renders as the empty placeholder and
        // any other value renders as a content row.
        return when (position) {
            0 -> {
                999
            }
            else -> {
                datas[position - 1].flagEmpty
            }
        }
    }

    /**
     * Called from every content-row tap with the bound holder, the record and the adapter position
     * (header included).
     */
    open fun clickItemEvent(holder: BaseViewHolder, b: MemberResPoolBean, p: Int) {

    }

    /**
     * Holds only the header's filter button, which onBindViewHolder hides.
     */
    private inner class VhHeader(v: View) : BaseViewHolder(v) {
        val btnFilter = v.findViewById<CSTextView>(R.id.block_mmf_filter_button)
    }

    /**
     * Has no fields; its view comes from CSSysUtil.attachListEmptyView.
     */
    private inner class VhEmpty(v: View) : BaseViewHolder(v)

    /**
     * All views are looked up once when the holder is created and then reused on every rebind of a
     * recycled row.
     */
    private inner class VhCont(v: View) : BaseViewHolder(v) {
        val vRadio = v.findViewById<CSImageView>(R.id.item_mmfl_radio_icon)

        val usrAvatar = v.findViewById<CSUserAvatar>(R.id.item_mmfl_usr_avatar)

        val usrNickname = v.findViewById<CSTextView>(R.id.item_mmfl_nickname)

        val dataValue = v.findViewById<CSTextView>(R.id.item_mmfl_value)

        /**
         * Receives row three, the multi-line type details and advisor text.
         */
        val usrType = v.findViewById<CSTextView>(R.id.item_follow_usr_type)

        //第一行
        val usrR1 = v.findViewById<CSTextView>(R.id.item_follow_usr_right1)

        //第二行
        val usrR2 = v.findViewById<CSTextView>(R.id.item_follow_usr_right2)

        //最近跟进
        val userR3 = v.findViewById<CSTextView>(R.id.item_follow_usr_right3)

        //日期
        val useData = v.findViewById<CSTextView>(R.id.item_follow_usr_data)

        //通店
        val useTd = v.findViewById<CSTextView>(R.id.tv_work_tongdian_status)

        //性别 1=女
        val useSex = v.findViewById<CSImageView>(R.id.item_follow_sex)

        val itemLine = v.findViewById<CSStandardRowBlock>(R.id.item_member_fm_list_line)
        val addTime = v.findViewById<CSTextView>(R.id.item_mmfl_extend_date)
    }

    //快速筛选
    open fun clickFilterButton() {

    }
}
