/*
 * Declares the view callback that is signalled when a club coach info edit completes.
 */
package com.dorritix.gym.ui.mine.club

import com.dorritix.gym.base.IBaseView

interface IClubDetailCoachInfoEdit:IBaseView{
    fun onClubCoachInfoEdit()
}
