/*
 * Shows a bottom-anchored panel listing an order's price adjustments over a dimming mask, by
 * adding views straight into the activity's content FrameLayout rather than opening a separate
 * window. The constructor builds the mask, container, title and RecyclerView once. data() refills
 * the list shared with the adapter from a POrderBuffer, and show() notifies the adapter when rows
 * exist, then attaches the mask and the container. Calling show() while the panel is attached
 * closes it instead, and taps on the mask or title call dismiss(), which finds the views by id and
 * removes them. Call data() before show() so the rows are current when the adapter is notified.
 */
package com.dorritix.gym.util.dialog

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.FrameLayout.LayoutParams
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.bean.porder.PODiscountType
import com.dorritix.gym.bean.porder.POrderBuffer
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import kotlin.math.abs

class CSPOrderDiscountDetailDialog(val c: AppCompatActivity) {
    companion object {
        /**
         * Each call builds a new instance with its own set of views.
         */
        fun with(c: AppCompatActivity) = CSPOrderDiscountDetailDialog(c)
    }

    /**
     * The activity's content view; every attach, lookup and removal goes through it.
     */
    private var rootContainer: FrameLayout? = null
    private val mask: FrameLayout
    private val listContainer: ConstraintLayout
    private val dialogTitle: CSTextView
    private val listView: RecyclerView
    /**
     * The adapter holds this same list, so data() changes rows in place, but the RecyclerView only
     * redraws them after show() calls notifyDataSetChanged().
     */
    private val datas: ArrayList<Pair<String, String>> = arrayListOf()

    init {
        rootContainer = c.window.decorView.findViewById<View>(android.R.id.content) as FrameLayout
        mask = FrameLayout(c).apply {
            // These ids are how isShowing() and dismiss() find the attached views, so they must
            // not clash with other views in the content layout.
            this.id = R.id.cspoddd_mask
        }
        listContainer = ConstraintLayout(c).apply {
            this.id = R.id.cspoddd_container
            this.setBackgroundColor(ResourcesCompat.getColor(c.resources, R.color.color_white, null))
            // swallow clicks so they don't reach the mask
            this.setOnClickListener {  }
        }
        dialogTitle = CSTextView(c).apply {
            this.id = R.id.cspoddd_title
            //header
            this.layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, CSSysUtil.dp2px(c, 54f)
            ).apply {
                // The title is pinned to the parent's top-start corner with a fixed 54dp height.
                this.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                this.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                this.leftMargin = CSSysUtil.dp2px(c, 12f)
            }
            this.compoundDrawablePadding = CSSysUtil.dp2px(c, 5f)
            //drawable
            val drawable = ResourcesCompat.getDrawable(c.resources, R.mipmap.icon_porder_mship_card_expand, null)?.apply {
                // setCompoundDrawables draws with the bounds it is given, so they are set to the
                // intrinsic size first.
                this.setBounds(0,0,this.intrinsicWidth, this.intrinsicHeight)
            }
            this.setCompoundDrawables(null, null, drawable, null)
            //common
            this.typeface = Typeface.DEFAULT_BOLD
            this.textSize = 14f
            this.setTextColor(ResourcesCompat.getColor(c.resources, R.color.color_black, null))
            this.text = c.resources.getString(R.string.porder_discount_detail_title)
            this.gravity = Gravity.CENTER_VERTICAL
        }
        listView = RecyclerView(c).apply {
            this.id = R.id.cspoddd_list
            this.layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
            ).apply {
                this.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                // The list spans from under the title to the parent bottom, so the wrap-content
                // container grows with the row count.
                this.topToBottom = R.id.cspoddd_title
            }
            this.layoutManager = LinearLayoutManager(c)
            this.adapter = object : UnicoRecyAdapter<Pair<String, String>>(
                c,
                datas,
                R.layout.item_dialog_porder_discount_detail
            ) {
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: Pair<String, String>?,
                    position: Int,
                    payloads: MutableList<Any>?
                ) {
                    // A missing item or field shows as an empty string instead of failing.
                    holder?.getView<CSStandardRowBlock>(R.id.item_dialog_pdd_content).apply {
                        this?.eleStart()?.text = item?.first?:""
                        this?.eleEnd()?.text = item?.second?:""
                    }
                }
            }
        }

        //listeners
        mask.setOnClickListener {
            dismiss()
        }
        mask.setBackgroundColor(
            ResourcesCompat.getColor(
                c.resources,
                R.color.black_alpha_p55,
                null
            )
        )
        dialogTitle.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Rows are rebuilt in a fixed order: membership discount, attachment surcharge, coupon,
     * deposit. For example, PERCENT with discountPriceTotal 30 and couponPrice 10 gives two rows,
     * each prefixed "-¥" and followed by the formatted amount.
     */
    fun data(b: POrderBuffer) = apply {
        if (datas.isNotEmpty()) {
            datas.clear()
        }
        // Only ONE_PRICE and PERCENT produce a discount row; any other type adds nothing here,
        // even with a positive total.
        if (b.discountPriceTotal > 0) {
            //是否有会籍卡折扣，需要判定是【一口价】还是【赠送时段】
            when (b.discountType) {
                PODiscountType.ONE_PRICE -> {
                    datas.add(Pair(
                        c.resources.getString(R.string.porder_discount_detail_attachment_percent),
                        "-¥${CSSysUtil.formatNum(
                            abs(b.discountPriceTotal), sync = true)
                        }"
                    ))
                }

                PODiscountType.PERCENT -> {
                    datas.add(Pair(
                        c.resources.getString(R.string.porder_discount_detail_percent),
                        "-¥${CSSysUtil.formatNum(
                            abs(b.discountPriceTotal), sync = true)
                        }"
                    ))
                }

                else -> {}
            }
        }
        // The attachment row is the only one shown with "+¥", and only for ONE_PRICE orders.
        if (b.priceAttachment > 0 && b.discountType == PODiscountType.ONE_PRICE) {
            datas.add(Pair(
                c.resources.getString(R.string.porder_discount_detail_attachment),
                "+¥${CSSysUtil.formatNum(
                    abs(b.priceAttachment), sync = true)
                }"
            ))
        }
        if (b.couponPrice > 0) {
            datas.add(Pair(
                c.resources.getString(R.string.porder_discount_detail_coupon),
                "-¥${CSSysUtil.formatNum(
                    abs(b.couponPrice), sync = true)
                }"
            ))
        }
        if (b.deposit > 0) {
            datas.add(Pair(
                c.resources.getString(R.string.porder_discount_detail_deposit),
                "-¥${CSSysUtil.formatNum(
                    abs(b.deposit), sync = true)
                }"
            ))
        }
    }

    /**
     * Attachment is detected by finding the container in the content view, not by a stored flag.
     */
    private fun isShowing()
        = null != rootContainer?.findViewById<ConstraintLayout>(R.id.cspoddd_container)

    /**
     * Each view is removed only if it is found, so calling this when nothing is attached does
     * nothing.
     */
    fun dismiss() {
        //移除视图
        rootContainer?.findViewById<ConstraintLayout>(R.id.cspoddd_container)?.let {
            rootContainer?.removeView(it)
        }
        rootContainer?.findViewById<FrameLayout>(R.id.cspoddd_mask)?.let {
            rootContainer?.removeView(it)
        }
    }

    fun show() {
        // A second show() while the panel is attached acts as a toggle and closes it.
        if (isShowing()) {
            dismiss()
            return
        }
        try {
            if (datas.isNotEmpty()) {
                listView.adapter?.notifyDataSetChanged()
            }
            //param
            listContainer.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
            ).apply {
                // Within the content FrameLayout this gravity keeps the panel at the screen
                // bottom.
                this.gravity = Gravity.BOTTOM
            }
            //add
            listContainer.removeAllViews()
            // Title and list are reused across shows; clearing the container first stops them from
            // being added twice to the same parent.
            listContainer.addView(dialogTitle)
            listContainer.addView(listView)
            //add
            mask.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            )
            // The mask goes in first so the container is drawn above it, and taps inside the panel
            // never reach the mask's dismiss listener.
            rootContainer?.addView(mask)
            rootContainer?.addView(listContainer)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
