/*
 * Builds the rows of an indexed list for choosing salespeople, reusing POLSelectCoach as the item
 * type and a member-sale row layout. Title rows get the plain index text. Content rows show the
 * name, the avatar and a round selector icon whose state comes from each item's own isSelected
 * flag. The type and mobile views are hidden on every bind. The sex view is never set here, so it
 * shows whatever the layout defines.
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

/**
 * 销售选择-适配器
 */
class POrderLsnSelectOtherSaleAdapter(c: Context)
    :IndexableAdapter<POLSelectCoach>(){

    /**
     * Created once from the constructor context and reused for every inflation.
     */
    private val inflater = LayoutInflater.from(c)

    private inner class VhTitle(v: View): RecyclerView.ViewHolder(v){
        val tvTitle:CSTextView = v.findViewById(R.id.item_mmclt_title)
    }

    private inner class VhCont(v: View): RecyclerView.ViewHolder(v){
        val avatar: CSUserAvatar = v.findViewById(R.id.tv_group_sms_addressee_avatar)
        /**
         * The sex view is looked up but never written to during binding.
         */
        val sex:CSImageView = v.findViewById(R.id.tv_group_sms_addressee_sex)
        val name:CSTextView = v.findViewById(R.id.tv_group_sms_addressee_name)
        val type:CSImageView = v.findViewById(R.id.tv_group_sms_addressee_type)
        val mobile:CSTextView = v.findViewById(R.id.tv_group_sms_addressee_mobile)
        val radio:CSImageView = v.findViewById(R.id.item_mmfl_radio_icon_select_member)
    }

    override fun onCreateTitleViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return VhTitle(inflater.inflate(R.layout.item_mber_mger_club_level_title, parent,false))

    }

    override fun onCreateContentViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return VhCont(inflater.inflate(R.layout.item_mine_select_member_sale, parent, false))
    }

    override fun onBindTitleViewHolder(
        holder: RecyclerView.ViewHolder?,
        indexTitle: String?
    ) {
        // Holders of any other type are ignored, and a null title shows as empty text.
        if(holder is VhTitle) {
            holder.tvTitle.text = indexTitle ?: ""
        }
    }

    override fun onBindContentViewHolder(
        holder: RecyclerView.ViewHolder?,
        entity: POLSelectCoach?
    ) {
        if(holder is VhCont) {
            // Sales rows read the coach fields of POLSelectCoach, so the name comes from
            // coachName.
            holder.name.text = entity?.coachName?:""
            // A missing or non-numeric sex string becomes -1, and a null entity passes a null
            // avatar source.
            holder.avatar.loadImage(entity?.coachAvatar, sex = entity?.sex?.toIntOrNull()?:-1, isCircle = false)
            // This round drawable differs from the square one used for the coach list.
            holder.radio.setImageResource(R.drawable.selector_mber_manage_select_usr_radio)
            // A null entity or null flag leaves the row unselected.
            holder.radio.isSelected = entity?.isSelected?:false
            // Both views are hidden on every bind because the sales list does not use them.
            holder.type.visibility = View.GONE
            holder.mobile.visibility = View.GONE
        }
    }

}
