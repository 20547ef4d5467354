/*
 * Shows an order filter panel inside the activity's own content FrameLayout instead of a system
 * dialog. A dimmed container is placed below the anchor's parent, and a strip is placed above that
 * parent. Chained setters (enableSeller, data, listen, whenDismiss) fill fields, then show(target)
 * runs update() to copy the fields into the buttons and attach their click handlers before adding
 * the views. Seller and date picking go to the callback, and its results come back through
 * updateSeller and updateDateRange, which both return early unless the panel is attached. Confirm
 * reports seller id, seller name, start and end, then dismisses.
 */
package com.dorritix.gym.util.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import com.dorritix.gym.R
import com.dorritix.gym.bean.GzPair
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.dialog.callback.IDialogDismissListener
import com.dorritix.gym.util.dialog.callback.IOrderManageFilterMenuCallback
import com.dorritix.gym.widget.CSTextView

/**
 * The activity c supplies the window content view, the inflater, the resources and the display
 * metrics used for sizing.
 */
class CSOrderManagerFilterMenu(val c: AppCompatActivity) {

    private var dismissListener: IDialogDismissListener? = null

    /**
     * Read only by update(), which shows or hides the tmp_block00 group from it.
     */
    private var isShowSeller = false
    private var listener: IOrderManageFilterMenuCallback? = null
    /**
     * Nothing shown here sets this to false, so taps on the dimmed area or the top strip dismiss
     * the panel.
     */
    private var isCancelable = true

    /**
     * first is the period start and second is the period end; both can hold null after
     * updateDateRange, so every read uses isNullOrEmpty.
     */
    private val periodPair = GzPair<String, String>()
    /**
     * An empty id means no seller filter, defSellerIdNoSeller ("0") means the "no seller" option,
     * and any other value is one chosen seller.
     */
    private var selectedSellerId = ""
    private var selectedSellerName = ""

    fun enableSeller(isEnable: Boolean): CSOrderManagerFilterMenu {
        isShowSeller = isEnable
        return this
    }

    fun data(
        sellerId: String?,
        sellerName: String?,
        periodStart: String?,
        periodEnd: String?
    ): CSOrderManagerFilterMenu {
        // The id is always overwritten, with null becoming "", but the name and period change only
        // when non-empty, so a later call with nulls keeps the earlier name and dates.
        this.selectedSellerId = sellerId ?: ""

        if (!sellerName.isNullOrEmpty()) {
            this.selectedSellerName = sellerName
        }

        if (!periodStart.isNullOrEmpty()) {
            this.periodPair.first = periodStart
        }

        if (!periodEnd.isNullOrEmpty()) {
            this.periodPair.second = periodEnd
        }

        return this
    }

    fun listen(listener: IOrderManageFilterMenuCallback): CSOrderManagerFilterMenu {
        this.listener = listener
        return this
    }

    fun whenDismiss(listener: IDialogDismissListener): CSOrderManagerFilterMenu {
        dismissListener = listener
        return this
    }

    fun isShowing(): Boolean {
        // The lookup is by id in the shared content root, so a container attached by another
        // instance with the same id also counts as showing.
        return rootContainer?.findViewById<FrameLayout>(R.id.csomfm_menu_container) != null
    }

    fun update() {
        val btnSellerEmpty =
            menuContentRoot?.findViewById<CSTextView>(R.id.order_manage_filter_btn_seller_empty)
        val btnSellerSelect =
            menuContentRoot?.findViewById<CSTextView>(R.id.order_manage_filter_btn_seller_select)
        val btnPeriodStart =
            menuContentRoot?.findViewById<CSTextView>(R.id.order_manage_filter_btn_period_start)
        val btnPeriodEnd =
            menuContentRoot?.findViewById<CSTextView>(R.id.order_manage_filter_btn_period_end)
        val btnReset = menuContentRoot?.findViewById<CSTextView>(R.id.order_manage_filter_btn_reset)
        val btnConfirm = menuContentRoot?.findViewById<CSTextView>(R.id.order_manage_filter_btn_ok)
        val fl = menuContentRoot?.findViewById<ViewGroup>(R.id.tmp_block00)
        fl?.visibility = if (isShowSeller) View.VISIBLE else View.GONE

        //状态同步
        btnSellerEmpty?.isSelected =
            (selectedSellerId == defSellerIdNoSeller || (selectedSellerName.isNotEmpty() && selectedSellerId.isEmpty()))
        btnSellerSelect?.isSelected = selectedSellerId.isNotEmpty() && selectedSellerId != defSellerIdNoSeller
        if (btnSellerSelect?.isSelected == true) {
            btnSellerSelect.text = selectedSellerName
        } else {
            btnSellerSelect?.text = c.resources.getString(R.string.order_manage_filter_seller_select)
        }
        // An empty start or end leaves that button's text and selection as they already are.
        if (periodPair.first.isNullOrEmpty().not()) {
            btnPeriodStart?.isSelected = true
            btnPeriodStart?.text = periodPair.first
        }
        if (periodPair.second.isNullOrEmpty().not()) {
            btnPeriodEnd?.isSelected = true
            btnPeriodEnd?.text = periodPair.second
        }

        //监听器
        //无营销人员
        btnSellerEmpty?.setOnClickListener {
            // 选择"无营销人员" 与 选择"按营销人员范围" 两者互斥, 一旦选中 必须取消在后者的选中状态并清除文本
            btnSellerSelect?.isSelected = false
            // Toggling this off sets the id back to "", meaning no seller filter, and the name is
            // cleared in both cases.
            btnSellerEmpty.isSelected = !btnSellerEmpty.isSelected
            this.selectedSellerId = if (btnSellerEmpty.isSelected) defSellerIdNoSeller else ""
            this.selectedSellerName = ""
        }
        //营销人员选择
        btnSellerSelect?.setOnClickListener {
            // The pick is expected back through updateSeller while the panel is attached.
            listener?.onEventSelectSeller()
        }
        //时间范围 起止
        btnPeriodStart?.setOnClickListener {
            listener?.onEventSelectDateRange()
        }
        btnPeriodEnd?.setOnClickListener {
            listener?.onEventSelectDateRange()
        }
        //重置
        btnReset?.setOnClickListener {
            // Reset changes only fields and views and does not notify the listener; the cleared
            // state is reported only when confirm is pressed.
            this.periodPair.first = ""
            this.periodPair.second = ""
            btnPeriodStart?.text = c.resources.getString(R.string.order_manage_filter_period_start)
            btnPeriodEnd?.text = c.resources.getString(R.string.order_manage_filter_period_end)
            btnPeriodStart?.isSelected = false
            btnPeriodEnd?.isSelected = false

            this.selectedSellerId = ""
            this.selectedSellerName = ""
            btnSellerSelect?.isSelected = false
            btnSellerEmpty?.isSelected = false
            //重置时即时生效
            btnSellerSelect?.text = c.resources.getString(R.string.order_manage_filter_seller_select)
        }
        //筛选
        btnConfirm?.setOnClickListener {
            // The name comes from button state rather than the field: the empty button gives the
            // string resource, the select button gives its own text, and neither gives "".
            val sellerName = run {
                var txt = ""
                if (btnSellerEmpty?.isSelected == true) {
                    txt = c.resources.getString(R.string.order_manage_filter_seller_empty)
                }
                if (btnSellerSelect?.isSelected == true) {
                    txt = btnSellerSelect.text?.toString() ?: ""
                }
                txt
            }

            // A null or empty start or end is sent as "".
            listener?.onMenuCallback(
                this.selectedSellerId,
                sellerName,
                if (periodPair.first.isNullOrEmpty().not()) periodPair.first!! else "",
                if (periodPair.second.isNullOrEmpty().not()) periodPair.second!! else "",
            )
            dismiss()
        }
    }

    /**
     * This changes only visibility and leaves isShowSeller unchanged, so the next update() sets it
     * again from the flag.
     */
    fun sellerToggle(isEnable: Boolean) {
        menuContentRoot?.findViewById<View>(R.id.tmp_block00)?.visibility =
            if (isEnable) View.VISIBLE else View.GONE
    }

    fun reset() {
        // This only works after update() has attached the reset handler; performClick runs that
        // same handler.
        menuContentRoot?.findViewById<CSTextView>(R.id.order_manage_filter_btn_reset)?.performClick()
    }

    fun updateSeller(sellerId: String?, sellerName: String?) {
        if (!isShowing()) {
            return
        }
        selectedSellerName = sellerName ?: ""
        selectedSellerId = sellerId ?: ""

        val btnSellerEmpty =
            menuContentRoot?.findViewById<CSTextView>(R.id.order_manage_filter_btn_seller_empty)
        val btnSellerSelect =
            menuContentRoot?.findViewById<CSTextView>(R.id.order_manage_filter_btn_seller_select)

        // With an empty name the fields still change but the buttons keep their state, for example
        // updateSeller("5", "").
        if (selectedSellerName.isNotEmpty()) {
            btnSellerEmpty?.isSelected = selectedSellerId.isEmpty()
            btnSellerSelect?.isSelected = selectedSellerId.isNotEmpty()
            if (selectedSellerId.isNotEmpty()) {
                btnSellerSelect?.text = selectedSellerName
            } else {
                btnSellerSelect?.text =
                    c.resources.getString(R.string.order_manage_filter_seller_select)
            }
        }
    }

    fun updateDateRange(start: String?, end: String?) {
        if (!isShowing()) {
            return
        }
        // update() re-syncs the buttons and replaces every click handler with a new one over the
        // same views.
        periodPair.first = start
        periodPair.second = end
        update()
    }

    /**
     * This is the id used for the "no seller" choice, both in the id field and in the value passed
     * to onMenuCallback.
     */
    private val defSellerIdNoSeller = "0"

    private var rootContainer: FrameLayout? = null
    private var listContainer: FrameLayout? = null
    private var maskTop: FrameLayout? = null
    /**
     * Inflated once in init and moved in and out of listContainer on each show and dismiss.
     */
    private var menuContentRoot: View? = null

    init {
        // Panels attach to this content FrameLayout, so they draw over the activity's views.
        rootContainer = c.window?.decorView?.findViewById(android.R.id.content)
        // Fixed ids let isShowing and the companion dismiss find these views through
        // rootContainer.
        listContainer = FrameLayout(c).apply { id = R.id.csomfm_menu_container }
        maskTop = FrameLayout(c).apply { id = R.id.csomfm_menu_list_extra0 }
        menuContentRoot =
            LayoutInflater.from(c)
                .inflate(R.layout.block_order_manager_filter_dialog_content, listContainer, false)
                .apply {
                    // The view is inflated against listContainer without attaching, which gives it
                    // FrameLayout params whose height is then replaced; for example a 2000 px
                    // screen gives 1060.
                    this.layoutParams = this.layoutParams?.apply {
                        val dm = c.resources.displayMetrics
                        //约定整个弹框的高度占有率是53% (自底向上)
                        this.height = (dm.heightPixels * 0.53).toInt()
                    }
                }
        // The empty handler consumes taps on the content, so they do not reach listContainer and
        // dismiss it.
        menuContentRoot?.setOnClickListener {
            // 拦截点击, 避免穿透到外层容器导致关闭
        }
        listContainer?.setOnClickListener {
            if (isCancelable) {
                dismiss()
            }
        }
        maskTop?.setOnClickListener {
            if (isCancelable) {
                dismiss()
            }
        }
    }

    fun dismiss() {
        // The listener is called first, even when nothing is attached.
        dismissListener?.onIDismiss()
        menuContentRoot?.run {
            // The content must leave listContainer, because a view with a parent cannot be added
            // again on the next show.
            listContainer?.removeView(this)
        }
        rootContainer?.findViewById<FrameLayout>(R.id.csomfm_menu_container)?.run {
            rootContainer?.removeView(this)
        }
        rootContainer?.findViewById<FrameLayout>(R.id.csomfm_menu_list_extra0)?.run {
            rootContainer?.removeView(this)
        }
    }

    companion object {
        fun with(c: AppCompatActivity): CSOrderManagerFilterMenu {
            return CSOrderManagerFilterMenu(c)
        }

        /**
         * This removes the containers by id from any instance without calling a dismiss listener
         * and without detaching the inflated content.
         */
        fun dismiss(c: AppCompatActivity) {
            val rootContainer = c.window?.decorView?.findViewById<FrameLayout>(android.R.id.content)
            rootContainer?.findViewById<FrameLayout>(R.id.csomfm_menu_container)?.run {
                rootContainer.removeView(this)
            }
            rootContainer?.findViewById<FrameLayout>(R.id.csomfm_menu_list_extra0)?.run {
                rootContainer.removeView(this)
            }
        }
    }

    fun show(target: View) {
        // When already showing, the panel is dismissed and shown again, so it re-anchors to the
        // new target.
        if (isShowing().not()) {
            try {
                update()

                val parent = target.parent as? View
                val pLoc = intArrayOf(0, 0)
                parent?.getLocationOnScreen(pLoc)
                //锚点 Y 轴坐标 即 view 底边所在的精确 Y 轴
                val anchorY = pLoc[1] + (parent?.measuredHeight ?: 0)
                // Subtracting the value from CSSysUtil.statusBarHeight gives a y inside the
                // content root; with 60 this gives 360, and on a 2000 px screen listMaxH is 1640.
                val appPointedY = anchorY - CSSysUtil.statusBarHeight(target.context)
                val dm = target.context.resources.displayMetrics
                //弹框高度为屏幕到锚点位置的剩余高度
                val listMaxH = dm.heightPixels - appPointedY

                listContainer?.run {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        listMaxH
                    ).apply {
                        this.topMargin = appPointedY
                    }
                }
                listContainer?.setBackgroundColor(
                    ResourcesCompat.getColor(
                        target.context.resources,
                        R.color.black_alpha_p55,
                        null
                    )
                )
                // If the content still had a parent, addView would throw, and the catch below
                // would handle it.
                listContainer?.addView(menuContentRoot)

                // The strip covers from the content top to the parent's top, for example 300 - 60
                // = 240, and a tap on it dismisses.
                maskTop?.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    pLoc[1] - CSSysUtil.statusBarHeight(target.context)
                )

                // The strip is added before the list container, so the list container sits above
                // it in z-order.
                rootContainer?.addView(maskTop)
                rootContainer?.addView(listContainer)
            } catch (e: Exception) {
                // The dismiss listener hears about a failed show, but views added before the
                // exception are not removed here.
                dismissListener?.onIDismiss()
                e.printStackTrace()
            }
        } else {
            dismiss()
            show(target)
        }
    }

}
