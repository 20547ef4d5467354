/*
 * Tells the presenter's view through onFailed that the user's club is closed, pairing a localized
 * message from rstr with the USER_CLUB_CLOSED code, so the view receives both readable text and a
 * code.
 */
package com.dorritix.gym.ui.main

import com.dorritix.gym.R
import com.dorritix.gym.repo.Local
import kotlinx.coroutines.CoroutineScope

class TokenClubClosedNotifier(private val presenter: CommonPresenter) {
    suspend operator fun invoke(scope: CoroutineScope) {
        presenter.v.onFailed(
            Throwable(
                presenter.rstr(
                    R.string.final_tip_login_user_club_closed
                )
            ),
            Local.USER_CLUB_CLOSED.code
        )
    }
}
