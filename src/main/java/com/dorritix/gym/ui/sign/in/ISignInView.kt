/*
 * View contract for login screens, adding one callback for a sign-in result that may be null.
 */
package com.dorritix.gym.ui.sign.`in`

import com.dorritix.gym.bean.login.CommonSignInBean
import com.dorritix.gym.ui.sign.IBaseLoginView

interface ISignInView: IBaseLoginView {
    fun onSign(b: CommonSignInBean?)
}
