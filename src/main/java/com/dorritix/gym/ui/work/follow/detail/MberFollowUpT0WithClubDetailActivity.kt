/*
 * Hosts one follow-up record fragment under a standard title bar. The starting intent carries a
 * ReqFollowUpTodayOv under "buffer"; init turns it into a ReqMshipFollowRecordList through
 * resetFromOverview and puts MberFollowUpDetailT0Fragment into the container.
 */
package com.dorritix.gym.ui.work.follow.detail

import android.content.Context
import android.content.Intent
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.req.ReqFollowUpTodayOv
import com.dorritix.gym.bean.req.ReqMshipFollowRecordList
import com.dorritix.gym.widget.CSStandardBlockTitle

class MberFollowUpT0WithClubDetailActivity: BaseActivityWrapperStandard() {
    override fun layoutResId(): Int {
        return R.layout.template_activity_with_fragment
    }

    companion object {
        /**
         * The "buffer" key must match the one read in init.
         */
        fun obtain(c: Context, buffer: ReqFollowUpTodayOv?): Intent {
            return Intent(c, MberFollowUpT0WithClubDetailActivity::class.java)
                .putExtra("buffer", buffer)
        }
    }

    override fun init() {
        // The back arrow in the title bar closes the screen.
        findViewById<CSStandardBlockTitle>(R.id.template_awf_title).leftImage()?.setOnClickListener { finish() }
        findViewById<CSStandardBlockTitle>(R.id.template_awf_title).centerTitle()?.text = rstr(R.string.common_detail)
        findViewById<ConstraintLayout>(R.id.template_awf_container)?.setBackgroundColor(rcolor(R.color.color_white))

        // With a missing extra, the fragment gets a ReqMshipFollowRecordList that was never filled
        // from an overview.
        val b = intent.getParcelableExtra("buffer") as ReqFollowUpTodayOv?
        supportFragmentManager.beginTransaction()
            .replace(R.id.template_awf_container, MberFollowUpDetailT0Fragment.instance(ReqMshipFollowRecordList().apply { b?.run { resetFromOverview(this) } }))
            .commitAllowingStateLoss()
    }
}
