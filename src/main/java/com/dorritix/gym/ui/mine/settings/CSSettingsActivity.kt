/*
 * Settings screen that sends each row to its own screen and handles sign-out and account deletion
 * through one CommonPresenter. init wires the title's back button, attaches the presenter to this
 * view, and only then binds the click handlers, so every handler that calls the presenter runs
 * after attach. Sign-out and deletion follow the same path: a confirmation dialog, a loading
 * indicator, a presenter call with a callback, and finally logout(false) launched in commonScope.
 * The navigation rows just start the Intent returned by each target screen's obtain.
 */
package com.dorritix.gym.ui.mine.settings

import android.content.Context
import android.content.Intent

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.main.CommonPresenter
import com.dorritix.gym.ui.mine.reset.MineResetMobileActivity
import com.dorritix.gym.ui.mine.reset.MineResetPwdActivity
import com.dorritix.gym.ui.mine.settings.pswitch.SettingsPushSwitchActivity
import com.dorritix.gym.ui.operation.receipt.MineReceiptTitleManagerActivity
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSDialogStandard
import com.dorritix.gym.util.dialog.DialogButtonType
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView

import kotlinx.coroutines.launch

/**
 * 系统设置
 */
class CSSettingsActivity : BaseActivityWrapperStandard(), IBaseView {

    /**
     * A single presenter instance is shared by the sign-out and delete handlers; it is attached to
     * this view in init.
     */
    private val presenter = CommonPresenter()

    companion object {
        // Only builds the launch Intent; callers decide how to start it.
        fun obtain(c: Context) = Intent(c, CSSettingsActivity::class.java)
    }

    override fun init() {
        // leftImage() may return null, and then no back handler is set.
        findViewById<CSStandardBlockTitle>(R.id.tmp_title).leftImage()?.setOnClickListener { finish() }

        presenter.attach(this)

        setupClickEvent()
    }

    private fun setupClickEvent() {
        //更换手机号
        findViewById<CSStandardRowBlock>(R.id.acs_change_mobile).eleEnd()
            ?.setText(CSSysUtil.mobileMasking(CSLocalRepo.userMobile()))
        // The row's end text was filled just above with the stored mobile passed through
        // CSSysUtil.mobileMasking; tapping opens the change-mobile screen.
        findViewById<CSStandardRowBlock>(R.id.acs_change_mobile).setOnClickListener {
            startActivity(
                MineResetMobileActivity.obtain(this)
            )
        }
        //修改登录密码
        findViewById<CSStandardRowBlock>(R.id.acs_reset_pwd).setOnClickListener {
            startActivity(
                MineResetPwdActivity.obtain(this)
            )
        }
        //推送开关
        findViewById<CSStandardRowBlock>(R.id.acs_push_switch).setOnClickListener {
            startActivity(
                SettingsPushSwitchActivity.obtain(this)
            )
        }

        //发票抬头
        findViewById<CSStandardRowBlock>(R.id.acs_receipt_title).setOnClickListener {
            startActivity(
                MineReceiptTitleManagerActivity.obtain(this)
            )
        }

        //退出账号
        findViewById<CSTextView>(R.id.acs_btn_sign_out).setOnClickListener {
            // Cancel sits on the left and confirm on the right; both callbacks dismiss the dialog
            // before doing anything else.
            CSDialogStandard.with()
                .title("退出登录?")
                .bleft(rstr(R.string.btn_cancel)) { fragment, _, _ ->
                    fragment?.dismiss()

                }.bright(rstr(R.string.btn_confirm)) { fragment, b, cb ->
                    fragment?.dismiss()

                    loading()
                    // This logout takes a callback; when it fires, the loading shown above is
                    // hidden and logout(false) is launched in commonScope.
                    presenter.logout {
                        loadingHide()
                        commonScope.launch {
                            presenter.logout(false)
                        }
                    }
                }.show(supportFragmentManager)
        }

        //删除账号
        findViewById<CSStandardRowBlock>(R.id.acs_delete_account).setOnClickListener {
            // In this dialog the order is reversed: the destructive submit button is on the left
            // and gets a count of 5 through buttonCountDown(LEFT), while cancel is on the right.
            CSDialogStandard.with()
                .center()
                .message(rstr(R.string.mine_settings_del_account_tip))
                .title(rstr(R.string.mine_home_func_settings_del_account))
                .buttonCountDown(DialogButtonType.LEFT, 5)
                .bleft(rstr(R.string.mine_settings_del_account_btn_submit)) { fragment, b, cb ->

                    fragment?.dismiss()

                    loading()

                    // delAccount reports a Boolean; hiding the loading indicator and everything
                    // after it run inside commonScope.
                    presenter.delAccount { ok ->
                        commonScope.launch {
                            loadingHide()
                            // On failure a toast is shown and the method returns, so the stored
                            // entries are kept and logout is not called.
                            if (!ok) {
                                CSToast.t(this@CSSettingsActivity, "操作失败")
                                return@launch
                            }

                            // On success both stored mobile entries are overwritten with empty
                            // strings before logout(false) runs.
                            CSLocalRepo.put("sp.key_mobile_platform", "")
                            CSLocalRepo.put("sp.key_mobile_busi", "")

                            presenter.logout(false)
                        }
                    }

                }.bright(rstr(R.string.mine_settings_del_account_btn_cancel)) { fragment, b, cb ->
                    fragment?.dismiss()
                }
                .show(supportFragmentManager)
        }

    }

    /**
     * Supplies the layout resource holding every view looked up by id in this class.
     */
    override fun layoutResId(): Int = R.layout.activity_cs_settings

    override fun onFailed(e: Throwable, code: Int) {
    }

}
