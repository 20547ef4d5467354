/*
 * Checks IndexableLayout's pinyin grouping. Adapter provides TextView holders that show titles as
 * [letter] and content as the coach name. rows measures and lays out the layout at 400 by 2000 and
 * reads the texts of its inner RecyclerView in order. Setting datas makes the layout compute each
 * entity's pinyin, sort by it and insert one title row per initial, with non-letters placed under
 * # at the end. notifyDataSetChanged regroups the caller's own list. Clicking a content row
 * reports the entity with its data index and row index, while clicking a title reports nothing.
 */
package com.dorritix.gym.widget

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dorritix.gym.bean.porder.POLSelectCoach
import com.dorritix.gym.widget.indexable.IndexableAdapter
import com.dorritix.gym.widget.indexable.IndexableLayout
import com.dorritix.gym.widget.indexable.PinyinUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The coach, salesperson and SMS-recipient pickers group people by the pinyin initial of their name. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IndexableLayoutTest {

    private class Holder(val tv: TextView) : RecyclerView.ViewHolder(tv)

    private class Adapter : IndexableAdapter<POLSelectCoach>() {
        override fun onCreateTitleViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = Holder(TextView(parent.context))
        override fun onCreateContentViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = Holder(TextView(parent.context))
        override fun onBindTitleViewHolder(holder: RecyclerView.ViewHolder, indexTitle: String?) {
            (holder as Holder).tv.text = "[$indexTitle]"
        }
        override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, entity: POLSelectCoach?) {
            (holder as Holder).tv.text = entity?.coachName
        }
    }

    private fun rows(layout: IndexableLayout): List<String> {
        // The layout's first child is taken to be its RecyclerView.
        val rv = layout.getChildAt(0) as RecyclerView
        // A fixed 2000px height leaves room for every row, so all rows are laid out and can be
        // read as children.
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout.layout(0, 0, 400, 2000)
        // Child order matches row order because nothing has been scrolled.
        return (0 until rv.childCount).map { (rv.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun groupsByPinyinInitialWithSignLast() {
        val c = ApplicationProvider.getApplicationContext<Application>()
        val layout = IndexableLayout(c)
        layout.setLayoutManager(LinearLayoutManager(c))
        val adapter = Adapter()
        layout.setAdapter(adapter)
        val datas = arrayListOf(POLSelectCoach(coachName = "张三"), POLSelectCoach(coachName = "李四"), POLSelectCoach(coachName = "8号"), POLSelectCoach(coachName = "Amy"), POLSelectCoach(coachName = "赵六"))
        adapter.datas = datas

        assertEquals(listOf("[A]", "Amy", "[L]", "李四", "[Z]", "张三", "赵六", "[#]", "8号"), rows(layout))
        // The computed pinyin is written back into the caller's objects: lower case, with no tones
        // or spaces.
        assertEquals("zhangsan", datas[0].pinyin)

        // the caller changes its own list and notifies: the layout regroups it
        datas.add(POLSelectCoach(coachName = "王五"))
        adapter.notifyDataSetChanged()
        // 王五 falls under W, between the L and Z groups.
        assertEquals(listOf("[A]", "Amy", "[L]", "李四", "[W]", "王五", "[Z]", "张三", "赵六", "[#]", "8号"), rows(layout))
    }

    @Test
    fun contentClickReportsTheItemAndItsPositions() {
        val c = ApplicationProvider.getApplicationContext<Application>()
        val layout = IndexableLayout(c)
        val adapter = Adapter()
        layout.setAdapter(adapter)
        adapter.datas = arrayListOf(POLSelectCoach(coachName = "张三"), POLSelectCoach(coachName = "李四"))
        var clicked: Triple<Int, Int, String?>? = null
        // original is the entity's index in datas, and current is its row index in the list.
        adapter.setOnItemContentClickListener { _, original, current, entity -> clicked = Triple(original, current, entity.coachName) }
        rows(layout)

        val rv = layout.getChildAt(0) as RecyclerView
        // rows: [L] 李四 [Z] 张三 -> "张三" is row 3 and item 0 of the data
        rv.getChildAt(3).performClick()
        assertEquals(Triple(0, 3, "张三"), clicked)
        // a title is not an item
        clicked = null
        rv.getChildAt(2).performClick()
        assertEquals(null, clicked)
    }

    @Test
    fun indexLetterOfPinyin() {
        assertEquals("lisi", PinyinUtil.getPingYin("李四"))
        // getIndexLetter returns the pinyin's first letter in upper case.
        assertEquals("Z", PinyinUtil.getIndexLetter(PinyinUtil.getPingYin("张三")))
        // A leading digit and an empty string both fall under #.
        assertEquals("#", PinyinUtil.getIndexLetter(PinyinUtil.getPingYin("1号")))
        assertEquals("#", PinyinUtil.getIndexLetter(PinyinUtil.getPingYin("")))
    }
}
