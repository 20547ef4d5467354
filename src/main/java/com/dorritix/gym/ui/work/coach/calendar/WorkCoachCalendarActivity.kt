/*
 * Shows a coach's or swim coach's lesson calendar as three tabs, each backed by a fragment:
 * lessons still to be taught, lessons awaiting confirmation, and completed lessons. The lesson
 * type comes from the launching intent or a deep-link path. Managers and owners can switch the
 * title between a club-wide view and a personal view. Switching view or picking a member from
 * search pushes the new mode and filter into all three fragments and re-requests the badge counts.
 * A local broadcast can also trigger a badge refresh, and the presenter delivers the counts back
 * through onNeedOPCount.
 */
package com.dorritix.gym.ui.work.coach.calendar

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.res.ResourcesCompat
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.BaseFragmentWrapper
import com.dorritix.gym.base.EnumSearchType
import com.dorritix.gym.bean.req.MemberManageList
import com.dorritix.gym.bean.req.ReqCoachCalendar
import com.dorritix.gym.bean.work.CalendarCoachLessonCountBean
import com.dorritix.gym.bean.work.SearchMemberListBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.search.CommonSearchMemberActivity
import com.dorritix.gym.ui.work.coach.calendar.v.INeedOpLessonCount
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.util.CSAnalysis
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.dialog.CSMenuExpandBeta
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.SegmentedView

class WorkCoachCalendarActivity : BaseActivityWrapperStandard(), INeedOpLessonCount {

    /**
     * True when the club-wide view is active, in which case requests send a null instructor id
     * instead of the current user's id.
     */
    private var isClubLevel = false
    /**
     * Member last picked in search; its name pre-fills the next search and its memberId filters
     * the lesson lists.
     */
    private var searchResultMember: SearchMemberListBean? = null
    private var fmNeed2Class: CoachLessonFragment? = null
    private var fmNeedConfirm: CoachLessonOkFragment? = null
    private var fmCompleted: CoachLessonOkFragment? = null
    private val presenter = LessonCalendarPresenter()

    /**
     * Holds the current member filter and instructor id so that each fragment reload after a
     * search sees the same values.
     */
    private val buffer = ReqCoachCalendar()
    private var lsnType: LsnType = LsnType.COACH

    /**
     * Fragment now shown in the container; toggle hides it before showing another.
     */
    private var tmpContentFragment: BaseFragmentWrapper? = null

    companion object {
        /**
         * Any component in this app can send this action to make the tab badges refresh.
         */
        const val ACTION_REFRESH_TAB_BADGE_COUNT = "ldd.action_reload_tab_badge_count"

        fun obtain(c: Context, lsnType: LsnType): Intent {
            return Intent(c, WorkCoachCalendarActivity::class.java)
                .putExtra("lsnType", lsnType)
        }
    }

    /**
     * Only the badge-refresh action triggers a reload; any other action delivered here is ignored.
     */
    private val br = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == ACTION_REFRESH_TAB_BADGE_COUNT) {
                reloadTabBadgeCount()
            }
        }
    }

    override fun init() {
        presenter.attach(this)
        // A missing or non-LsnType extra falls back to COACH.
        lsnType = intent.getSerializableExtra("lsnType") as? LsnType ?: LsnType.COACH
        // Deep-link data overrides the extra: a path containing "/work/swimcoach/calendar" gives
        // SWIMCOACH, and any other data path gives COACH.
        if (intent.data != null) {
            lsnType =
                if (intent.data!!.path?.contains("/work/swimcoach/calendar") == true) LsnType.SWIMCOACH else LsnType.COACH
        }
        findViewById<CSStandardBlockTitle>(R.id.cs_header).leftImage()?.setOnClickListener {
            finish()
        }
        // Clears any fragments left in the container, such as those restored after recreation, so
        // that toggle always starts from fresh instances.
        setupFragment()
        findViewById<SegmentedView>(R.id.sv_tag).setOnItemSelectedListener { index, _ ->
            toggle(index)
        }
        // Builds all three fragments, so they already exist when setupTitle pushes club mode into
        // them right after.
        toggle(0)
        CSAnalysis.event("ldd_event_module_coach_calendar")
        setupTitle(findViewById<CSStandardBlockTitle>(R.id.cs_header))
        reloadTabBadgeCount()

        // From Android 13, a runtime receiver must be registered with an export flag; NOT_EXPORTED
        // keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                br,
                IntentFilter(ACTION_REFRESH_TAB_BADGE_COUNT),
                RECEIVER_NOT_EXPORTED
            );
        } else {
            registerReceiver(
                br,
                IntentFilter(ACTION_REFRESH_TAB_BADGE_COUNT),
            );
        }
        // Puts the search icon on the right end of the second right header element; setBounds is
        // needed because setCompoundDrawables draws nothing without bounds.
        findViewById<CSStandardBlockTitle>(R.id.cs_header).rightEle2n()?.apply {
            ResourcesCompat.getDrawable(this@WorkCoachCalendarActivity.resources, R.mipmap.icon_right_search, null)?.apply {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }.let { this.setCompoundDrawables(null, null, it, null) }
        }
        findViewById<CSStandardBlockTitle>(R.id.cs_header).rightEle2n()?.setOnClickListener {
            // The search is scoped to the current user as instructor unless the club view is
            // active, and the type is sent as "4" for swim coach and "2" otherwise.
            launcher.launch(CommonSearchMemberActivity.obtain(
                c = this,
                origin = EnumSearchType.MEMBER_COACH_CALENDAR,
                preContent = searchResultMember?.name,
                mmBuffer = MemberManageList(instructorId = if (isClubLevel) null else CSLocalRepo.userIdBusi(),
                    type = if (lsnType == LsnType.SWIMCOACH) {
                        "4" /*泳教*/
                    } else {
                        "2" /*私教*/
                    })))
        }
    }

    /**
     * Runs a removal transaction and commits it at once, so the removals are done before the
     * fields are cleared and toggle re-creates the fragments.
     */
    private fun setupFragment() {
        supportFragmentManager.beginTransaction().apply transaction@{
            fmNeed2Class?.apply {
                if (this.isAdded) {
                    this@transaction.remove(this)
                }
            }
            fmNeedConfirm?.apply {
                if (this.isAdded) {
                    this@transaction.remove(this)
                }
            }
            fmCompleted?.apply {
                if (this.isAdded) {
                    this@transaction.remove(this)
                }
            }
            // Also removes any fragment in the container that is not held in the three fields.
            supportFragmentManager.fragments.filter { it.id == R.id.fl_container }.forEach {
                this@transaction.remove(it)
            }
            commitNowAllowingStateLoss()
            fmNeed2Class = null
            fmNeedConfirm = null
            fmCompleted = null
        }
    }

    /**
     * Creates each fragment lazily; index 1 and 2 pass 1 and 2 as the first argument to
     * CoachLessonOkFragment.instance. Any index outside 0 to 2 shows the first tab.
     */
    private fun toggle(index: Int) {
        if (fmNeed2Class == null) {
            fmNeed2Class = CoachLessonFragment.instance(lsnType)
        }
        if (fmNeedConfirm == null) {
            fmNeedConfirm = CoachLessonOkFragment.instance(1, lsnType)
        }
        if (fmCompleted == null) {
            fmCompleted = CoachLessonOkFragment.instance(2, lsnType)
        }
        val replace: BaseCoachLessonCalendarFragment?
        when (index) {
            0 -> replace = fmNeed2Class!!
            1 -> replace = fmNeedConfirm!!
            2 -> replace = fmCompleted!!
            else -> replace = fmNeed2Class!!
        }
        replace as BaseFragmentWrapper
        val transition = supportFragmentManager.beginTransaction()
        // On the first call the fragment is added and recorded, so the equality check below
        // returns at once. For example, toggle(0) adds the first tab, and a later toggle(1) hides
        // it and adds the second.
        if (tmpContentFragment == null) {
            //add first
            transition.add(R.id.fl_container, replace).commit()
            tmpContentFragment = replace
        }
        if (tmpContentFragment == replace) {
            return
        }
        // A fragment added earlier is only shown again, which keeps its state instead of adding a
        // second copy.
        if (replace.isAdded) {
            transition.hide(tmpContentFragment!!)
                .show(replace)
                .commitNowAllowingStateLoss()
        } else {
            transition.hide(tmpContentFragment!!)
                .add(R.id.fl_container, replace)
                .commitNowAllowingStateLoss()
        }
        tmpContentFragment = replace
    }

    /**
     * Turns the counts into badge text for the first two tabs; the third badge is always empty. A
     * null count or 0 gives no badge, 7 gives "7", and 150 gives "99+".
     */
    override fun onNeedOPCount(b: CalendarCoachLessonCountBean?) {
        if (b == null) {
            return
        }
        //init badge with null = 0
        val tab1 = if ((b.privateWaitNum ?: 0) > 0) {
            if ((b.privateWaitNum ?: 0) > 99) {
                "99+"
            } else {
                b.privateWaitNum.toString()
            }
        } else ""
        val tab2 = if ((b.waitConfirmNum ?: 0) > 0) {
            if ((b.waitConfirmNum ?: 0) > 99) {
                "99+"
            } else {
                b.waitConfirmNum.toString()
            }
        } else ""
        findViewById<SegmentedView>(R.id.sv_tag).setBadges(tab1, tab2, "")
    }

    /**
     * Only managers and owners get the switchable title. Its list puts the club-wide title at
     * index 0 and the personal title at index 1, and they start in club-wide mode.
     */
    private fun setupTitle(v: CSStandardBlockTitle) {
        v.centerTitle()?.compoundDrawablePadding = CSSysUtil.dp2px(this, 5f)
        if (CSLocalRepo.isLevelManage || CSLocalRepo.isLevelOwner) {
            val titles = arrayListOf(
                rstr(if (lsnType == LsnType.SWIMCOACH) R.string.main_work_group_swimcoach_child_0_2 else R.string.main_work_group_coach_child_0_2),
                rstr(if (lsnType == LsnType.SWIMCOACH) R.string.main_work_group_swimcoach_child_0_1 else R.string.main_work_group_coach_child_0_1)
            )
            isClubLevel = true
            // Pushes club mode into the fragments that toggle has already created.
            fmNeed2Class?.attachClubModeAndReload(true)
            fmCompleted?.attachClubModeAndReload(isClubLevel)
            fmNeedConfirm?.attachClubModeAndReload(isClubLevel)
            v.centerTitle()?.text = titles[0]
            v.centerTitle()?.setCompoundDrawables(
                null, null, rdr(R.mipmap.icon_title_state_expand), null
            )
            // Tapping the title opens the menu and flips the arrow to the collapse icon; the
            // expand icon comes back when the menu is dismissed.
            v.centerTitle()?.setOnClickListener {
                CSMenuExpandBeta.with(this)
                    .data(
                        arrayListOf(
                            rstr(if (lsnType == LsnType.SWIMCOACH) R.string.main_work_group_swimcoach_child_0_2 else R.string.main_work_group_coach_child_0_2),
                            rstr(if (lsnType == LsnType.SWIMCOACH) R.string.main_work_group_swimcoach_child_0_1 else R.string.main_work_group_coach_child_0_1)
                        )
                    )
                    .selected(if (isClubLevel) 0 else 1)
                    .listen { _, index, item ->
                        val isClub = index == 0
                        // The fragments reload only when the mode really changes, but the title
                        // text and badge counts update on every pick.
                        if (isClub != isClubLevel) {
                            fmNeed2Class?.attachClubModeAndReload(isClub)
                            fmCompleted?.attachClubModeAndReload(isClub)
                            fmNeedConfirm?.attachClubModeAndReload(isClub)
                        }
                        isClubLevel = isClub
                        v.centerTitle()?.text = item as? String ?: ""
                        reloadTabBadgeCount()
                    }
                    .whenDismiss {
                        v.centerTitle()?.setCompoundDrawables(
                            null, null, rdr(R.mipmap.icon_title_state_expand), null
                        )
                    }.show(it)
                v.centerTitle()?.setCompoundDrawables(
                    null, null, rdr(R.mipmap.icon_title_state_collapse), null
                )
            }

        } else {
            // Other roles always see only their own lessons, with a fixed title and no menu.
            isClubLevel = false
            v.centerTitle()?.text = rstr(
                if (lsnType == LsnType.SWIMCOACH) R.string.main_work_group_swimcoach_child_0_1 else R.string.main_work_group_coach_child_0_1
            )
        }
    }

    /**
     * Registered while the activity is being constructed, because registerForActivityResult must
     * be called before the activity reaches STARTED.
     */
    private val launcher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                searchResultMember = it.data?.getParcelableExtra("member")
                // A result whose id is "9527" clears the selection, so the filter is removed and
                // the search field starts empty.
                if (searchResultMember?.id == "9527") {
                    searchResultMember = null
                }
                buffer.searchStr = searchResultMember?.memberId
                buffer.instructorId = if (isClubLevel) null else CSLocalRepo.userIdBusi()
                reloadTabBadgeCount()
                fmNeed2Class?.attachClubModeAndReload(isClubLevel, buffer.searchStr)
                fmCompleted?.attachClubModeAndReload(isClubLevel, buffer.searchStr)
                fmNeedConfirm?.attachClubModeAndReload(isClubLevel, buffer.searchStr)
            }
        }

    /**
     * Requests counts for the current scope, with a null instructor at club level, and lesson type
     * 4 for swim coach or 2 otherwise. The member filter is not part of this request.
     */
    private fun reloadTabBadgeCount() {
        presenter.reservedCoachLessonCount(
            if (isClubLevel) null else CSLocalRepo.userIdBusi(),
            if (lsnType == LsnType.SWIMCOACH) {
                4 /*泳教*/
            } else {
                2 /*私教*/
            }
        )
    }

    /**
     * Undoes the registration made in init.
     */
    override fun destroy() {
        super.destroy()
        unregisterReceiver(br);
    }

    override fun layoutResId(): Int {
        return R.layout.activity_work_coach_calendar
    }

    override fun onFailed(e: Throwable, code: Int) {

    }

}
