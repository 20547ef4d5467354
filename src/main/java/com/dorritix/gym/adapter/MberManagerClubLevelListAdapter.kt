/*
 * Supplies the title and content rows for an IndexableAdapter list of club level entries. Title
 * rows show the index text. Content rows show the name and the avatar, and they mark the entry
 * equal to curSelected through the selector view. The avatar uses the optional defAvatar
 * placeholder when it is nonzero.
 */
package com.dorritix.gym.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorritix.gym.R
import com.dorritix.gym.bean.work.MberManagerClubLevelListBean
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar
import com.dorritix.gym.widget.indexable.IndexableAdapter

class MberManagerClubLevelListAdapter(c: Context, private val defAvatar: Int = 0)
    : IndexableAdapter<MberManagerClubLevelListBean>() {
    /**
     * Bound rows compare against this with ==, so a caller that changes it must refresh the list
     * for the marks to update; a null entity also matches a null selection.
     */
    var curSelected: MberManagerClubLevelListBean? = null

    private val inflater: LayoutInflater = LayoutInflater.from(c)

    override fun onCreateTitleViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return VhTitle(inflater.inflate(R.layout.item_mber_mger_club_level_title, parent, false))
    }

    override fun onCreateContentViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return VhCont(inflater.inflate(R.layout.item_mber_mger_club_level_content, parent, false))
    }

    override fun onBindTitleViewHolder(holder: RecyclerView.ViewHolder, indexTitle: String?) {
        if (holder is VhTitle) {
            holder.tvTitle.text = indexTitle ?: ""
        }
    }

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, entity: MberManagerClubLevelListBean?) {
        if (holder is VhCont) {
            holder.tvNickname.text = entity?.name ?: ""
            holder.flagSelector?.isSelected = curSelected == entity
            // Zero means no placeholder is passed, and loadImage's own default is used instead.
            if (defAvatar == 0) {
                holder.avatar.loadImage(entity?.avatar, isCircle = false)
            } else {
                holder.avatar.loadImage(entity?.avatar, isCircle = false, placeHolder = defAvatar)
            }
        }
    }

    inner class VhTitle(v: View) : RecyclerView.ViewHolder(v) {
        val tvTitle: CSTextView = v.findViewById(R.id.item_mmclt_title)
    }

    inner class VhCont(v: View) : RecyclerView.ViewHolder(v) {
        val avatar: CSUserAvatar = v.findViewById(R.id.item_mmclc_avatar)
        val tvNickname: CSTextView = v.findViewById(R.id.item_mmclc_nickname)
        /**
         * Declared nullable so a layout without this view leaves it null, and the ?. in the bind
         * step then skips it.
         */
        val flagSelector: CSImageView? = v.findViewById(R.id.item_mmclc_selector)
    }
}
