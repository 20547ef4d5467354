/*
 * A base activity that sets a white status bar, inflates the layout the subclass names and
 * registers this activity for network-state callbacks. onCreate runs a fixed sequence: initPre,
 * then init, then setupViewClick. onStop does cleanup only when the activity is finishing,
 * destroyed or changing configuration: it cancels commonScope, unregisters the network listener
 * and calls the destroy hook. All loading-dialog calls go through one CSLoading obtained in
 * onCreate.
 */
package com.dorritix.gym.base

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.google.gson.reflect.TypeToken
import com.dorritix.gym.R
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.callback.INetStateChangeListener
import com.dorritix.gym.util.common.NetStateBroadcast
import com.dorritix.gym.util.dialog.CSLoading
import com.dorritix.gym.util.dialog.callback.ICSLoadingDelayCallback
import com.dorritix.gym.widget.refresh.CSXRecyclerView
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

abstract class BaseActivityWrapperStandard
    : BaseActivity(), INetStateChangeListener {

    //页面引用的弱引用
    private var weakReference: WeakReference<Activity>? = null
    //网络请求
    val requestTag: String = javaClass.simpleName
    //公共协程
    // Read as a property and through getCommonScope().
    @get:JvmName("commonScopeValue")
    val commonScope by lazy {
        // Tasks launched here run on the main thread, and the scope is cancelled in onStop once
        // the activity is finishing or being recreated. A cancelled scope starts no new coroutines.
        CoroutineScope(Dispatchers.Main + Job())
    }

    fun getCommonScope(): CoroutineScope = commonScope
    //加载框
    private var loadingDialog: CSLoading? = null

    //网络状态
    var isCommonNetworkActive: Boolean = true


    // Called by NetStateBroadcast. The flag stays true until the first callback reports otherwise.
    override fun onNetStateChanged(conn: Boolean) {
        isCommonNetworkActive = conn
    }

    //状态栏设置为白色
    open fun setupParentStatusBar() {
        CSSysUtil.statusBarColor(this, rcolor(R.color.color_white), 0, true)
    }

    //预置化参数
    open fun initPre() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupParentStatusBar()
        // The content view is set before init and setupViewClick, so subclasses can call
        // findViewById in those hooks.
        setContentView(layoutResId())
        weakReference = WeakReference(this)
        // Every loading method reaches the dialog through safe calls, so they do nothing if this
        // is still null.
        loadingDialog = CSLoading.instance()
        //开始初始化流程
        initPre()
        //网络状态
        NetStateBroadcast.setNetStateListener(this)
        //初始化流程
        init()
        //点击事件设置
        setupViewClick()
    }


    abstract fun layoutResId(): Int
    abstract fun init()

    open fun setupViewClick() {

    }

    override fun destroy() {

    }


    override fun onStop() {
        super.onStop()
        // A plain backgrounding stop skips this block, which keeps the scope and the network
        // listener alive for when the activity returns.
        if (isDestroyed || isFinishing || isChangingConfigurations) {
            commonScope.cancel()
            NetStateBroadcast.removeNetStateListener(this)
            destroy()
        }
    }


    // True once the activity is finishing or destroyed. Callbacks can use it to avoid touching a
    // dead screen.
    fun isDestory(): Boolean {
        return isFinishing || isDestroyed
    }

    // Reified T lets the anonymous TypeToken capture the full generic type. For example,
    // genericType<List<String>>() yields List<String> rather than an erased List.
    inline fun <reified T> genericType(): Type =
        object : TypeToken<T>() {}.type


    // A null view, or any view that is not a CSXRecyclerView, is ignored.
    fun actionRefreshCompleted(page: Int, view: View?) {
        try {
            if (view is CSXRecyclerView) {
                // Page 1 or lower ends pull-to-refresh, and higher pages end load-more. For
                // example, page 0 is treated as a refresh.
                if (page <= 1) {
                    view?.refreshComplete()
                } else {
                    view?.loadMoreComplete()
                }
            }
        } catch (e: Exception) {
            CSLogger.e("actionRefreshCompleted error: ${e}",this::class.java.simpleName)
        }
    }


    /**
     * 显示加载框内容
     */
    fun loading(
        tip: CharSequence = rstr(R.string.final_loading_tip),
        isCancelable: Boolean = true,
        delay: Long = 0,
        delayIcon: Int = R.mipmap.icon_fragment_loading_completed,
        callback: ICSLoadingDelayCallback? = null,
        // Callers also name tip str, isCancelable canTouchOutside or v, delay autoHide and the
        // callback mDelayExecute (kept last, so a trailing lambda still lands on the callback).
        str: CharSequence? = null,
        canTouchOutside: Boolean? = null,
        v: Boolean? = null,
        autoHide: Long? = null,
        mDelayExecute: ICSLoadingDelayCallback? = null,
    ) {
        // A non-null alias wins over its primary parameter, and canTouchOutside is checked before
        // v. For example, loading(canTouchOutside = false) gives isCancelable false despite the
        // default of true.
        val tip = str ?: tip
        val isCancelable = canTouchOutside ?: v ?: isCancelable
        val delay = autoHide ?: delay
        val callback = callback ?: mDelayExecute
        loadingDialog?.reset()
        loadingDialog?.cancelable(isCancelable)
        loadingDialog?.tip(tip)
        // With no delay the dialog stays up until loadingHide. A positive delay uses showDelay
        // with delayIcon, and its completion block hides the dialog before invoking the callback.
        if (delay <= 0) {
            loadingDialog?.show(this)
        } else {
            loadingDialog?.showDelay(
                this,
                delay,
                delayIcon
            ) {
                this.loadingHide()
                callback?.onDelayCompleted()
            }
        }
    }

    /**
     * 显示不同的消息
     */
    fun exTip(
        tip: CharSequence,
        icon: Int = R.mipmap.icon_fragment_loading_completed,
        delay: Long = 1800,
        callback: ICSLoadingDelayCallback? = null
    ) {
        // Reset first so settings from an earlier loading call do not carry into this tip. The
        // default delay is 1800.
        loadingDialog?.reset()
        loadingDialog?.nextTip(
            this,
            tip,
            icon,
            delay,
            callback
        )
    }


    /**
     * loading 隐藏
     */
    fun loadingHide() {
        loadingDialog?.dismiss()
    }

}
