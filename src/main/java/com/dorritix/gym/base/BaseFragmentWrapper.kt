/*
 * Adds a layout-driven view lifecycle to BaseFragment: the view is inflated from layoutResId, then
 * preInitView, initView and afterInitView run in that order. ktfmIsPrepared is set between
 * initView and afterInitView. The visible and resumed flags are left to subclasses. Loading calls
 * are forwarded to the host activity only when it is a BaseActivityWrapperStandard; otherwise they
 * do nothing.
 */
package com.dorritix.gym.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.reflect.TypeToken
import com.dorritix.gym.R
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.dialog.callback.ICSLoadingDelayCallback
import com.dorritix.gym.widget.refresh.CSXRecyclerView
import java.lang.reflect.Type

abstract class BaseFragmentWrapper : BaseFragment() {

    //显示内容
    protected var ktfmIsVisible = false
    //页面是否初始化
    protected var ktfmIsPrepared = false
    //是否已经Resume过
    protected var ktfmIsResumed = false


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutResId(),container,false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        preInitView()
        initView()
        // Set after initView, so data loading gated on isPrepared cannot run before views exist,
        // while afterInitView already sees true.
        ktfmIsPrepared = true
        afterInitView()
    }

    open fun preInitView(){

    }

    open fun afterInitView(){

    }

    open fun onInvisible(){

    }


    protected abstract fun layoutResId(): Int

    protected abstract fun initView()

    protected abstract fun data()


    /**
     * True when detached, or when the host is destroyed or finishing.
     */
    fun isDestory(): Boolean{
        return activity == null || activity?.isDestroyed == true
                || activity?.isFinishing == true
    }


    fun isFmPreparedAndVisible(): Boolean{
        return  ktfmIsVisible&& isPrepared()
    }

    fun isPrepared(): Boolean{
        return  ktfmIsPrepared
    }

    // Both are also read as properties.
    @get:JvmName("isFmPreparedAndVisibleValue")
    val isFmPreparedAndVisible: Boolean
        get() = isFmPreparedAndVisible()

    @get:JvmName("isPreparedValue")
    val isPrepared: Boolean
        get() = isPrepared()

    /**
     * Same TypeToken capture as the activity's genericType, for example obtainType<Map<String,
     * Int>>().
     */
    inline fun <reified T> obtainType(): Type =
        object : TypeToken<T>() {}.type


    fun actionRefreshCompleted(page: Int, rcv: View?) {
        try {
            if (rcv is CSXRecyclerView) {
                // Only exactly page 1 ends refresh. Unlike the activity version, page 0 here calls
                // loadMoreComplete.
                if (page == 1) {
                    rcv?.refreshComplete()
                } else {
                    rcv?.loadMoreComplete()
                }
            }
        } catch (e: Exception) {
            CSLogger.e("actionRefreshCompleted error: ${e}",javaClass.simpleName)
        }
    }

    /**
     * 调用宿主Activity的加载框
     */
    fun loading(
        tip: String = rstr(R.string.final_loading_tip),
        isCancelable: Boolean = true,
        delay: Long = 0,
        delayIcon: Int = R.mipmap.icon_fragment_loading_completed,
        callback: ICSLoadingDelayCallback? = null,
        // Callers also name the callback mDelayExecute (kept last for a trailing lambda).
        mDelayExecute: ICSLoadingDelayCallback? = null,
    ) {
        // callback takes precedence when both are given.
        val callback = callback ?: mDelayExecute
        try {
            // Only the primary parameters are forwarded, so the activity's alias parameters stay
            // null and do not override them.
            if (activity is BaseActivityWrapperStandard) {
                (activity as BaseActivityWrapperStandard).loading(
                    tip, isCancelable, delay, delayIcon, callback
                )
            }
        } catch (e: Exception) {
            CSLogger.e("loading error: ${e}",javaClass.simpleName)
        }
    }

    /**
     * 隐藏加载框
     */
    fun loadingHide() {
        try {
            if (activity is BaseActivityWrapperStandard) {
                (activity as BaseActivityWrapperStandard).loadingHide()
            }
        } catch (e: Exception) {
            CSLogger.e("loading error: ${e}",javaClass.simpleName)
        }
    }



}
