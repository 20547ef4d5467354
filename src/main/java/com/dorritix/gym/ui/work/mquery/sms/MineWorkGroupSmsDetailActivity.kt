/*
 * Shows the group SMS detail screen. init makes the title's left image close the screen, records
 * whether the user is at manager or owner level, and then calls setupDateShow, which has an empty
 * body.
 */
package com.dorritix.gym.ui.work.mquery.sms

import android.content.Context
import android.content.Intent
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.req.ReqFollowUpTodayOv
import com.dorritix.gym.bean.work.sms.MineWorkGroupSmsBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.work.follow.FollowUpPresenter
import com.dorritix.gym.widget.CSStandardBlockTitle

class MineWorkGroupSmsDetailActivity : BaseActivityWrapperStandard() {

    companion object {
        /**
         * Builds an explicit intent for this screen that carries no extras.
         */
        fun obtain(c: Context): Intent {
            return Intent(c, MineWorkGroupSmsDetailActivity::class.java)
        }
    }

    private val datas: ArrayList<MineWorkGroupSmsBean> = ArrayList()

    private val presenter: FollowUpPresenter = FollowUpPresenter()

    private val buffer: ReqFollowUpTodayOv = ReqFollowUpTodayOv()

    private var indexSelectedState: Int = 0

    private var isStatus: Int = -1

    private var isClubMode = false

    override fun layoutResId(): Int {
        return R.layout.activity_mine_work_group_detail_sms
    }

    override fun init() {

        findViewById<CSStandardBlockTitle>(R.id.awufu_title).leftImage()?.setOnClickListener {
            finish()
        }

        // Club mode is on when the local repository reports either the manager level or the owner
        // level.
        isClubMode = CSLocalRepo.isLevelManage() || CSLocalRepo.isLevelOwner()

        setupDateShow()
    }

    private fun setupDateShow() {
    }

}
