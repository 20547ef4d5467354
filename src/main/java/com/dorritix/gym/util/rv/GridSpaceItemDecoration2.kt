/*
 * Offsets RecyclerView grid cells so that columns keep equal width, with spacing either only
 * between cells or also around the outer edge; inside an XRecyclerView the position is shifted
 * first.
 */
package com.dorritix.gym.util.rv

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView

/**
 * 网格间距装饰
 */
class GridSpaceItemDecoration2(val spanCount: Int,
                               val spacing: Int,    //边距
                               val includeEdge: Boolean = false //是否包含最外面的边距，默认false
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View,  parent: RecyclerView, state: RecyclerView.State) {
        // XRecyclerView 下对位置做偏移补偿
        val disValue = if (parent is XRecyclerView && spanCount > 1) {
            // Example, spanCount 3: adapter position 1 becomes 3, so it lands in column 0 and is
            // not counted in the first row.
            spanCount - 1
        }
        else 0
        val position = parent.getChildAdapterPosition(view) + disValue // item position
        val column = position % spanCount// item column
        if (includeEdge) {
            // Example, spanCount 3 and spacing 30: the columns get left/right 30/10, 20/20 and
            // 10/30; each cell gives up 40, and inner gaps and outer edges are all 30.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (position < spanCount) {
                outRect.top = spacing
            }
            // The first row also gets a top offset, so every row is spaced top and bottom.
            outRect.bottom = spacing // item bottom
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) {
                outRect.top = spacing
            }
        }
    }

}
