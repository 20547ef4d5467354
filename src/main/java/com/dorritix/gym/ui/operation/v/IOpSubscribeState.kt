/*
 * View callback passing the subscribe state as a single Boolean flag.
 */
package com.dorritix.gym.ui.operation.v

import com.dorritix.gym.base.IBaseView

interface IOpSubscribeState : IBaseView {

    fun onSubscribeState(flag: Boolean)
}
