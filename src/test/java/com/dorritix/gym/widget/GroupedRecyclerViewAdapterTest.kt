/*
 * Checks how GroupedRecyclerViewAdapter flattens groups into adapter positions: each group gives
 * its header, then its children, then a footer if it has one. Groups builds the shape from a list
 * of child counts and a single footer group, and it records every bind call as a label, so the
 * order of labels shows what each position maps to. A second test checks that the empty view
 * counts as one item only while no group item exists.
 */
package com.dorritix.gym.widget

import android.app.Application
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.dorritix.gym.widget.grouplist.adapter.GroupedRecyclerViewAdapter
import com.dorritix.gym.widget.grouplist.holder.BaseViewHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The coach calendars list lessons in groups (a header per day, then its lessons). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GroupedRecyclerViewAdapterTest {

    private class Groups(val sizes: List<Int>, val footerOf: Int) :
        GroupedRecyclerViewAdapter(ApplicationProvider.getApplicationContext<Application>()) {
        val bound = ArrayList<String>()
        override fun getGroupCount() = sizes.size
        override fun getChildrenCount(groupPosition: Int) = sizes[groupPosition]
        override fun hasHeader(groupPosition: Int) = true
        override fun hasFooter(groupPosition: Int) = groupPosition == footerOf
        /**
         * Layout id 0 does no harm, because the tests bind a holder they make themselves and never
         * create holders from layouts.
         */
        override fun getHeaderLayout(viewType: Int) = 0
        override fun getFooterLayout(viewType: Int) = 0
        override fun getChildLayout(viewType: Int) = 0
        override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) { bound.add("H$groupPosition") }
        override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) { bound.add("F$groupPosition") }
        override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
            bound.add("C$groupPosition.$childPosition")
        }
    }

    /**
     * One holder is shared by every bind, since Groups records only positions and not view
     * content.
     */
    private val holder = BaseViewHolder(View(ApplicationProvider.getApplicationContext<Application>()))

    @Test
    fun positionsRunThroughHeaderChildrenFooterOfEachGroup() {
        // Group 0 has two children, group 1 has none, and group 2 has one child plus the only
        // footer, so 3 + 1 + 3 = 7 items.
        val adapter = Groups(listOf(2, 0, 1), footerOf = 2)
        assertEquals(7, adapter.itemCount)
        for (p in 0 until adapter.itemCount) adapter.onBindViewHolder(holder, p)
        assertEquals(listOf("H0", "C0.0", "C0.1", "H1", "H2", "C2.0", "F2"), adapter.bound)
        // Position 3 is group 1's header; with no children there, group 2's header follows at
        // position 4.
        assertEquals(GroupedRecyclerViewAdapter.TYPE_HEADER, adapter.getItemViewType(3))
        assertEquals(GroupedRecyclerViewAdapter.TYPE_FOOTER, adapter.getItemViewType(6))
    }

    @Test
    fun emptyViewOnlyWhileThereIsNoItem() {
        val empty = Groups(emptyList(), footerOf = -1)
        assertEquals(0, empty.itemCount)
        empty.showEmptyView(true)
        // With the empty view on and no items, it becomes the single item at position 0.
        assertEquals(1, empty.itemCount)
        assertEquals(GroupedRecyclerViewAdapter.TYPE_EMPTY, empty.getItemViewType(0))
        empty.showEmptyView(false)
        assertEquals(0, empty.itemCount)
        // groups with only empty children still show their headers, not the empty view
        val headersOnly = Groups(listOf(0), footerOf = -1)
        headersOnly.showEmptyView(true)
        // A group with no children still has a header item, so the adapter is not empty and
        // position 0 stays a header.
        assertEquals(GroupedRecyclerViewAdapter.TYPE_HEADER, headersOnly.getItemViewType(0))
    }
}
