package com.dorritix.gym.repo

/**
 * @description : error code
 *
 */
data class CSError(var code: Int, var codeName: String) {

}
