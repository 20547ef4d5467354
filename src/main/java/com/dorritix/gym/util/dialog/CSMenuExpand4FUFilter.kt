/*
 * Builds a dropdown overlay of selectable text chips and places it inside the activity's content
 * FrameLayout, not in a separate dialog window. The constructor builds the view tree once: a
 * dimmed ConstraintLayout root, a white container holding a flow-laid RecyclerView, and a fold
 * image below that container. showDown or showUp sizes the root from the target's parent position
 * and attaches the tree, and dismiss detaches each piece so the same instance can be shown again.
 * Configure through the chained setters before showing, because data and selected do not refresh
 * the adapter and only a show call does. Calling a show method while the overlay is attached
 * closes it instead.
 */
package com.dorritix.gym.util.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.dorritix.gym.R
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.callback.IDialogDismissListener
import com.dorritix.gym.util.dialog.callback.IMenuExpandBetaClickListener
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.tags.Alignment
import com.dorritix.gym.widget.tags.FlowLayoutManager

class CSMenuExpand4FUFilter(c: AppCompatActivity) {
    private var rootContainer: FrameLayout? = null
    private var root: ConstraintLayout? = null
    private var listContainer: FrameLayout? = null
    private var menuList: RecyclerView? = null
    private var btnFold: CSImageView? = null
    private val datas: ArrayList<String> = ArrayList()
    /**
     * -1 highlights no chip; convert compares it with each adapter position, so assigning it
     * directly has no visible effect until the adapter is next notified.
     */
    var indexSelected = -1
    private var listener: IMenuExpandBetaClickListener? = null
    private var dismissListener: IDialogDismissListener? = null

    init {
        // The host frame is also where both show methods look up the root by id to tell whether
        // the overlay is open.
        rootContainer = c.window.decorView.findViewById(android.R.id.content) as FrameLayout
        root = ConstraintLayout(c).apply {
            id = R.id.csmeb_menu_container
        }
        listContainer = FrameLayout(c).apply {
            id = R.id.csmeb_menu_list
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // The container is pinned to the top of the root, and btnFold anchors below it
                // through the id csmeb_menu_list, so that id must stay set.
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
        menuList = RecyclerView(c).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT
            ).apply {
                // These insets keep the chips 12dp from the container's sides and bottom edge.
                this.leftMargin = CSSysUtil.dp2px(c, 12f)
                this.rightMargin = CSSysUtil.dp2px(c, 12f)
                this.bottomMargin = CSSysUtil.dp2px(c, 12f)
            }
            // Chips wrap into left-aligned rows, and auto-measure lets the wrap_content height
            // follow the number of rows.
            layoutManager = FlowLayoutManager().apply {
                setAlignment(Alignment.LEFT)
                setAutoMeasureEnabled(true)
            }
            adapter = object : UnicoRecyAdapter<String>(
                context,
                datas,
                R.layout.item_cs_menu_expand_4fu_filter
            ) {
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: String?,
                    position: Int,
                    payloads: MutableList<Any>?
                ) {
                    holder?.let {
                        val txt = it.getView(R.id.item_menux_expand_4fu_filter_txt) as CSTextView?
                        txt?.isSelected = indexSelected == position
                        txt?.text = item ?: ""
                        txt?.setTextColor(
                            ResourcesCompat.getColor(
                                c.resources,
                                if (indexSelected == position)
                                    R.color.color_white
                                else
                                    R.color.grey_515151,
                                null
                            )
                        )
                    }
                }

                override fun itemClickObtain(
                    holder: UnicoViewsHolder?,
                    view: View?,
                    item: String?,
                    position: Int
                ) {
                    // A full refresh is needed so the previously selected chip also redraws
                    // without its highlight; the click listener runs before dismiss, so it fires
                    // before the dismiss listener.
                    indexSelected = position
                    notifyDataSetChanged()
                    listener?.onClickItem(view, position, item)
                    dismiss()
                }
            }
        }
        listContainer?.setBackgroundResource(R.drawable.shape_corner10_bottom_solid_ffffff)
        btnFold = CSImageView(c).apply {
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topToBottom = R.id.csmeb_menu_list
            }
        }
        // Taps on the dimmed area of the root close the overlay; chip taps are handled by the
        // adapter instead.
        root?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * The dismiss listener fires on every call, even when nothing is attached. Children are
     * detached before the root so that the next show can add each view again without the
     * IllegalStateException that addView throws for a view that already has a parent.
     */
    fun dismiss() {
        dismissListener?.onIDismiss()
        try {
            (menuList?.parent as? ViewGroup)?.removeView(menuList)
            (btnFold?.parent as? ViewGroup)?.removeView(btnFold)
            (listContainer?.parent as? ViewGroup)?.removeView(listContainer)
            (root?.parent as? ViewGroup)?.removeView(root)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    fun selected(index: Int): CSMenuExpand4FUFilter {
        this.indexSelected = index
        return this
    }

    fun data(d: ArrayList<String>): CSMenuExpand4FUFilter {
        // An empty list is ignored and the previous items stay; a non-empty list replaces them
        // entirely.
        if (d.isNotEmpty()) {
            if (datas.isNotEmpty())
                datas.clear()
            datas.addAll(d)
        }
        return this
    }

    fun listen(listener: IMenuExpandBetaClickListener): CSMenuExpand4FUFilter {
        this.listener = listener
        return this
    }

    fun showDown(target: View) {
        // Finding the root already in the host turns this call into a close, so repeated taps
        // toggle the overlay.
        val rootExist = rootContainer?.findViewById<ConstraintLayout>(R.id.csmeb_menu_container)
        if (rootExist == null) {
            try {
                if (datas.isNotEmpty()) {
                    menuList?.adapter?.notifyDataSetChanged()
                }
                val parent = target.parent as? View
                val location = intArrayOf(0, 0)
                parent?.getLocationOnScreen(location)
                // overlay starts right below the target's parent
                val y = location[1] + (parent?.measuredHeight ?: 0) - CSSysUtil.statusBarHeight(target.context)
                val heightSource = target.context.resources.displayMetrics.heightPixels
                // The root's height is the screen height minus y, so it reaches the bottom edge;
                // with heightPixels 2000 and y 360, it is 1640px tall with a 360px top margin.
                root?.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    heightSource - y
                ).apply {
                    topMargin = y
                }
                root?.setBackgroundColor(
                    ResourcesCompat.getColor(
                        target.context.resources,
                        R.color.black_alpha_p55,
                        null
                    )
                )
                // The menu must go into its container before that container is placed in the root,
                // and the root is attached last.
                listContainer?.addView(menuList)
                root?.addView(btnFold)
                root?.addView(listContainer)
                rootContainer?.addView(root)
            } catch (ex: Exception) {
                // On failure this method only prints the trace and does not call the dismiss
                // listener, unlike showUp.
                ex.printStackTrace()
            }
        } else {
            dismiss()
        }
    }

    fun showUp(target: View) {
        val rootExist = rootContainer?.findViewById<ConstraintLayout>(R.id.csmeb_menu_container)
        if (rootExist == null) {
            try {
                if (datas.isNotEmpty()) {
                    menuList?.adapter?.notifyDataSetChanged()
                }
                val parent = target.parent as? View
                val location = intArrayOf(0, 0)
                parent?.getLocationOnScreen(location)
                // overlay starts at the top of the target's parent
                val y = location[1] - CSSysUtil.statusBarHeight(target.context)
                val heightSource = target.context.resources.displayMetrics.heightPixels
                root?.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    heightSource - y
                ).apply {
                    topMargin = y
                }
                root?.setBackgroundColor(
                    ResourcesCompat.getColor(
                        target.context.resources,
                        R.color.black_alpha_p55,
                        null
                    )
                )
                listContainer?.addView(menuList)
                root?.addView(btnFold)
                root?.addView(listContainer)
                rootContainer?.addView(root)
            } catch (ex: Exception) {
                // If showing fails, the dismiss listener is still notified, and the error is
                // printed and also logged under this class's simple name.
                dismissListener?.onIDismiss()
                ex.printStackTrace()
                CSLogger.e(ex.toString(), javaClass.simpleName)
            }
        } else {
            dismiss()
        }
    }

    /**
     * The dismiss listener is called from dismiss and from a failed showUp.
     */
    fun whenDismiss(listener: IDialogDismissListener): CSMenuExpand4FUFilter {
        this.dismissListener = listener
        return this
    }

    companion object {

        /**
         * This factory is the same as calling the constructor and allows a chained setup ending in
         * a show call.
         */
        fun with(c: AppCompatActivity): CSMenuExpand4FUFilter {
            return CSMenuExpand4FUFilter(c)
        }
    }
}
