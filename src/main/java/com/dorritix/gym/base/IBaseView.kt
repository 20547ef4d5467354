/*
 * View side of MVP, which reports a failure with its throwable and an integer code.
 */
package com.dorritix.gym.base

/**
 * MVP -v
 */
interface IBaseView {

    fun onFailed(e: Throwable, code: Int)
}
