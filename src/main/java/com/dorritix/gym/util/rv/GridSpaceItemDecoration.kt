/*
 * Spaces RecyclerView grid cells, deriving column and row from the adapter position alone, so
 * every item is treated as one cell; horizontal offsets are set only when isNeedRowSpace is true.
 */
package com.dorritix.gym.util.rv

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpaceItemDecoration(val spanCount: Int, //一行显示几列
                              spaceRow: Int = 0, //行间距
                              spaceColumn: Int = 0, //列间距
                              val isNeedRowSpace: Boolean = true,
                              widthInPx: Int = 0, heightInPx: Int = 0): RecyclerView.ItemDecoration() {

    // Callers also give the spacing by size: widthInPx between columns, heightInPx between rows.
    val spaceRow: Int = if (heightInPx > 0) heightInPx else spaceRow
    /**
     * A positive pixel size wins over the matching spacing argument; zero or a negative value
     * falls back to it.
     */
    val spaceColumn: Int = if (widthInPx > 0) widthInPx else spaceColumn


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position: Int = parent.getChildAdapterPosition(view)// item position
        val column: Int = position % spanCount // item column
        if (isNeedRowSpace) {
            // 第一列的left为0，最后一列的right为0
            outRect.left = spaceColumn * column / spanCount
            // Example, spanCount 3 and spaceColumn 30: the columns get left/right 0/20, 10/10 and
            // 20/0, so each cell gives up 20 and neighbours sit 30 apart.
            outRect.right = spaceColumn - (column + 1) * spaceColumn / spanCount
        }
        if (position >= spanCount) {
            outRect.top = spaceRow
        }
    }

}
