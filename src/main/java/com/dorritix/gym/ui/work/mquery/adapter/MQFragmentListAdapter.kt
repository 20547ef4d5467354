/*
 * Lists queried members under a header row: position 0 is a count header of view type 2, and each
 * later position n shows datas[n - 1], so the item count is one more than the data size. The
 * header shows the match count only when setCount has stored a positive value and setNeedShowCount
 * has enabled it. Neither setter refreshes the list, so callers must notify the adapter after
 * changing them. Member rows are bound directly in onBindViewHolder, which fills avatar, name,
 * time lines and membership text and opens MemberDetailActivity on tap, so convert stays empty.
 */
package com.dorritix.gym.ui.work.mquery.adapter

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
import com.dorritix.gym.bean.work.userquer.FmMQWorkUserListBean
import com.dorritix.gym.ui.work.member.MemberDetailActivity
import com.dorritix.gym.util.CSViewUtils
import com.dorritix.gym.util.adapter.BaseViewHolder
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar

class MQFragmentListAdapter(c: Context, val datas: ArrayList<FmMQWorkUserListBean>) :
    UnicoRecyListEmptyAdapter<FmMQWorkUserListBean>(c, datas, R.layout.item_mq_fragment_home_list) {
    /**
     * Number of matching members shown in the header; zero or less hides the count.
     */
    private var count: Int = 0

    private var isNeedShowCount: Boolean = false

    private val inflater = LayoutInflater.from(context)

    fun setCount(count: Int) {
        this.count = count
    }

    fun setNeedShowCount(enable: Boolean) {
        isNeedShowCount = enable
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Type 2 is what itemViewType returns for position 0; every other type is created by the
        // base class.
        if (viewType == 2) {
            return VhHeader(
                inflater.inflate(
                    R.layout.header_fm_home_member_query_count,
                    parent,
                    false
                )
            )
        } else
            return super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder) {
            is VhHeader -> {
                if (count > 0 && isNeedShowCount) {
                    holder.tvCount.visibility = View.VISIBLE
                    val str = SpannableString("符合筛选条件会员 ${count}人")
                    val span = ForegroundColorSpan(Color.parseColor("#000000"))
                    // Colours from the space up to but not including the last character, e.g. for
                    // 12 members the span covers the space and "12", while the trailing unit
                    // character keeps the view's own colour.
                    str.setSpan(span, str.indexOf(" "), str.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.tvCount.text = str
                } else
                    holder.tvCount.visibility = View.GONE
            }
            is UnicoViewsHolder -> {
                // Subtracts one because the header occupies position 0.
                val bean = datas[position - 1]
                val img = holder.getView(R.id.item_mq_fm_home_list_iv_avatar) as CSUserAvatar?
                val tv1 = holder.getView(R.id.item_mq_fm_home_list_tv_0) as CSTextView?
                val tv2 = holder.getView(R.id.item_mq_fm_home_list_tv_1_0) as CSTextView?
                val tv3 = holder.getView(R.id.item_mq_fm_home_list_tv_1_1) as CSTextView?
                val tv4 = holder.getView(R.id.item_mq_fm_home_list_tv_2) as CSTextView?
                img?.loadImage(bean.avatar, sex = bean.sex)
                tv1?.text = bean.nickNameAndMemberTypeAndAlias(context)

                // Type 0 rows always show this line, with the join date; other rows hide it when
                // newToStoreTime is empty.
                tv2?.visibility =
                    if (TextUtils.isEmpty(bean.newToStoreTime) && bean.type != 0) View.GONE
                    else View.VISIBLE
                // Type 0 labels the join date; any other type labels the last in-store time, and a
                // null value prints as an empty string.
                when (bean.type) {
                    0 -> {
                        tv2?.text = SpannableString("${context.resources.getString(R.string.main_work_mship_sea_maybe_create_time)}:${bean.joinDate ?: ""}")
                    }
                    else -> tv2?.text = SpannableString("${context.resources.getString(R.string.coach_mber_item_last_instore)}:${bean.newToStoreTime ?: ""}")
                }
                // Hidden when there is no last follow-up time, though its text is still set below.
                tv3?.visibility =
                    if (TextUtils.isEmpty(bean.newContactTime)) View.GONE
                    else View.VISIBLE
                tv3?.text = SpannableString("${context.resources.getString(R.string.coach_mber_item_last_follow)}:${bean.newContactTime ?: ""}")
                tv4?.text = bean.membershipAndCoachInfo(context)

                // The listener captures this row's bean, and each bind of a recycled holder
                // replaces it; a null platMemberId is passed on as an empty id.
                holder.itemView.setOnClickListener {
                    context.startActivity(
                        MemberDetailActivity.obtain(
                            context,
                            bean.platMemberId() ?: ""
                        )
                    )
                }
            }
        }
    }

    // RecyclerView binds through the payload form, which the base class answers itself (without the
    // header offset); it is routed to the binding above.
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) =
        onBindViewHolder(holder, position)

    /**
     * Left empty because member rows are bound in the onBindViewHolder override above.
     */
    override fun convert(
        holder: UnicoViewsHolder?,
        b: FmMQWorkUserListBean?,
        position: Int,
        payloads: MutableList<Any>?
    ) {
    }

    override fun getItemCount(): Int {
        // The extra slot is the header, which is counted even when datas is empty.
        return datas.size + 1
    }

    /**
     * Returns 2 for the header; data rows report flagEmpty of their list entry, which
     * onCreateViewHolder hands to the base class.
     */
    override fun itemViewType(position: Int): Int {
        return if (position == 0) 2 else
        //position 0 为头部，入参 -1 代表与bean数据对齐
            list[position - 1].flagEmpty
    }

    override fun emptyView(c: Context?): FrameLayout {
        return CSViewUtils.createEmptyView(
            c!!, R.mipmap.icon_place_holder_sport_overview_empty,
            "暂无数据"
        )
    }

    /**
     * Holder for the header row; only the count text view is looked up, once, when the holder is
     * created.
     */
    inner class VhHeader(v: View) : BaseViewHolder(v) {
        val tvCount: TextView = v.findViewById(R.id.fm_home_member_query_filter_result_tv_count)
    }
}
