/*
 * Receives the user's bound clubs once ClubBindPresenter.clubs succeeds.
 */
package com.dorritix.gym.ui.mine.bind

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.club.ClubBindChangeBean

interface IBindedClubsView : IBaseView {
    fun onBindedClubs(b : ArrayList<ClubBindChangeBean>?)
}
