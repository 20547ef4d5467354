/*
 * Sends a subscribe-state toggle through the presenter's api wrapper, then reports the result to
 * the view.
 */
package com.dorritix.gym.ui.operation

import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.ui.operation.v.IOpToggleSubscribeState

suspend fun OperationModulePresenter.toggleSubscribeStateBlock(targetCheckState: Boolean, type: Int) {
    val resource =
        api {
            // The target state is sent as 1 for true and 0 for false.
            CSApiFactory.op.toggleSubscribeState(
                type,
                if (targetCheckState) 1 else 0
            )
        }

    // The callback runs only when the call succeeds and the view implements
    // IOpToggleSubscribeState; every other case goes to onFailed.
    if (resource.isSuccess && v is IOpToggleSubscribeState) {
        (v as IOpToggleSubscribeState).onToggledSubscribeState(
            resource.isSuccess,
            if (targetCheckState) 1 else 0
        )
    } else {
        v.onFailed(resource.e, resource.code)
    }
}
