/*
 * Displays a member list for SMS selection, with a header row always at adapter position 0 and one
 * row per entry in datas after it. Because of this header, every data lookup uses position minus
 * one. The header shows the filter-result count only when setCount gave a positive number and
 * setNeedShowCount enabled it. Both setters only store values, so the caller must refresh the
 * adapter afterwards. Row taps go to clickItemEventSms, which subclasses override.
 */
package com.dorritix.gym.ui.work.mquery.sms

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.dorritix.gym.R
import com.dorritix.gym.bean.work.MemberManagerFmListBean
import com.dorritix.gym.bean.work.userquer.FmMQWorkUserListBean
import com.dorritix.gym.util.CSViewUtils
import com.dorritix.gym.util.adapter.BaseViewHolder
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar

open class MQFragmentSmsListAdapter(
    c: Context,
    val datas: ArrayList<FmMQWorkUserListBean>
) : UnicoRecyListEmptyAdapter<FmMQWorkUserListBean>(c, datas, R.layout.item_mq_fragment_home_sms_list) {

    /**
     * Number of members matching the filter, shown in the header; a value of zero or less hides
     * the header text.
     */
    private var count: Int = 0

    private var isNeedShowCount: Boolean = false

    private val inflater: LayoutInflater = LayoutInflater.from(c)

    override fun convert(
        holder: UnicoViewsHolder,
        b: FmMQWorkUserListBean,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // View type 2 marks the header, which itemViewType returns only for position 0.
        return if (viewType == 2) {
            val v = inflater.inflate(R.layout.header_fm_home_member_query_count, parent, false)
            VhHeader(v)
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }

    open fun clickItemEventSms(holder: BaseViewHolder, b: MemberManagerFmListBean, p: Int) {

    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (holder is VhHeader) {
            if (count > 0 && isNeedShowCount) {
                holder.tvCount.visibility = View.VISIBLE
                // The span runs from the space up to the last character and leaves it out; for
                // count 12, the text "符合筛选条件会员 12人" has length 12 and the space at index 8, so
                // indexes 8 to 10 (" 12") are coloured and "人" is not.
                holder.tvCount.text = SpannableString("符合筛选条件会员 ${count}人").apply {
                    setSpan(
                        ForegroundColorSpan(Color.parseColor("#000000")),
                        indexOf(" "),
                        length - 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            } else {
                holder.tvCount.visibility = View.GONE
            }
        } else if (holder is UnicoViewsHolder) {
            // Shifts past the header, so adapter position 3 reads datas[2].
            val p = position - 1
            val b = datas[p]
            val u = holder.getView(R.id.item_mq_fm_home_list_iv_avatar) as CSUserAvatar?
            val tv0 = holder.getView(R.id.item_mq_fm_home_list_tv_0) as CSTextView?
            val tv1_0 = holder.getView(R.id.item_mq_fm_home_list_tv_1_0) as CSTextView?
            val tv1_1 = holder.getView(R.id.item_mq_fm_home_list_tv_1_1) as CSTextView?
            val tv2 = holder.getView(R.id.item_mq_fm_home_list_tv_2) as CSTextView?

            //选中标记
            val selectIcon = holder.getView(R.id.item_mmfl_radio_icon_sms) as CSImageView
            selectIcon.setImageResource(R.drawable.selector_mber_manage_select_usr_radio_square)
            // The square selector drawable shows the checked or unchecked state from the bean's
            // isSelected flag.
            selectIcon.isSelected = b.isSelected

            if (u != null) {
                u.loadImage(b.avatar, sex = b.sex)
            }
            if (tv0 != null) {
                tv0.text = b.nickNameAndMemberTypeAndAlias(context)
            }

            if (tv1_0 != null) {
                // ti is null when newToStoreTime is null and false when it is empty, so only a
                // non-empty time counts as true.
                val ti = b.newToStoreTime?.let { it.length > 0 }
                // Rows of type 0 always show this line, because it holds their join date instead
                // of the last in-store time.
                tv1_0.visibility = if ((ti == true) || b.type == 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            if (b.type == 0) {
                tv1_0?.text = SpannableString("${context.resources.getString(R.string.main_work_mship_sea_maybe_create_time)}:${b.joinDate ?: ""}")
            } else {
                tv1_0?.text = SpannableString("${context.resources.getString(R.string.coach_mber_item_last_instore)}:${b.newToStoreTime ?: ""}")
            }

            // Hidden when the follow-up time is null or empty; the label text is still set, with
            // an empty value.
            tv1_1?.visibility = if (TextUtils.isEmpty(b.newContactTime)) View.GONE else View.VISIBLE
            tv1_1?.text = SpannableString("${context.resources.getString(R.string.coach_mber_item_last_follow)}:${b.newContactTime ?: ""}")
            tv2?.text = b.membershipAndCoachInfo(context)
            // The listener is set again on every bind because holders are recycled. It passes the
            // adapter position, which is one more than the data index.
            holder.itemView.setOnClickListener {
                clickItemEventSms(holder, b, position)
            }
        }
    }

    inner class VhHeader(v: View) : BaseViewHolder(v) {

        val tvCount: TextView = v.findViewById<View>(R.id.fm_home_member_query_filter_result_tv_count) as TextView

    }

    /**
     * Position 0 is the header; other positions take the empty-flag type of the item one place
     * earlier.
     */
    override fun itemViewType(p: Int): Int {
        return if (p == 0) 2 else {
            val b = list[p - 1]
            return b.flagEmpty
        }
    }

    // RecyclerView binds through the payload form, which the base class answers itself (without the
    // header offset); it is routed to the binding above.
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) =
        onBindViewHolder(holder, position)

    /**
     * The header is always counted, so an empty list still reports one item.
     */
    override fun getItemCount(): Int {
        return datas.size + 1
    }

    /**
     * Throws if the context is null.
     */
    override fun emptyView(c: Context?): FrameLayout {
        return CSViewUtils.createEmptyView(
            c!!,
            R.mipmap.icon_place_holder_sport_overview_empty,
            "暂无数据"
        )
    }

    /**
     * Stores the value only; the header shows it after the next rebind.
     */
    fun setCount(count: Int) {
        this.count = count
    }

    fun setNeedShowCount(enable: Boolean) {
        isNeedShowCount = enable
    }

}
