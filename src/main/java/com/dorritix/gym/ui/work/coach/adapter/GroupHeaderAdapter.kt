/*
 * Shows a list of member avatars, one item_group_member_list view per data entry. Every item
 * except the last gets a -9dp right margin, so neighbouring avatars overlap. addData inserts at
 * the front and rebinds the whole list.
 */
package com.dorritix.gym.ui.work.coach.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.dorritix.gym.R
import com.dorritix.gym.bean.work.SCHEGroupHeaderBean
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.CSUserAvatar

import java.util.ArrayList

/**
 * 通用分组成员
 */
class GroupHeaderAdapter (
    val context: Context,
    val data: ArrayList<SCHEGroupHeaderBean>
) :
    RecyclerView.Adapter<GroupHeaderAdapter.HeaderHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderHolder {
        return HeaderHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_group_member_list, parent,false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun addData(headerUrl: SCHEGroupHeaderBean){
        // Inserting at index 0 leaves the last item unchanged, and the full refresh rebinds every
        // row so the overlap margins are recomputed.
        this.data.add(0,headerUrl)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: HeaderHolder, position: Int) {
        holder.ivMemberHeader.loadImage(data[position].headerUrl, R.color.color_white)
        // Example with three items: positions 0 and 1 get -9dp and position 2 gets 0. Both cases
        // are set explicitly because recycled holders keep their old margins.
        if (position ==  data.size - 1){
            setMargins(holder.headerRoot, 0, 0, 0, 0)
        }else{
            setMargins(holder.headerRoot, 0, 0, CSSysUtil.dp2px(context, -9f), 0)
        }
    }

    private fun setMargins(v: View, l: Int, t: Int, r: Int, b: Int) {
        // Nothing happens when the view's layout params do not support margins.
        if (v.layoutParams is ViewGroup.MarginLayoutParams) {
            val p = v.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(l, t, r, b)
            v.requestLayout()
        }
    }

    class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val headerRoot: FrameLayout = view.findViewById(R.id.fl_header_root)
        val ivMemberHeader: CSUserAvatar = view.findViewById(R.id.cs_member_avatar)
    }

}
