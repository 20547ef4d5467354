/*
 * Tells the presenter's view through onFailed that login permission was rejected, pairing a
 * localized message from rstr with the LOGIN_PERMISSION_REJECT code, so the view receives both
 * readable text and a code.
 */
package com.dorritix.gym.ui.main

import com.dorritix.gym.R
import com.dorritix.gym.repo.Local
import kotlinx.coroutines.CoroutineScope

class TokenLoginRejectedNotifier(private val presenter: CommonPresenter) {
    suspend operator fun invoke(scope: CoroutineScope) {
        presenter.v.onFailed(
            Throwable(
                presenter.rstr(
                    R.string.final_tip_login_user_permission_reject
                )
            ),
            Local.LOGIN_PERMISSION_REJECT.code
        )
    }
}
