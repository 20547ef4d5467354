/*
 * Shows a drop-down list of strings over the activity's content frame, placed just below the
 * parent of an anchor view. The init block builds two overlay frames and a RecyclerView once. The
 * chained setters (data, selected, listen, whenDismiss, disableCancel) fill shared state that
 * show() reads when it sizes and attaches those views. Views are found and removed by fixed ids,
 * so both dismiss methods remove whichever menu is attached to the activity, not only this
 * instance's. A row click records the index, notifies the listener and closes the menu.
 */
package com.dorritix.gym.util.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.callback.IDialogDismissListener
import com.dorritix.gym.util.dialog.callback.IMenuExpandBetaClickListener
import com.dorritix.gym.widget.CSStandardRowBlock

/**
 * 下拉菜单控件，展示在目标视图父容器的下方。
 */
class CSMenuExpandBeta(c: AppCompatActivity) {
    //展示依赖容器
    private var rootContainer: FrameLayout? = null
    //下拉列表容器
    private var listContainer: FrameLayout? = null
    //最顶部遮罩
    private var maskTop: FrameLayout? = null
    private var menuList: RecyclerView? = null
    /**
     * Handed to the adapter in init; data() refills this same list in place and never replaces it.
     */
    private val datas = ArrayList<String>()

    var listener: IMenuExpandBetaClickListener? = null

    //外部自定义数据选中
    var indexSelected: Int = -1
    /**
     * Called from dismiss() and when show() fails.
     */
    private var dismissListener: IDialogDismissListener? = null

    //是否允许点击外部(任意范围，含菜单内容区)取消
    private var isCancelable = true

    /**
     * The static dismiss(c) removes the overlays by id without an instance, so it never calls any
     * dismiss listener.
     */
    companion object {
        fun with(c: AppCompatActivity) = CSMenuExpandBeta(c)

        fun dismiss(c: AppCompatActivity) {
            val container: FrameLayout? = (c.window.decorView.findViewById<FrameLayout>(android.R.id.content))
            container?.findViewById<FrameLayout>(R.id.csmeb_menu_container)?.let { dummy ->
                container.removeView(dummy)
            }
            container?.findViewById<FrameLayout>(R.id.csmeb_menu_list_extra0)?.let { dummy ->
                container.removeView(dummy)
            }
        }
    }

    init {
        rootContainer = (c.window.decorView.findViewById<FrameLayout>(android.R.id.content))
        listContainer = FrameLayout(c).apply {
            id = R.id.csmeb_menu_container
        }
        maskTop = FrameLayout(c).apply {
            id = R.id.csmeb_menu_list_extra0
        }
        menuList = RecyclerView(c).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        menuList?.layoutManager = LinearLayoutManager(c)
        menuList?.adapter =
                object : UnicoRecyAdapter<String>(c, datas, R.layout.item_cs_menu_expand_beat_list) {
                    override fun convert(
                        holder: UnicoViewsHolder?,
                        item: String?,
                        position: Int,
                        payloads: MutableList<Any>?
                    ) {
                        // Hides the divider only on the last row, e.g. position 2 of three items.
                        holder?.getView<View>(R.id.item_cmebl_line)?.visibility =
                            if (position == list.size - 1) View.GONE else View.VISIBLE

                        // Marks the row whose position equals indexSelected; the default of -1
                        // marks none.
                        holder?.getView<CSStandardRowBlock>(R.id.item_cmebl_content)
                            ?.eleEnd()?.isSelected = (indexSelected == position)

                        holder?.getView<CSStandardRowBlock>(R.id.item_cmebl_content)?.eleStart()?.text =
                            item ?: ""
                    }

                    override fun itemClickObtain(
                        holder: UnicoViewsHolder?,
                        view: View?,
                        item: String?,
                        position: Int
                    ) {
                        // The index is stored and rows are rebound before the click listener runs,
                        // and dismiss() fires the dismiss listener after it.
                        indexSelected = position
                        notifyDataSetChanged()
                        listener?.onClickItem(view, position, item)
                        dismiss()
                    }

                }
        // With disableCancel() set, these taps do nothing, and the menu then closes only through a
        // row click or an explicit dismiss.
        listContainer?.setOnClickListener {
            if (isCancelable) dismiss()
        }
        maskTop?.setOnClickListener {
            if (isCancelable) dismiss()
        }
    }

    /**
     * Fires the dismiss listener first, even when nothing is attached.
     */
    fun dismiss() {
        dismissListener?.onIDismiss()
        rootContainer?.findViewById<FrameLayout>(R.id.csmeb_menu_container)?.let { dummy ->
            rootContainer?.removeView(dummy)
        }
        rootContainer?.findViewById<FrameLayout>(R.id.csmeb_menu_list_extra0)?.let { dummy ->
            rootContainer?.removeView(dummy)
        }
    }

    fun selected(index: Int): CSMenuExpandBeta {
        this.indexSelected = index
        return this
    }

    fun data(d: ArrayList<String>): CSMenuExpandBeta {
        // An empty input keeps the previous items, so data() cannot clear the menu.
        if (d.isNotEmpty()) {
            if (datas.isNotEmpty()) datas.clear()
            datas.addAll(d)
        }
        return this
    }

    fun data(d: List<String>): CSMenuExpandBeta {
        if (d.isNotEmpty()) {
            if (datas.isNotEmpty()) datas.clear()
            datas.addAll(d)
        }
        return this
    }

    fun listen(listener: IMenuExpandBetaClickListener): CSMenuExpandBeta {
        this.listener = listener
        return this
    }

    fun whenDismiss(listener: IDialogDismissListener): CSMenuExpandBeta {
        this.dismissListener = listener
        return this
    }

    fun disableCancel(): CSMenuExpandBeta {
        this.isCancelable = false
        return this
    }

    /**
     * Looks up the id in the content frame, so it is true while any instance's menu is attached
     * there.
     */
    fun isShowing() = rootContainer?.findViewById<FrameLayout>(R.id.csmeb_menu_container) != null

    /**
     * When a menu is already showing, it is removed and show() runs again. The second call then
     * finds nothing attached and takes the first branch.
     */
    fun show(target: View) {
        if (!isShowing()) {
            try {
                if (datas.isNotEmpty()) {
                    menuList?.adapter?.notifyDataSetChanged()
                }
                //展现位置计算：anchor pos(absolute position)
                val container = target.parent as? View
                val posAnchor = IntArray(2) { 0 }
                container?.getLocationOnScreen(posAnchor)
                // Example: the parent is at screen y 300 and is 120 tall, and the status bar is
                // 60. Then yList = 300 + 120 - 60 = 360, and a screen height of 2000 gives h =
                // 1640.
                val yList = posAnchor[1] + (container?.measuredHeight ?: 0) -
                        CSSysUtil.statusBarHeight(target.context)//调整到状态栏高度之下。
                val h = target.context.resources.displayMetrics.heightPixels - yList
                listContainer?.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h).apply {
                    topMargin = yList
                }
                //半透明背景
                listContainer?.setBackgroundColor(
                    ResourcesCompat.getColor(
                        target.context.resources,
                        R.color.black_alpha_p55,
                        null
                    )
                )

                (menuList?.parent as? ViewGroup)?.removeView(menuList)
                listContainer?.addView(menuList)

                // Spans the full width from the top of the content frame down to the parent's top:
                // 300 - 60 = 240 in the example above.
                maskTop?.layoutParams = FrameLayout.LayoutParams(
                    -1,
                    posAnchor[1] - CSSysUtil.statusBarHeight(target.context)//调整到状态栏高度之下。
                )

                rootContainer?.addView(maskTop)
                // It is added after maskTop, so the list container is drawn above the mask.
                rootContainer?.addView(listContainer)
            } catch (e: java.lang.Exception) {
                // Reports a dismissal so that callers waiting for the close are still notified
                // when show() throws.
                dismissListener?.onIDismiss()
                e.printStackTrace()
            }
        } else {
            dismiss()
            show(target)
        }
    }

}
