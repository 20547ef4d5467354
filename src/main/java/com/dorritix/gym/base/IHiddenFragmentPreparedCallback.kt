/*
 * Callback that receives a BaseFragment, possibly null, once a hidden fragment to switch to is
 * ready.
 */
package com.dorritix.gym.base

/**
 * 隐藏要切换的fragment准备完毕（不显示，回调器）
 */
interface IHiddenFragmentPreparedCallback {
    fun onFmPrepared(fragment: BaseFragment?)
}
