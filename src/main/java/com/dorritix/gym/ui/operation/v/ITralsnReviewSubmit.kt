/*
 * View callback with no payload, invoked for the review submit.
 */
package com.dorritix.gym.ui.operation.v

import com.dorritix.gym.base.IBaseView

interface ITralsnReviewSubmit : IBaseView {

    fun onSubmit()
}
