/*
 * Signals a ready token by calling onToken on the presenter's view.
 */
package com.dorritix.gym.ui.main

import kotlinx.coroutines.CoroutineScope

class TokenReadyNotifier(private val presenter: CommonPresenter) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Views that do not implement ITokenView get no callback.
        if (presenter.v is ITokenView) {
            (presenter.v as ITokenView).onToken()
        }
    }
}
