/*
 * Provides the camera screen for zxing-android-embedded's IntentIntegrator scan flow. launch
 * stores the scan type in the companion and starts the scan from a fragment. onCreate then wires
 * up the barcode view, the close and torch buttons, and a CaptureManager that reads the
 * integrator's Intent options, decodes, and delivers the result. Lifecycle, save-state and
 * permission callbacks are passed on to the CaptureManager. The torch listener callbacks keep the
 * flash button's selected state matching the torch.
 */
package com.dorritix.gym.ui.operation.qr

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.SpannableString
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.google.zxing.integration.android.IntentIntegrator
import com.journeyapps.barcodescanner.CameraPreview
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.BaseFragment
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.CSImageView

class ScanQrCaptureActivity : BaseActivityWrapperStandard(), DecoratedBarcodeView.TorchListener {

    /**
     * Created in onCreate; the ?. calls in the lifecycle methods tolerate it still being null.
     */
    private var captureManager: CaptureManager? = null

    /**
     * Makes the border move happen only once, since previewStarted can fire again, for example
     * after the activity resumes.
     */
    private var isRelayoutBorder = false

    override fun layoutResId(): Int = R.layout.activity_scan_qr_capture

    /**
     * Left empty because all setup is done in onCreate.
     */
    override fun init() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner)
                .setTorchListener(this)
        findViewById<CSImageView>(R.id.asqc_btn_close)
                .setOnClickListener {
                    back()
                }
        findViewById<CSImageView>(R.id.asqc_btn_flash_light_switch)
                .visibility = if (hasFlash()) View.VISIBLE else View.INVISIBLE
        findViewById<CSImageView>(R.id.asqc_btn_flash_light_switch)
                .setOnClickListener {
                    // The next state comes from isSelected, which only onTorchOn and onTorchOff
                    // change, so a tap toggles from the torch's real state.
                    switchFlashlight(!it.isSelected)
                }

        captureManager = CaptureManager(this, findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner))
        // Takes the options set by IntentIntegrator, such as the disabled beep, together with any
        // saved state.
        captureManager?.initializeFromIntent(intent, savedInstanceState)
        captureManager?.setShowMissingCameraPermissionDialog(true, "权限不足")
        // Starts a single decode; CaptureManager handles the result and closes the screen.
        captureManager?.decode()

        setupFireListener()
        // scanType is the companion value written by launch. Type 1 shows the payment-code prompt,
        // and any other value shows the default tip.
        if (scanType == 1) {
            findViewById<TextView>(R.id.asqc_tips).text = SpannableString("请扫描会员的微信/支付宝付款码")
        } else {
            findViewById<TextView>(R.id.asqc_tips).text = rstr(R.string.main_op_scan_qr_tip)
        }
    }

    private fun setupFireListener() {
        findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner).barcodeView
                .addStateListener(object : CameraPreview.StateListener {
                    override fun cameraError(error: Exception?) {
                    }

                    override fun cameraClosed() {
                    }

                    override fun previewSized() {
                    }

                    override fun previewStopped() {
                    }

                    override fun previewStarted() {
                        // Read when the preview starts, by which time the barcode view has worked
                        // out its framing rectangle.
                        val framingRect = findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner).barcodeView.framingRect
                        if (!isRelayoutBorder) {
                            // Moves the block 4 dp up and left of the frame. For example, with
                            // left at 100 px and 4 dp equal to 12 px, x becomes 88.
                            findViewById<View>(R.id.tmp_block0).x = (framingRect.left - CSSysUtil.dp2px(this@ScanQrCaptureActivity, 4f)).toFloat()
                            findViewById<View>(R.id.tmp_block0).y = (framingRect.top - CSSysUtil.dp2px(this@ScanQrCaptureActivity, 4f)).toFloat()
                            isRelayoutBorder = true
                        }
                    }

                })
    }

    override fun onTorchOn() {
        findViewById<CSImageView>(R.id.asqc_btn_flash_light_switch).isSelected = true
    }

    override fun onTorchOff() {
        findViewById<CSImageView>(R.id.asqc_btn_flash_light_switch).isSelected = false
    }

    private fun hasFlash(): Boolean {
        return applicationContext.packageManager
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    }

    override fun onResume() {
        super.onResume()
        captureManager?.onResume()
    }

    override fun onPause() {
        super.onPause()
        captureManager?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        captureManager?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        captureManager?.onSaveInstanceState(outState)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back returns RESULT_CANCELED, the same way the close button does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back()
            return true
        } else if (keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_FOCUS
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Camera, focus and volume keys go to the barcode view's own key handling, and its
            // return value says whether the key was consumed.
            return findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner).onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun back() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun switchFlashlight(isEnable: Boolean) {
        if (isEnable) {
            findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner).setTorchOn()
        } else {
            findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner).setTorchOff()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        captureManager?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {

        /**
         * Static, so it keeps its value between scans. Every launch call overwrites it, and the
         * type defaults to 0.
         */
        private var scanType: Int = 0

        fun launch(c: BaseFragment, type: Int = 0) {
            scanType = type
            val scanIntegrator = IntentIntegrator.forSupportFragment(c)
            scanIntegrator.setCaptureActivity(ScanQrCaptureActivity::class.java)
            // The launching fragment gets the scan result in onActivityResult under this request
            // code.
            scanIntegrator.setRequestCode(10033)
            scanIntegrator.setBeepEnabled(false)

            scanIntegrator.initiateScan()
        }
    }
}
