/*
 * Receives the bound club once ClubBindPresenter.bind succeeds.
 */
package com.dorritix.gym.ui.mine.bind

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.club.ClubBindBean

interface IBindClubCreatedView : IBaseView {
    fun onBinded(b: ClubBindBean?)
}
