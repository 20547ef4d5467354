/*
 * View contract with a single onToken callback that takes no arguments.
 */
package com.dorritix.gym.ui.main

import com.dorritix.gym.base.IBaseView

interface ITokenView: IBaseView {

    fun onToken()
}
