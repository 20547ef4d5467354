/*
 * Hosts two card panels in fl_container, membership data and value cards, switched by two tab
 * labels. initView reads the arguments, drops any earlier panels through setupFragment, marks the
 * first tab and calls toggle(0). toggle creates both panels on its first call and adds, hides or
 * shows them through the activity's fragment manager. The host passes member detail to setupData,
 * which forwards the card lists to the panels and writes the counts into the tab labels. setupData
 * only reaches the panels after initView has created them.
 */
package com.dorritix.gym.ui.work.member

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseFragmentWrapper
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.bean.member.MDMShipRecordBean
import com.dorritix.gym.bean.member.MemberDetailBaseBean
import kotlinx.android.synthetic.main.fragment_member_card_manager.*

/**
 * @des @会员卡管理
 */
class MemberMshipCardManageFragment : BaseKtLazyWithHiddenFragment() {
    companion object {
        fun obtain(memberId: String, isHistory: Boolean = false): MemberMshipCardManageFragment {
            val fm = MemberMshipCardManageFragment()
            fm.arguments = Bundle().apply {
                putString("memberId", memberId)
                putBoolean("isHistory", isHistory)
            }
            return fm
        }
    }

    private var isLoaded: Boolean = false
    // The panel now shown. Null means nothing has been added yet, which sends toggle down its
    // first-add branch.
    private var tmpContentFragment: BaseFragmentWrapper? = null

    private var memberId: String = ""
    private var isHistory: Boolean = false
    private val datas: ArrayList<MDMShipRecordBean> = arrayListOf()
    private val historyData: ArrayList<MDMShipRecordBean> = arrayListOf()

    private var fmMemberData: MemberMshipDataFragment? = null
    private var fmValueCard: MemberMshipValueCardFragment? = null

    override fun layoutResId(): Int = R.layout.fragment_member_card_manager

    override fun initView() {
        memberId = arguments?.getString("memberId") ?: ""
        isHistory = arguments?.getBoolean("isHistory") ?: false

        setupFragment()

        // Marks the membership tab selected so that it matches the toggle(0) below.
        fm_tv_member_card_mag_member_card.isSelected = true

        fm_tv_member_card_mag_member_card.setOnClickListener {
            fm_tv_member_card_mag_member_card.isSelected = true
            fm_tv_member_card_mag_value_card.isSelected = false
            toggle(0)
        }

        fm_tv_member_card_mag_value_card.setOnClickListener {
            fm_tv_member_card_mag_member_card.isSelected = false
            fm_tv_member_card_mag_value_card.isSelected = true
            toggle(1)
        }

        toggle(0)
    }

    private fun setupFragment() {
        // Removes the card fragments an earlier initView added to the activity's fragment manager
        // and clears all three fields, so toggle builds and adds fresh instances. Without an
        // AppCompatActivity host the transaction is null and nothing is removed. The removal is
        // queued, not run now, since initView may run while the activity's manager is executing
        // the pager's transaction; toggle's add follows it.
        val transaction = (context as? AppCompatActivity)?.supportFragmentManager?.beginTransaction()
        fmMemberData?.apply {
            takeIf { it.isAdded }?.apply {
                transaction?.remove(this)
            }
        }
        fmValueCard?.apply {
            takeIf { it.isAdded }?.apply {
                transaction?.remove(this)
            }
        }
        transaction?.commitAllowingStateLoss()
        fmMemberData = null
        fmValueCard = null
        tmpContentFragment = null
    }

    // Index 1 shows the value-card panel, and any other index shows the membership panel. Both
    // panels are built with memberId on the first call, so toggle(0) also creates the value-card
    // fragment without adding it.
    private fun toggle(index: Int) {
        fmMemberData ?: let {
            fmMemberData = MemberMshipDataFragment.obtain(memberId)
        }

        fmValueCard ?: let {
            fmValueCard = MemberMshipValueCardFragment.obtain(memberId)
        }

        var newFragment: BaseFragmentWrapper = if (index == 1) {
            fmValueCard as BaseFragmentWrapper

        } else {
            fmMemberData as BaseFragmentWrapper
        }

        val transaction = (context as AppCompatActivity).supportFragmentManager.beginTransaction()

        // On the first call the panel is added and recorded. The following check then sees the
        // same fragment and does nothing, so the transaction is not committed twice.
        if (tmpContentFragment == null) {
            transaction.add(R.id.fl_container, newFragment).commit()
            tmpContentFragment = newFragment
        }

        // For example, the first tap on value cards hides the membership panel and adds the value
        // panel. A tap back hides the value panel and shows the membership panel again. commitNow
        // runs at once, so the next tap already sees isAdded as true.
        if (tmpContentFragment != newFragment) {
            val fmLast = tmpContentFragment as BaseFragmentWrapper
            if (newFragment.isAdded) {
                transaction.hide(fmLast).show(newFragment).commitNowAllowingStateLoss()
            } else {
                transaction.hide(fmLast).add(R.id.fl_container, newFragment).commitNowAllowingStateLoss()
            }
            tmpContentFragment = newFragment
        }
    }

    // A null b leaves the panels and labels unchanged. Panels that do not exist yet are skipped by
    // the safe calls.
    fun setupData(b: MemberDetailBaseBean?) {
        b?.let { base->
            fmMemberData?.setupData(base.memberCardList,base.memberHistoryCard)
            fmValueCard?.setupData(base.valueCards,base.valueCardHistorys,base.allValue)

            // Counts are list sizes, or 0 for a null list. For example, three membership cards
            // give 会籍卡3张可用.
            fm_tv_member_card_mag_member_card.text="会籍卡${base.memberCardList?.size ?: 0}张可用"
            fm_tv_member_card_mag_value_card.text="储值卡${base.valueCards?.size ?: 0}张可用"
        }
    }

    override fun data() {

    }
}
