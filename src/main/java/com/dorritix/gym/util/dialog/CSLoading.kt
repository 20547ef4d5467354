/*
 * A loading overlay, added as a fragment over the activity's content view, that shows either a
 * spinner or an icon with tip text and can close itself after a delay. show, nextTip and showDelay
 * store fields and then either attach the fragment or, if it is already showing, rerun
 * setupContent, which reads those fields to set visibilities and start the timer. Timer
 * subscriptions are kept in disposeList and disposed before a new timer starts and in dismiss.
 * dismiss clears isShowing and isExTip, while reset restores the icon, cancelability, mode, delay
 * and callback but keeps the tip text.
 */
package com.dorritix.gym.util.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.ybq.android.spinkit.SpinKitView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseFragmentWrapper
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.dialog.callback.ICSLoadingDelayCallback
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * description: 加载中对话框
 */
class CSLoading : BaseFragmentWrapper() {
    /**
     * Set to true by setupContent and by show, even when show's transactions threw, so a later
     * show does nothing until dismiss runs.
     */
    private var isShowing = false
    private var isExTip = false
    private var sTip: CharSequence? = null
    private var exTipIcon = 0
    private var isCancelable = true
    private var delayHideMills: Long = 0
    private var delayCompletedCallback: ICSLoadingDelayCallback? = null
    private val disposeList = ArrayList<Disposable>()

    companion object {
        @JvmOverloads
        fun instance(): CSLoading {
            return CSLoading().let {
                it.arguments = Bundle()
                it
            }
        }
    }

    override fun layoutResId(): Int = R.layout.fragment_loading

    override fun initView() {
    }

    override fun data() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CSLogger.e("onViewCreated", this.javaClass.simpleName)
        setupContent()
    }

    private fun setupContent() {
        // A tap on the root closes the overlay only in plain loading mode with cancelable true.
        // While a tip is shown, taps are ignored.
        requireView().findViewById<ConstraintLayout>(R.id.fl_root).setOnClickListener {
            if (!isExTip && isCancelable) {
                dismiss()
            }
        }
        requireView().findViewById<CSTextView>(R.id.fragment_loading_tip).let {
            it.text = sTip ?: ""
        }
        requireView().findViewById<CSTextView>(R.id.fragment_loading_tip).let {
            it.visibility = if (TextUtils.isEmpty(sTip)) View.GONE else View.VISIBLE
        }
        requireView().findViewById<SpinKitView>(R.id.fragment_loading_process_bar).let {
            // The spinner shows only when there is no tip and no delay. For example, showDelay(c)
            // with its default of 1800 ms hides the spinner and shows the icon. INVISIBLE keeps
            // the layout space for both views.
            it.visibility = if (isExTip || delayHideMills > 0) View.INVISIBLE else View.VISIBLE
        }
        requireView().findViewById<CSImageView>(R.id.fragment_loading_op).let {
            it.visibility = if (isExTip || delayHideMills > 0) View.VISIBLE else View.INVISIBLE
        }
        // If loading exTipIcon throws, the completed icon is shown instead.
        try {
            requireView().findViewById<CSImageView>(R.id.fragment_loading_op).let {
                it.setImageResource(exTipIcon)
            }
        } catch (e: Exception) {
            requireView().findViewById<CSImageView>(R.id.fragment_loading_op).let {
                it.setImageResource(R.mipmap.icon_fragment_loading_completed)
            }
        }
        isShowing = true
        // Older timers are disposed first, so a second nextTip or showDelay restarts the countdown
        // instead of letting the earlier timer close the overlay.
        disposeList.forEach {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        if (delayHideMills > 0) {
            // Completion is observed on the main thread, where the callback and dismiss's fragment
            // transaction run.
            val disposable = Observable.timer(delayHideMills, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnNext { }
                .doOnError {}
                .doOnComplete {
                    delayCompletedCallback?.onDelayCompleted()
                    dismiss()
                }.subscribe()
            disposeList.add(disposable)
        } else {
            // With no delay, the callback fires at once on every run of setupContent, that is, on
            // each view creation or refresh.
            delayCompletedCallback?.onDelayCompleted()
        }
    }

    /**
     * Removing first detaches any earlier attachment before the add. commitNow runs each
     * transaction synchronously, in order.
     */
    fun show(c: AppCompatActivity) {
        if (!isShowing) {
            try {
                c.supportFragmentManager.beginTransaction()
                    .remove(this).commitNow()
                c.supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, this)
                    .commitNow()
                c.supportFragmentManager.beginTransaction()
                    .show(this)
                    .commitNow()
            } catch (e: Exception) {
                e.printStackTrace()
                CSLogger.e(this, "show error: $e")
            }
        }
        isShowing = true
    }

    fun dismiss() {
        try {
            disposeList.forEach {
                if (!it.isDisposed) {
                    it.dispose()
                }
            }
            // parentFragmentManager throws when the fragment is not attached. The catch logs it,
            // and the flags below are still reset.
            parentFragmentManager.beginTransaction().remove(this).commitNow()
        } catch (e: Exception) {
            CSLogger.e(this, "dismiss error: $e")
        }
        isShowing = false
        isExTip = false
    }

    /**
     * 刷新 Loading 展示状态 为 Text
     */
    fun nextTip(
        c: AppCompatActivity,
        tip: CharSequence?,
        icon: Int = R.mipmap.icon_fragment_loading_completed,
        delay: Long = 1800,
        callback: ICSLoadingDelayCallback? = null
    ) {
        // Switches to tip mode: spinner hidden, icon and text shown, and closing after delay ms
        // (default 1800). With delay 0 the icon still shows because isExTip is set, but nothing
        // closes it and the callback fires at once.
        isExTip = true
        sTip = tip
        exTipIcon = icon
        delayHideMills = delay
        delayCompletedCallback = callback
        if (isShowing) {
            try {
                // requireView throws if the view does not exist yet, and the catch turns that into
                // a log entry.
                setupContent()
            } catch (e: Exception) {
                CSLogger.e("nextTip error: $e", this.javaClass.simpleName)
            }
        } else {
            show(c)
        }
    }

    fun showDelay(
        c: AppCompatActivity,
        delay: Long = 1800,
        delayIcon: Int = R.mipmap.icon_fragment_loading_completed,
        callback: ICSLoadingDelayCallback? = null
    ) {
        // Leaves tip mode so root taps can dismiss again when cancelable. sTip is unchanged, so an
        // earlier tip still shows.
        isExTip = false
        delayHideMills = delay
        delayCompletedCallback = callback
        exTipIcon = delayIcon
        if (!isShowing) {
            show(c)
        } else {
            setupContent()
        }
    }

    /**
     * 重置参数
     */
    fun reset() {
        // Neither the running timers nor the tip text are touched.
        exTipIcon = 0
        isCancelable = true
        isExTip = false
        delayHideMills = 0
        delayCompletedCallback = null
    }

    fun cancelable(enable: Boolean) {
        isCancelable = enable
    }

    /**
     * Read only in setupContent, so a change takes effect at the next show or refresh. The default
     * empty string hides the text view.
     */
    fun tip(tip: CharSequence? = "") {
        sTip = tip
    }

    fun isShowing(): Boolean {
        return isShowing
    }
}
