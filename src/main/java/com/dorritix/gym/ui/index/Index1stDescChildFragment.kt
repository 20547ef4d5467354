/*
 * Shows one page of the intro, chosen by the "page" argument. initView sets the title image,
 * subtitle text and cover image for page 0, 1 or 2 from resources. Instances should come from
 * instance() so that the argument is present.
 */
package com.dorritix.gym.ui.index

import android.os.Bundle
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import kotlinx.android.synthetic.main.fragment_index1st_desc_child.*

class Index1stDescChildFragment : BaseKtLazyWithHiddenFragment() {

    companion object {
        /**
         * The page index is kept in arguments, so it is restored when the system recreates the
         * fragment.
         */
        fun instance(page: Int): Index1stDescChildFragment {
            return Index1stDescChildFragment().apply {
                this.arguments = Bundle().apply {
                    this.putInt("page", page)
                }
            }
        }
    }

    override fun layoutResId(): Int {
        return R.layout.fragment_index1st_desc_child
    }

    override fun initView() {
        // Null arguments give null and match no branch. A bundle lacking the key yields 0, which
        // shows page 0. Values outside 0 to 2 leave the layout's views unchanged.
        when (arguments?.getInt("page")) {
            0 -> {
                fm_index1st_desc_title.setImageResource(R.mipmap.img_index_1st_desc_page0_tip)
                fm_index1st_desc_subtitle.text = rstr(R.string.index1st_desc_page0_tip)
                fm_index1st_desc_cover.setImageResource(R.mipmap.img_index_1st_desc_page0)
            }
            1 -> {
                fm_index1st_desc_title.setImageResource(R.mipmap.img_index_1st_desc_page1_tip)
                fm_index1st_desc_subtitle.text = rstr(R.string.index1st_desc_page1_tip)
                fm_index1st_desc_cover.setImageResource(R.mipmap.img_index_1st_desc_page1)
            }
            2 -> {
                fm_index1st_desc_title.setImageResource(R.mipmap.img_index_1st_desc_page2_tip)
                fm_index1st_desc_subtitle.text = rstr(R.string.index1st_desc_page2_tip)
                fm_index1st_desc_cover.setImageResource(R.mipmap.img_index_1st_desc_page2)
            }
        }
    }

    // Nothing to load, since each page's content comes only from local resources.
    override fun data() {
    }
}
