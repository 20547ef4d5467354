/*
 * Builds the About screen: a back button, the app name with its version, rows that open the user
 * agreement and privacy pages in a web activity, a manual update check, and a customer-service
 * dialog with a tappable phone number. init wires every listener and registers a broadcast
 * receiver for the manual-upgrade action, and destroy unregisters it, so the two calls must stay
 * paired. When that broadcast arrives, the receiver calls loadingHide.
 */
package com.dorritix.gym.ui.mine.settings.about

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.Constants
import com.dorritix.gym.ui.web.GlobalWebActivity
import com.dorritix.gym.util.CSSpanTextClick
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView

import im.ashen1.appupgrade.Ashley

class SettingsAboutActivity : BaseActivityWrapperStandard() {


    companion object{
        /**
         * Returns an explicit intent for this screen, which callers pass to startActivity.
         */
        fun obtain(c: Context) :Intent{
            return Intent(c,SettingsAboutActivity::class.java)
        }
    }

    override fun layoutResId(): Int {
        return R.layout.activity_settings_about
    }

    override fun init() {
        findViewById<CSStandardBlockTitle>(R.id.asa_title)
            .leftImage()?.setOnClickListener { finish() }
        // The version follows a literal "v", so version name 2.3.1 shows as the app name, a space,
        // then "v2.3.1".
        findViewById<CSTextView>(R.id.asa_app_name_ver).text = SpannableString("${rstr(R.string.app_name)} v${CSSysUtil.versionName()}")
        findViewById<CSStandardRowBlock>(R.id.asa_check_usr_protocol)
            .setOnClickListener {
                // The page URL is the path appended directly to Constants.WEB_DOMAIN, so the
                // domain value must end with a path separator.
                startActivity(
                    GlobalWebActivity.obtain(this@SettingsAboutActivity,"${Constants.WEB_DOMAIN}protocolFiles/venueAgreement.html")
                )
            }
        findViewById<CSStandardRowBlock>(R.id.asa_check_privacy)
            .setOnClickListener {
                startActivity(
                    GlobalWebActivity.obtain(this@SettingsAboutActivity,"${Constants.WEB_DOMAIN}protocolFiles/venuePrivacy.html")
                )
            }
        findViewById<CSStandardRowBlock>(R.id.asa_check_update)
            .setOnClickListener {
                CSToast.t(this, "检查更新中..")
                // Starts the check at once with isManual set; the receiver below reacts to the
                // manual-check action.
                Ashley.check(context = this, isManual = true, delayMillis = 0L)
            }

        // The three-argument registerReceiver with RECEIVER_NOT_EXPORTED exists from API 33 and
        // keeps other apps from sending this action; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, IntentFilter("ldd.action_manual_check_upgrade"),
                Context.RECEIVER_NOT_EXPORTED
            )
        }else {
            registerReceiver(receiver, IntentFilter("ldd.action_manual_check_upgrade"))
        }

        findViewById<CSStandardRowBlock>(R.id.asa_kf_contact)
            .setOnClickListener {
                // The message is the contact text, one space, then the phone number coloured with
                // the primary colour and made clickable.
                val message = SpannableStringBuilder()
                message.append(rstr(R.string.mine_about_kf_contact_content))
                    .append(" ")
                val telSS = SpannableString(rstr(R.string.mine_about_kf_contact_tel))
                telSS.setSpan(ForegroundColorSpan(rcolor(R.color.colorPrimary)),
                    0,telSS.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Both spans cover the whole number, and the click dials the same string resource
                // that is displayed.
                telSS.setSpan(object : CSSpanTextClick(rcolor(R.color.colorPrimary)) {
                    override fun onClick(view: View) {
                        CSSysUtil.callMobile( this@SettingsAboutActivity,
                            rstr(R.string.mine_about_kf_contact_tel))
                    }
                },0,telSS.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                message.append(telSS)

                // A new dialog is built on each click.
                CSDialogSingleBtnTip.with()
                    .center()
                    .clickable()
                    .message(message)
                    .show(supportFragmentManager)
            }
    }

    override fun destroy() {
        super.destroy()
        // Unregistering needs the same receiver instance that init registered.
        unregisterReceiver(receiver)
    }

    /**
     * One receiver object lives as long as the activity, which is what lets init and destroy refer
     * to the same registration.
     */
    private val receiver: BroadcastReceiver = object :BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or any other action matches no branch and does nothing.
            when(intent?.action){
                "ldd.action_manual_check_upgrade"->{
                    loadingHide()
                }
            }
        }
    }
}
