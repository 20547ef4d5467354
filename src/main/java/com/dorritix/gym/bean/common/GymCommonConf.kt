/*
 * Holds one nullable integer setting, showInsureModule, which defaults to 0.
 */
package com.dorritix.gym.bean.common

data class GymCommonConf(
    var showInsureModule: Int? = 0
){


}
