package com.dorritix.gym.widget

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.dorritix.gym.widget.refresh.CSXRecyclerView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The paged lists stop loading more once a page comes back short. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CSXRecyclerViewTest {

    @Test
    fun aShortPageEndsPaging() {
        val list = CSXRecyclerView(ApplicationProvider.getApplicationContext<Application>())
        list.setNoMore(7)
        assertTrue(list.isNoMore)
        // a full page of the default 20 keeps paging on
        list.setNoMore(20)
        assertFalse(list.isNoMore)
        list.setNoMore(9, 10)
        assertTrue(list.isNoMore)
        list.setNoMore(10, 10)
        assertFalse(list.isNoMore)
    }
}
