/*
 * Shows the store-visit details for invite follow-ups. It reads a date-range request and a
 * club-mode flag from the launching Intent in initPre, which init and tabFragments then rely on.
 * It builds three tabs and asks the presenter for counts, which onInviteStoreOv writes into the
 * tab titles. The first two tabs get requests derived from the shared buffer with toStoreType 2
 * and 1. Choosing a new month range edits that buffer in place, reloads the counts and pushes
 * fresh requests into those two tabs.
 */
package com.dorritix.gym.ui.work.follow.invite

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.dorritix.gym.R
import com.dorritix.gym.bean.req.ReqFollowUpTodayOv
import com.dorritix.gym.bean.req.ReqMshipInviteStoreRecordList
import com.dorritix.gym.bean.work.fu.FUTodayInviteStoreOv
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.work.follow.detail.BaseFollowUpDetailActivity
import com.dorritix.gym.ui.work.follow.v.IFUInvite2StoreOv
import com.dorritix.gym.ui.work.mmanage.FragmentMberMgerMship
import com.dorritix.gym.util.dialog.CSMenuExpandRangeSelectMonth
import com.dorritix.gym.widget.datepicker.CSDateUtils

/**
 * 回访 - 邀约 - 二级 - 到店情况
 */
class MberInvite2StoreDetailActivity : BaseFollowUpDetailActivity(), IFUInvite2StoreOv {

    /**
     * The shared request for the screen. Tabs get copies or derived requests, so setting
     * toStoreType on them leaves this object untouched.
     */
    private lateinit var buffer: ReqFollowUpTodayOv
    private var isClubMode: Boolean = false

    override fun initPre() {
        isClubMode = intent.getBooleanExtra("isClubMode", false)
        // A missing extra falls back to a default request, so buffer is set before any later use.
        buffer = intent.getParcelableExtra<ReqFollowUpTodayOv>("buffer") ?: ReqFollowUpTodayOv()
    }

    override fun title(): CharSequence = "到店详情"

    override fun init() {
        super.init()
        toggleTab(intent.getIntExtra("targetPage", 0))
        resetFollowUpDatePeriodTip(buffer.startTime, buffer.endTime, true)
        // The counts come back through onInviteStoreOv.
        presenter.invite2StoreOv(buffer)
        vTitle().rightEle()?.setOnClickListener {
            // The picker opens on the buffer's current dates, parsed as yyyy-MM-dd, and sends the
            // chosen range back as millis.
            CSMenuExpandRangeSelectMonth.with(this)
                .data(CSDateUtils.parse(buffer.startTime, "yyyy-MM-dd").time,
                    CSDateUtils.parse(buffer.endTime, "yyyy-MM-dd").time)
                .listen { view, startMils, endMils, extra ->
                    buffer.startTime = CSDateUtils.format(startMils, "yyyy-MM-dd")
                    buffer.endTime = CSDateUtils.format(endMils, "yyyy-MM-dd")
                    resetFollowUpDatePeriodTip(buffer.startTime, buffer.endTime, true)
                    presenter.invite2StoreOv(buffer)

                    // 更新fragment数据
                    tabFms.forEachIndexed { index, fragment ->
                        when (fragment) {
                            is MberInvite2StoreDetailFragment -> {
                                val reqBuffer = ReqMshipInviteStoreRecordList()
                                reqBuffer.resetFromOverview(buffer)

                                // The tab index maps to the visit type as in tabFragments. Tab 0
                                // (arrived) gets 2, tab 1 (expected) gets 1, and any other index
                                // would get null.
                                reqBuffer.toStoreType = when (index) {
                                    0 -> 2
                                    1 -> 1
                                    else -> null
                                }
                                fragment.setupOvBuffer(reqBuffer)
                            }
                            is MberInvite2StoreDetail4ClubFragment -> {
                                // A copy keeps the new dates but stops the per-tab toStoreType
                                // from leaking into buffer.
                                val reqTodayOv = buffer.copy()
                                reqTodayOv.toStoreType = when (index) {
                                    0 -> 2
                                    1 -> 1
                                    else -> null
                                }

                                fragment.setupOvBuffer(reqTodayOv)
                            }
                        }
                    }
                }
                .show(it)
        }
    }

    /**
     * These titles only show until onInviteStoreOv replaces them with titles that carry the real
     * counts.
     */
    override fun tabTitles(): ArrayList<Pair<Int, String>> {
        return arrayListOf(
            Pair(0, "邀约已到店(${rstr(R.string.unit_person)})"),
            Pair(0, "邀约应到店(${rstr(R.string.unit_person)})"),
            Pair(0, "今日到店(${rstr(R.string.unit_person)})"),
        )
    }

    override fun tabFragments(): ArrayList<Fragment> {
        val tmp = arrayListOf<Fragment>()
        if (isClubMode) {
            tmp.add(MberInvite2StoreDetail4ClubFragment.instance(buffer.copy().apply {
                toStoreType = 2
            }))
            tmp.add(MberInvite2StoreDetail4ClubFragment.instance(buffer.copy().apply {
                toStoreType = 1
            }))
        } else {
            val arrivedReq = ReqMshipInviteStoreRecordList()
            arrivedReq.resetFromOverview(buffer)
            arrivedReq.toStoreType = 2
            tmp.add(MberInvite2StoreDetailFragment.instance(arrivedReq))

            val expectedReq = ReqMshipInviteStoreRecordList()
            expectedReq.resetFromOverview(buffer)
            expectedReq.toStoreType = 1
            tmp.add(MberInvite2StoreDetailFragment.instance(expectedReq))
        }
        // In club mode the third tab gets null as its user id. Otherwise it gets the current
        // business user id from CSLocalRepo.
        tmp.add(FragmentMberMgerMship.instance(
            -1,
            if (isClubMode) null else CSLocalRepo.userIdBusi(),
            0, 0, 0, 0, 0, 0
        ))
        return tmp
    }

    override fun onInviteStoreOv(b: FUTodayInviteStoreOv?) {
        // A null result keeps the current tab titles.
        if (b == null) return
        // The list is rebuilt in tab order, so indexes 0 to 2 line up with the tabs set below.
        if (tabTxts.isNotEmpty()) tabTxts.clear()
        tabTxts.add(styleTabTxt(Pair(b.toStoreRealNum, "邀约已到店(${rstr(R.string.unit_person)})")))
        tabTxts.add(styleTabTxt(Pair(b.toStoreShouldNum, "邀约应到店(${rstr(R.string.unit_person)})")))
        tabTxts.add(styleTabTxt(Pair(b.todayToStoreNum, "今日到店(${rstr(R.string.unit_person)})")))
        vTabLayout().getTabAt(0)?.text = tabTxts[0]
        vTabLayout().getTabAt(1)?.text = tabTxts[1]
        vTabLayout().getTabAt(2)?.text = tabTxts[2]
    }

    companion object {

        /**
         * Builds the launching Intent. targetPage defaults to 0, which init passes to toggleTab.
         */
        fun obtain(c: Context, buffer: ReqFollowUpTodayOv, isClubMode: Boolean, targetPage: Int = 0): Intent {
            return Intent(c, MberInvite2StoreDetailActivity::class.java)
                .putExtra("buffer", buffer)
                .putExtra("isClubMode", isClubMode)
                .putExtra("targetPage", targetPage)
        }
    }

}
