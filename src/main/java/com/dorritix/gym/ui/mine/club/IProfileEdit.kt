/*
 * Declares the view callback that is signalled once a profile edit has finished.
 */
package com.dorritix.gym.ui.mine.club

import com.dorritix.gym.base.IBaseView

interface IProfileEdit : IBaseView {
    fun onEdited()
}
