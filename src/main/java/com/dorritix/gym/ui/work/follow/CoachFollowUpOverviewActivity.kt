/*
 * Shows a follow-up overview for a coach or swim coach, with a personal view and, for managers and
 * owners, a club view. init works out the lesson type, fills the shared request `buffer` (dates,
 * function type, user id), puts the matching fragment in the statistic container and asks the
 * presenter for data once the screen has started. The presenter answers through onOverview or
 * onFailed. onOverview rebuilds the header count text and, in club mode, the tab titles and a
 * mediator bound to the club fragment's pager, then hands per-coach data to that fragment. The
 * title menu flips `isClubMode`, adjusts `buffer`, swaps the fragment and reloads; the month-range
 * menu changes the dates and reloads.
 */
package com.dorritix.gym.ui.work.follow

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.req.ReqFollowUpTodayOv
import com.dorritix.gym.bean.work.fu.FUTodayOverview
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.ui.work.follow.detail.CoachFollowUpDetailActivity
import com.dorritix.gym.ui.work.follow.detail.FollowUpOverviewClubFragment
import com.dorritix.gym.ui.work.follow.detail.FollowUpOverviewMineFragment
import com.dorritix.gym.ui.work.follow.v.IFUOverview
import com.dorritix.gym.util.CSAnalysis
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.util.dialog.CSMenuExpandBeta
import com.dorritix.gym.util.dialog.CSMenuExpandRangeSelectMonth
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDateUtils

class CoachFollowUpOverviewActivity : BaseActivityWrapperStandard(), IFUOverview {
    /**
     * Personal-view fragment; null until setupIdentityStatistic runs outside club mode, and it is
     * rebuilt on every such call.
     */
    private var fmOvTypeDetail: FollowUpOverviewMineFragment? = null
    /**
     * Club-view fragment, created only in init and only for managers or owners. `isClubMode`
     * becomes true only for those same roles, so the club branches find it set.
     */
    private var fmRankData: FollowUpOverviewClubFragment? = null

    companion object {
        /**
         * The lesson type goes in as a Serializable extra because init reads it back with
         * getSerializableExtra; callers that omit it get COACH.
         */
        fun obtain(c: Context, lsnType: LsnType = LsnType.COACH): Intent {
            val intent = Intent(c, CoachFollowUpOverviewActivity::class.java)
                .putExtra("lsnType", lsnType)
            return intent
        }
    }

    private val presenter =
        FollowUpPresenter()

    /**
     * The one request object for every load. init, the title menu and the range menu change it in
     * place, and its dates are kept as "yyyy-MM-dd" text so they can be compared and parsed back.
     */
    private val buffer = ReqFollowUpTodayOv()
    /**
     * True shows club-wide data with tabs and a date range. False shows the signed-in user's own
     * data for a day.
     */
    private var isClubMode = false

    private var lsnType: LsnType = LsnType.COACH

    override fun init() {
        findViewById<CSStandardBlockTitle>(R.id.awufu_title).leftImage()?.setOnClickListener {
            finish()
        }

        // Any extra that is missing or not a LsnType falls back to COACH.
        lsnType = if (intent.getSerializableExtra("lsnType") is LsnType) {
            intent.getSerializableExtra("lsnType") as LsnType?
        } else {
            null
        } ?: LsnType.COACH
        // A deep link takes precedence over the extra: a path containing "/work/swimcoach/follow"
        // gives SWIMCOACH, and any other path gives COACH.
        if (intent.data != null) {
            val deepLink = intent.data!!

            lsnType = if (deepLink.path?.contains("/work/swimcoach/follow") == true) {
                LsnType.SWIMCOACH
            } else {
                LsnType.COACH
            }
        }

        // Attached before any load, so the presenter can call back onOverview or onFailed.
        presenter.attach(this)
        isClubMode = CSLocalRepo.isLevelManage() || CSLocalRepo.isLevelOwner()

        // Start and end are both today, which the header labels as "今日" in setupOverview.
        buffer.startTime = CSDateUtils.now("yyyy-MM-dd")
        buffer.endTime = CSDateUtils.now("yyyy-MM-dd")
        // The function type sent with the request is picked only by the lesson type.
        buffer.functionType = if (lsnType == LsnType.SWIMCOACH) 4 else 2
        // In club mode no user id is sent; otherwise the request is limited to the current user's
        // id.
        buffer.userId = if (isClubMode) null else CSLocalRepo.userIdBusi()

        if (CSLocalRepo.isLevelManage() || CSLocalRepo.isLevelOwner()) {
            fmRankData = FollowUpOverviewClubFragment.instance(true, lsnType)
        }

        // Must run after isClubMode is set, because the title text, the detail link and the range
        // button all depend on it.
        setupTitle()

        setupIdentityStatistic()

        // The first overview is asked for once the screen has started: the club fragment committed above
        // has its view (and pager) only then, and onOverview attaches the tabs to that pager.
        lifecycleScope.launchWhenStarted { loadOverviewData() }

        CSAnalysis.event("ldd_event_module_fu_coach")
    }

    private fun setupTitle() {
        findViewById<CSStandardBlockTitle>(R.id.awufu_title).centerTitle()?.text =
            if (lsnType == LsnType.SWIMCOACH) {
                rstr(if (isClubMode) R.string.followup_title_swimcoach_club else R.string.followup_title_swimcoach)
            } else {
                rstr(if (isClubMode) R.string.followup_title_coach_club else R.string.followup_title_coach)
            }

        findViewById<CSTextView>(R.id.acfuo_check_detail).visibility = if (isClubMode) {
            View.GONE
        } else {
            View.VISIBLE
        }

        if (CSLocalRepo.isLevelManage() || CSLocalRepo.isLevelOwner()) {
            findViewById<CSStandardBlockTitle>(R.id.awufu_title).centerTitle()?.compoundDrawablePadding =
                CSSysUtil.dp2px(this, 5F)
            findViewById<CSStandardBlockTitle>(R.id.awufu_title).centerTitle()?.setCompoundDrawables(
                null,
                null,
                rdr(R.mipmap.icon_title_state_expand),
                null
            )

            // A click while the menu is open only closes it and restores the expand arrow.
            // Otherwise it opens a two-item menu: index 0 is the personal title and index 1 is the
            // club title.
            findViewById<CSStandardBlockTitle>(R.id.awufu_title).centerTitle()?.setOnClickListener { view ->
                CSMenuExpandBeta.with(this).let { beta ->
                    if (beta.isShowing()) {
                        findViewById<CSStandardBlockTitle>(R.id.awufu_title).centerTitle()
                            ?.setCompoundDrawables(
                                null,
                                null,
                                rdr(R.mipmap.icon_title_state_expand),
                                null
                            )

                        beta.dismiss()
                        return@setOnClickListener
                    }

                    beta.data(
                        arrayListOf(
                            if (lsnType == LsnType.SWIMCOACH) {
                                rstr(R.string.followup_title_swimcoach)
                            } else {
                                rstr(R.string.followup_title_coach)
                            },
                            if (lsnType == LsnType.SWIMCOACH) {
                                rstr(R.string.followup_title_swimcoach_club)
                            } else {
                                rstr(R.string.followup_title_coach_club)
                            },
                        )
                    ).selected(if (isClubMode) 1 else 0)
                        .listen { _, i, obj ->
                            when (i) {
                                // Leaving club mode resets the dates to today, because the range
                                // button that could change them is hidden in the personal view.
                                0 -> {
                                    isClubMode = false
                                    buffer.startTime = CSDateUtils.now("yyyy-MM-dd")
                                    buffer.endTime = CSDateUtils.now("yyyy-MM-dd")
                                }
                                // Entering club mode keeps whatever dates the buffer already
                                // holds.
                                1 -> {
                                    isClubMode = true
                                }
                            }
                            opShowMark(isClubMode)

                            findViewById<CSStandardBlockTitle>(R.id.awufu_title).rightEle()?.visibility =
                                if (isClubMode) {
                                    View.VISIBLE
                                } else {
                                    View.GONE
                                }
                            findViewById<CSTextView>(R.id.acfuo_check_detail).visibility =
                                if (isClubMode) {
                                    View.GONE
                                } else {
                                    View.VISIBLE
                                }

                            // Kept in step with the mode, as in init, so the next request asks for
                            // the right scope.
                            buffer.userId = if (isClubMode) {
                                null
                            } else {
                                CSLocalRepo.userIdBusi()
                            }

                            // The title shows the chosen menu text, or empty text if the item is
                            // not a String.
                            findViewById<CSStandardBlockTitle>(R.id.awufu_title).centerTitle()
                                ?.text = obj as? String ?: ""

                            // The order here is: show the matching header style, swap in the
                            // matching fragment, then request data.
                            toggleTabStyle()
                            setupIdentityStatistic()

                            loadOverviewData()
                        }.whenDismiss {
                            // Any dismissal, including a tap outside the menu, puts the expand
                            // arrow back.
                            findViewById<CSStandardBlockTitle>(R.id.awufu_title).centerTitle()
                                ?.setCompoundDrawables(
                                    null,
                                    null,
                                    rdr(R.mipmap.icon_title_state_expand),
                                    null
                                )
                        }.show(view)

                    // While the menu is open, the title shows the collapse arrow.
                    findViewById<CSStandardBlockTitle>(R.id.awufu_title).centerTitle()
                        ?.setCompoundDrawables(
                            null,
                            null,
                            rdr(R.mipmap.icon_title_state_collapse),
                            null
                        )
                }
            }
        }

        // The markers and range button start out matching the initial mode; the menu listener
        // updates them later.
        opShowMark(isClubMode)

        findViewById<CSStandardBlockTitle>(R.id.awufu_title).rightEle()?.visibility =
            if (isClubMode) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // The picker opens on the buffer's current dates, parsed to milliseconds. The chosen start
        // and end are formatted back to "yyyy-MM-dd" before reloading.
        findViewById<CSStandardBlockTitle>(R.id.awufu_title).rightEle()?.setOnClickListener {
            CSMenuExpandRangeSelectMonth.with(this@CoachFollowUpOverviewActivity)
                .data(
                    CSDateUtils.parse(buffer.startTime, "yyyy-MM-dd").time,
                    CSDateUtils.parse(buffer.endTime, "yyyy-MM-dd").time,
                )
                .listen { _, sTime, eTime, _ ->
                    buffer.startTime = CSDateUtils.format(sTime, "yyyy-MM-dd")
                    buffer.endTime = CSDateUtils.format(eTime, "yyyy-MM-dd")

                    loadOverviewData()
                }.show(it)
        }
    }

    /**
     * Tab titles by position, read by the mediator's strategy. Index 0 is the follow-up count and
     * index 1, added only in club mode, is the to-store count.
     */
    private val tabsTxt = arrayListOf<CharSequence>()
    /**
     * Held so it can be detached before a new one is attached on the next response.
     */
    private var tabMediator: TabLayoutMediator? = null

    @SuppressLint("ResourceAsColor")
    private fun setupOverview(b: FUTodayOverview? = null) {
        // Only club mode adds the tip icon and a dialog that explains the detail figures. Personal
        // mode removes both the icon and the click handler.
        if (isClubMode) {
            findViewById<CSTextView>(R.id.acfuo_check_detail_ov).setCompoundDrawables(
                rdr(R.mipmap.icon_work_usr_follow_overview_coach),
                null,
                rdr(R.mipmap.icon_follow_up_detail_tip_white),
                null
            )
            findViewById<CSTextView>(R.id.acfuo_check_detail_ov).setOnClickListener {
                CSDialogSingleBtnTip.with()
                    .title(rstr(R.string.final_tip_followup_detail_title))
                    .message(rstr(R.string.final_tip_followup_detail_tip0))
                    .show(supportFragmentManager)
            }
        } else {
            findViewById<CSTextView>(R.id.acfuo_check_detail_ov).setCompoundDrawables(
                rdr(R.mipmap.icon_work_usr_follow_overview_coach),
                null,
                null,
                null
            )
            findViewById<CSTextView>(R.id.acfuo_check_detail_ov).setOnClickListener(null)
        }


        // Equal start and end dates give "今日" when the date is today, or else that date with
        // dashes turned to dots. Different dates give both dates joined by "～".
        val days = if (buffer.startTime == buffer.endTime) {
            buffer.startTime.let {
                if (CSDateUtils.isToday(
                        CSDateUtils.parse(
                            buffer.startTime,
                            "yyyy-MM-dd"
                        ).time
                    )
                ) {
                    "今日"
                } else {
                    it?.replace("-", ".").toString()
                }
            }
        } else {
            "${buffer.startTime?.replace("-", ".")}～${buffer.endTime?.replace("-", ".")}"
        }

        // The text before the newline is the count, drawn 32sp and bold. A null response or a null
        // finishNum shows "0", giving for example "0\n今日跟进(unit)".
        findViewById<CSTextView>(R.id.acfuo_follow_up_today).text =
            SpannableString(
                "${b?.finishNum ?: 0}\n${days}跟进(${rstr(R.string.unit_person)})"
            ).also {
                it.setSpan(
                    AbsoluteSizeSpan(CSSysUtil.sp2px(this, 32f)),
                    0,
                    it.indexOf("\n"),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                it.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    it.indexOf("\n"),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

        // Rebuilt on each response so titles show the latest counts; without clearing, entries
        // would pile up across reloads.
        if (tabsTxt.isNotEmpty()) {
            tabsTxt.clear()
        }

        tabsTxt.add(
            SpannableString("${b?.finishNum ?: 0}\n${days}跟进(${rstr(R.string.unit_person)})").also {
                it.setSpan(
                    AbsoluteSizeSpan(CSSysUtil.sp2px(this, 32f)),
                    0,
                    it.indexOf("\n"),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                it.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    it.indexOf("\n"),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        )

        // The second title exists only in club mode, matching the club fragment's pager.
        if (isClubMode) {
            tabsTxt.add(
                SpannableString("${b?.todayToStoreNum ?: 0}\n${days}到店(${rstr(R.string.unit_person)})").also {
                    it.setSpan(
                        AbsoluteSizeSpan(CSSysUtil.sp2px(this, 32f)),
                        0,
                        it.indexOf("\n"),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    it.setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        it.indexOf("\n"),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            )
        }

        // Tab styling is set again on every response; text colour and indicator are white whether
        // or not a tab is selected.
        findViewById<TabLayout>(R.id.acfuo_header_tablayout).isTabIndicatorFullWidth = false
        findViewById<TabLayout>(R.id.acfuo_header_tablayout).setTabTextColors(
            rcolor(R.color.color_white),
            rcolor(R.color.color_white)
        )
        findViewById<TabLayout>(R.id.acfuo_header_tablayout).setSelectedTabIndicatorColor(
            rcolor(
                R.color.color_white
            )
        )
        findViewById<TabLayout>(R.id.acfuo_header_tablayout).setSelectedTabIndicator(
            R.drawable.shape_indicator_base_follow_up_detail
        )

        // The previous mediator is detached and, in club mode, a new one attached on every
        // response, after tabsTxt is rebuilt, so tab titles follow the latest counts and mode.
        tabMediator?.detach()
        tabMediator = null
        // The mediator creates one tab per page of the club fragment's pager and names each tab
        // from tabsTxt by position. In personal mode no mediator is attached.
        if (isClubMode && fmRankData != null) {
            tabMediator = TabLayoutMediator(
                findViewById<TabLayout>(R.id.acfuo_header_tablayout),
                fmRankData!!.viewPager(),
                TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                    tab.text = tabsTxt[position]
                }
            ).also { it.attach() }
        }

        // Every tab view gets a 12dp bottom padding. Any exception here is printed and ignored, so
        // styling cannot stop the update.
        try {
            for (i in 0 until findViewById<TabLayout>(R.id.acfuo_header_tablayout).tabCount) {
                val tab = findViewById<TabLayout>(R.id.acfuo_header_tablayout).getTabAt(i)

                tab?.view?.setPadding(
                    tab.view.paddingStart,
                    tab.view.paddingTop,
                    tab.view.paddingEnd,
                    CSSysUtil.dp2px(this, 12f)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reapplied after the tabs are rebuilt, so header visibility again matches the current
        // mode.
        toggleTabStyle()

        // The listener is rebound on each response so it carries the latest finishNum.
        findViewById<CSTextView>(R.id.acfuo_check_detail).setOnClickListener {
            if (isClubMode) {
                return@setOnClickListener
            }

            // The detail screen gets a copy of the buffer with the user id set, so the shared
            // buffer itself is not changed.
            startActivity(
                CoachFollowUpDetailActivity.obtain(
                    this,
                    b?.finishNum ?: 0,
                    buffer.copy().let {
                        it.userId = CSLocalRepo.userIdBusi()
                        it
                    }
                )
            )
        }

        // Reloads with the current buffer unchanged.
        findViewById<CSTextView>(R.id.acfuo_btn_refresh).setOnClickListener {
            loadOverviewData()
        }
    }

    /**
     * Puts the club or personal fragment into the statistic container according to isClubMode.
     * commitAllowingStateLoss lets this run even after the activity's state has been saved.
     */
    private fun setupIdentityStatistic() {
        if (!isClubMode) {
            fmOvTypeDetail = FollowUpOverviewMineFragment.instance(
                true,
                lsnType
            )
        }

        supportFragmentManager.beginTransaction().replace(
            R.id.awufu_statistic_container,
            (if (isClubMode) fmRankData else fmOvTypeDetail)!!
        ).commitAllowingStateLoss()
    }

    override fun layoutResId(): Int {
        return R.layout.activity_coach_follow_up_overview
    }

    /**
     * Shows the loading state and sends the buffer to the presenter. In the personal view the mine
     * fragment is also told to reload its own data, while the club fragment is fed later from
     * onOverview.
     */
    private fun loadOverviewData() {
        loading()

        presenter.overview(buffer)

        if (!isClubMode) {
            fmOvTypeDetail?.reload()
        }
    }

    /**
     * Hides the loading state and rebuilds the header from the response, which may be null and
     * then shows zeros. In club mode the per-coach list and the current date range are also passed
     * to the club fragment.
     */
    override fun onOverview(b: FUTodayOverview?) {
        loadingHide()

        setupOverview(b)

        if (isClubMode) {
            fmRankData?.setupCoachFollowUpStatisticData(
                b?.mcds,
                buffer.startTime,
                buffer.endTime
            )
        }
    }

    /**
     * Hides the loading state and shows the error message; the header keeps whatever it showed
     * before.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()

        CSToast.t(this, e.message)
    }

    /**
     * Shows or hides the two marker images together with the club mode.
     */
    private fun opShowMark(isShow: Boolean) {
        findViewById<CSImageView>(R.id.tmp_block10).visibility = if (isShow) {
            View.VISIBLE
        } else {
            View.GONE
        }
        findViewById<CSImageView>(R.id.tmp_block20).visibility = if (isShow) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * The single count text appears only in the personal view and the tab row only in club mode,
     * so exactly one of them is visible.
     */
    private fun toggleTabStyle() {
        findViewById<CSTextView>(R.id.acfuo_follow_up_today).visibility = if (isClubMode) {
            View.GONE
        } else {
            View.VISIBLE
        }
        findViewById<TabLayout>(R.id.acfuo_header_tablayout).visibility = if (isClubMode) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
