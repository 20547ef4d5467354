/*
 * ViewPager2 adapter that serves pages straight from a supplied fragment list; the page count is
 * the list size and each position returns the stored instance itself.
 */
package com.dorritix.gym.base

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class CSSlideFragmentPagerAdapter(
    fa: AppCompatActivity,
    val fms: ArrayList<Fragment>
) : FragmentStateAdapter(fa) {

    override fun getItemCount(): Int {
        return fms.size
    }

    override fun createFragment(position: Int): Fragment {
        return fms[position]
    }

}
