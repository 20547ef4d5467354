/*
 * A base fragment that records its host activity and a request tag on attach and registers for
 * network-state callbacks. onDestroy cancels the coroutine scope and unregisters the listener. The
 * resource helpers return fallbacks instead of throwing when the fragment is detached.
 */
package com.dorritix.gym.base

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.dorritix.gym.util.callback.INetStateChangeListener
import com.dorritix.gym.util.common.NetStateBroadcast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

abstract class BaseFragment : Fragment(),INetStateChangeListener {
    //宿主Activity
    var hostActivity: Activity? = null
        protected set
    //网络请求标签
    private var requestTag:String?=null
    //协程；属性与 getCommonScope() 两种写法都在用
    @get:JvmName("commonScopeValue")
    protected val commonScope by lazy {
        // Main-thread scope owned by this fragment and cancelled in onDestroy.
        CoroutineScope(Dispatchers.Main+Job())
    }

    protected fun getCommonScope(): CoroutineScope = commonScope

    /**
     * commonScope is lazy, so reading it here creates and immediately cancels a scope if nothing
     * used it before.
     */
    override fun onDestroy() {
        commonScope.cancel()
        NetStateBroadcast.removeNetStateListener(this)
        super.onDestroy()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the context is not an Activity.
        hostActivity = context as Activity
        requestTag = this::class.java.simpleName
        //网络状态注册
        NetStateBroadcast.setNetStateListener(this)
    }

    /**
     * requireContext throws when the fragment is detached, so this returns an empty string
     * instead.
     */
    open fun rstr(res: Int): String {
        return try {
            requireContext().resources.getString(res)
        }catch (e: Exception){
            ""
        }
    }

    open fun rcolor(res: Int): Int {
        // Returns 0 when the fragment is not attached, since hostActivity is never cleared afterwards.
        return if (hostActivity == null || context == null) {
            0
        } else {
            requireContext().resources.getColor(res)
        }
    }

    open fun rdr(res: Int): Drawable? {
        return try {
            // Bounds are set to the intrinsic size so the drawable can be drawn without further
            // sizing. A missing resource or a failed lookup gives null.
            ResourcesCompat.getDrawable(resources, res, null)?.apply {
                setBounds(0,0,intrinsicWidth,intrinsicHeight)
            }
        }catch (e: Exception){
            null
        }
    }

    /**
     * No-op by default; subclasses override it to react.
     */
    override fun onNetStateChanged(conn: Boolean) {

    }
}
