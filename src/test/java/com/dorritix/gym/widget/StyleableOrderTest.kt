/*
 * Builds CSStandardRowBlock and CSStandardBlockTitle from hand-made attribute sets and checks that
 * each value ends up on the child view it names. If the styleable order changed, values would move
 * to the wrong element and these assertions would fail. Colours are given as hex strings and sizes
 * in px, so the expected values compare exactly.
 */
package com.dorritix.gym.widget

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.graphics.Typeface
import com.dorritix.gym.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * CSStandardRowBlock and CSStandardBlockTitle read their attributes by raw index: each layout
 * attribute must land in the element it names.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StyleableOrderTest {

    /**
     * lazy builds the activity only when a test first uses it, after Robolectric has set up that
     * test's application.
     */
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    @Test
    fun rowBlockAttributesReachTheirElements() {
        // The start and end sides each get their own text, colour and size, so a swap between them
        // would show.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.csrb_start_text, "会员姓名")
            .addAttribute(R.attr.csrb_start_text_color, "#FF0000")
            .addAttribute(R.attr.csrb_start_text_bold, "true")
            .addAttribute(R.attr.csrb_start_text_size, "21px")
            .addAttribute(R.attr.csrb_end_text, "张三")
            .addAttribute(R.attr.csrb_end_text_color, "#0000FF")
            .addAttribute(R.attr.csrb_end_text_size, "17px")
            .build()
        val row = CSStandardRowBlock(activity, attrs)

        assertEquals("会员姓名", row.eleStart()!!.text.toString())
        assertEquals(Color.RED, row.eleStart()!!.currentTextColor)
        // 21px stays 21 because px sizes get no density scaling.
        assertEquals(21f, row.eleStart()!!.textSize)
        // The bold flag shows up as Typeface.DEFAULT_BOLD on the start text.
        assertEquals(Typeface.DEFAULT_BOLD, row.eleStart()!!.typeface)
        assertEquals("张三", row.eleEnd()!!.text.toString())
        assertEquals(Color.BLUE, row.eleEnd()!!.currentTextColor)
        assertEquals(17f, row.eleEnd()!!.textSize)
    }

    @Test
    fun blockTitleAttributesReachTheirElements() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.cssbt_title, "会员详情")
            .addAttribute(R.attr.cssbt_title_color, "#00FF00")
            .addAttribute(R.attr.cssbt_right_text, "编辑")
            .addAttribute(R.attr.cssbt_right_text_color, "#0000FF")
            .build()
        val title = CSStandardBlockTitle(activity, attrs)

        assertEquals("会员详情", title.centerTitle()!!.text.toString())
        assertEquals(Color.GREEN, title.centerTitle()!!.currentTextColor)
        assertEquals("编辑", title.rightEle()!!.text.toString())
        assertEquals(Color.BLUE, title.rightEle()!!.currentTextColor)
    }
}
