/*
 * Supplies a ViewPager with a fixed list of fragments and matching titles through the activity's
 * support fragment manager. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's
 * fragment is resumed and the others stop at started.
 */
package com.dorritix.gym.base

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import java.util.ArrayList

class CSSlideFragmentPagerAdapterWithViewPager : FragmentPagerAdapter {

    val fms: ArrayList<Fragment>

    private val titles: ArrayList<CharSequence>


    constructor(fa: AppCompatActivity, fms: ArrayList<Fragment>, titles: ArrayList<CharSequence>) : super(
        fa.supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        this.fms = fms
        this.titles = titles
    }


    override fun getCount(): Int {
        return fms.size
    }

    override fun getItem(position: Int): Fragment {
        return fms[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles are read by the same position as fms, so titles must hold at least as many
        // entries as fms, or this throws IndexOutOfBoundsException.
        return titles[position]
    }
}
