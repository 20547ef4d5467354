/*
 * Shows a detail screen for one invite-to-store record request. It wires the title bar's back
 * button and caption, paints the container white, then places a MberInvite2StoreDetailFragment
 * built from the request carried in the intent. Callers build that intent with obtain, which
 * stores the request under the "buffer" extra that init reads back.
 */
package com.dorritix.gym.ui.work.follow.invite

import android.content.Context
import android.content.Intent
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.req.ReqMshipInviteStoreRecordList
import com.dorritix.gym.widget.CSStandardBlockTitle

class MberInvite2Store4ClubDetailActivity : BaseActivityWrapperStandard() {

    override fun layoutResId(): Int {
        return R.layout.template_activity_with_fragment
    }

    override fun init() {
        with(findViewById<CSStandardBlockTitle>(R.id.template_awf_title)) {
            leftImage()?.apply { setOnClickListener { finish() } }
            centerTitle()?.text = rstr(R.string.common_detail)
        }
        findViewById<ConstraintLayout>(R.id.template_awf_container)?.run {
            setBackgroundColor(rcolor(R.color.color_white))
        }
        // A missing extra falls back to a fresh default request, so the fragment always gets a
        // non-null value.
        val buffer = intent.getParcelableExtra<ReqMshipInviteStoreRecordList>("buffer") ?: ReqMshipInviteStoreRecordList()
        supportFragmentManager.beginTransaction()
            .replace(2131364267, MberInvite2StoreDetailFragment.instance(buffer))
            .commitAllowingStateLoss()
    }

    companion object {

        fun obtain(c: Context, buffer: ReqMshipInviteStoreRecordList?): Intent {
            return Intent(c, MberInvite2Store4ClubDetailActivity::class.java)
                .putExtra("buffer", buffer)
        }
    }
}
