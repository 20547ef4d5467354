/*
 * Shows a ranking list of lesson sales by salesperson. Position 0 is a header with headerTitle,
 * and each later position p binds datas[p - 1], so the item count is always the data size plus
 * one. getItemViewType returns 1 for the header and the item's flagEmpty for every other row.
 * onCreateViewHolder maps -1 to a white empty placeholder, 1 to the header and other values to
 * content rows. A content row shows a medal for ranks 1 to 3 or the numeric rank after that, the
 * order count with an enlarged number and a unit taken from resources, and the sales name with an
 * optional gender icon. It also shows the product name, the store name and an avatar.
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
import com.dorritix.gym.bean.data.MainDataOpRankLesson
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSImgVerticalCenterSpan
import com.dorritix.gym.widget.CSStandardColumnDivideLine
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar

class MainDataOPDetailSellRankAdapter(val c: Context, val datas: ArrayList<MainDataOpRankLesson>, val headerTitle: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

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
                    inflater.inflate(R.layout.item_main_data_op_detail_sell_rank, parent, false)
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VhHeader) {
            holder.title.text = headerTitle
        } else if (holder is VhCont) {
            // One is subtracted because of the header row, so the first item is rank 1.
            val item = datas[position - 1]
            // These are set both ways on every bind, since a recycled holder may still carry the
            // state of another rank.
            holder.ivRankTop.visibility = if (position <= 3) View.VISIBLE else View.GONE
            holder.tvRankIndex.visibility = if (position > 3) View.VISIBLE else View.GONE
            if (position <= 3) {
                when (position) {
                    1 -> holder.ivRankTop.setImageResource(R.mipmap.icon_mber_followup_detailt0_wclub_rank1)
                    2 -> holder.ivRankTop.setImageResource(R.mipmap.icon_mber_followup_detailt0_wclub_rank2)
                    3 -> holder.ivRankTop.setImageResource(R.mipmap.icon_mber_followup_detailt0_wclub_rank3)
                }
            }
            holder.tvRankIndex.text = SpannableString("$position")

            // The 18sp span stops before the last character. For orderNum 8 and a one-character
            // unit, the text has length 3 and the span covers the 8 and the space. With a longer
            // unit, every character but the last would also be enlarged.
            holder.tvLessonCount.text = SpannableString("${item.orderNum ?: 0} ${c.resources.getString(R.string.unit_lesson)}").apply {
                setSpan(
                    AbsoluteSizeSpan(CSSysUtil.sp2px(c, 18F)),
                    0,
                    length - 1,
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            val bu = SpannableStringBuilder()
            // A null or empty saleName shows as "--".
            val name = if (item.saleName.isNullOrEmpty()) "--" else item.saleName ?: ""
            bu.append(name)

            // Only sex values 0 and 1 get an icon: 1 gets the female icon and 0 the male one,
            // while null or any other value leaves just the name. After one plain space, the icon
            // span replaces a two-space placeholder so the image sits centred beside the text.
            item.sex?.let {
                if (it == 0 || it == 1) {
                    bu.append(" ")
                    bu.append(SpannableString("  ").apply {
                        setSpan(
                            CSImgVerticalCenterSpan(c, if (it == 1) R.mipmap.icon_gender_female_nosolid else R.mipmap.icon_gender_male_nosolid),
                            0,
                            length,
                            SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    })
                }
            }
            holder.coachName.text = bu

            holder.lessonName.text = item.productName ?: ""

            holder.store.text = item.storeName ?: ""
            // A position equal to datas.size is the last data row, and GONE removes its divider
            // together with its space.
            holder.line.visibility = if (position == datas.size) View.GONE else View.VISIBLE

            // The grey colour resource goes in as the second argument, and a null sex is passed on
            // as -1.
            holder.avatar.loadImage(item.saleAvatar, R.color.grey_f4f4f4, item.sex ?: -1, false)
        }
    }

    override fun getItemCount(): Int {
        // Even with no data this returns 1, for the header.
        return datas.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            1
        } else {
            // A flagEmpty of -1 sends the row to the placeholder view.
            datas[position - 1].flagEmpty
        }
    }

    inner class VhHeader(v: View) : RecyclerView.ViewHolder(v) {
        val title = v.findViewById<CSTextView>(R.id.block_header_main_data_op_detail_sell_rank_title)
    }

    inner class VhEmpty(v: View) : RecyclerView.ViewHolder(v)

    /**
     * Looks up the content row's views once, when the holder is created, so each bind only sets
     * their contents.
     */
    inner class VhCont(v: View) : RecyclerView.ViewHolder(v) {
        val tvRankIndex = v.findViewById<CSTextView>(R.id.item_mdodsr_rank_index)
        val ivRankTop = v.findViewById<CSImageView>(R.id.item_mdodsr_rank_top)
        val avatar = v.findViewById<CSUserAvatar>(R.id.item_mdodsr_avatar)
        val tvLessonCount = v.findViewById<CSTextView>(R.id.item_mdodsr_lesson_count)
        val coachName = v.findViewById<CSTextView>(R.id.item_mdodsr_name)
        val lessonName = v.findViewById<CSTextView>(R.id.item_mdodsr_lesson_name)
        val store = v.findViewById<CSTextView>(R.id.item_mdodsr_store)

        val line = v.findViewById<CSStandardColumnDivideLine>(R.id.item_mdodsr_line)
    }
}
