/*
 * Feeds a ViewPager2 from a list of fragments built ahead of time, returning the instance at each
 * position, with one page per list entry.
 */
package com.dorritix.gym.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import java.util.ArrayList

//Fragments适配器
class CommonFragmentStateAdapter(val fragment: Fragment,
                                 val fms: ArrayList<Fragment>
) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int = fms.size

    override fun createFragment(position: Int): Fragment {
        return fms[position]
    }
}
