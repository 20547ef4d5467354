package com.dorritix.gym.widget.refresh

import android.content.Context
import android.util.AttributeSet
import com.dorritix.gym.base.Constants
import com.jcodecraeer.xrecyclerview.XRecyclerView

/**
 * The app's pull-to-refresh / load-more list.
 */
open class CSXRecyclerView(c: Context, attrs: AttributeSet? = null) : XRecyclerView(c, attrs) {

    /**
     * Ends paging when the page just loaded holds fewer than pageSize items, e.g. 7 of 20.
     */
    fun setNoMore(pageCount: Int, pageSize: Int = Constants.REFRESH_DATA_LIST_COUNT) {
        setNoMore(pageCount < pageSize)
    }
}
