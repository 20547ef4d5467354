/*
 * Builds the rows of an indexed coach list: index title rows and coach rows holding POLSelectCoach
 * items. Title rows show the index text in bold 16sp black on a white background, with the divider
 * line made visible. Coach rows show an optional avatar, the coach name and a selector icon. Both
 * the icon and its selected state depend on selectorMode, which is fixed at construction. In mode
 * 1 the selection is the single item held in curSelected, which the caller sets. The change
 * appears only in rows bound after that. Modes 2 and 3 read each item's own isSelected flag.
 */
package com.dorritix.gym.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.dorritix.gym.R
import com.dorritix.gym.bean.porder.POLSelectCoach
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardColumnDivideLine
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar
import com.dorritix.gym.widget.indexable.IndexableAdapter

/**
 * 选择教练-适配器
 */
class POSelectCoachAdapter(val c: Context,
                           val selectorMode: Int)
    :IndexableAdapter<POLSelectCoach>(){

    /**
     * Created once from the constructor context and reused for every row inflation.
     */
    private val inflater = LayoutInflater.from(c)

    /**
     * Only mode 1 reads this. It is compared with ==, so POLSelectCoach's equals decides which row
     * shows as selected. While it is null, only a null entity matches.
     */
    var curSelected: POLSelectCoach? = null

    inner class VhTitle(v: View): RecyclerView.ViewHolder(v){
        val tvTitle:CSTextView = v.findViewById(R.id.item_mmclt_title)
        val line:CSStandardColumnDivideLine = v.findViewById(R.id.tmp_line)
    }

    inner class VhCont(v: View): RecyclerView.ViewHolder(v){
        val avatar: CSUserAvatar = v.findViewById(R.id.item_mmclc_avatar)
        val tvNickname: CSTextView = v.findViewById(R.id.item_mmclc_nickname)
        /**
         * Nullable because findViewById returns null when the inflated layout has no such id.
         * Every use below goes through ?., so a missing view is simply skipped.
         */
        val flagSelector:CSImageView? = v.findViewById(R.id.item_mmclc_selector)
    }

    override fun onCreateTitleViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return VhTitle(inflater.inflate(R.layout.item_mber_mger_club_level_title, parent,false))
    }

    override fun onCreateContentViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return VhCont(inflater.inflate(R.layout.item_mber_mger_club_level_content, parent, false))
    }

    override fun onBindTitleViewHolder(
        holder: RecyclerView.ViewHolder?,
        indexTitle: String?
    ) {
        // Holders of any other type are left untouched.
        if(holder is VhTitle) {
            // A null title becomes an empty string. Each span covers the whole text, from 0 to its
            // length.
            holder.tvTitle.text = SpannableString(indexTitle ?: "").apply {
                // AbsoluteSizeSpan takes pixels here, so 16sp is converted using the context's
                // display metrics first.
                this.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 16f)), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                this.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(c.resources, R.color.color_black, null)), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                this.setSpan(StyleSpan(Typeface.BOLD), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // The background and line visibility are set on every bind rather than left to the
            // layout.
            holder.tvTitle.setBackgroundColor(ResourcesCompat.getColor(c.resources, R.color.color_white, null))
            holder.line.visibility = View.VISIBLE
        }
    }

    override fun onBindContentViewHolder(
        holder: RecyclerView.ViewHolder?,
        entity: POLSelectCoach?
    ) {
        if(holder is VhCont) {
            // The comparison with true also covers a null entity or a null flag, and both hide the
            // avatar.
            if(entity?.isShowAvatar == true){
                holder.avatar.visibility = View.VISIBLE
                // A sex value that is missing or not numeric is passed as -1.
                holder.avatar.loadImage(entity.coachAvatar, sex = entity.sex?.toIntOrNull()?:-1, isCircle = false)
            }else{
                holder.avatar.visibility = View.GONE
            }
            holder.tvNickname.text = entity?.coachName?:""

            // Unlisted modes only swap the icon and never set its selected state, so a recycled
            // view keeps whatever state it last had.
            when(selectorMode){
                1 -> {
                    holder?.flagSelector?.setImageResource(R.drawable.selector_mber_manage_select_usr_radio)
                    // Single choice: only the row equal to curSelected is marked selected.
                    holder?.flagSelector?.isSelected = curSelected == entity
                }
                2 -> {
                    holder?.flagSelector?.setImageResource(R.drawable.selector_exapprove_usr_settings_radio)
                    // Mode 2 differs from mode 3 only in the drawable used. A null isSelected
                    // counts as not selected.
                    holder?.flagSelector?.isSelected = entity?.isSelected?:false
                }
                3 -> {
                    holder?.flagSelector?.setImageResource(R.drawable.selector_mber_manage_select_usr_radio)
                    holder?.flagSelector?.isSelected = entity?.isSelected?:false
                }
                else -> {
                    holder?.flagSelector?.setImageResource(R.mipmap.icon_more_cfcfcf)
                }
            }
        }
    }

}
