/*
 * Reports a token error to the presenter's view through onFailed with a fixed message.
 */
package com.dorritix.gym.ui.main

import com.dorritix.gym.repo.Local
import kotlinx.coroutines.CoroutineScope

class TokenErrorNotifier(private val presenter: CommonPresenter) {
    suspend operator fun invoke(scope: CoroutineScope) {
        presenter.v.onFailed(
            Throwable("token error"),
            Local.TOKEN_UNAVAILABLE.code
        )
    }

}
