/*
 * View callback that hands over a nullable MainHomeFuncExist bean.
 */
package com.dorritix.gym.ui.home

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.home.MainHomeFuncExist

interface IHomeFuncExist : IBaseView {

    fun onExistFunc(b: MainHomeFuncExist?)

}
