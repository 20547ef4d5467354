/*
 * Shows five push-message switches, loads their states through the presenter and sends each user
 * toggle back through it. init attaches the presenter, requests the data and binds each switch to
 * message type 0 to 4. onMsgSwitchData sets the switches and then, after a delay, sets isLoaded so
 * that toggles begin to send requests. opSwitch shows loading before each request, and both
 * onMsgSwitchOpCompleted and onFailed hide it.
 */
package com.dorritix.gym.ui.mine.settings.pswitch

import android.content.Context
import android.content.Intent

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.mine.PushMsgSwitcherData
import com.dorritix.gym.ui.mine.MainMinePresenter
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.SwitchButton4iOS

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SettingsPushSwitchActivity : BaseActivityWrapperStandard() ,IPushMsgSwitch{

    companion object{
        fun obtain(c: Context) :Intent{
            return Intent(c,SettingsPushSwitchActivity::class.java)
        }
    }

    /**
     * Attached in init before its first request.
     */
    private val presenter = MainMinePresenter()

    override fun layoutResId(): Int {
        return R.layout.activity_settings_push_switch
    }

    override fun init() {
        presenter.attach(this)
        findViewById<CSStandardBlockTitle>(R.id.asps_title)
            .leftImage()?.setOnClickListener { finish() }
        presenter.pushMsgSwtichData()

        // Switch ids pair with message types only through this code: tmp_block41 sends type 3 and
        // tmp_block51 sends type 4.
        findViewById<SwitchButton4iOS>(R.id.tmp_block01)
            .setOnCheckedChangeListener { _, isChecked ->
                opSwitch(0,isChecked)
            }

        findViewById<SwitchButton4iOS>(R.id.tmp_block11)
            .setOnCheckedChangeListener { _, isChecked ->
                opSwitch(1,isChecked)
            }

        findViewById<SwitchButton4iOS>(R.id.tmp_block21)
            .setOnCheckedChangeListener { _, isChecked ->
                opSwitch(2,isChecked)
            }

        findViewById<SwitchButton4iOS>(R.id.tmp_block41)
            .setOnCheckedChangeListener { _, isChecked ->
                opSwitch(3,isChecked)
            }

        findViewById<SwitchButton4iOS>(R.id.tmp_block51)
            .setOnCheckedChangeListener { _, isChecked ->
                opSwitch(4,isChecked)
            }
    }

    /**
     * Starts false and becomes true 500 ms after the first data callback; nothing resets it.
     */
    private var isLoaded = false

    override fun onMsgSwitchData(data: MutableList<PushMsgSwitcherData>?) {
        // a message type missing from the list counts as switched on
        if (data != null){
            // A status of 0 means checked, so an entry with type 0 and status 1 leaves this switch
            // unchecked.
            findViewById<SwitchButton4iOS>(R.id.tmp_block01)
                .setChecked(data.firstOrNull { it.messageType == 0 }?.let { it.status == 0 } ?: true)

            findViewById<SwitchButton4iOS>(R.id.tmp_block11)
                .setChecked(data.firstOrNull { it.messageType == 1 }?.let { it.status == 0 } ?: true)

            findViewById<SwitchButton4iOS>(R.id.tmp_block21)
                .setChecked(data.firstOrNull { it.messageType == 2 }?.let { it.status == 0 } ?: true)

            findViewById<SwitchButton4iOS>(R.id.tmp_block41)
                .setChecked(data.firstOrNull { it.messageType == 3 }?.let { it.status == 0 } ?: true)

            findViewById<SwitchButton4iOS>(R.id.tmp_block51)
                .setChecked(data.firstOrNull { it.messageType == 4 }?.let { it.status == 0 } ?: true)
        }

        // ignore the check changes fired while the initial states are being applied
        commonScope.launch {
            delay(500)
            // This runs even when data is null, so toggles are enabled while the switches keep
            // their layout defaults.
            isLoaded = true
        }
    }

    override fun onMsgSwitchOpCompleted() {
        loadingHide()
    }

    override fun onFailed(e: Throwable, code: Int) {
        // A throwable with no message shows an empty toast; loading is hidden whether the load or
        // a switch request failed.
        CSToast.t(this, e.message ?: "")
        loadingHide()
    }

    /**
     * targetType is the message type and status is the new checked state; before isLoaded a toggle
     * sends no request.
     */
    private fun opSwitch(targetType:Int,status:Boolean){
        if (!isLoaded) return

        loading()
        presenter.pushMsgSwitcher(targetType,status)
    }

}
