/*
 * Tells the presenter's view through onFailed that the user has departed, pairing a localized
 * message from rstr with the USER_DEPART code, so the view receives both text and a code.
 */
package com.dorritix.gym.ui.main

import com.dorritix.gym.R
import com.dorritix.gym.repo.Local
import kotlinx.coroutines.CoroutineScope

class TokenUserDepartNotifier(private val presenter: CommonPresenter) {
    suspend operator fun invoke(scope: CoroutineScope) {
        presenter.v.onFailed(
            Throwable(
                presenter.rstr(
                    R.string.final_tip_login_user_depart
                )
            ),
            Local.USER_DEPART.code
        )
    }
}
