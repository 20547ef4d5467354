/*
 * Base class for club overview detail screens that show a ranked list. Each subclass names its
 * OVType through currentType(), and initPre copies that value into curType after the parent's
 * setup. normalAdapter builds a RecyclerView adapter with a title header at row 0 and one ranked
 * row for each data item. Binding a row calls execIndexAndCover, which shows a medal image from
 * obtainIndexImg for ranks 1 to 3 and a bold number for later ranks, then loads the avatar. Each
 * row shows the item's store name and extra value, with the lesson and store fields hidden.
 */
package com.dorritix.gym.ui.data.clubov

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.data.MainDataOpRankLesson
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardColumnDivideLine
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar

abstract class BaseDataClubOVDetailActivityWrapper : BaseActivityWrapperStandard() {

    /**
     * Starts as OV_RECEIVE and keeps that value until initPre replaces it with the subclass's
     * currentType().
     */
    var curType = OVType.OV_RECEIVE
    override fun initPre() {
        // The parent setup runs before curType is assigned, so any read of curType during it sees
        // OV_RECEIVE.
        super.initPre()
        curType = currentType()
    }

    /**
     * Each subclass returns the OVType its screen shows, and initPre reads it.
     */
    abstract fun currentType(): OVType

    inner class VhEmpty(v: View) : RecyclerView.ViewHolder(v)
    inner class VhHeader(v: View) : RecyclerView.ViewHolder(v) {
        val title: CSTextView = v.findViewById(R.id.block_header_main_data_op_detail_sell_rank_title)
    }

    inner class VhCont(v: View) : RecyclerView.ViewHolder(v) {

        val tvRankIndex: CSTextView = v.findViewById(R.id.item_mdodsr_rank_index)
        val ivRankTop: CSImageView = v.findViewById(R.id.item_mdodsr_rank_top)
        val avatar: CSUserAvatar = v.findViewById(R.id.item_mdodsr_avatar)
        val tvLessonCount: CSTextView = v.findViewById(R.id.item_mdodsr_lesson_count)
        val coachName: CSTextView = v.findViewById(R.id.item_mdodsr_name)
        val lessonName: CSTextView = v.findViewById(R.id.item_mdodsr_lesson_name)
        val store: CSTextView = v.findViewById(R.id.item_mdodsr_store)
        val line: CSStandardColumnDivideLine = v.findViewById(R.id.item_mdodsr_line)

    }

    /**
     * The position is the adapter position, and it equals the rank because the header takes row 0:
     * the item at datas[0] binds at position 1 and shows rank 1.
     */
    fun execIndexAndCover(
        holder: VhCont,
        position: Int,
        cover: String?
    ) {

        // Ranks 1 to 3 show the image and hide the number, and rank 4 onward does the reverse, so
        // exactly one of the two views is visible in each row.
        holder.ivRankTop.visibility = if (position <= 3) View.VISIBLE else View.GONE
        holder.tvRankIndex.visibility = if (position <= 3) View.GONE else View.VISIBLE

        if (position <= 3) {
            holder.ivRankTop.setImageResource(
                obtainIndexImg(position)
            )
        } else {
            // For rank 4 the text is "4", spanned over its whole length in 17sp, black and bold.
            holder.tvRankIndex.text = SpannableString("${position}").apply {
                setSpan(
                    AbsoluteSizeSpan(CSSysUtil.sp2px(this@BaseDataClubOVDetailActivityWrapper, 17F)),
                    0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    ForegroundColorSpan(rcolor(R.color.color_black)),
                    0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        // The avatar is loaded for every rank, whether the row shows a medal or a number, with
        // isCircle set to false.
        holder.avatar.loadImage(
            cover, R.color.grey_8d8b93, isCircle = false
        )
    }

    /**
     * Ranks 1 and 2 get their own images, and every other value falls to the third image;
     * execIndexAndCover only calls this for positions up to 3.
     */
    fun obtainIndexImg(p: Int) = when (p) {
        1 -> R.mipmap.icon_mber_followup_detailt0_wclub_rank1
        2 -> R.mipmap.icon_mber_followup_detailt0_wclub_rank2
        else -> R.mipmap.icon_mber_followup_detailt0_wclub_rank3
    }

    fun normalAdapter(datas: List<MainDataOpRankLesson>, title: String = ""): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        return object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            /**
             * One extra row for the header, so a list of 5 items gives 6 rows and an empty list
             * still shows the title.
             */
            override fun getItemCount(): Int = datas.size + 1

            // The first row is the header, the rest are ranked items
            override fun getItemViewType(position: Int): Int = if (position == 0) 1 else 0

            /**
             * Type 1 inflates the header layout, and type 0 falls to the else branch and inflates
             * the rank row layout.
             */
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return when (viewType) {
                    -1 -> VhEmpty(CSSysUtil.attachListEmptyView(this@BaseDataClubOVDetailActivityWrapper).apply {
                        setBackgroundColor(
                            ResourcesCompat.getColor(resources, R.color.color_white, null)
                        )
                    })
                    1 -> VhHeader(
                        LayoutInflater.from(this@BaseDataClubOVDetailActivityWrapper)
                            .inflate(
                                R.layout.block_header_main_data_op_detail_sell_rank,
                                parent, false
                            )
                    )
                    else -> VhCont(
                        LayoutInflater.from(this@BaseDataClubOVDetailActivityWrapper)
                            .inflate(
                                R.layout.item_main_data_op_detail_sell_rank,
                                parent, false
                            )
                    )
                }
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                when (holder) {
                    is VhHeader -> holder.title.text = title
                    is VhCont -> {
                        // Subtract one to skip the header row.
                        val item = datas[position - 1]
                        execIndexAndCover(holder, position, item.saleAvatar)
                        // Hides the divider under the last row only: with 5 items, position 5 is
                        // the last row and loses its line.
                        holder.line.visibility = if (position == datas.size) View.GONE else View.VISIBLE
                        // Holders are reused, so these view settings are applied again on every
                        // bind rather than once.
                        holder.coachName.maxLines = 1
                        holder.coachName.ellipsize = TextUtils.TruncateAt.END
                        holder.lessonName.visibility = View.GONE
                        holder.store.visibility = View.GONE
                        // The store name goes into the view named coachName in 14sp bold black,
                        // and a null name becomes an empty string.
                        holder.coachName.text = SpannableString("${item.storeName ?: ""}").apply {
                            setSpan(
                                AbsoluteSizeSpan(CSSysUtil.sp2px(this@BaseDataClubOVDetailActivityWrapper, 14F)),
                                0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            setSpan(
                                ForegroundColorSpan(rcolor(R.color.color_black)),
                                0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            setSpan(
                                StyleSpan(Typeface.BOLD),
                                0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        // extra fills the count view in 18sp bold black, and a null value becomes
                        // an empty string.
                        holder.tvLessonCount.text = SpannableString("${item.extra ?: ""}").apply {
                            setSpan(
                                AbsoluteSizeSpan(CSSysUtil.sp2px(this@BaseDataClubOVDetailActivityWrapper, 18F)),
                                0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            setSpan(
                                ForegroundColorSpan(rcolor(R.color.color_black)),
                                0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            setSpan(
                                StyleSpan(Typeface.BOLD),
                                0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                }
            }
        }
    }

}
