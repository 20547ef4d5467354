/*
 * Shows a ranked list of sales entries in a RecyclerView, with a fixed title row at adapter
 * position 0 and one row per element of datas after it. getItemViewType gives position 0 the
 * header type, and every other position takes its type from that element's flagEmpty: -1 gives the
 * empty placeholder and any other value except 1 gives a ranking row. onBindViewHolder then reads
 * datas at position minus one. It fills the rank badge or number, the count with its unit, the
 * sale name with a gender icon, the product, the store, the divider and the avatar.
 */
package com.dorritix.gym.adapter

import android.content.Context
import android.text.Spannable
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
import com.dorritix.gym.widget.CSImgVerticalCenterSpan
import com.dorritix.gym.widget.CSStandardColumnDivideLine
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar

import java.util.ArrayList

/**
 * datas is always read with a one-row offset for the header, so list changes must be followed by
 * the usual notify calls for rows and types to stay in step.
 */
class MainDataOPDetailSellRankPackAdapter(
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
                // Ranks 1 to 3 show a medal image and hide the number; from rank 4 on only the
                // number is shown. Both visibilities are set on every bind because holders are
                // reused across positions.
                holder.ivRankTop.visibility = if (position <= 3) View.VISIBLE else View.GONE
                holder.tvRankIndex.visibility = if (position > 3) View.VISIBLE else View.GONE
                // Only the first three positions set an image; for later positions any old
                // drawable stays in the view but is hidden by the rule above.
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
                // The rank is the adapter position itself, which is already one-based because the
                // header takes position 0.
                holder.tvRankIndex.text = SpannableString(position.toString())
                holder.tvLessonCount.apply {
                    // A null orderNum shows as 0; for example, orderNum 12 gives "12 " followed by
                    // the lesson unit string.
                    val spanLessonCount = SpannableString(
                        (data.orderNum ?: 0).toString() + " " + c.resources.getString(R.string.unit_lesson)
                    )
                    // The 18sp size spans everything but the final character. With a one-character
                    // unit, the number and the space grow and the unit keeps the view's default
                    // size.
                    spanLessonCount.setSpan(
                        AbsoluteSizeSpan(CSSysUtil.sp2px(c, 18f)),
                        0,
                        spanLessonCount.length - 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    text = spanLessonCount
                }
                holder.coachName.text = SpannableStringBuilder().apply {
                    append(
                        if (data.saleName.isNullOrEmpty()) "--"
                        else data.saleName ?: ""
                    )
                    // A gender icon is appended only for sex 0 or 1; null and other values leave
                    // just the name.
                    if (data.sex == 0 || data.sex == 1) {
                        append(" ")
                        // The two spaces only carry the CSImgVerticalCenterSpan, which is set over
                        // both of them.
                        val sSex = SpannableString("  ")
                        sSex.setSpan(
                            CSImgVerticalCenterSpan(
                                c,
                                when {
                                    // Inside this branch sex is 0 or 1, so 1 picks the female icon
                                    // and 0 the male icon.
                                    data.sex == null || data.sex != 1 -> R.mipmap.icon_gender_male_nosolid
                                    else -> R.mipmap.icon_gender_female_nosolid
                                }
                            ), 0, sSex.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        append(sSex)
                    }
                }
                holder.lessonName.text = data.productName ?: ""
                holder.store.text = data.storeName ?: ""
                // The last data row sits at position datas.size, so only it hides the divider;
                // five entries fill positions 1 to 5, and only row 5 has no line.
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
     * Position 0 always maps to type 1. Other positions pass flagEmpty straight to
     * onCreateViewHolder, so an element whose flagEmpty is 1 also gets a header holder.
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
     * The views of one ranking row are looked up once, when the holder is created, and reused on
     * each bind.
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
