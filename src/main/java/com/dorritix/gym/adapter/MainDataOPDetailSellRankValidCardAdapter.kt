/*
 * Shows a ranked list of sales entries with an amount for each row. Position 0 is a fixed title
 * row, and each later position binds datas at position minus one. getItemViewType passes each
 * element's flagEmpty on to onCreateViewHolder: -1 selects the white empty placeholder, 1 a header
 * and anything else a ranking row. A ranking row shows a medal image for ranks 1 to 3 or the rank
 * number after that. It also shows the principal amount with a currency sign, the sale name in
 * bold black 14sp, a divider on all but the last row, and the avatar.
 */
package com.dorritix.gym.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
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
import com.dorritix.gym.widget.CSUserAvatar

import java.util.ArrayList

/**
 * Every lookup into datas is offset by one for the header row, so getItemCount is its size plus
 * one; list changes need the matching notify calls to keep rows and types in step.
 */
class MainDataOPDetailSellRankValidCardAdapter(
    val c: Context,
    val datas: ArrayList<MainDataOpSellPackList>,
    val headerTitle: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(c)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // -1: empty placeholder row, 1: header row, anything else: ranking row
        return when (viewType) {
            -1 -> VhEmpty(CSSysUtil.attachListEmptyView(c).apply {
                setBackgroundColor(
                    ResourcesCompat.getColor(c.resources, R.color.color_white, null)
                )
            })
            1 -> VhHeader(
                inflater.inflate(
                    R.layout.block_header_main_data_op_detail_sell_rank,
                    parent,
                    false
                )
            )
            else -> VhCont(
                inflater.inflate(
                    R.layout.item_main_data_op_detail_sell_rank,
                    parent,
                    false
                )
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is VhHeader -> {
                holder.title.text = headerTitle
            }
            is VhCont -> {
                // position 0 is the header, so data rows are offset by one
                val data = datas[position - 1]
                // Ranks 1 to 3 use a medal image and hide the number, and later ranks do the
                // reverse. Both are set on every bind so that a reused holder never keeps the
                // other state.
                holder.ivRankTop.visibility = if (position <= 3) View.VISIBLE else View.GONE
                holder.tvRankIndex.visibility = if (position > 3) View.VISIBLE else View.GONE
                // Only positions 1 to 3 set an image; for later rows a leftover drawable stays in
                // the view but is hidden by the visibility rule above.
                when {
                    position == 1 -> {
                        holder.ivRankTop.setImageResource(R.mipmap.icon_mber_followup_detailt0_wclub_rank1)
                    }
                    position == 2 -> {
                        holder.ivRankTop.setImageResource(R.mipmap.icon_mber_followup_detailt0_wclub_rank2)
                    }
                    position == 3 -> {
                        holder.ivRankTop.setImageResource(R.mipmap.icon_mber_followup_detailt0_wclub_rank3)
                    }
                }
                // The adapter position is the rank itself, already one-based because the header
                // occupies position 0.
                holder.tvRankIndex.text = SpannableString(position.toString())
                holder.tvLessonCount.apply {
                    // A null principalValue is formatted as 0.0. The formatted number is prefixed
                    // by the ¥ sign and a space.
                    val spanbalelesson = SpannableString(
                        "\u00A5 " + CSSysUtil.formatNum(
                            data.principalValue ?: 0.0,
                            isSeparate = true,
                            isKeepZero = true
                        )
                    )
                    // Starting the span at index 1 leaves the ¥ sign at the view's default size,
                    // while the space and the formatted number grow to 18sp.
                    spanbalelesson.setSpan(
                        AbsoluteSizeSpan(CSSysUtil.sp2px(c, 18f)),
                        1,
                        spanbalelesson.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    text = spanbalelesson
                }
                // In this row the lessonName view shows the sale name, or "--" when that name is
                // null or empty.
                holder.lessonName.apply {
                    text = SpannableStringBuilder().apply {
                        append(
                            if (data.saleName.isNullOrEmpty()) "--"
                            else data.saleName ?: ""
                        )
                    }.let {
                        // The builder is copied into a SpannableString, and the three spans below
                        // are set on that copy, which becomes the text.
                        SpannableString(it)
                    }.also {
                        // Size, black colour and bold each cover the whole name, from index 0 to
                        // its length, so the name renders the same whatever the view's own style
                        // is.
                        it.setSpan(
                            AbsoluteSizeSpan(CSSysUtil.sp2px(c, 14f)),
                            0,
                            it.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        it.setSpan(
                            ForegroundColorSpan(
                                ResourcesCompat.getColor(
                                    c.resources,
                                    R.color.color_black,
                                    null
                                )
                            ),
                            0,
                            it.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        it.setSpan(
                            StyleSpan(Typeface.BOLD),
                            0,
                            it.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                // The last data row is at position datas.size, so only it hides its divider; with
                // four entries only row 4 has no line.
                holder.line.visibility = if (position == datas.size) View.GONE else View.VISIBLE
                // A null sex is passed to the avatar loader as -1.
                holder.avatar.loadImage(
                    data.saleAvatar,
                    R.color.grey_f4f4f4,
                    data.sex ?: -1,
                    false
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return datas.size + 1
    }

    /**
     * The header is fixed at position 0. Every other row's type is the element's flagEmpty, so a
     * value of 1 there also creates a header holder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 1
            else -> datas[position - 1].flagEmpty
        }
    }

    inner class VhEmpty(v: View) : RecyclerView.ViewHolder(v)

    inner class VhHeader(v: View) : RecyclerView.ViewHolder(v) {
        val title = v.findViewById<CSTextView>(R.id.block_header_main_data_op_detail_sell_rank_title)
    }

    /**
     * The views of one ranking row are found once, when the holder is created, and reused on every
     * bind.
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
