/*
 * Hosts a ScanQrProcessFragment as a standalone screen; the scan result is passed to
 * CSRouterHelper.touch and the activity then finishes.
 */
package com.dorritix.gym.util.qr

import android.content.Context
import android.content.Intent
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.util.route.CSRouterHelper

class QrScanWrapperActivity : BaseActivityWrapperStandard() {

    companion object {
        fun obtain(c: Context): Intent {
            return Intent(c, QrScanWrapperActivity::class.java)
        }
    }

    override fun layoutResId(): Int = R.layout.activity_qr_scan_wrapper

    override fun init() {
        val fragment = ScanQrProcessFragment()
        fragment.callback = ICSScanQrResult {
            // This also runs on cancel, when the result is null, so the router receives null
            // before the activity closes.
            CSRouterHelper.touch(this@QrScanWrapperActivity, it)
            finish()
        }
        // The fragment gets no arguments, so it scans with type 0; the commit attaches it
        // synchronously even if state was already saved.
        supportFragmentManager.beginTransaction().replace(R.id.aqsw_container, fragment).commitNowAllowingStateLoss()
    }
}
