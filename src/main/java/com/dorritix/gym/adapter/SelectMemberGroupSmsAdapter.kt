/*
 * Binds recipient entries for a group-SMS picker into an indexed list, where the IndexableAdapter
 * base asks for title rows and content rows separately. Title rows show the index string. Content
 * rows show the avatar, name, sex, member type, mobile and a square check radio driven by the
 * entity's isSelected. An entry whose coachId equals defCheckMoreFlag is drawn as a "more" row
 * instead of a person.
 */
package com.dorritix.gym.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorritix.gym.R
import com.dorritix.gym.bean.porder.POLSelectCoach
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar
import com.dorritix.gym.widget.indexable.IndexableAdapter

open class SelectMemberGroupSmsAdapter(c: Context) : IndexableAdapter<POLSelectCoach>() {

    private val inflater: LayoutInflater

    /**
     * Sentinel coachId that marks the "more" entry; callers can change it, and binding compares
     * against the current value.
     */
    var defCheckMoreFlag = "9527"

    var curSelected : POLSelectCoach ? = null

    init {
        this.inflater = LayoutInflater.from(c)
    }

    override fun onCreateTitleViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_mber_mger_club_level_title, parent, false)
        return VhTitle(view)
    }

    override fun onCreateContentViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_mine_select_member_sms, parent, false)
        return VhCont(view)
    }

    override fun onBindTitleViewHolder(holder: RecyclerView.ViewHolder?, indexTitle: String?) {
        if (holder is VhTitle) {
            holder.tvTitle.text = indexTitle ?: ""
        }
    }

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder?, entity: POLSelectCoach?) {
        if (holder is VhCont) {
            // The more row hides the avatar with INVISIBLE so its space stays, and removes the
            // mobile and type with GONE.
            if (entity?.coachId != null &&  entity.coachId == defCheckMoreFlag) {
                holder.csAvatar.visibility = View.INVISIBLE
                holder.smsMobile.visibility = View.GONE
                holder.smsType.visibility= View.GONE
                holder.vRadio.setImageResource(R.mipmap.icon_more_000000)
                val tName = entity.coachName ?: ""
                // The name drops its first character, so a coachName "Xmore" shows "more"; an
                // empty or null name leaves whatever text the recycled holder had.
                if (tName.isNotEmpty() && tName.length > 0) {
                    holder.smsName.text = tName.substring(1)
                }
            } else {
                holder.smsName.text = entity?.coachName
                // A null sex is passed to the avatar as -1.
                holder.csAvatar.loadImage(
                    entity?.coachAvatar,
                    0,
                    entity?.sex?.toInt() ?: -1,
                    false,
                    0
                )
                holder.smsMobile.text = entity?.smsMobile
                // setMemberType returns the drawable resource for the member's type, and the
                // entity must be non-null at this point.
                holder.smsType.setImageResource(entity?.setMemberType()!!)
                holder.smsSex.setImageResource(entity.sexIcon)
                holder.vRadio.setImageResource(R.drawable.selector_mber_manage_select_usr_radio_square)
                holder.vRadio.isSelected = entity.isSelected
                // Visibility is restored on every normal bind because a holder last used for the
                // more row would otherwise keep its hidden views.
                holder.smsMobile.visibility = View.VISIBLE
                holder.smsType.visibility= View.VISIBLE
                holder.csAvatar.visibility = View.VISIBLE
            }

        }
    }

    inner class VhTitle(v: View) : RecyclerView.ViewHolder(v) {
        val tvTitle = v.findViewById<CSTextView>(R.id.item_mmclt_title)
    }

    inner class VhCont(v: View) : RecyclerView.ViewHolder(v) {
        val csAvatar = v.findViewById<CSUserAvatar>(R.id.tv_group_sms_addressee_avatar)
        val smsSex = v.findViewById<CSImageView>(R.id.tv_group_sms_addressee_sex)
        val smsName = v.findViewById<CSTextView>(R.id.tv_group_sms_addressee_name)
        val smsType = v.findViewById<CSImageView>(R.id.tv_group_sms_addressee_type)
        val smsMobile = v.findViewById<CSTextView>(R.id.tv_group_sms_addressee_mobile)
        val vRadio = v.findViewById<CSImageView>(R.id.item_mmfl_radio_icon_select_member)
    }
}
