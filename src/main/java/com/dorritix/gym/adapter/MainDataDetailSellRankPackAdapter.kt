/*
 * Shows a ranking list of sold packs. Adapter position 0 is a header that carries headerTitle, and
 * each later position p binds datas[p - 1], so getItemCount is always one more than the data size.
 * getItemViewType returns 1 for the header and the item's flagEmpty for every other row.
 * onCreateViewHolder turns -1 into a white empty-list placeholder, 1 into the header and any other
 * value into a content row. A content row shows a medal image for ranks 1 to 3 and the numeric
 * rank after that, plus the order count with its number enlarged and the product name.
 */
package com.dorritix.gym.adapter

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.dorritix.gym.R
import com.dorritix.gym.bean.data.MainDataOpSellPackList
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardColumnDivideLine
import com.dorritix.gym.widget.CSTextView

class MainDataDetailSellRankPackAdapter(val c: Context, val datas: ArrayList<MainDataOpSellPackList>, val headerTitle: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(c)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // -1: empty placeholder item, 1: header row
        when (viewType) {
            -1 -> {
                return VhEmpty(
                    CSSysUtil.attachListEmptyView(c).apply {
                        setBackgroundColor(ResourcesCompat.getColor(c.resources, R.color.color_white, null))
                    }
                )
            }
            1 -> {
                return VhHeader(
                    inflater.inflate(R.layout.block_header_main_data_op_detail_sell_rank, parent, false)
                )
            }
            else -> {
                return VhCont(
                    inflater.inflate(R.layout.item_main_data_detail_sell_rank, parent, false)
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VhHeader) {
            holder.title.text = headerTitle
        } else if (holder is VhCont) {
            // One is subtracted for the header, so the first data item sits at position 1 and
            // shows rank 1.
            val item = datas[position - 1]
            // Both visibilities are set on every bind because holders are recycled. A holder last
            // used for rank 2 must hide its medal when it is reused for rank 7.
            holder.ivRankTop.visibility = if (position <= 3) View.VISIBLE else View.GONE
            holder.tvRankIndex.visibility = if (position > 3) View.VISIBLE else View.GONE
            if (position <= 3) {
                when (position) {
                    1 -> holder.ivRankTop.setImageResource(R.mipmap.icon_mber_followup_detailt0_wclub_rank1)
                    2 -> holder.ivRankTop.setImageResource(R.mipmap.icon_mber_followup_detailt0_wclub_rank2)
                    3 -> holder.ivRankTop.setImageResource(R.mipmap.icon_mber_followup_detailt0_wclub_rank3)
                }
            }
            // The number is written even for ranks 1 to 3, where this view is hidden.
            holder.tvRankIndex.text = SpannableString("$position")

            // A null orderNum shows as 0. For 12 the text is "12 个", which has length 4, so the
            // 18sp span covers indices 0 to 2 (the digits and the space) and only the final unit
            // character keeps its normal size.
            holder.tvLessonCount.text = SpannableString("${item.orderNum ?: 0} 个").apply {
                setSpan(
                    AbsoluteSizeSpan(CSSysUtil.sp2px(c, 18F)),
                    0,
                    length - 1,
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            val bu = SpannableStringBuilder()
            val name = if (item.saleName.isNullOrEmpty()) "--" else item.saleName ?: ""
            bu.append(name)

            // The view held as coachName shows the item's productName.
            holder.coachName.text = item.productName ?: ""
            // Because of the header offset, a position equal to datas.size is the last data row,
            // and its divider is hidden. INVISIBLE still keeps the divider's space in the layout.
            holder.line.visibility = if (position == datas.size) View.INVISIBLE else View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        // With an empty list this still returns 1, for the header.
        return datas.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            1
        } else {
            // A flagEmpty of -1 makes onCreateViewHolder build the placeholder instead of a
            // content row.
            datas[position - 1].flagEmpty
        }
    }

    inner class VhHeader(v: View) : RecyclerView.ViewHolder(v) {
        val title = v.findViewById<CSTextView>(R.id.block_header_main_data_op_detail_sell_rank_title)
    }

    inner class VhEmpty(v: View) : RecyclerView.ViewHolder(v)

    inner class VhCont(v: View) : RecyclerView.ViewHolder(v) {
        val tvRankIndex = v.findViewById<CSTextView>(R.id.item_mdodsr_rank_index)
        val ivRankTop = v.findViewById<CSImageView>(R.id.item_mdodsr_rank_top)

        val tvLessonCount = v.findViewById<CSTextView>(R.id.item_mdodsr_lesson_count)
        val coachName = v.findViewById<CSTextView>(R.id.item_mdodsr_name)
        val line = v.findViewById<CSStandardColumnDivideLine>(R.id.item_mdodsr_line)
    }
}
