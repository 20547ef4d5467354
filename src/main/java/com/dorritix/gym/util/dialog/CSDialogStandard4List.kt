/*
 * Shows a pair-button dialog whose content is a vertical RecyclerView fed by a caller-supplied
 * adapter, with an optional coloured bar under the title. Builder calls store the adapter,
 * selected index and title flags. contentCustom then builds the list, and extend either hides the
 * title or adds the bar. The left button notifies its listener and dismisses, while the right
 * button only notifies, so closing then depends on that listener.
 */
package com.dorritix.gym.util.dialog

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter

class CSDialogStandard4List : CSBaseDialogPairButton() {

    private var adapter: BaseRecyclerViewAdapter? = null
    /**
     * Starts at -1 until selected() stores an index. It is not checked against the adapter's item
     * count.
     */
    var indexSelected: Int = -1
    private var isDisableTitle: Boolean = false

    companion object {
        fun with(): CSDialogStandard4List {
            return CSDialogStandard4List()
        }
    }

    fun disableTitle(): CSDialogStandard4List {
        this.isDisableTitle = true
        return this
    }

    fun selected(index: Int): CSDialogStandard4List {
        this.indexSelected = index
        return this
    }

    fun adapter(adapter: BaseRecyclerViewAdapter): CSDialogStandard4List {
        this.adapter = adapter
        return this
    }

    /** @param flag 1：装饰色 **/
    fun spacialTitleStyle(flag: Int = 1): CSDialogStandard4List {
        this.flagTitleStyle = flag
        return this
    }

    private var flagTitleStyle = 0

    override fun contentCustom(v: ConstraintLayout) {
        super.contentCustom(v)
        // The list wraps its content and is constrained to both top and bottom of v, which centres
        // it vertically when shorter. A null adapter leaves it empty.
        val list = RecyclerView(requireContext()).apply {
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@CSDialogStandard4List.adapter
            adapter?.notifyDataSetChanged()
        }
        v.addView(list)
    }

    override fun clickEventLeft() {
        listenClickLeftBtn?.onClickLeft(this, vBtnLeft(), null)
        dismiss()
    }

    override fun clickEventRight() {
        // This does not dismiss the dialog. The listener gets the content container and null
        // content, and must close the dialog itself.
        listenClickRightBtn?.onClickRight(this, vContentContainer(), null)
    }

    override fun extend(v: View) {
        vTitle().visibility = if (isDisableTitle) View.GONE else View.VISIBLE
        // The bar is added only when the title is visible and has text.
        if (!isDisableTitle && vTitle().text.isNotEmpty()) {
            attachTitleDecoration()
        }
    }

    private fun attachTitleDecoration() {
        try {
            //spacialTitleStyle
            if (flagTitleStyle == 1) {
                // The bar is 8dp tall, with zero width so it stretches between the title's start
                // and end, and sits at the title's bottom. bringToFront then draws the title over
                // it, so it shows behind the lower part of the text. It is added only if the
                // title's parent is a ConstraintLayout.
                val mDecorate = View(requireContext())
                    .apply {
                        layoutParams = ConstraintLayout.LayoutParams(
                            0, CSSysUtil.dp2px(requireContext(), 8f)
                        ).apply {
                            bottomToBottom = vTitle().id
                            startToStart = vTitle().id
                            endToEnd = vTitle().id
                        }
                        // 描底色
                        setBackgroundColor(rcolor(R.color.green_bef0dc))
                    }
                (vTitle().parent as? ConstraintLayout)?.addView(mDecorate)
                vTitle().bringToFront()
            }
        } catch (e: Exception) {
            // Any exception is logged and swallowed, so extend finishes even without the bar.
            CSLogger.e(this, "attachTitleDecoration error: $e")
            e.printStackTrace()
        }
    }
}
