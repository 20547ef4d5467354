/*
 * Fragment for the personal "mine" tab: it shows the locally stored profile and club, routes taps
 * to the related screens, and starts club binding or QR scanning. The fragment's data() runs each
 * time it is shown, but builds the views only while isLoaded is false. setupInfo and reloading
 * clear that flag so that the next data() call rebuilds everything. Profile fields are read from
 * CSLocalRepo, and the pushed UserInfoBasic only decides whether the mobile row appears. The club
 * id cached in bindedClub chooses the label and target of the club button, and is reloaded after a
 * successful bind result.
 */
package com.dorritix.gym.ui.mine

import com.dorritix.gym.ui.operation.tralsn.MineTrainLessonActivity
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.view.View

import androidx.core.content.res.ResourcesCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseMainHomeFragment
import com.dorritix.gym.base.Role
import com.dorritix.gym.bean.common.UserInfoBasic
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.mine.bind.ClubBindActivity
import com.dorritix.gym.ui.mine.bind.ClubBindCreateActivity
import com.dorritix.gym.ui.mine.club.ClubInfoDetailActivity
import com.dorritix.gym.ui.mine.orders.MineOrderListActivity
import com.dorritix.gym.ui.mine.settings.CSSettingsActivity
import com.dorritix.gym.ui.mine.settings.about.SettingsAboutActivity
import com.dorritix.gym.ui.news.CSNewsIndexActivity
import com.dorritix.gym.ui.tmp.TmpFuncDevTipActivity
import com.dorritix.gym.ui.work.sms.OpSMSProductListActivity
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.qr.CSScanQrHelper
import com.dorritix.gym.util.route.CSRouterHelper

import kotlinx.android.synthetic.main.fragment_main_mine_home.*

class MainMineHomeFragment : BaseMainHomeFragment(), SwipeRefreshLayout.OnRefreshListener {
    // Last info passed to setupInfo. It is read only to decide whether the mobile row is visible,
    // and stays null until then.
    private var basicInfo: UserInfoBasic? = null

    // Guard so that data() sets up the profile, listeners and club button once per load. It is
    // cleared by setupInfo and reloading to force a rebuild.
    private var isLoaded = false

    // Club id cached from CSLocalRepo. An empty string means no club is bound, which switches the
    // button to create/bind and disables the club-detail taps.
    private var bindedClub = ""

    companion object {
        /**
         * The fragment gets an empty Bundle as arguments, so it carries no startup parameters.
         */
        fun instance(): MainMineHomeFragment {
            val fragment = MainMineHomeFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView() {
        CSLogger.e("[${javaClass.simpleName}}] initView")
    }

    override fun data() {
        CSLogger.e("[${javaClass.simpleName}}] data")
        // The status bar colour and the unread badge are applied on every show, because other tabs
        // may change them. The heavier setup below runs only on the first show after a load.
        CSSysUtil.statusBarColor(context, rcolor(R.color.colorPrimary), isDarkFont = false)
        if (!isLoaded) {
            bindedClub = CSLocalRepo.clubId()
            setupProfile()
            setupClickEvent()
            setupBindedClub()
            // The refresh listener is registered inside the guard, so it is registered again only
            // after isLoaded is cleared.
            fmmh_refresh_layout.setOnRefreshListener(this)
            isLoaded = true
        }
        setupUnreadCountStyle(fmmh_usr_func_news_unread_count)
    }

    override fun onInvisible() {
        CSLogger.e("[${javaClass.simpleName}}] onInvisible")
    }

    private fun setupProfile() {
        fmmh_usr_avatar.loadImage(
            CSLocalRepo.avatar(),
            R.color.color_white,
            CSLocalRepo.gender()
        )

        fmmh_usr_name_info.text = CSLocalRepo.name()

        // Visibility follows basicInfo, but the masked number comes from CSLocalRepo.
        // TextUtils.isEmpty treats null as empty, so before setupInfo delivers a mobile the row
        // stays hidden.
        if (TextUtils.isEmpty(basicInfo?.mobile)) {
            fmmh_usr_mobile.visibility = View.GONE
        } else {
            fmmh_usr_mobile.visibility = View.VISIBLE
            fmmh_usr_mobile.text = CSSysUtil.mobileMasking(CSLocalRepo.userMobile())
        }

        fmmh_usr_func_binded_club.text = CSLocalRepo.clubName()
    }

    private fun setupClickEvent() {
        fmmh_usr_profile.setOnClickListener {
            // Users with the PLAN_B role get no club detail from the profile header. Other users
            // get it only when a club id is cached.
            if (CSLocalRepo.role() == Role.PLAN_B)
                return@setOnClickListener

            if (!TextUtils.isEmpty(bindedClub)) {
                startActivity(ClubInfoDetailActivity.obtain(requireContext()))
            }
        }

        fmmh_usr_func_binded_club.setOnClickListener {
            if (CSLocalRepo.role() == Role.PLAN_B)
                return@setOnClickListener

            if (!TextUtils.isEmpty(bindedClub)) {
                startActivity(ClubInfoDetailActivity.obtain(requireContext()))
            }
        }

        fmmh_usr_func_news.setOnClickListener {
            context?.let {
                startActivity(CSNewsIndexActivity.obtain(it))
            }
        }

        fmmh_usr_func_sms_recharge.setOnClickListener {
            context?.let {
                startActivity(OpSMSProductListActivity.obtain(it))
            }
        }

        fmmh_usr_func_settings.setOnClickListener {
            context?.let {
                startActivity(CSSettingsActivity.obtain(it))
            }
        }

        // Feedback has no screen of its own here. It opens the placeholder tip activity with the
        // customer-service title and its empty-state tip.
        fmmh_usr_func_feedback.setOnClickListener {
            startActivity(
                TmpFuncDevTipActivity.obtain(
                    requireContext(),
                    rstr(R.string.mine_home_func_kf),
                    rstr(R.string.mine_home_func_kf_empty_tip)
                )
            )
        }

        fmmh_usr_func_about.setOnClickListener {
            context?.let {
                startActivity(SettingsAboutActivity.obtain(it))
            }
        }

        fmmh_usr_func_orders.setOnClickListener {
            context?.let {
                startActivity(MineOrderListActivity.obtain(it))
            }
        }

        fmmh_usr_func_train_lesson.setOnClickListener {
            context?.let {
                startActivity(MineTrainLessonActivity.obtain(it))
            }
        }

        fmmh_btn_scan_qr.setOnClickListener {
            context?.let {
                // The scanner is launched only from the callback, after the camera permission
                // check passes. The scanned result is handed to CSRouterHelper.touch to choose the
                // destination.
                CSSysUtil.checkPermissionAndDialog(
                    it,
                    arrayListOf(Manifest.permission.CAMERA),
                    "使用扫码需要系统相机权限"
                ) {
                    CSScanQrHelper
                        .with(this)
                        .doOnResult {
                            CSRouterHelper.touch(requireContext(), it)
                        }
                        .launch()
                }


            }
        }
    }

    override fun onRefresh() {
        // The spinner is stopped at once rather than when loading ends. Fresh data arrives later
        // through setupInfo or extendMainActivityLoadUserBasicInfo.
        fmmh_refresh_layout.isRefreshing = false

        parentActivity()?.loadUserInfo(false)
    }

    /**
     * 俱乐部绑定
     *
     */
    private fun setupBindedClub() {
        // With no club, the button invites creating or binding one and has no icon. With a club,
        // it shows the toggle label with a left icon.
        if (TextUtils.isEmpty(bindedClub)) {
            fmmh_btn_create_bind.text = rstr(R.string.mine_home_header_btn_create_bind_club)
            fmmh_btn_create_bind.setCompoundDrawables(null, null, null, null)
        } else {
            fmmh_btn_create_bind.text = rstr(R.string.mine_home_toggle_club)
            val drawable =
                ResourcesCompat.getDrawable(resources, R.mipmap.icon_main_mine_toggle_club, null)
            // setCompoundDrawables draws nothing unless bounds are set, so the intrinsic size is
            // used.
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            fmmh_btn_create_bind.setCompoundDrawables(drawable, null, null, null)
        }

        fmmh_btn_create_bind.setOnClickListener {
            // bindedClub is read at tap time, so the listener follows updates made in
            // onActivityResult. Only the create path expects a result under request code 40020.
            if (TextUtils.isEmpty(bindedClub)) {
                startActivityForResult(
                    ClubBindCreateActivity.obtain(requireContext()),
                    40020
                )
            } else {
                startActivity(
                    ClubBindActivity.obtain(requireContext())
                )
            }

        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the create/bind screen is handled. The club id is re-read
        // and the button rebuilt, and the club row gets its left club icon and right arrow, each
        // given intrinsic bounds.
        if (requestCode == 40020 && resultCode == Activity.RESULT_OK) {
            bindedClub = CSLocalRepo.clubId()
            setupBindedClub()
            fmmh_usr_func_binded_club.setCompoundDrawables(
                ResourcesCompat.getDrawable(resources, R.mipmap.icon_mine_home_func_club, null)?.let {
                    it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                    return@let it
                },
                null,
                ResourcesCompat.getDrawable(resources, R.mipmap.icon_more_cfcfcf, null)?.let {
                    it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                    return@let it
                },
                null
            )
            fmmh_usr_func_binded_club.text = SpannableString(CSLocalRepo.clubName())
        }
    }

    /**
     * 接收主页信息进行显示
     * @param info UserInfoBasic
     */
    fun setupInfo(info: UserInfoBasic?) {
        this.basicInfo = info

        // The reset makes the next data() rebuild with the new info. The rebuild happens now only
        // if the fragment is prepared and visible, and otherwise on its next show.
        this.isLoaded = false

        if (isFmPreparedAndVisible()) {
            data()
        }
    }

    override fun reloading() {
        // Same rebuild path as setupInfo, without replacing basicInfo.
        this.isLoaded = false

        if (isFmPreparedAndVisible()) {
            data()
        }
    }

    override fun unreadCount(count: Int) {
        super.unreadCount(count)
        //update msg count
        if (isFmPreparedAndVisible()) {
            setupUnreadCountStyle(fmmh_usr_func_news_unread_count)
        }
    }

    override fun extendMainActivityLoadUserBasicInfo() {
        // Only the views need to exist here. The profile is refreshed even while the tab is
        // hidden, without a full rebuild.
        if (isPrepared()) {
            setupProfile()
        }
    }

    override fun layoutResId() = R.layout.fragment_main_mine_home

}
