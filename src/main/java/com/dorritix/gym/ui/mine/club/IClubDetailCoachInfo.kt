/*
 * Declares the view callback that receives club coach details, which may be null.
 */
package com.dorritix.gym.ui.mine.club

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.mine.ClubDetailCoachInfoBean

interface IClubDetailCoachInfo : IBaseView {

    fun onClubCoachInfo(b: ClubDetailCoachInfoBean?)
}
