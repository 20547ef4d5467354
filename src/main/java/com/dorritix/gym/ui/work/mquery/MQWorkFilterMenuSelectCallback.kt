/*
 * Receives a submitted filter and whether it differs from its starting values.
 */
package com.dorritix.gym.ui.work.mquery

import com.dorritix.gym.bean.work.userquer.MQWorkFilterMenuBean

interface MQWorkFilterMenuSelectCallback{
    fun onMenuSubmit(b:MQWorkFilterMenuBean,isDiffFromOri:Boolean)
}
