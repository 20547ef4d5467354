package com.dorritix.gym.ui.main

import com.dorritix.gym.base.Role
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.RectF
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.BaseFragmentWrapper
import com.dorritix.gym.base.BaseMainHomeFragment
import com.dorritix.gym.bean.club.ClubBindChangeBean
import com.dorritix.gym.bean.common.UserInfoBasic
import com.dorritix.gym.bean.message.CSMessageCenterBean
import com.dorritix.gym.repo.dao.CSDBHelper
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.data.MainDataHomeFragment
import com.dorritix.gym.ui.home.MainHomeFragment
import com.dorritix.gym.ui.mine.MainMineHomeFragment
import com.dorritix.gym.ui.mine.bind.ClubBindPresenter
import com.dorritix.gym.ui.mine.bind.IBindedClubsView
import com.dorritix.gym.ui.work.MainWorkHomeFragment
import com.dorritix.gym.util.CSAnalysis
import com.dorritix.gym.util.CSStatusBarUtil
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSDialogExecNotification
import com.dorritix.gym.util.dialog.CSLoginBindedClubSelector
import com.dorritix.gym.util.push.isNotificationEnable
import com.dorritix.gym.widget.CSNaviBlock
import im.ashen1.push.CSPushHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MainActivity : BaseActivityWrapperStandard(), ICommonView, IBindedClubsView,
    IMessageBox {

    companion object {

        fun obtain(context: Context, isFromLogin: Boolean = false): Intent =
            Intent(
                context,
                MainActivity::class.java
            )
                .putExtra(
                    "isFromLogin",
                    isFromLogin
                )

    }

    private var isAnalysisDataUpload = false //是否已提交过用户归因数据
    private var isFromLogin = false //是否来自登录页面

    private val naviButtonList = arrayListOf<CSNaviBlock>()

    private var mainFmHome: MainHomeFragment? = null
    private var mainFmWork: MainWorkHomeFragment? = null
    private var mainFmData: MainDataHomeFragment? = null
    private var mainFmMine: MainMineHomeFragment? = null
    private var tmpContentFragment: BaseFragmentWrapper? = null

    private var exitTimestamp = 0L //上一次退出的时间戳

    private var usrBasicInfo: UserInfoBasic? = null

    private var presenter: CommonPresenter =
        CommonPresenter()
    private val clubPresenter =
        ClubBindPresenter()

    override fun init() {
        presenter.attach(this)
        clubPresenter.attach(this)
        isFromLogin = intent.getBooleanExtra("isFromLogin", false)
        // toggleFragment looks up buttons by tab index, so the list must hold exactly the four
        // buttons in order 0 to 3.
        if (naviButtonList.isNotEmpty()) {
            naviButtonList.clear()
        }
        setupNag()
        setupFragment()
        // User info can only be loaded once both a club id and a business user id are stored.
        // Otherwise the bound clubs are fetched so one can be chosen.
        if (!TextUtils.isEmpty(CSLocalRepo.clubId()) && !TextUtils.isEmpty(CSLocalRepo.userIdBusi())) {
            loadUserInfo()
        } else {
            loading()
            clubPresenter.clubs()
        }

        // The not-exported flag keeps broadcasts from other apps out of this receiver. The
        // constant only exists from Android 13, so older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            IntentFilter().run {
                addAction("ldd.action_main_mine_info")
                addAction("ldd.action_usr_info")
                registerReceiver(br, this, Context.RECEIVER_NOT_EXPORTED)
            }
        } else {
            IntentFilter().run {
                addAction("ldd.action_main_mine_info")
                addAction("ldd.action_usr_info")
                registerReceiver(br, this)
            }
        }

        execNotificationEnable()

    }

    private fun setupNag() {
        findViewById<CSNaviBlock>(R.id.am_btm_nag_btn_0).apply {
            setOnClickListener {
                toggleFragment(0)
            }
        }
        findViewById<CSNaviBlock>(R.id.am_btm_nag_btn_1).apply {
            setOnClickListener {
                toggleFragment(1)
            }
        }
        findViewById<CSNaviBlock>(R.id.am_btm_nag_btn_2).apply {
            setOnClickListener {
                toggleFragment(2)
            }
        }
        findViewById<CSNaviBlock>(R.id.am_btm_nag_btn_3).apply {
            setOnClickListener {
                toggleFragment(3)
            }
        }
        naviButtonList.apply {
            add(findViewById(R.id.am_btm_nag_btn_0))
            add(findViewById(R.id.am_btm_nag_btn_1))
            add(findViewById(R.id.am_btm_nag_btn_2))
            add(findViewById(R.id.am_btm_nag_btn_3))
        }
        // This must come after naviButtonList is filled, because toggleFragment indexes that list
        // by tab.
        findViewById<CSNaviBlock>(R.id.am_btm_nag_btn_0).performClick()
    }

    private fun setupFragment() {
        supportFragmentManager.beginTransaction().run {
            if (null != mainFmHome && mainFmHome!!.isAdded) {
                remove(mainFmHome!!)
            }
            if (null != mainFmWork && mainFmWork!!.isAdded) {
                remove(mainFmWork!!)
            }
            if (null != mainFmData && mainFmData!!.isAdded) {
                remove(mainFmData!!)
            }
            if (null != mainFmMine && mainFmMine!!.isAdded) {
                remove(mainFmMine!!)
            }
            commitAllowingStateLoss()

            // Work and Mine are built here but not added until their tab is selected. Home keeps
            // the fragment that setupNag's click on tab 0 has just put on screen. Data stays null
            // until toggleFragment creates it, so the null-safe calls elsewhere skip that tab
            // until then.
            mainFmHome = tmpContentFragment as? MainHomeFragment
            mainFmWork = MainWorkHomeFragment.instance()
            mainFmData = null
            mainFmMine = MainMineHomeFragment.instance()

        }
    }

    fun toggleFragment(index: Int) {
        for (nag in naviButtonList) {
            nag.isSelected = false
        }
        naviButtonList[index].isSelected = true
        val nextFm: BaseMainHomeFragment = when (index) {
            0 -> {
                if (null == mainFmHome) {
                    mainFmHome = MainHomeFragment.instance()
                }
                mainFmHome!!
            }

            1 -> {
                if (null == mainFmWork) {
                    mainFmWork = MainWorkHomeFragment.instance()
                }
                mainFmWork!!
            }

            2 -> {
                if (null == mainFmData) {
                    mainFmData = MainDataHomeFragment.instance()
                }
                mainFmData!!
            }

            3 -> {
                if (null == mainFmMine) {
                    mainFmMine = MainMineHomeFragment.instance()
                }
                mainFmMine!!
            }

            else -> {
                if (null == mainFmHome) {
                    mainFmHome = MainHomeFragment.instance()
                }
                mainFmHome!!
            }
        }
        nextFm as BaseFragmentWrapper
        supportFragmentManager.beginTransaction().apply {
            if (tmpContentFragment == null) {
                // The first branch commits this transaction and then sets tmpContentFragment to
                // nextFm, so the check below is false and the committed transaction is never
                // reused.
                add(R.id.am_fm_container, nextFm).
                commit()
                tmpContentFragment = nextFm
            }
            if (tmpContentFragment != nextFm) {
                val pre = tmpContentFragment!!
                if (nextFm.isAdded) {
                    // Tabs are hidden and shown rather than replaced, so each tab fragment keeps
                    // its view and state once added.
                    hide(pre).show(nextFm).commitAllowingStateLoss()
                } else {
                    hide(pre).add(R.id.am_fm_container, nextFm)
                        .commitAllowingStateLoss()
                }
                tmpContentFragment = nextFm
            }
        }
    }

    override fun onResume() {
        super.onResume()
        commonScope.launch {
            if (!isActive) return@launch
            // The message box is only requested after 600 ms, and only when a club and user are
            // stored at that point.
            delay(600)
            if (!TextUtils.isEmpty(CSLocalRepo.clubId()) && !TextUtils.isEmpty(CSLocalRepo.userIdBusi())
            ) {
                presenter.messageBox()
            }
        }
    }

    fun loadUserInfo(isNeedUpdateFm: Boolean = true) {
        loading()
        presenter.basicInfo(isNeedUpdateFm)
    }

    override fun onMsgBox(b: List<CSMessageCenterBean>?) {
        if (b == null) return
        // Only positive counts are added. For example, nums 3, 0, -1 and 2 give 5. The Data tab is
        // not notified.
        var msgAll = 0
        b.forEach {
            if (it.num > 0) {
                msgAll += it.num
            }
        }
        mainFmHome?.unreadCount(msgAll)
        mainFmWork?.unreadCount(msgAll)
        mainFmMine?.unreadCount(msgAll)
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
    }

    override fun onUserInfo(b: UserInfoBasic?, isNeedUpdateFm: Boolean) {
        loadingHide()
        if (b != null) {
            usrBasicInfo = b
            CSLocalRepo.setupUserInfo(b)
            // the role (old club LDD / new club PLAN_B) is the seat's userType, carried on its stores
            CSLocalRepo.setupRole((b.storeMiniList?.firstOrNull()?.userRole() ?: Role.LDD).type)
            // with no current store, the first enabled store becomes the current one
            if (TextUtils.isEmpty(CSLocalRepo.curStoreId())) {
                val store = b.storeMiniList?.firstOrNull { !it.isStoreDisabled }
                CSLocalRepo.put("sp.key_storeId", store?.storeId ?: "")
                CSLocalRepo.put("sp.key_storeName", store?.storeName ?: "")
            }
            commonScope.launch {
                // Stores are written to the database before the Mine tab is refreshed and all tabs
                // reload. The reload then returns to tab 0.
                CSDBHelper.updateStores(usrBasicInfo!!.storeMiniList)
                if (isNeedUpdateFm) {
                    mainFmMine?.setupInfo(usrBasicInfo)
                    reloadingAllChild(0)
                }
            }
            mainFmHome?.extendMainActivityLoadUserBasicInfo()
            mainFmWork?.extendMainActivityLoadUserBasicInfo()
            mainFmData?.extendMainActivityLoadUserBasicInfo()
            mainFmMine?.extendMainActivityLoadUserBasicInfo()
        }
        // Analytics profiling and push binding run once per activity instance, even when b is
        // null.
        if (!isAnalysisDataUpload) {
            isAnalysisDataUpload = true
            CSAnalysis.profile()
            this.apply {
                CSPushHelper.bindAlias(this, CSLocalRepo.userIdPlatform())
                CSPushHelper.startPush(this)
            }
        }
        // This event is logged on every user info result while the activity was opened from login,
        // not only the first.
        if (isFromLogin) {
            CSAnalysis.event("ldd_event_sign_in")
        }
    }

    /** index: 重新加载后要切换到的页签，-1 表示不切换 */
    fun reloadingAllChild(index: Int = -1) {
        mainFmHome?.reloading()
        mainFmWork?.reloading()
        mainFmData?.reloading()
        mainFmMine?.reloading()
        // Values outside 0 to 3 leave the current tab unchanged, the same as -1.
        when (index) {
            0 -> {
                findViewById<CSNaviBlock>(R.id.am_btm_nag_btn_0).performClick()
            }

            1 -> {
                findViewById<CSNaviBlock>(R.id.am_btm_nag_btn_1).performClick()
            }

            2 -> {
                findViewById<CSNaviBlock>(R.id.am_btm_nag_btn_2).performClick()
            }

            3 -> {
                findViewById<CSNaviBlock>(R.id.am_btm_nag_btn_3).performClick()
            }

            else -> {}
        }
    }

    override fun layoutResId(): Int = R.layout.activity_main

    override fun destroy() {
        super.destroy()
        unregisterReceiver(br)
    }

    private val br = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context?,
            intent: Intent?
        ) {
            when (intent?.action) {

                "ldd.action_main_mine_info" -> {
                    val imgAvatar = intent?.getStringExtra("avatar") ?: ""
                    val userName = intent?.getStringExtra("nickName") ?: ""
                    val _mobile = intent?.getStringExtra("mobile") ?: ""
                    // Empty extras leave the existing field untouched. If user info has not loaded
                    // yet, nothing is stored and setupInfo receives null.
                    if (imgAvatar.isNotEmpty()) {
                        usrBasicInfo?.avatar = imgAvatar
                    }
                    if (userName.isNotEmpty()) {
                        usrBasicInfo?.nickName = userName
                    }
                    if (_mobile.isNotEmpty()) {
                        usrBasicInfo?.mobile = _mobile
                    }
                    mainFmMine?.setupInfo(usrBasicInfo)
                }

                "ldd.action_usr_info" -> {
                    loadUserInfo()
                }

                else -> {
                }
            }
        }
    }

    private fun setupClubInfo(bean: ClubBindChangeBean?) {
        // A null bean writes empty strings, which fail the club and user checks in init and
        // onResume.
        CSLocalRepo.put(
            "sp.key_cur_clubLogo",
            bean?.logo ?: ""
        )
        CSLocalRepo.put(
            "sp.key_clubId",
            bean?.clubId ?: ""
        )
        CSLocalRepo.put(
            "sp.key_clubName",
            bean?.brandName ?: ""
        )
        CSLocalRepo.put(
            "sp.key_userId_busi",
            bean?.userId ?: ""
        )
        CSLocalRepo.put(
            "sp.key_userId_platform",
            bean?.accountId ?: ""
        )
        // The store id is cleared on every club change.
        CSLocalRepo.put(
            "sp.key_storeId",
            ""
        )
        loadUserInfo()
    }

    // region 切换馆店
    override fun onBindedClubs(b: ArrayList<ClubBindChangeBean>?) {
        loadingHide()
        // With no bound clubs the user is logged out. A single entitled club is selected
        // automatically; several, or a single unentitled one, are offered in a selector, which
        // refuses unentitled clubs.
        if (b == null || b.isEmpty()) {
            commonScope.launch {
                clubPresenter.logout(false)
            }
        } else {
            if (b.size == 1 && b[0].isClubEnable()) {
                setupClubInfo(b[0])
            } else {
                CSLoginBindedClubSelector
                    .with()
                    .data(b)
                    .listen { _, _, data ->
                        setupClubInfo(data as? ClubBindChangeBean)
                    }.show(supportFragmentManager)
            }
        }
    }
    // endregion

    // region 双击返回键退出
    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val tmpCurrentTimestamp = System.currentTimeMillis() - exitTimestamp
            // exitTimestamp starts at 0, so the first back press always shows the tip. A second
            // press within 2400 ms sends the task to the background instead of finishing the
            // activity.
            if (tmpCurrentTimestamp > 2400) {
                exitTimestamp = System.currentTimeMillis()
                CSToast.t(this, rstr(R.string.main_exit_tip))
                return false
            } else {
                moveTaskToBack(false)
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
    // endregion

    // region 通知权限
    private fun execNotificationEnable() {
        if (!CSPushHelper.isNotificationEnable(this)) {
            CSDialogExecNotification
                .with()
                .showWithLife(supportFragmentManager)
        }
    }
    // endregion

    // region 高亮区域
    fun highlightNaviIndex(index: Int): RectF {
        val navHeight = CSSysUtil.dp2px(this, 51.0f)
        val eachWidth = CSSysUtil.getScreenSizeWidth(this) / 4
        val location = IntArray(2).apply {
            fill(0, 0, 2)
        }
        findViewById<CSNaviBlock>(R.id.am_btm_nag_btn_0).getLocationOnScreen(location)
        // Tabs are assumed to share the screen width equally. For example, a 1080 px wide screen
        // gives eachWidth 270, so index 2 starts at 540 px. The rect is then a square navHeight
        // wide, centred on that tab. Its top sits 2 dp below the bar's top and it is measured from
        // below the status bar.
        val numCenterX = (eachWidth * index).toFloat()
        val halfNavHeight: Float = navHeight / 2.0f
        return RectF(
            numCenterX + findViewById<CSNaviBlock>(R.id.am_btm_nag_btn_1).width / 2.0f - halfNavHeight,
            location[1].toFloat() - CSStatusBarUtil.statusBarHeight(this) + CSSysUtil.dp2px(this, 2.0f),
            numCenterX + findViewById<CSNaviBlock>(R.id.am_btm_nag_btn_1).width / 2.0f + halfNavHeight,
            location[1].toFloat() - CSStatusBarUtil.statusBarHeight(this) + navHeight
        )
    }
    // endregion

}
