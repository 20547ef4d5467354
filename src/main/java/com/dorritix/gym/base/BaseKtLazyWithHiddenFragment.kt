/*
 * Lazy loading: data() runs only when the fragment is both visible and prepared. That happens on
 * the first resume and each time it is shown again via show/hide. The prepared callback fires only
 * on the first load that passes this check.
 */
package com.dorritix.gym.base

/**
 * 实现懒加载的模式
 */
abstract class BaseKtLazyWithHiddenFragment : BaseFragmentWrapper() {
    //加载完成的回调
    private var callbackPrepared: IHiddenFragmentPreparedCallback? = null
    private var isInvokeCallback = false


    override fun onResume() {
        super.onResume()
        // Only the first resume marks the fragment visible and loads. Later resumes rely on
        // onHiddenChanged instead.
        if (!ktfmIsResumed) {
            ktfmIsVisible = true
            lazyLoad()
        }
        ktfmIsResumed = true
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        ktfmIsVisible = !hidden
        if (hidden) {
            onInvisible()
        } else {
            lazyLoad()
        }
    }


    private fun lazyLoad() {
        if (ktfmIsVisible && ktfmIsPrepared) {
            // isInvokeCallback latches, so repeated shows call data() again but never repeat
            // onFmPrepared.
            if (!isInvokeCallback){
                callbackPrepared?.onFmPrepared(this)
                isInvokeCallback = true
            }
            data()
        }

    }

    /**
     * 设置回调事件
     */
    fun setPreparedCallback(callback: IHiddenFragmentPreparedCallback) {
        this.callbackPrepared = callback
    }
}
