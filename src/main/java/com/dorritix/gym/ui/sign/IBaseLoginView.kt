/*
 * Marker contract for login screens; adds nothing beyond IBaseView.
 */
package com.dorritix.gym.ui.sign

import com.dorritix.gym.base.IBaseView

interface IBaseLoginView : IBaseView {

}
