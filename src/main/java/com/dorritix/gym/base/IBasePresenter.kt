/*
 * Declares destory, the single teardown call that every presenter must implement.
 */
package com.dorritix.gym.base

interface IBasePresenter {

    fun destory()
}
