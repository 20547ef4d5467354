/*
 * Reports a failed token to the presenter's view through onFailed, with a fixed message and the
 * TOKEN_UNAVAILABLE code.
 */
package com.dorritix.gym.ui.main

import com.dorritix.gym.repo.Local
import kotlinx.coroutines.CoroutineScope

class TokenUnavailableNotifier(private val presenter: CommonPresenter) {
    suspend operator fun invoke(scope: CoroutineScope) {
        presenter.v.onFailed(
            Throwable("token failed"),
            Local.TOKEN_UNAVAILABLE.code
        )
    }
}
