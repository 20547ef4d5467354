/*
 * Callbacks for the push switch screen: one delivers the per-type switch list, possibly null, the
 * other reports a finished switch change.
 */
package com.dorritix.gym.ui.mine.settings.pswitch

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.mine.PushMsgSwitcherData

interface IPushMsgSwitch : IBaseView {
    fun onMsgSwitchData(data: MutableList<PushMsgSwitcherData>?)

    fun onMsgSwitchOpCompleted()
}
