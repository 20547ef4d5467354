/*
 * Binds a list of operation product beans to RecyclerView rows, and each bean's flagEmpty value
 * picks between an empty placeholder row and a content card. For a content card, onBindViewHolder
 * fills in the cover, the title with an optional "new" icon, the subtitle and two unit labels. The
 * unit labels are formatted according to the constructor's type. It then sets the formatted price
 * and the badge visibility. Row clicks go to the open onClickItemEvent hook, which does nothing
 * here and is meant to be overridden.
 */
package com.dorritix.gym.adapter

import android.content.Context
import android.net.Uri
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat

import com.dorritix.gym.R
import com.dorritix.gym.bean.operation.OperationCommonProductListBean
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.BaseViewHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView

import java.util.ArrayList

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

open class MainOperationCommonProductListAdapter(val c: Context, val data: ArrayList<OperationCommonProductListBean>, val type: Int)
    : BaseRecyclerViewAdapter() {
    /**
     * Created once from the constructor context and reused for every inflated content row.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(c)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // -1 marks the empty-list placeholder row
        if (viewType == -1) {
            // VhEmpty binds nothing, so this view is shown exactly as
            // CSSysUtil.attachListEmptyView builds it.
            return VhEmpty(CSSysUtil.attachListEmptyView(c))
        }
        return VhContent(inflater.inflate(R.layout.item_common_main_op_product_list, parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (holder is VhContent) {
            // Both margins are reset on every bind because holders are recycled; the explicit 0
            // keeps a reused first or last row from carrying its extra spacing. For example, with
            // 5 items, position 0 gets a 14dp top margin and position 4 gets a 60dp bottom margin,
            // and a single-item list gets both. The cast throws if the row's layout params are not
            // MarginLayoutParams.
            holder.itemView.layoutParams = (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = if (position == 0) CSSysUtil.dp2px(c, 14f) else 0
                bottomMargin = if (position == data.size - 1) CSSysUtil.dp2px(c, 60f) else 0
            }

            val itemBean = data[position]

            // A null cover becomes an empty Uri, so the placeholder drawable is shown; only the
            // top corners are rounded, by radius 4.
            CSImageLoader.display(holder.ivCover, Uri.parse(itemBean.cover ?: ""), R.drawable.shape_corner4_top_solid_f4f4f4,
                    isRound = true, roundRadius = 4, cornerType = RoundedCornersTransformation.CornerType.TOP)
            holder.tvTitle.text = itemBean.title ?: ""
            // setCompoundDrawables draws nothing without bounds, hence setBounds to the intrinsic
            // size; passing null removes a "new" icon left on a recycled row.
            holder.tvTitle.setCompoundDrawables(null, null,
                    if (itemBean.flagIsNew()) ResourcesCompat.getDrawable(c.resources, R.mipmap.icon_op_product_poster_new, null)?.apply {
                        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                    } else null, null)
            // The subtitle is hidden when it is null or empty, and shown with its text otherwise.
            itemBean.subtitle?.let {
                if (it.isEmpty()) {
                    holder.tvSubtitle.visibility = View.GONE
                } else {
                    holder.tvSubtitle.visibility = View.VISIBLE
                    holder.tvSubtitle.text = it
                }
            } ?: let {
                holder.tvSubtitle.visibility = View.GONE
            }

            // For type 1, both values get fixed text suffixes and any compound icons left from a
            // recycled row are cleared.
            if (type == 1) {
                holder.tvUnitLeft1.text = SpannableString("${itemBean.unit1 ?: ""}课时")
                holder.tvUnitLeft1.setCompoundDrawables(null, null, null, null)
                holder.tvUnitLeft2.text = "${itemBean.unit2 ?: ""}人学过"
                holder.tvUnitLeft2.setCompoundDrawables(null, null, null, null)
            } else {
                holder.tvUnitLeft1.text = itemBean.unit1 ?: ""
                // A null icon id falls back to 0, and getDrawable throws for an id that does not
                // exist; the catch turns that into no icon.
                holder.tvUnitLeft1.setCompoundDrawables(
                        try {
                            ResourcesCompat.getDrawable(c.resources, itemBean.unit1IconResId
                                    ?: 0, null)?.apply {
                                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                            }
                        } catch (e: Exception) {
                            null
                        }
                        , null, null, null)
                holder.tvUnitLeft2.text = itemBean.unit2 ?: ""
                holder.tvUnitLeft2.setCompoundDrawables(
                        try {
                            ResourcesCompat.getDrawable(c.resources, itemBean.unit2IconResId
                                    ?: 0, null)?.apply {
                                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                            }
                        } catch (e: Exception) {
                            null
                        }
                        , null, null, null)
            }
            // The price text comes entirely from the bean's obtainFormatPrice with this context.
            holder.tvUnitRight.text = itemBean.obtainFormatPrice(c)
            // The listener is replaced on each bind and passes the position and bean captured at
            // that moment.
            holder.itemView.setOnClickListener {
                onClickItemEvent(holder, position, itemBean)
            }

            holder.badgeTop.visibility = if (itemBean.flagIsTop()) View.VISIBLE else View.GONE
            holder.badgeFree.visibility = if (itemBean.flagIsFree()) View.VISIBLE else View.GONE
            holder.badgeFreeToday.visibility = if (itemBean.flagIsFreeToday()) View.VISIBLE else View.GONE
            // The container is shown only when at least one of the three badges is visible, so a
            // row with no badges leaves no empty area.
            holder.badgeContainer.visibility = if (itemBean.flagIsTop() || itemBean.flagIsFree() || itemBean.flagIsFreeToday()) View.VISIBLE else View.GONE
        }
    }

    override fun getItemCount(): Int {
        // The placeholder row is itself an entry in data, so it is counted here too.
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        // The bean's flagEmpty value is used directly as the view type; -1 creates VhEmpty and
        // every other value creates VhContent.
        return data[position].flagEmpty
    }

    /**
     * Does nothing in this class; subclasses override it to react to row clicks.
     */
    open fun onClickItemEvent(h: BaseViewHolder, p: Int, itemBean: OperationCommonProductListBean) {

    }

    /**
     * Looks up every child view once per inflated row so that binding does not repeat the
     * findViewById calls.
     */
    inner class VhContent(v: View) : BaseViewHolder(v) {
        val container: View = v.findViewById(R.id.item_common_op_product_container)
        val ivCover: CSImageView = v.findViewById(R.id.item_common_op_product_cover)
        val tvTitle: CSTextView = v.findViewById(R.id.item_common_op_product_title)
        val tvSubtitle: CSTextView = v.findViewById(R.id.item_common_op_product_subtitle)
        val badgeTop: CSImageView = v.findViewById(R.id.item_common_op_product_badge_top)
        val badgeFree: CSImageView = v.findViewById(R.id.item_common_op_product_badge_free)
        val badgeFreeToday: CSImageView = v.findViewById(R.id.item_common_op_product_badge_today_free)
        val badgeContainer: View = v.findViewById(R.id.item_common_op_product_badge_container)
        val tvUnitLeft1: CSTextView = v.findViewById(R.id.item_common_op_product_unit_1)
        val tvUnitLeft2: CSTextView = v.findViewById(R.id.item_common_op_product_unit_2)
        val tvUnitRight: CSTextView = v.findViewById(R.id.item_common_op_product_unit_right)
    }

    inner class VhEmpty(v: View) : BaseViewHolder(v)
}
