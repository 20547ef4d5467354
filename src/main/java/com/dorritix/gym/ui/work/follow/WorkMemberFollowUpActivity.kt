/*
 * Shows today's member follow-up figures and invite-to-store figures, either for the current user
 * or for the whole club, and lets managers and owners switch between these two scopes from the
 * title. A single request object, bufferInviteStore, holds today's date range and the user filter.
 * Every reload and every detail screen opened from a tile reads it. init attaches the presenter,
 * draws the title and zeroed tiles, mounts the statistics fragment that fits the current scope,
 * then loads data. The presenter answers through onOverview and onInviteStoreOv, which refill the
 * tiles and, in club mode, hand each response's mcds to the club fragment.
 */
package com.dorritix.gym.ui.work.follow

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.req.ReqFollowUpTodayOv
import com.dorritix.gym.bean.work.fu.FUTodayInviteStoreOv
import com.dorritix.gym.bean.work.fu.FUTodayOverview
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.work.follow.detail.FollowUpOverviewMineFragment
import com.dorritix.gym.ui.work.follow.detail.MemberFollowUpDetailActivity
import com.dorritix.gym.ui.work.follow.detail.WorkMemberFollowUpOverviewClubFragment
import com.dorritix.gym.ui.work.follow.invite.MberInvite2StoreDetailActivity
import com.dorritix.gym.ui.work.follow.v.IFUInvite2StoreOv
import com.dorritix.gym.ui.work.follow.v.IFUOverview
import com.dorritix.gym.util.CSAnalysis
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSMenuExpandBeta
import com.dorritix.gym.widget.datepicker.CSDateUtils
import kotlinx.android.synthetic.main.activity_work_usr_follow_up.*

/**
 * 跟进概览
 * 包含 个人+工作室
 *
 */
class WorkMemberFollowUpActivity : BaseActivityWrapperStandard(), IFUOverview, IFUInvite2StoreOv {

    // Attached in init before any request is made; its results come back through the IFUOverview
    // and IFUInvite2StoreOv callbacks below.
    private val presenter = FollowUpPresenter()

    // 整个模块视图: 个人与工作认视图切换
    private var isClubMode = false

    //跟进状态切换视图
    private var fmOvTypeDetail: FollowUpOverviewMineFragment? = null
    // Created only for manager or owner levels, which are also the only levels that can start in
    // club mode or switch to it.
    private var storeLevelUsrRankFragment: WorkMemberFollowUpOverviewClubFragment? = null

    override fun init() {
        presenter.attach(this)
        // Managers and owners open in club scope. All other users stay in personal scope, because
        // the title switcher is attached only for managers and owners.
        isClubMode = CSLocalRepo.isLevelManage() || CSLocalRepo.isLevelOwner()

        awufu_title.leftImage()?.setOnClickListener {
            finish()
        }

        // 管理员视图
        if (CSLocalRepo.isLevelManage() || CSLocalRepo.isLevelOwner())
            storeLevelUsrRankFragment = WorkMemberFollowUpOverviewClubFragment.instance()

        // setupTitle reads isClubMode, so it has to run after the mode is decided above.
        setupTitle()

        // 概览+邀约 数据初始化
        bufferInviteStore.startTime = CSDateUtils.now("yyyy-MM-dd")
        // Start and end are both today's date, so every query covers a single day.
        bufferInviteStore.endTime = CSDateUtils.now("yyyy-MM-dd")
        bufferInviteStore.functionType = 1
        // A null userId asks for club-wide data; a user id limits the data to the current business
        // user.
        bufferInviteStore.userId = if (isClubMode) null else CSLocalRepo.userIdBusi()

        awufu_overview_today_invite_instore_container.visibility = View.VISIBLE

        // 点击刷新概览数据
        amufu_overview_title.eleEnd()?.setOnClickListener {
            loadOverviewData()
        }

        // Called with no data, so the tiles show 0 and their click handlers are bound before the
        // first response arrives.
        setupOverview()
        setupTodayInviteOv()

        // Runs before loadOverviewData, so fmOvTypeDetail already exists when loadOverviewData
        // reloads it in personal mode.
        setupIdentityStatistic()

        loadOverviewData()

        //端内埋点
        CSAnalysis.event("ldd_event_module_fu_mship")
    }

    private fun setupTitle() {
        awufu_title.centerTitle()?.text = rstr(
            if (isClubMode) R.string.followup_title_mship_club else R.string.followup_title_mship
        )
        if (CSLocalRepo.isLevelManage() || CSLocalRepo.isLevelOwner()) {
            awufu_title.centerTitle()?.compoundDrawablePadding = CSSysUtil.dp2px(this, 5f)
            awufu_title.centerTitle()?.setCompoundDrawables(
                null, null,
                rdr(R.mipmap.icon_title_state_expand), null
            )
            awufu_title.centerTitle()?.setOnClickListener {
                val menu = CSMenuExpandBeta.with(this)
                // Tapping the title toggles the menu: an open menu is dismissed and the expand
                // arrow comes back; otherwise the menu is filled, shown and the arrow flips to
                // collapse.
                if (menu.isShowing()) {
                    awufu_title.centerTitle()?.setCompoundDrawables(
                        null, null,
                        rdr(R.mipmap.icon_title_state_expand), null
                    )
                    menu.dismiss()
                } else {
                    // Item order sets the positions used below: 0 is personal scope, 1 is club
                    // scope. The selected index mirrors the current isClubMode.
                    menu.data(
                        arrayListOf(
                            rstr(R.string.followup_title_mship),
                            rstr(R.string.followup_title_mship_club)
                        )
                    )
                        .selected(if (isClubMode) 1 else 0)
                        .listen { _, pos, data ->
                            when (pos) {
                                0 -> isClubMode = false
                                1 -> isClubMode = true
                            }
                            // 会员指定
                            bufferInviteStore.userId = if (isClubMode) null else CSLocalRepo.userIdBusi()
                            // The title takes the chosen item's label; a non-String item leaves it
                            // blank.
                            awufu_title.centerTitle()?.text = data as? String ?: ""

                            //切换视图
                            setupIdentityStatistic()

                            //数据加载
                            loadOverviewData()

                        }
                        .whenDismiss {
                            // Puts the expand arrow back however the menu closes.
                            awufu_title.centerTitle()?.setCompoundDrawables(
                                null, null,
                                rdr(R.mipmap.icon_title_state_expand), null
                            )
                        }
                        .show(it)
                    awufu_title.centerTitle()?.setCompoundDrawables(
                        null, null,
                        rdr(R.mipmap.icon_title_state_collapse), null
                    )
                }
            }
        }
    }

    //控制概览相关内容
    private val bufferInviteStore = ReqFollowUpTodayOv()

    // With null input every tile shows 0. The click lambdas read isClubMode and bufferInviteStore
    // at click time, so they follow later mode switches.
    private fun setupOverview(ob: FUTodayOverview? = null) {
        val desc = rstr(R.string.prefix_today)
        awufu_overview_today_invite_success.text = styleFollowOverviewDetail(
            ob?.inviteSuNum ?: 0,
            "$desc${rstr(R.string.followup_overview_today_invite_success)}(${rstr(R.string.unit_person)})"
        )
        awufu_overview_today_invite.text = styleFollowOverviewDetail(
            ob?.inviteFaNum ?: 0,
            "$desc${rstr(R.string.followup_overview_today_invite)}(${rstr(R.string.unit_person)})"
        )
        awufu_overview_today_follow.text = styleFollowOverviewDetail(
            ob?.finishNum ?: 0,
            "$desc${rstr(R.string.followup_description)}(${rstr(R.string.unit_person)})"
        )

        awufu_overview_today_invite_success.setOnClickListener {
            startActivity(
                MemberFollowUpDetailActivity.obtain(
                    this, isClubMode, bufferInviteStore
                )
            )
        }
        // The trailing 1 or 2 tells the detail screen which tile opened it; the success tile and
        // the header link pass none.
        awufu_overview_today_invite.setOnClickListener {
            startActivity(
                MemberFollowUpDetailActivity.obtain(
                    this, isClubMode, bufferInviteStore, 1
                )
            )
        }
        awufu_overview_today_follow.setOnClickListener {
            startActivity(
                MemberFollowUpDetailActivity.obtain(
                    this, isClubMode, bufferInviteStore, 2
                )
            )
        }
        awufu_overview_today.eleEnd()?.setOnClickListener {
            startActivity(
                MemberFollowUpDetailActivity.obtain(
                    this, isClubMode, bufferInviteStore
                )
            )
        }
    }

    // Same pattern as setupOverview for the arrived, expected-to-arrive and arrived-today counts.
    // Null input shows 0 in each tile.
    private fun setupTodayInviteOv(isob: FUTodayInviteStoreOv? = null) {
        awufu_overview_today_invite_instore_inface.text = styleFollowOverviewDetail(
            isob?.toStoreRealNum ?: 0,
            "邀约已到店(${rstr(R.string.unit_person)})"
        )
        awufu_overview_today_invite_instore_rated.text = styleFollowOverviewDetail(
            isob?.toStoreShouldNum ?: 0,
            "邀约应到店(${rstr(R.string.unit_person)})"
        )
        awufu_overview_today_instore_3rd.text = styleFollowOverviewDetail(
            isob?.todayToStoreNum ?: 0,
            "${rstr(R.string.prefix_today)}到店(${rstr(R.string.unit_person)})"
        )

        awufu_overview_today_invite_instore.eleEnd()?.setOnClickListener {
            startActivity(
                MberInvite2StoreDetailActivity.obtain(
                    this, bufferInviteStore, isClubMode
                )
            )
        }

        awufu_overview_today_invite_instore_inface.setOnClickListener {
            startActivity(
                MberInvite2StoreDetailActivity.obtain(
                    this, bufferInviteStore, isClubMode
                )
            )
        }
        // As in setupOverview, the trailing 1 or 2 tells the detail screen which tile was tapped;
        // the arrived tile and the header link pass none.
        awufu_overview_today_invite_instore_rated.setOnClickListener {
            startActivity(
                MberInvite2StoreDetailActivity.obtain(
                    this, bufferInviteStore, isClubMode, 1
                )
            )
        }
        awufu_overview_today_instore_3rd.setOnClickListener {
            startActivity(
                MberInvite2StoreDetailActivity.obtain(
                    this, bufferInviteStore, isClubMode, 2
                )
            )
        }
    }

    /**
     * 特殊样式优化显示
     */
    private fun styleFollowOverviewDetail(num: Int, desc: String): SpannableString {
        // Example: num 5 gives "5\n…". indexOf("\n") is 1, so range [0,1), the number, is drawn at
        // 21sp, bold, in the primary colour. Range [1,end), starting with the newline, is drawn at
        // 12sp in grey. A number holds no newline, so the first newline is always the separator.
        val str = SpannableString("$num\n$desc")
        str.setSpan(
            AbsoluteSizeSpan(CSSysUtil.sp2px(this, 21f)),
            0, str.indexOf("\n"),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        str.setSpan(
            ForegroundColorSpan(rcolor(R.color.colorPrimary)),
            0,
            str.indexOf("\n"),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        str.setSpan(
            StyleSpan(Typeface.BOLD),
            0, str.indexOf("\n"),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The second-line spans start at the newline itself, so that character also takes the
        // smaller size.
        str.setSpan(
            AbsoluteSizeSpan(CSSysUtil.sp2px(this, 12f)),
            str.indexOf("\n"),
            str.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        str.setSpan(
            ForegroundColorSpan(rcolor(R.color.grey_8d8b93)),
            str.indexOf("\n"),
            str.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return str
    }

    private fun setupIdentityStatistic() {
        // Personal mode builds a new mine fragment on each call; club mode reuses the single
        // instance created in init.
        if (!isClubMode) fmOvTypeDetail = FollowUpOverviewMineFragment.instance(false)

        // commitAllowingStateLoss lets the swap go through even after the activity's state has
        // been saved, for example when the user switches scope late.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.awufu_statistic_container,
                (if (isClubMode) storeLevelUsrRankFragment else fmOvTypeDetail)!!
            )
            .commitAllowingStateLoss()
    }

    private fun loadOverviewData() {
        // Both requests share bufferInviteStore and go out together; each callback calls
        // loadingHide on its own.
        loading()
        presenter.overview(bufferInviteStore)
        presenter.invite2StoreOv(bufferInviteStore)
        // In personal mode the mine fragment fetches its own statistics. In club mode the club
        // fragment is fed from the two callbacks instead.
        if (!isClubMode) fmOvTypeDetail?.reload()
    }

    override fun onOverview(b: FUTodayOverview?) {
        loadingHide()
        setupOverview(b)
        // Only in club mode does the overview's mcds list reach the club fragment; a null response
        // passes null.
        if (isClubMode) storeLevelUsrRankFragment?.setupMshipFollowUpStatisticData(b?.mcds)
    }

    override fun onInviteStoreOv(b: FUTodayInviteStoreOv?) {
        loadingHide()
        setupTodayInviteOv(b)
        // The invite-to-store mcds goes to the club fragment's second setter, so each response
        // fills its own part of the club statistics.
        if (isClubMode) storeLevelUsrRankFragment?.setupMshipInviteStoreStatisticData(b?.mcds)
    }

    // A failure in either request hides the loading indicator and shows the error message as a
    // toast.
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }

    override fun layoutResId(): Int = R.layout.activity_work_usr_follow_up

    companion object {
        /**
         * The launch Intent has no extras, because init works out the scope from the stored user
         * level.
         */
        fun obtain(c: Context): Intent = Intent(c, WorkMemberFollowUpActivity::class.java)
    }

}
