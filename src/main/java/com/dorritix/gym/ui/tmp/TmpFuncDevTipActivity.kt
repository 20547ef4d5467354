/*
 * Shows a placeholder screen whose header title and tip text come from intent extras. obtain puts
 * the "title" and "tip" extras into the intent. init sets the status bar and back button, fills
 * the title, and adds an empty-state view with the tip and a placeholder image.
 */
package com.dorritix.gym.ui.tmp

import android.content.Context
import android.content.Intent

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.util.CSStatusBarUtil
import com.dorritix.gym.util.CSSysUtil

import kotlinx.android.synthetic.main.activity_tmp_func_dev.*

class TmpFuncDevTipActivity: BaseActivityWrapperStandard() {
    companion object {
        /**
         * The "title" and "tip" keys must match the getStringExtra keys read in init.
         */
        fun obtain(c: Context, title: String, tip: String) = Intent(c, TmpFuncDevTipActivity::class.java)
                .putExtra("title", title)
                .putExtra("tip", tip)
    }

    override fun layoutResId(): Int = R.layout.activity_tmp_func_dev

    override fun init() {
        CSStatusBarUtil.statusBarColor(this, rcolor(R.color.colorPrimary), isDarkFont = false)
        atfd_title.leftImage()?.setOnClickListener {
            finish()
        }

        atfd_title.centerTitle()?.text = intent.getStringExtra("title") ?: ""

        // A missing tip extra becomes an empty string, so the empty-state view is still added.
        atfd_container.addView(CSSysUtil.attachListEmptyView(this, R.mipmap.placeholder_dev, intent.getStringExtra("tip") ?: "", 0f))
    }
}
