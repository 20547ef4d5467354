/*
 * Shows the feedback screen from its layout, with only the title bar's back image wired to close
 * it; obtain gives the intent that opens it.
 */
package com.dorritix.gym.ui.mine.settings.feedback

import android.content.Context
import android.content.Intent

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.widget.CSStandardBlockTitle

class SettingsFeedbackActivity : BaseActivityWrapperStandard() {

    companion object{
        fun obtain(c: Context) :Intent{
            return Intent(c,SettingsFeedbackActivity::class.java)
        }
    }

    override fun layoutResId(): Int {
        return R.layout.activity_settings_feedback;
    }

    override fun init() {
        // If leftImage returns null, no listener is set.
        findViewById<CSStandardBlockTitle>(R.id.asf_title)
            .leftImage()?.setOnClickListener { finish() }
    }
}
