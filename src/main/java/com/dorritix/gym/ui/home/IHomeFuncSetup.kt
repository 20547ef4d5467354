/*
 * View callback taking no arguments, so the call itself is the event.
 */
package com.dorritix.gym.ui.home

import com.dorritix.gym.base.IBaseView

interface IHomeFuncSetup : IBaseView {

    fun onFuncSetup()
}
