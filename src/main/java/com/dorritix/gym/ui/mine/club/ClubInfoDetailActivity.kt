/*
 * Shows two tabbed pages, a basic page and a coach page, in a ViewPager2, with tab titles supplied
 * through TabLayoutMediator. fms is filled by setupTab during init, and onKeyDown later relies on
 * the coach fragment being at index 1. The back key is intercepted while the fragment tagged
 * "FmMQUserAddTags" is visible.
 */
package com.dorritix.gym.ui.mine.club

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.CSSlideFragmentPagerAdapter
import com.dorritix.gym.widget.CSStandardBlockTitle

class ClubInfoDetailActivity : BaseActivityWrapperStandard() {

    private val fms = ArrayList<Fragment>()

    override fun init() {
        findViewById<CSStandardBlockTitle>(R.id.acid_title)
            .leftImage()?.setOnClickListener {
                finish()
            }
        setupTab()
    }

    private fun setupTab() {
        // Titles are indexed by page position, so their order must match the order of the
        // fragments added to fms below.
        val tb = arrayListOf(
            rstr(R.string.mine_club_info_basic),
            rstr(R.string.mine_club_info_coach)
        )
        fms.add(ClubInfoDetailBasicFragment.instance())
        fms.add(ClubInfoDetailCoachFragment.instance())
        findViewById<ViewPager2>(R.id.acid_page).offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        findViewById<ViewPager2>(R.id.acid_page).adapter =
            CSSlideFragmentPagerAdapter(this, fms)
        TabLayoutMediator(
            findViewById(R.id.acid_tab_layout),
            findViewById(R.id.acid_page)
        ) { tab, i ->
            tab.text = tb[i]
        }.attach()
    }

    override fun layoutResId(): Int {
        return R.layout.activity_club_info_detail
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //返回键有特殊处理
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // When that fragment is visible, back calls labelAdd(false) on the coach page and
            // consumes the key instead of closing the screen; otherwise the default handling runs.
            val faddTags = supportFragmentManager.findFragmentByTag("FmMQUserAddTags")
            if (faddTags != null && faddTags.isVisible && fms[1] is ClubInfoDetailCoachFragment){
                (fms[1] as ClubInfoDetailCoachFragment).labelAdd(false)
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object{
        fun obtain(c:Context)
                = Intent(c,ClubInfoDetailActivity::class.java)
    }
}
