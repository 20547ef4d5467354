/*
 * Launches ScanQrCaptureActivity as soon as its view is set up and turns that activity's result
 * into a single onQrResult call. The scan type comes from the "type" argument set by instance()
 * and defaults to 0 when there are no arguments. Only results with request code 10033 are handled:
 * an OK result passes the scanned contents, and any other result code passes null.
 */
package com.dorritix.gym.util.qr

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.zxing.integration.android.IntentIntegrator
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseFragmentWrapper
import com.dorritix.gym.ui.operation.qr.ScanQrCaptureActivity
import com.dorritix.gym.util.CSLogger

/**
 * 拉起扫码页 并回传扫码结果
 */
class ScanQrProcessFragment : BaseFragmentWrapper() {

    /**
     * Set by the host before the scan returns; while it is null, results are dropped.
     */
    var callback: ICSScanQrResult? = null

    companion object {
        fun instance(type: Int): ScanQrProcessFragment {
            val f = ScanQrProcessFragment()
            val b = Bundle()
            b.putInt("type", type)
            f.arguments = b
            return f
        }
    }

    override fun layoutResId(): Int = R.layout.fragment_scan_qr_process

    override fun data() {

    }

    override fun initView() {
        // getInt also yields 0 when the bundle lacks the "type" key.
        val type = if (arguments == null) 0 else requireArguments().getInt("type")
        ScanQrCaptureActivity.launch(this, type)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            10033 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // The zxing helper reads the scanned text from the result intent; contents
                        // may be null.
                        val contents = IntentIntegrator.parseActivityResult(
                            resultCode, data
                        ).contents
                        CSLogger.e(this, "scan qr result: $contents")
                        callback?.onQrResult(contents)
                    }
                    Activity.RESULT_CANCELED -> {
                        CSLogger.e(this, "scan qr result: cancel")
                        // Cancel and every other result code both report null, so a receiver
                        // cannot tell them apart.
                        callback?.onQrResult(null)
                    }
                    else -> {
                        callback?.onQrResult(null)
                    }
                }
            }
        }
    }
}
