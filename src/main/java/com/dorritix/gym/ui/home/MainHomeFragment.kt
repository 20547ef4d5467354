/*
 * Runs the home tab of the main screen. It attaches three presenters, fires their requests on
 * every refresh and takes results back through the view callbacks it implements; each callback
 * fills one section: store overview tiles, function grid, recent orders, system notices or the
 * insurance entry. initView must run first so the presenters are attached. data() then either does
 * the one-time setup under setupTitleBar or only refreshes, with isLoaded choosing which. The
 * function grid is backed by the dataFuncs list, which setupFunc, onExistFunc and onActivityResult
 * clear and refill before the adapter is notified and the member-query badge is placed again.
 */
package com.dorritix.gym.ui.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ViewFlipper

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.google.zxing.integration.android.IntentIntegrator
import com.dorritix.gym.R
import com.dorritix.gym.adapter.MainHomeAdWorkFuncAdapter
import com.dorritix.gym.base.BaseMainHomeFragment
import com.dorritix.gym.base.Constants
import com.dorritix.gym.base.PermissionConstants
import com.dorritix.gym.base.Role
import com.dorritix.gym.bean.common.GymCommonConf
import com.dorritix.gym.bean.home.MainHomeDataOverview
import com.dorritix.gym.bean.home.MainHomeFuncExist
import com.dorritix.gym.bean.home.MainHomeOrderListBean
import com.dorritix.gym.bean.home.MainHomeSysNotifyListBean
import com.dorritix.gym.bean.operation.OpCommonMainHomeSettingsBean
import com.dorritix.gym.bean.work.MainWorkFuncGroupChild
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.main.MainActivity
import com.dorritix.gym.ui.operation.OperationModulePresenter
import com.dorritix.gym.ui.operation.v.IGymCommonConf
import com.dorritix.gym.ui.operation.v.IMainHomeOpSettings
import com.dorritix.gym.ui.sysnotify.SysNotificationCenterActivity
import com.dorritix.gym.ui.web.MainHomeVAServiceWebActivity
import com.dorritix.gym.ui.work.busi.order.IMainHomeOrderCutList
import com.dorritix.gym.ui.work.busi.order.OrderManagerPresenter
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSStatusBarUtil
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.FastClickController
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSDialogMainHomeDataDetail
import com.dorritix.gym.util.dialog.DialogSystemAnnounce
import com.dorritix.gym.util.qr.QrScanWrapperActivity
import com.dorritix.gym.util.rv.GridSpaceItemDecoration
import com.dorritix.gym.widget.CSImgVerticalCenterSpan
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The fragment is registered as the view for every presenter interface it implements, so each
 * network result lands in one of the on* overrides below.
 */
class MainHomeFragment :
    BaseMainHomeFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    IMHDataOverview,
    IHomeFuncExist,
    IMainHomeOrderCutList,
    IMainHomeOpSettings,
    IGymCommonConf,
    IHomeSysNotification {
    /**
     * This presenter handles the function list, the data overview and the system notices; it is
     * attached in initView before any request is made.
     */
    private var presenter = MainHomePresenter()
    /**
     * Used only for the recent-order list, and that request is sent only when the role is LDD.
     */
    private val orderPresenter =
        OrderManagerPresenter()
    /**
     * Supplies the home settings and the gym configuration that decides whether the insurance
     * entry is shown.
     */
    private val opPresenter =
        OperationModulePresenter()
    /**
     * False until the first full setup in data(); reloading() sets it back to false so the next
     * data() call rebuilds everything.
     */
    private var isLoaded = false
    /**
     * Backs the function grid and is handed to the adapter in setupFunc. Every rebuild clears and
     * refills this same list and then notifies the adapter instead of building a new one. When the
     * role is LDD the to-do entry is first, and the function-manage entry is always last.
     */
    private var dataFuncs = arrayListOf<MainWorkFuncGroupChild>()

    /**
     * Holds the announcement dialog once it has been shown. While it is non-null,
     * setupSystemNotify opens no second dialog on later refreshes.
     */
    private var dialogSysNotify: DialogSystemAnnounce? = null

    companion object {
        /**
         * Creates the fragment with an empty argument bundle.
         */
        fun instance(): MainHomeFragment {
            val fg =
                MainHomeFragment()
            fg.arguments = Bundle.EMPTY
            return fg
        }
    }

    override fun layoutResId(): Int {
        return R.layout.fragment_main_home
    }

    /**
     * Limits the newbie guide to one launch per fragment instance, even if executeNewbieGuide is
     * reached again after reloading().
     */
    private var isLaunchedGuide = false

    /**
     * Attaches all three presenters before any request goes out, puts a small drawable at the
     * start of the store-overview title, registers the pull-to-refresh listener and asks for the
     * gym configuration right away.
     */
    override fun initView() {
        CSLogger.e("[${javaClass.simpleName}}] initView")
        presenter.attach(this)
        orderPresenter.attach(this)
        opPresenter.attach(this)
        requireView().findViewById<CSStandardRowBlock>(R.id.fmh_store_ov_title).eleStart()
            ?.setCompoundDrawables(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.shape_corner2_solid_1cae74_size4w
                ), null, null, null
            )
        requireView().findViewById<SwipeRefreshLayout>(R.id.fmh_refresh_layout)
            .setOnRefreshListener(this)
        opPresenter.checkGymConf()
    }

    override fun data() {
        CSLogger.e("[${javaClass.simpleName}}] data")
        // Sets a white status bar each time the tab becomes visible, because other tabs may set
        // their own colour.
        CSSysUtil.statusBarColor(context, rcolor(R.color.color_white), 0, true)

        // The first visit builds every section inside the setupTitleBar callback; later visits
        // only call onRefresh.
        if (isLoaded == false) {
            setupTitleBar(
                requireView().findViewById(R.id.fmwh_titlebar_club_logo),
                requireView().findViewById(R.id.fmwh_titlebar_title),
                requireView().findViewById(R.id.fmwh_titlebar_message_box)
            ) {
                // Order inside the callback: the default grid and the zero-valued overview tiles
                // are drawn first, onRefresh then asks for live data, and the guide comes last so
                // it can measure laid-out views.
                setupFunc()
                setupBroadcast()
                setupStoreOverview()
                setupServiceNeedPay(null)
                setupScanQr()
                onRefresh()
                executeNewbieGuide()
            }

            // Set directly after setupTitleBar is called, not inside its callback.
            isLoaded = true
        } else {
            onRefresh()
        }
        // Restarts the badge flipper that onInvisible stopped; the safe call skips this while no
        // badge exists.
        badgeMQViewFlipper?.startFlipping()

        // Restyles the unread-message counter on every visit, so the count stays current after
        // other screens change it.
        setupUnreadCountStyle(requireView().findViewById<CSTextView>(R.id.item_cmci_unread_count))

    }

    /**
     * Stops the badge animation while the tab is hidden; data() starts it again.
     */
    override fun onInvisible() {
        badgeMQViewFlipper?.stopFlipping()
    }

    private fun setupBroadcast() {
    }

    /**
     * Tapping the scan box first checks the camera permission through CSSysUtil, which shows the
     * given explanation text, and opens the scanner only in the granted callback.
     */
    private fun setupScanQr() {
        requireView().findViewById<ConstraintLayout>(R.id.fmwh_titlebar_scanqr_box).setOnClickListener {
            CSSysUtil.checkPermissionAndDialog(
                requireContext(),
                arrayListOf(
                    Manifest.permission.CAMERA
                ),
                "使用扫码需要系统相机权限",
            ) {
                startActivity(
                    QrScanWrapperActivity.obtain(requireContext())
                )
            }
        }
    }

    /**
     * Builds the default grid before any server data arrives: the to-do entry for LDD users, then
     * the function-manage entry. It then sets up a four-column layout, spacing and a new adapter
     * over dataFuncs.
     */
    private fun setupFunc() {
        if (dataFuncs.isNotEmpty()) {
            dataFuncs.clear()
        }
        if (CSLocalRepo.role() == Role.LDD) {
            dataFuncs.add(
                MainWorkFuncGroupChild(
                    getContext()?.getString(R.string.main_home_func_00) ?: "",
                    R.mipmap.icon_home_func_00,
                    0,
                    PermissionConstants.MAIN_WORK_TODO_LIST
                )
            )
        }

        dataFuncs.add(
            MainWorkFuncGroupChild(
                getContext()?.getString(R.string.main_work_group_title_func_manage) ?: "",
                R.mipmap.icon_home_func_diy_manage,
                0,
                PermissionConstants.MAIN_WORK_FUNC_MANAGE
            )
        )

        requireView().findViewById<RecyclerView>(R.id.fmh_func_area).layoutManager =
            GridLayoutManager(getContext(), 4)

        // setupFunc runs again after reloading(). This check adds the spacing decoration only
        // once, since every further decoration would add its spacing again.
        if (requireView().findViewById<RecyclerView>(R.id.fmh_func_area).itemDecorationCount <= 0) {
            requireView().findViewById<RecyclerView>(R.id.fmh_func_area).addItemDecoration(
                GridSpaceItemDecoration(
                    4,
                    CSSysUtil.dp2px(requireContext(), 20f),
                    0,
                    false
                )
            )
        }

        // The third argument, 36dp converted to pixels, goes to the adapter; the second is the
        // same dataFuncs list that later rebuilds refill.
        requireView().findViewById<RecyclerView>(R.id.fmh_func_area).adapter =
            MainHomeAdWorkFuncAdapter(
                this,
                dataFuncs,
                CSSysUtil.dp2px(requireContext(), 36f)
            )

        // Places the animated badge over the member-query item if that item is in the list.
        setupMemberQueryBadge()
    }

    /**
     * The animated label laid over the member-query grid item. Each call to setupMemberQueryBadge
     * replaces it.
     */
    private var badgeMQViewFlipper: ViewFlipper? = null

    /**
     * Every grid rebuild calls this. It removes the old overlay and, if the member-query function
     * is present, builds a new ViewFlipper at that item's position inside the grid's FrameLayout
     * container.
     */
    private fun setupMemberQueryBadge() {
        // Posted so the lookup runs after the RecyclerView has handled the new data; the item's
        // view holder and coordinates are needed below.
        requireView().findViewById<RecyclerView>(R.id.fmh_func_area).post {

            val idxMemberQuery =
                dataFuncs.indexOfFirst { it.funcId == PermissionConstants.MAIN_WORK_MEMBER_QUERY }

            // Takes the previous flipper out of the container first, so that repeated rebuilds do
            // not stack badges. The field still points to the removed view if the function is no
            // longer present.
            badgeMQViewFlipper?.run {
                requireView().findViewById<FrameLayout>(R.id.fmh_func_area_container)
                    .removeView(this)
            }

            // No member-query entry means no badge; dataFuncs from setupFunc alone never holds
            // one, so it only appears after onExistFunc or onActivityResult adds it.
            if (idxMemberQuery == -1) {
                return@post
            }

            // This can be null if the item has no view holder yet; the coordinates below then fall
            // back to 0.
            val vh =
                requireView().findViewById<RecyclerView>(R.id.fmh_func_area)
                    .findViewHolderForAdapterPosition(
                        idxMemberQuery
                    )

            val iconView = vh?.itemView


            CSLogger.e("setupMemberQueryBadge left: ${iconView?.left}")
            CSLogger.e("setupMemberQueryBadge top: ${iconView?.top}")

            // The badge is 21dp by 10dp. It sits 38dp left of the item's right edge and level with
            // the item's top edge, for example right = 300px and 38dp = 114px give x = 186px.
            badgeMQViewFlipper = ViewFlipper(requireContext())

            badgeMQViewFlipper?.layoutParams = ViewGroup.MarginLayoutParams(
                CSSysUtil.dp2px(requireContext(), 21f),
                CSSysUtil.dp2px(requireContext(), 10f)
            )

            badgeMQViewFlipper?.x =
                (iconView?.right?.toFloat() ?: 0f) - CSSysUtil.dp2px(requireContext(), 38f)

            badgeMQViewFlipper?.y =
                (iconView?.top?.toFloat() ?: 0f)

            badgeMQViewFlipper?.setBackgroundResource(
                R.drawable.shape_main_work_home_member_query_badge
            )
            // The two labels alternate every 1400 ms, sliding in and out with the given
            // animations.
            badgeMQViewFlipper?.flipInterval = 1400
            badgeMQViewFlipper?.setInAnimation(
                requireContext(),
                R.anim.anim_in_label_dr
            )

            badgeMQViewFlipper?.setOutAnimation(
                requireContext(),
                R.anim.anim_out_label_dr
            )

            // Adds one centred white text view for each of the two badge strings, each 6 units in
            // size.
            for (i in arrayOf(
                rstr(R.string.main_work_group_op_child_0_badge0),
                rstr(R.string.main_work_group_op_child_0_badge1),
            )) {
                val badge = CSTextView(requireContext())
                // Every label reuses the flipper's own LayoutParams instance, so each fills the
                // 21dp by 10dp badge.
                badge.layoutParams = badgeMQViewFlipper?.layoutParams
                badge.gravity = Gravity.CENTER
                badge.setTextSize(6f)
                badge.text = i
                badge.setTextColor(rcolor(R.color.color_white))

                badgeMQViewFlipper?.addView(badge)
            }

            badgeMQViewFlipper?.startFlipping()

            // Added to the FrameLayout that wraps the grid, so the x and y set above are relative
            // to that container.
            requireView().findViewById<FrameLayout>(R.id.fmh_func_area_container)
                .addView(
                    badgeMQViewFlipper
                )

        }


    }

    /**
     * Fills the six store-overview tiles, or hides the whole section when the local permissions
     * lack MAIN_HOME_TODAY_OVERVIEW. It is first called with null, so every tile shows 0 until
     * onDataOverview passes real data.
     */
    private fun setupStoreOverview(data: MainHomeDataOverview? = null) {
        requireView().findViewById<ConstraintLayout>(R.id.fmh_store_content_container).visibility =
            if (Constants.obtainLocalAvailablePermission()
                    .contains(PermissionConstants.MAIN_HOME_TODAY_OVERVIEW)
            ) View.VISIBLE else View.GONE
        // Returns early when hidden, so no text or listeners are set for a user without the
        // permission.
        if (requireView().findViewById<ConstraintLayout>(R.id.fmh_store_content_container).visibility == View.GONE) {
            return
        }

        // The top row holds counts, drawn without amount formatting. Only the third tile, course
        // signings, gets the tip icon because it has a breakdown dialog.
        requireView().findViewById<CSTextView>(R.id.fmh_store_ov_container_top_ele0).text =
            styleStoreOv(
                this,
                data?.potentialNum?.toDouble() ?: 0.0,
                rstr(R.string.main_home_store_ov_desc0),
                false, false
            )
        requireView().findViewById<CSTextView>(R.id.fmh_store_ov_container_top_ele1).text =
            styleStoreOv(
                this,
                data?.cardNum?.toDouble() ?: 0.0,
                rstr(R.string.main_home_store_ov_desc1),
                false, false
            )
        requireView().findViewById<CSTextView>(R.id.fmh_store_ov_container_top_ele2).text =
            styleStoreOv(
                this,
                data?.coachNum?.toDouble() ?: 0.0,
                "课程签单数",
                false, true
            )

        // The bottom row holds amounts, with the currency unit in brackets after each label and
        // amount formatting in formatNum. The second and third tiles carry tip icons.
        requireView().findViewById<CSTextView>(R.id.fmh_store_ov_container_btm_ele0).text =
            styleStoreOv(
                this,
                data?.cardAmount ?: 0.0,
                "${rstr(R.string.main_data_home_tab_pfmc_hcard_cdesc4)}" +
                        "(${rstr(R.string.unit_cny_simple)})",
                true, false
            )
        requireView().findViewById<CSTextView>(R.id.fmh_store_ov_container_btm_ele1).text =
            styleStoreOv(
                this,
                data?.coachAmount ?: 0.0,
                "售课业绩(${rstr(R.string.unit_cny_simple)})",
                true, true
            )
        requireView().findViewById<CSTextView>(R.id.fmh_store_ov_container_btm_ele2).text =
            styleStoreOv(
                this,
                data?.courseSubscribeAmount ?: 0.0,
                "${rstr(R.string.main_data_home_tab_pfmc_ov_desc2)}" +
                        "(${rstr(R.string.unit_cny_simple)})",
                true, true
            )

        // Each listener captures the data passed in this call. Every overview update replaces the
        // listeners, so the dialogs show the latest figures, split into private-coaching and
        // swim-class parts.
        requireView().findViewById<CSTextView>(R.id.fmh_store_ov_container_top_ele2)
            .setOnClickListener {
                CSDialogMainHomeDataDetail.with()
                    .title("课程签单数")
                    .contLeft("${data?.courseNum ?: 0}\n" +
                            "私教课")
                    .contRight("${data?.swimNum ?: 0}\n" +
                            "泳教课")
                    .show(childFragmentManager)
            }

        requireView().findViewById<CSTextView>(R.id.fmh_store_ov_container_btm_ele1)
            .setOnClickListener {
                // Sales breakdown: private-coaching and swim course amounts, each formatted as
                // money and shown in yuan.
                CSDialogMainHomeDataDetail.with()
                    .title("售课业绩")
                    .contLeft("${CSSysUtil.formatNum(data?.courseAmount ?: 0.0, isAmount = true)}\n" +
                            "私教课(元)")
                    .contRight("${CSSysUtil.formatNum(data?.swimAmount ?: 0.0, isAmount = true)}\n" +
                            "泳教课(元)")
                    .show(childFragmentManager)
            }
        requireView().findViewById<CSTextView>(R.id.fmh_store_ov_container_btm_ele2)
            .setOnClickListener {
                // Course-consumption breakdown, laid out the same way as the sales dialog.
                CSDialogMainHomeDataDetail.with()
                    .title("消课业绩")
                    .contLeft("${CSSysUtil.formatNum(data?.courseExpendAmount ?: 0.0, isAmount = true)}\n" +
                            "私教课(元)")
                    .contRight("${CSSysUtil.formatNum(data?.swimExpendAmount ?: 0.0, isAmount = true)}\n" +
                            "泳教课(元)")
                    .show(childFragmentManager)
            }
    }

    /**
     * Builds a two-line tile text: a bold number on the first line, then a 12sp grey description
     * followed by two spaces. Example: if formatNum gives "12" and desc is "AB", the content is
     * "12\nAB  " (length 7). Bold covers 0..2, size and colour cover 2..7, and the optional icon
     * covers 6..7.
     */
    private fun styleStoreOv(
        fragment: MainHomeFragment,
        msg: Double,
        desc: String,
        isAmount: Boolean,
        isNeedTips: Boolean
    ): SpannableString {
        // The two trailing spaces are needed: with tips on, the icon span replaces the second one,
        // and the first keeps a gap after the text.
        val content = "${CSSysUtil.formatNum(msg, isAmount = isAmount)}\n" +
                "$desc  "
        val span = SpannableString(content)
        span.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            content.indexOf("\n"),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Size and colour start at the newline and run to the end, so they cover the description
        // and both trailing spaces.
        span.setSpan(
            AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 12f)),
            content.indexOf("\n"),
            span.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.setSpan(
            ForegroundColorSpan(rcolor(R.color.grey_515151)),
            content.indexOf("\n"),
            span.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The start index skips the description and one space, so the image span covers only the
        // last character. rdr must return a drawable here, or the !! throws.
        if (isNeedTips) {
            val drawable = rdr(R.mipmap.icon_main_data_child_op_tip_b)
            span.setSpan(
                CSImgVerticalCenterSpan(drawable!!),
                (content.indexOf(desc) + desc.length + 1),
                span.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return span
    }

    /**
     * Wires the insurance entry: a tap opens the insurance-information web page, hides the cover
     * badge and saves a flag in shared preferences.
     */
    private fun setupServiceNeedPay(data: List<OpCommonMainHomeSettingsBean>?) {
        val wp =
            resources.displayMetrics.widthPixels
        val wFree = CSSysUtil.dp2px(requireContext(), 28f)
        val wSmall = CSSysUtil.dp2px(requireContext(), 14f)

        requireView().findViewById<ConstraintLayout>(R.id.main_home_service_container_insure)
            .setOnClickListener {
                // Ignores a second tap that FastClickController treats as a double click, so only
                // one web page opens.
                if (FastClickController.isFastDoubleClick()) return@setOnClickListener

                startActivity(
                    MainHomeVAServiceWebActivity.obtain(
                        requireContext(),
                        Constants.WEB_DOMAIN + "venueH5/insuranceInfo.html",
                        "健身房公众责任险"
                    )
                )

                // Hides the badge at once on the first tap, before the stored flag is read or
                // written.
                if (requireView().findViewById<CSTextView>(R.id.main_home_service_insure_cover_badge).visibility != View.GONE) {
                    requireView().findViewById<CSTextView>(R.id.main_home_service_insure_cover_badge).visibility =
                        View.GONE
                }

                // Read the stored badge flag according to its value type
                var insureBadge: Boolean? = null
                try {
                    // Boolean::class.javaObjectType is java.lang.Boolean, whose simple name is
                    // "Boolean", so only the getBoolean branch runs; the default is false.
                    when (Boolean::class.javaObjectType.simpleName) {
                        "String" -> insureBadge = CSLocalRepo.commonSharedPreference
                            ?.getString("sp.key_op_insure_badge", "") as? Boolean
                        "Integer" -> insureBadge = CSLocalRepo.commonSharedPreference
                            ?.getInt("sp.key_op_insure_badge", 0) as? Boolean
                        "Long" -> insureBadge = CSLocalRepo.commonSharedPreference
                            ?.getLong("sp.key_op_insure_badge", 0L) as? Boolean
                        "Float" -> insureBadge = CSLocalRepo.commonSharedPreference
                            ?.getFloat("sp.key_op_insure_badge", 0f) as? Boolean
                        "Boolean" -> insureBadge = CSLocalRepo.commonSharedPreference
                            ?.getBoolean("sp.key_op_insure_badge", false)
                    }
                } catch (e: Exception) {
                    // A failed read leaves insureBadge null and is only logged; the flag write
                    // below then does not happen.
                    CSLogger.e("get error: $e", CSLocalRepo.javaClass.simpleName)
                    e.printStackTrace()
                }

                // Stores true only when the read returned false, which covers a missing key
                // because of the false default; a null preference object also leaves it unwritten.
                if (insureBadge == false) {
                    CSLocalRepo.put(
                        "sp.key_op_insure_badge",
                        true
                    )
                }
            }
        // Hides the cover badge each time the section is set up, not only after a tap.
        requireView().findViewById<CSTextView>(R.id.main_home_service_insure_cover_badge).visibility =
            View.GONE
    }

    /**
     * Sets only the container height, to sw times ratioWH, cut to an Int; for example sw = 300 and
     * ratioWH = 0.5 give 150px. The width is left as it is, and sw defaults to w.
     */
    private fun resizeServiceNeedPayImg(
        w: Int,
        container: View,
        ratioWH: Double,
        sw: Int = w
    ) {
        container.layoutParams = container.layoutParams.apply {
            height = (sw * ratioWH).toInt()
        }
    }

    /**
     * Shows the first two notices in a list, and opens one announcement dialog with every notice
     * whose needDialog is true.
     */
    private fun setupSystemNotify(data: List<MainHomeSysNotifyListBean>?) {
        // Sets the tap on the block's end element, which opens the full notification centre.
        requireView().findViewById<CSStandardRowBlock>(R.id.fmh_sysnotify_block_more).eleEnd()
            ?.setOnClickListener {
                startActivity(
                    SysNotificationCenterActivity.obtain(
                        requireContext()
                    )
                )
            }

        // take(2) copes with shorter lists: one notice gives one row, and null or an empty list
        // gives an empty adapter.
        val dataListTop = arrayListOf<MainHomeSysNotifyListBean>()
        if (!data.isNullOrEmpty()) {
            dataListTop.addAll(data.take(2))
        }

        requireView().findViewById<RecyclerView>(R.id.fmh_sysnotify_content_list).run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = object : UnicoRecyAdapter<MainHomeSysNotifyListBean>(
                requireContext(),
                dataListTop,
                R.layout.item_main_home_sys_notify_list
            ) {
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: MainHomeSysNotifyListBean?,
                    position: Int,
                    payloads: MutableList<Any>?
                ) {
                    // Each row gets a 10dp top margin, which applies only when the row's params
                    // are MarginLayoutParams.
                    val block = holder?.getView<CSStandardRowBlock>(R.id.item_fmh_sys_notify_block)
                    if (block != null) {
                        block.layoutParams = (block.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                            topMargin = CSSysUtil.dp2px(context, 10f)
                        }
                    }
                    // Notices for which isNeedRed() is true get a red title and all others a dark
                    // grey one; the title is cut to one line ending in an ellipsis.
                    block?.eleStart()?.setTextColor(
                        Color.parseColor(
                            if (item?.isNeedRed() == true)
                                "#D43030"
                            else
                                "#292929"
                        )
                    )
                    block?.eleStart()?.ellipsize =
                        TextUtils.TruncateAt.END
                    block?.eleStart()?.setSingleLine()
                    block?.eleStart()?.text =
                        item?.name ?: ""
                    block?.eleEnd()?.text =
                        item?.formatReleaseTime()
                            ?: ""
                    // The value 3f goes to constrainL2R on every bound row.
                    block?.constrainL2R(3f)
                }
            }
        }

        val dataListDialog = arrayListOf<MainHomeSysNotifyListBean>()

        if (!data.isNullOrEmpty()) {
            // Only an explicit true counts; a null needDialog does not add the notice to the
            // dialog.
            dataListDialog.addAll(data.filter { it.needDialog == true })
        }

        // The null check opens at most one dialog for the fragment's lifetime; later refreshes
        // with announcements show no new dialog.
        if (dataListDialog.isNotEmpty() && dialogSysNotify == null) {
            dialogSysNotify = DialogSystemAnnounce
                .with()
                .announces(dataListDialog)
            dialogSysNotify?.show(childFragmentManager)
        }
    }

    /**
     * Handles two results: 20030 returns the user's chosen grid functions, and 20031 returns a QR
     * scan whose contents are only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The function choice counts only when RESULT_OK comes back; a cancelled selection leaves
        // the grid as it was.
        if (requestCode == 20030 && resultCode == Activity.RESULT_OK) {
            // selectedData holds the chosen functions' ptype values; a missing extra gives an
            // empty list, so only the fixed entries stay.
            val data =
                (data?.getIntegerArrayListExtra("selectedData") ?: arrayListOf<Int>())
            dataFuncs.clear()
            // Collects the chosen pnames with a comma after each one, for example "A,B,", which
            // then goes to presenter.setupFunc.
            var funcs = java.lang.StringBuilder()
            if (CSLocalRepo.role() == Role.LDD) {
                dataFuncs.add(
                    MainWorkFuncGroupChild(
                        getContext()?.getString(R.string.main_home_func_00) ?: "",
                        R.mipmap.icon_home_func_00,
                        0,
                        PermissionConstants.MAIN_WORK_TODO_LIST
                    )
                )
            }
            // The loops run in group and child order, not the order of the selection. A ptype
            // listed twice in the selection adds the same child twice.
            Constants.obtainMainWorkHomeFuncGroupData(requireContext()).forEach {
                it.childList?.forEach { child ->
                    data.forEach {
                        if (it == child.funcId.ptype) {
                            dataFuncs.add(child)
                            funcs.append(child.funcId.pname).append(",")
                        }
                    }
                }
            }

            // Function-manage is appended last, so it always closes the grid after the chosen
            // functions.
            dataFuncs.add(
                MainWorkFuncGroupChild(
                    getContext()?.getString(R.string.main_work_group_title_func_manage) ?: "",
                    R.mipmap.icon_home_func_diy_manage,
                    0,
                    PermissionConstants.MAIN_WORK_FUNC_MANAGE
                )
            )

            // The list was refilled in place, so a notify on the existing adapter is enough; the
            // badge is then placed again because item positions may have moved.
            requireView().findViewById<RecyclerView>(R.id.fmh_func_area).adapter?.notifyDataSetChanged()

            setupMemberQueryBadge()
            // Sends the new selection to the server as the comma string built above.
            presenter.setupFunc(funcs.toString())
        } else if (requestCode == 20031) {  //点击扫码返回
            // parseActivityResult reads the scanner's result Intent; the contents are only logged
            // here.
            val result = IntentIntegrator.parseActivityResult(resultCode, data) //解析扫描结果
            CSLogger.e(
                this,
                "onActivityResult IntentIntegrator.parseActivityResult: ${result?.contents}"
            )
        }
    }

    /*
    * 刷新
    * */
    override fun reloading() {
        // Clears the first-load flag and selects store index 0. If the view is ready, data() then
        // runs the full setup again, which includes rebuilding the grid and possibly the guide.
        isLoaded = false
        setIndexSelectedStore(0)
        if (isPrepared()) {
            data()
        }
    }

    /**
     * The overview reply is one of the two callbacks that end the pull-to-refresh spinner;
     * onFailed is the other.
     */
    override fun onDataOverview(e: MainHomeDataOverview?) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.fmh_refresh_layout).isRefreshing = false

        setupStoreOverview(e)
    }

    /**
     * Rebuilds the grid from the server's list of enabled functions, given as comma-separated
     * pnames. A null event or a null functionModule leaves the current grid unchanged.
     */
    override fun onExistFunc(e: MainHomeFuncExist?) {
        if (e == null)
            return

        var funcs = e.functionModule ?: return
        if (funcs.contains(",") == false) {
            ""
        }
        // For example "A,B" becomes ["A","B"], and each child whose funcId.pname equals one of
        // these is added.
        val funcAu = funcs.split(",")

        dataFuncs.clear()
        if (CSLocalRepo.role() == Role.LDD) {
            dataFuncs.add(
                MainWorkFuncGroupChild(
                    getContext()?.getString(R.string.main_home_func_00) ?: "",
                    R.mipmap.icon_home_func_00,
                    0,
                    PermissionConstants.MAIN_WORK_TODO_LIST
                )
            )
        }

        // Walks every group's children in their defined order, so the grid order comes from the
        // local group data, not from the server string.
        val groups =
            Constants.obtainMainWorkHomeFuncGroupData(requireContext())
        groups.forEach {
            it.childList?.forEach { child ->
                funcAu.forEach {
                    if (it == child.funcId.pname) {
                        dataFuncs.add(child)
                    }
                }
            }
        }

        // The function-manage entry is again added last, after the server-enabled functions.
        dataFuncs.add(
            MainWorkFuncGroupChild(
                getContext()?.getString(R.string.main_work_group_title_func_manage) ?: "",
                R.mipmap.icon_home_func_diy_manage,
                0,
                PermissionConstants.MAIN_WORK_FUNC_MANAGE
            )
        )

        requireView().findViewById<RecyclerView>(R.id.fmh_func_area).adapter?.notifyDataSetChanged()

        setupMemberQueryBadge()
    }

    /**
     * Cuts names longer than 7 characters to their first 7 followed by "..", so a 9-character name
     * becomes 7 characters plus "..". Names of 7 or fewer are returned unchanged, and null gives
     * an empty string.
     */
    private fun checkOrderItemUserNameLength(target: String?): String {
        if (target == null) return ""
        val random = StringBuilder()
        if (target.length > 7) {
            random.append(target.substring(0, 7)).append("..")
        } else {
            random.append(target)
        }

        return random.toString()
    }

    /**
     * Shows at most the two newest orders: the first row always when data exists, and the second
     * only when there are at least two; an empty list hides the whole block.
     */
    override fun onHomeOrders(data: MutableList<MainHomeOrderListBean>) {
        if (!data.isNullOrEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.fmh_store_last_order_container).visibility =
                View.VISIBLE

            requireView().findViewById<CSStandardRowBlock>(R.id.fmh_last_order_first).eleStart()
                ?.setText(
                    SpannableString(
                        "\u2981 ${checkOrderItemUserNameLength(data[0].userName ?: "")}${rstr(R.string.main_home_store_ov_new_order)}"
                    )
                )

            requireView().findViewById<CSStandardRowBlock>(R.id.fmh_last_order_first).eleEnd()
                ?.setText(
                    SpannableString(
                        "\u00a5${
                            CSSysUtil.formatNum(
                                data[0].amount
                                    ?: 0.0, isAmount = true
                            )
                        }"
                    )
                )

            if (data.size > 1) {
                requireView().findViewById<CSStandardRowBlock>(R.id.fmh_last_order_2nd).visibility =
                    View.VISIBLE

                requireView().findViewById<CSStandardRowBlock>(R.id.fmh_last_order_2nd).eleStart()
                    ?.setText(
                        SpannableString(
                            "\u2981 ${checkOrderItemUserNameLength(data[1].userName ?: "")}${rstr(R.string.main_home_store_ov_new_order)}"
                        )
                    )

                requireView().findViewById<CSStandardRowBlock>(R.id.fmh_last_order_2nd).eleEnd()
                    ?.setText(
                        SpannableString(
                            "\u00a5${
                                CSSysUtil.formatNum(
                                    data[1].amount ?: 0.0,
                                    isAmount = true
                                )
                            }"
                        )
                    )
            } else {
                // With only one order the second row is hidden, so a row from an earlier, longer
                // result does not linger.
                requireView().findViewById<CSStandardRowBlock>(R.id.fmh_last_order_2nd).visibility =
                    View.GONE
            }
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.fmh_store_last_order_container).visibility =
                View.GONE
        }
    }

    override fun onSysNotifications(data: MutableList<MainHomeSysNotifyListBean>?) {
        // The section is visible only for a non-empty list. setupSystemNotify still runs on empty
        // data, to reset the list and to check for dialog announcements.
        requireView().findViewById<ConstraintLayout>(R.id.fmh_system_notify_wrapper).visibility =
            if (data.isNullOrEmpty() == false) View.VISIBLE else View.GONE
        setupSystemNotify(data)
    }

    /**
     * Any failed request stops the refresh spinner; the sections keep whatever they last showed.
     */
    override fun onFailed(e: Throwable, code: Int) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.fmh_refresh_layout).isRefreshing = false
    }

    /**
     * Sends every home request at once; each reply comes back through its own callback, in no set
     * order. The order request is skipped for roles other than LDD.
     */
    override fun onRefresh() {
        presenter.funcExist()
        presenter.dataOverview()
        if (CSLocalRepo.role() == Role.LDD)
            orderPresenter.mainHomeOrder()
        opPresenter.homeSettings()
        opPresenter.checkGymConf()
        presenter.systemNotification(1, 5)
    }

    /**
     * Refreshes the counter only when the fragment is prepared and visible; otherwise data()
     * restyles it on the next visit.
     */
    override fun unreadCount(count: Int) {
        super.unreadCount(count)
        if (isFmPreparedAndVisible()) {
            setupUnreadCountStyle(requireView().findViewById<CSTextView>(R.id.item_cmci_unread_count))
        }
    }


    /**
     * Gives the screen rectangle of the grid item at adapter position 1, as the guide's highlight.
     * The top is moved up by the status bar height and 20dp, and the height equals the item's
     * width. Example: x = 100, y = 500, status bar 60px, 20dp = 60px and width 200 give (100, 380,
     * 300, 580). It returns an empty rect when that item has no view holder.
     */
    fun obtainLocate4ModuleManage(): RectF {
        val vh =
            requireView().findViewById<RecyclerView>(R.id.fmh_func_area).findViewHolderForAdapterPosition(
                1
            )
        val itemView = vh?.itemView
        return if (itemView != null) {
            val arr = intArrayOf(
                0, 0
            )
            itemView.getLocationOnScreen(arr)
            val hch = itemView.measuredWidth
            RectF(
                arr[0].toFloat(),
                arr[1].toFloat() - CSStatusBarUtil.statusBarHeight(requireContext()) -
                        CSSysUtil.dp2px(requireContext(), 20f),
                (arr[0]).toFloat() + hch,
                (arr[1]).toFloat() - CSStatusBarUtil.statusBarHeight(requireContext()) + hch -
                        CSSysUtil.dp2px(requireContext(), 20f)
            )
        } else {
            RectF(0f, 0f, 0f, 0f)
        }
    }

    /**
     * The settings list is passed on to setupServiceNeedPay.
     */
    override fun onOpSettings(e: List<OpCommonMainHomeSettingsBean>) {
        setupServiceNeedPay(e)
    }

    /**
     * A showInsureModule value of 1 hides the insurance entry; any other value shows it.
     */
    override fun onGymCommonConf(e: GymCommonConf) {
        requireView().findViewById<ConstraintLayout>(R.id.main_home_service_container_insure)?.visibility =
            if (e?.showInsureModule == 1) View.GONE else View.VISIBLE
    }

    /**
     * Runs the first-use guide only for LDD users. Other roles have the cross-guide flag set to
     * true at once, so that the key is written for them too.
     */
    private fun executeNewbieGuide() {
        if (CSLocalRepo.role() != Role.LDD) {
            CSLocalRepo.put("sp.tmp_key_cross_guide", true)
            return
        }


        // Skips the guide when it is already marked as done, or when this instance has launched it
        // once.
        if (CSLocalRepo.isCrossGuide()) {
            return
        }
        if (isLaunchedGuide) {
            return
        }
        isLaunchedGuide = true

        // Waits 300 ms inside the coroutine so that the navigation bar and the grid have been laid
        // out before their rectangles are measured.
        commonScope.launch {
            delay(300)
            // Index 0 of the navigation bar gives the first highlight; without a parent activity
            // an empty RectF is used.
            val rectfMessageBox: RectF =
                parentActivity()?.highlightNaviIndex(0) ?: RectF()

            val rectfModuleMng = obtainLocate4ModuleManage()

            // Under a label made from this class name, with alwaysShow(false), the guide page
            // highlights both rectangles as 10dp rounded rectangles; a tap outside does not close
            // it.
            NewbieGuide.with(parentActivity() as MainActivity)
                .setLabel("${this::class.java.simpleName}")
                .alwaysShow(false)
                .addGuidePage(
                    GuidePage.newInstance()
                        .addHighLight(
                            RectF(rectfMessageBox),
                            HighLight.Shape.ROUND_RECTANGLE,
                            CSSysUtil.dp2px(requireContext(), 10f)
                        )
                        .addHighLight(
                            rectfModuleMng,
                            HighLight.Shape.ROUND_RECTANGLE,
                            CSSysUtil.dp2px(requireContext(), 10f)
                        )
                        .setEverywhereCancelable(false)
                        .setLayoutRes(R.layout.tmp_newbie_guide_page0)
                        .setOnLayoutInflatedListener { view, controller ->
                            view.findViewById<View>(R.id.tmp_indicator).run {
                                // Places the indicator at 43dp plus half the highlighted item's
                                // width, so it points at the middle of the item.
                                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                                    leftMargin =
                                        (CSSysUtil.dp2px(requireContext(), 43f) + rectfModuleMng.width() / 2).toInt()
                                }
                            }
                            /* 下一步 */
                            view.findViewById<CSTextView>(R.id.tmp_next).text =
                                SpannableString(rstr(R.string.final_tip_newbie_guide_btn_ok) + "(1/5)")
                            view.findViewById<ConstraintLayout>(R.id.tmp_text_view)
                                .run {
                                    layoutParams =
                                        (layoutParams as ViewGroup.MarginLayoutParams).apply {
                                            // The text box sits 10dp below the highlighted item
                                            // and starts 55dp to the left of the item's left edge.
                                            topMargin =
                                                rectfModuleMng.bottom.toInt() + CSSysUtil.dp2px(
                                                    requireContext(),
                                                    10f
                                                )
                                            leftMargin =
                                                rectfModuleMng.left.toInt() - CSSysUtil.dp2px(
                                                    requireContext(),
                                                    55f
                                                )
                                        }
                                    // A tap on the text box switches the main activity to fragment
                                    // index 1 and then removes the guide.
                                    setOnClickListener {
                                        (parentActivity() as MainActivity).toggleFragment(1)
                                        controller.remove()
                                    }
                                }
                        }
                ).show()
        }
    }
}
