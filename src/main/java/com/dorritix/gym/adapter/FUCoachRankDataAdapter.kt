/*
 * Shows a ranked list of staff follow-up counts under a fixed header and opens a follow-up detail
 * screen for a tapped row. Adapter position 0 is always the header (view type 999), so data item n
 * sits at position n+1 and getItemCount adds one. Entries whose flagEmpty is -1 get the shared
 * empty view instead of a row. datePeriod stores the time range and rebinds the list, and a row
 * click reads that range, so the detail request carries the range set last. The lesson type picks
 * the function type sent with each request.
 */
package com.dorritix.gym.adapter

import android.content.Context
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.bean.req.ReqFollowUpTodayOv
import com.dorritix.gym.bean.work.fu.FUOverviewClubStatisticBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.ui.work.follow.detail.CoachFollowUpDetailActivity
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView

//教练管理
class FUCoachRankDataAdapter(
    val c: Context,
    val datas: ArrayList<FUOverviewClubStatisticBean>,
    val lsnType: LsnType?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater =
        LayoutInflater.from(c)

    /**
     * Both bounds start empty and change only through datePeriod. A null passed there is stored as
     * null.
     */
    private var startTime: String? = ""
    private var endTime: String? = ""

    inner class VhEmpty(v: View) : RecyclerView.ViewHolder(v)
    inner class VhHeader(v: View) : RecyclerView.ViewHolder(v)
    inner class VhContent(v: View) : RecyclerView.ViewHolder(v) {
        val tvNickName: CSTextView? = v.findViewById(R.id.item_fmfdt0wc_nickname)
        val tvRankIndex: CSTextView? = v.findViewById(R.id.item_fmfdt0wc_rank_index)
        val ivRankTop: CSImageView? = v.findViewById(R.id.item_fmfdt0wc_rank_top)
        val tvPersonCount: CSTextView? = v.findViewById(R.id.item_fmfdt0wc_person_count)
        val line: View? = v.findViewById(R.id.item_fmfdt0wc_line)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type comes from getItemViewType: -1 for placeholder entries, 999 for the
        // header, and any other value for a ranked row.
        return when (viewType) {
            -1 -> {
                val emptyView = CSSysUtil.attachListEmptyView(c)
                VhEmpty(emptyView)
            }

            999 -> {
                val v = inflater.inflate(
                    R.layout.header_coach_follow_up_usr_rank_list,
                    parent, false
                )
                VhHeader(v)
            }

            else -> {
                val v = inflater.inflate(R.layout.item_coach_fu_store_staff_rank_list, parent, false)
                VhContent(v)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VhHeader) {
            //空数据不显示头部
            holder.itemView.isVisible = datas.run {
                if (isEmpty()) {
                    false
                } else {
                    find { it.flagEmpty == -1 } == null
                }
            }
        } else if (holder is VhContent) {
            holder.itemView.setBackgroundColor(
                ResourcesCompat.getColor(
                    c.resources,
                    R.color.color_white, null
                )
            )

            // Subtract the header slot, so position 1 reads datas[0].
            val realPos = position - 1
            val data: FUOverviewClubStatisticBean = datas[realPos]

            // The divider is hidden only on the last row, because the last data item sits at
            // position datas.size.
            holder.line?.isGone = position == datas.size

            holder.tvNickName?.text = data.seller ?: ""
            // Positions 1 to 3 show a medal image and hide the number. From position 4 the number
            // shows and the medal becomes invisible, which keeps its layout space.
            holder.ivRankTop?.isInvisible = position > 3
            holder.tvRankIndex?.isVisible = position > 3

            //排位情况
            when (position) {
                1 -> {
                    holder.ivRankTop?.setImageResource(R.mipmap.icon_mber_followup_detailt0_wclub_rank1)
                }
                2 -> {
                    holder.ivRankTop?.setImageResource(R.mipmap.icon_mber_followup_detailt0_wclub_rank2)
                }
                3 -> {
                    holder.ivRankTop?.setImageResource(R.mipmap.icon_mber_followup_detailt0_wclub_rank3)
                }
                else -> {
                    //默认奖章
                    holder.ivRankTop?.setImageResource(R.mipmap.icon_mber_followup_detailt0_wclub_rank1)
                }
            }

            // The rank shown is the adapter position itself, so the header offset makes the first
            // data row rank 1.
            holder.tvRankIndex?.text = SpannableString(position.toString())
            holder.tvPersonCount?.text = SpannableString(data.cont0Val.toString())
            holder.itemView.setOnClickListener {
                c.startActivity(
                    CoachFollowUpDetailActivity.obtain(
                        c, data.cont0Val,
                        ReqFollowUpTodayOv().apply {
                            this.clubId = CSLocalRepo.clubId()
                            this.storeId = CSLocalRepo.curStoreId()
                            this.startTime = this@FUCoachRankDataAdapter.startTime
                            this.endTime = this@FUCoachRankDataAdapter.endTime
                            // Swimming coaches send function type 4. Any other lesson type,
                            // including null, sends 2.
                            this.functionType =
                                if (lsnType == LsnType.SWIMCOACH) 4 else 2
                            this.userId = data.sellerId
                            this.inviteType = null
                        }
                    )
                )
            }
        }
    }

    /**
     * Turns a dash-separated date into a dotted month.day form. "yyyy-MM-dd" first becomes
     * "yyyy.MM.dd", then splits into three parts, and "MM.dd" is returned. A string with dashes
     * that does not split into three parts comes back with dots only, and one without dashes is
     * returned unchanged.
     */
    fun formatTime(targetTime: String): String {
        var result = targetTime
        if (targetTime.contains("-")) {
            result = targetTime.replace("-", ".")
            val split = result.split(".")
            if (split.size == 3) {
                result = split[1] + "." + split[2]
            }
        }
        return result
    }

    /**
     * Replaces the stored range and rebinds every row. Listeners read the fields when clicked, so
     * even rows bound before this call use the new range on their next tap.
     */
    fun datePeriod(startTime: String?, endTime: String?) {
        this.startTime = startTime
        this.endTime = endTime
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas.size + 1
    }

    /**
     * Position 0 never reads from datas, so the count stays at least 1 even when datas is empty.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 999
            else -> datas[position - 1].flagEmpty
        }
    }
}
