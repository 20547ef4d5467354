/*
 * Starts a QR scan from an activity or fragment by attaching a ScanQrProcessFragment to the host's
 * fragment manager. The with() overloads collect the host's context, a fragment manager (the child
 * manager for fragments, the support manager for activities) and a zxing IntentIntegrator. type()
 * and doOnResult() store settings, and launch() creates the fragment with them, then adds and
 * shows it. The fragment starts the scanner and reports the result through the stored callback.
 */
package com.dorritix.gym.util.qr

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.google.zxing.integration.android.IntentIntegrator
import com.dorritix.gym.base.BaseActivity
import com.dorritix.gym.base.BaseFragment

/**
 *
 * 扫一扫助手类
 * CSScanQrHelper.with(this) // 传入任意基类 拿到 context 和 fm
 *      .type(type)
 *      .doOnResult(callback)
 *      .launch()
 */
class CSScanQrHelper(
    val c: Context,
    val fm: FragmentManager,
    val integrator: IntentIntegrator
) {

    private val tag: String = javaClass.simpleName
    /**
     * Created by the first launch and reused by later calls.
     */
    private var childFm: ScanQrProcessFragment? = null
    private var type = 0
    private var callback: ICSScanQrResult? = null

    companion object {

        fun with(c: BaseFragment): CSScanQrHelper {
            val ctx = c.requireContext()
            val fm = c.childFragmentManager
            val itg = IntentIntegrator.forSupportFragment(c)
            return CSScanQrHelper(ctx, fm, itg)
        }

        fun with(c: BaseActivity): CSScanQrHelper {
            val ctx = c
            val fm = c.supportFragmentManager
            val itg = IntentIntegrator(c)
            return CSScanQrHelper(ctx, fm, itg)
        }
    }

    fun doOnResult(callback: ICSScanQrResult): CSScanQrHelper {
        this.callback = callback
        return this
    }

    fun doOnCancel(): CSScanQrHelper {
        return this
    }

    fun doOnCompleted(): CSScanQrHelper {
        return this
    }

    fun type(type: Int): CSScanQrHelper {
        this.type = type
        return this
    }

    /**
     * 添加并显示扫码 fragment
     */
    fun launch() {
        if (childFm == null) {
            childFm = ScanQrProcessFragment.instance(type)
            // The callback is copied only when the fragment is created, so doOnResult must be
            // called before the first launch.
            childFm?.callback = callback
        }
        showFm()
    }

    private fun showFm() {
        if (childFm != null) {
            // commitNow runs each transaction synchronously, so the fragment is already added when
            // the show transaction runs.
            fm.beginTransaction().add(childFm!!, tag).commitNow()
            fm.beginTransaction().show(childFm!!).commitNow()
        }
    }
}
