/*
 * View contract with one callback, onMFCreated, which takes no arguments.
 */
package com.dorritix.gym.ui.work.member

import com.dorritix.gym.base.IBaseView

interface IMemberFollowUpCreate : IBaseView {
    fun onMFCreated()
}
