package com.dorritix.gym.base

/**
 * 会所权限信息
 */
enum class Role(val type: Int) {
    /**
     * Code that needs the stored value should read type; it equals the ordinal only because of the
     * declaration order.
     */
    LDD(0),//老会所
    PLAN_B(1)//新会所
}
