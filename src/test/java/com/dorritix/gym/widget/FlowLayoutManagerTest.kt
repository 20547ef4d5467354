/*
 * Lays out fixed-size views in a RecyclerView driven by FlowLayoutManager and checks where each
 * child lands. The layout helper builds the list inside a FrameLayout, measures it at an exact
 * width with at most 1000px of height, and lays it out, so positions can be read straight from the
 * children. The tests cover row wrapping with wrap_content height, per-row alignment, and an item
 * wider than the list.
 */
package com.dorritix.gym.widget

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dorritix.gym.widget.tags.Alignment
import com.dorritix.gym.widget.tags.FlowLayoutManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The tag lists (filters, legends, labels) rely on FlowLayoutManager wrapping items into rows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FlowLayoutManagerTest {

    private fun layout(widths: List<Int>, alignment: Alignment?, listWidth: Int = 300): RecyclerView {
        val c = ApplicationProvider.getApplicationContext<Application>()
        val rv = RecyclerView(c)
        // setAlignment is applied only when an alignment is given, so passing null tests the
        // manager's default.
        rv.layoutManager = FlowLayoutManager().let { if (alignment != null) it.setAlignment(alignment) else it }
        rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(c)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // Each item takes its width from the list and a fixed 40px height, which is the
                // row height the expected tops count in.
                holder.itemView.layoutParams = RecyclerView.LayoutParams(widths[position], 40)
            }

            override fun getItemCount() = widths.size
        }
        val parent = FrameLayout(c)
        parent.addView(rv, FrameLayout.LayoutParams(listWidth, ViewGroup.LayoutParams.WRAP_CONTENT))
        // With no window attached, measure and layout are called by hand so the RecyclerView
        // creates and positions its children.
        parent.measure(
            View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST)
        )
        parent.layout(0, 0, listWidth, parent.measuredHeight)
        return rv
    }

    /**
     * The !! fails the test if a position was not laid out.
     */
    private fun RecyclerView.child(position: Int) = layoutManager!!.findViewByPosition(position)!!

    @Test
    fun wrapsIntoRowsAndMeasuresToThem() {
        val rv = layout(listOf(100, 100, 100, 100, 120), Alignment.LEFT)
        // 3 items fill the 300px row, the 4th starts a second row under the first.
        assertEquals(listOf(0, 100, 200, 0, 100), (0..4).map { rv.child(it).left })
        assertEquals(listOf(0, 0, 0, 40, 40), (0..4).map { rv.child(it).top })
        // wrap_content height: two rows of 40px
        assertEquals(80, rv.measuredHeight)
    }

    @Test
    fun alignsEachRow() {
        val right = layout(listOf(100, 100, 100, 50), Alignment.RIGHT)
        // The second row holds only the 50px item; right-aligned in 300px it starts at 300 - 50 =
        // 250.
        assertEquals(250, right.child(3).left)
        // without setAlignment the rows are centred
        val centred = layout(listOf(100, 100, 100, 50), null)
        // Centred, the same item starts at (300 - 50) / 2 = 125.
        assertEquals(125, centred.child(3).left)
    }

    @Test
    fun itemWiderThanTheListGetsARowOfItsOwn() {
        val rv = layout(listOf(50, 400, 50), Alignment.LEFT)
        // The 400px item takes the second row alone, and the last 50px item moves to a third row,
        // so the tops step by 40.
        assertEquals(listOf(0, 40, 80), (0..2).map { rv.child(it).top })
    }
}
