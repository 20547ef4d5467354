/*
 * Shows each function group as a card with a title, its left icon and a nested four-column grid of
 * child entries, and supplies the placeholder view used when the list is empty. Each bind resets
 * the card's margins, its title and the inner grid's adapter. The grid spacing comes from one
 * decoration object that the fragment creates.
 */
package com.dorritix.gym.ui.work

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.adapter.MainHomeAdWorkFuncAdapter
import com.dorritix.gym.bean.work.MainWorkFuncGroup
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.rv.GridSpaceItemDecoration
import com.dorritix.gym.widget.CSTextView

class MainWorkFuncGroupAdapter(private val fragment: MainWorkHomeFragment, private val decoration: GridSpaceItemDecoration,
                               activity: Activity,
                               list:
                               ArrayList<MainWorkFuncGroup>) : UnicoRecyListEmptyAdapter<MainWorkFuncGroup>(activity, list, R.layout.item_main_work_home_func_group) {
    override fun convert(h: UnicoViewsHolder?, b: MainWorkFuncGroup?, p: Int, payloads: MutableList<Any>?) {

        h?.itemView?.apply {
            val lp = layoutParams as? ViewGroup.MarginLayoutParams
            // Only position 0 gets a 20dp top margin and only the last position gets a 16dp bottom
            // margin. Every other card is set back to zero, so a recycled holder never keeps a
            // stale margin.
            lp?.topMargin = CSSysUtil.dp2px(this@MainWorkFuncGroupAdapter.context, if (p == 0) 20f else 0f)
            lp?.bottomMargin = if (p == list.size - 1) CSSysUtil.dp2px(this@MainWorkFuncGroupAdapter.context, 16f) else 0
            layoutParams = lp
        }

        (h?.getView<CSTextView>(R.id.item_mwhfg_title))?.apply {
            text = b?.title
            setCompoundDrawables(fragment.rdr(b?.titleLeftId ?: 0), null, null, null)
        }

        (h?.getView<RecyclerView>(R.id.item_mwhfg_func_group))?.apply {
            // A new GridLayoutManager and a new MainHomeAdWorkFuncAdapter are created on every
            // bind, so the inner grid always shows the current group's childList.
            layoutManager = GridLayoutManager(this@MainWorkFuncGroupAdapter.context, 4)
            isFocusable = false
            // The same decoration object is shared by every inner grid. The count check adds it
            // only once per RecyclerView, so rebinding a recycled holder does not stack copies and
            // multiply the spacing.
            if (itemDecorationCount <= 0) {
                addItemDecoration(decoration)
            }
            adapter = MainHomeAdWorkFuncAdapter(fragment, b?.childList)
        }
    }

    /**
     * The view type is the group's flagEmpty value, so groups with different flagEmpty values are
     * never recycled into each other's holders.
     */
    override fun itemViewType(position: Int): Int {
        return list[position].flagEmpty
    }

    /**
     * Builds the view from the fragment's context rather than the passed one: a placeholder image
     * and the empty-function tip text.
     */
    override fun emptyView(c: Context): FrameLayout {
        return CSSysUtil.attachListEmptyView(fragment.requireContext(), R.mipmap.icon_place_holder_main_work_func_empty,
            rstr(R.string.final_tip_main_work_func_empty))
    }
}
