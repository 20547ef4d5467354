/*
 * Shows a member's follow-up details in three tabs, each a list fragment that gets its own request
 * built from one shared `ReqFollowUpTodayOv` buffer. `initPre` reads the buffer and club mode from
 * the intent. `init` opens the requested tab and asks the presenter for an overview, whose counts
 * come back through `onOverview` to relabel the tabs. Picking a new month range rewrites the
 * buffer's dates, asks for a new overview and pushes a fresh request to every tab. Club mode
 * decides which fragment class backs the tabs and which request type they receive.
 */
package com.dorritix.gym.ui.work.follow.detail

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.dorritix.gym.R
import com.dorritix.gym.bean.req.ReqFollowUpTodayOv
import com.dorritix.gym.bean.req.ReqMshipFollowRecordList
import com.dorritix.gym.bean.work.fu.FUTodayOverview
import com.dorritix.gym.ui.work.follow.v.IFUOverview
import com.dorritix.gym.util.dialog.CSMenuExpandRangeSelectMonth
import com.dorritix.gym.widget.datepicker.CSDateUtils

class MemberFollowUpDetailActivity : BaseFollowUpDetailActivity(),
    IFUOverview {

    private var isClubMode: Boolean = false
    /**
     * Shared by the picker callback and all tab requests. `initPre` must run before `init` or
     * `tabFragments` read it, or the `lateinit` access throws.
     */
    private lateinit var buffer: ReqFollowUpTodayOv
    override fun initPre() {
        isClubMode = intent.getBooleanExtra("isClubMode", false)
        // With no "buffer" extra, it falls back to a default `ReqFollowUpTodayOv`.
        buffer = (intent.getParcelableExtra("buffer")) ?: ReqFollowUpTodayOv()
    }

    override fun init() {
        super.init()
        // When no "targetPage" extra is given, the first tab opens.
        val targetPage = intent.getIntExtra("targetPage", 0)
        toggleTab(targetPage)
        presenter.overview(buffer)
        resetFollowUpDatePeriodTip(buffer.startTime, buffer.endTime)
        // If `rightEle()` returns null, no range picker is wired up and the dates stay as
        // launched.
        vTitle().rightEle()?.setOnClickListener {
            // The buffer's dates are parsed as "yyyy-MM-dd", so whatever built the buffer must use
            // that format.
            CSMenuExpandRangeSelectMonth.with(this)
                .data(
                    CSDateUtils.parse(buffer.startTime, "yyyy-MM-dd").time,
                    CSDateUtils.parse(buffer.endTime, "yyyy-MM-dd").time
                )
                .listen { _, startTime, endTime, _ ->
                    buffer.startTime = CSDateUtils.format(startTime, "yyyy-MM-dd")
                    buffer.endTime = CSDateUtils.format(endTime, "yyyy-MM-dd")
                    resetFollowUpDatePeriodTip(
                        buffer.startTime,
                        buffer.endTime,
                    )
                    presenter.overview(buffer)
                    // Only the two known fragment classes are updated; any other fragment in
                    // `tabFms` is passed over.
                    this.tabFms.forEachIndexed { index, fragment ->
                        if ((fragment as? MberFollowUpDetailT0Fragment) != null) {
                            fragment.setupOvBuffer(ReqMshipFollowRecordList().apply {
                                resetFromOverview(buffer)
                                // Same position-to-type mapping as in `tabFragments`: tab 0 gets
                                // 2, tab 1 gets 1, and tab 2 sets it to null.
                                inviteType = when (index) {
                                    0 -> 2
                                    1 -> 1
                                    2 -> null
                                    else -> null
                                }
                            })
                        } else if ((fragment as? MberFollowUpDetailT0WithClubFragment) != null) {
                            // The type is set on the copy rather than on `buffer`, which every tab
                            // shares.
                            val copy = buffer.copy()
                            copy.inviteType = when (index) {
                                0 -> 2
                                1 -> 1
                                2 -> null
                                else -> null
                            }
                            fragment.setupOvBuffer(copy)
                        }
                    }
                }
                .show(it)
        }
    }

    override fun title(): CharSequence {
        return rstr(R.string.follopup_detail_mber_title)
    }

    /**
     * Placeholder labels with a count of 0 until `onOverview` fills in real numbers. The order
     * must match `tabFragments` and `onOverview`.
     */
    override fun tabTitles(): ArrayList<Pair<Int, String>> {
        return ArrayList<Pair<Int, String>>().apply {
            add(
                Pair(
                    0,
                    "${rstr(R.string.followup_overview_today_invite_success)}(${rstr(R.string.unit_person)})"
                )
            )
            add(
                Pair(
                    0,
                    "${rstr(R.string.followup_overview_today_invite)}(${rstr(R.string.unit_person)})"
                )
            )
            add(
                Pair(
                    0,
                    "${rstr(R.string.followup_description)}(${rstr(R.string.unit_person)})"
                )
            )
        }
    }

    /**
     * Three tabs in either mode, with invite type 2, then 1, then none set.
     */
    override fun tabFragments(): ArrayList<Fragment> {
        return ArrayList<Fragment>().apply {
            if (isClubMode) {
                add(
                    MberFollowUpDetailT0WithClubFragment.instance(
                        buffer.copy().apply { inviteType = 2 })
                )
                add(
                    MberFollowUpDetailT0WithClubFragment.instance(
                        buffer.copy().apply { inviteType = 1 })
                )
                // The third tab's copy keeps whatever `inviteType` the buffer arrived with.
                add(
                    MberFollowUpDetailT0WithClubFragment.instance(
                        buffer.copy()
                    )
                )
            } else {
                add(MberFollowUpDetailT0Fragment.instance(ReqMshipFollowRecordList().apply {
                    resetFromOverview(buffer)
                    inviteType = 2
                }))
                add(MberFollowUpDetailT0Fragment.instance(ReqMshipFollowRecordList().apply {
                    resetFromOverview(buffer)
                    inviteType = 1
                }))
                // No `inviteType` is set here, so it keeps the default of
                // `ReqMshipFollowRecordList`.
                add(MberFollowUpDetailT0Fragment.instance(ReqMshipFollowRecordList().apply {
                    resetFromOverview(buffer)
                }))
            }
        }
    }

    override fun onOverview(b: FUTodayOverview?) {
        // A null overview leaves the current tab labels unchanged.
        if (b == null) {
            return
        }

        // Cleared because each response appends three entries; without it, indexes 0–2 would keep
        // showing the first response's labels.
        if (tabTxts.isNotEmpty()) {
            tabTxts.clear()
        }

        tabTxts.add(
            styleTabTxt(
                Pair(
                    b.inviteSuNum,
                    "${rstr(R.string.followup_overview_today_invite_success)}(${rstr(R.string.unit_person)})"
                )
            )
        )
        tabTxts.add(
            styleTabTxt(
                Pair(
                    b.inviteFaNum,
                    "${rstr(R.string.followup_overview_today_invite)}(${rstr(R.string.unit_person)})"
                )
            )
        )
        tabTxts.add(
            styleTabTxt(
                Pair(
                    b.finishNum,
                    "${rstr(R.string.followup_description)}(${rstr(R.string.unit_person)})"
                )
            )
        )

        // After the three adds, `tabTxts[0..2]` always exist; `?.` only skips a tab that isn't in
        // the layout.
        vTabLayout().getTabAt(0)?.text = tabTxts[0]
        vTabLayout().getTabAt(1)?.text = tabTxts[1]
        vTabLayout().getTabAt(2)?.text = tabTxts[2]
    }

    companion object {
        /**
         * The extra keys must match the ones read in `initPre` and `init`.
         */
        fun obtain(
            c: Context,
            isClubMode: Boolean,
            buffer: ReqFollowUpTodayOv,
            targetPage: Int = 0
        ): Intent {
            return Intent(c, MemberFollowUpDetailActivity::class.java)
                .putExtra("buffer", buffer)
                .putExtra("isClubMode", isClubMode)
                .putExtra("targetPage", targetPage)
        }
    }
}
