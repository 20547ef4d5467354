/*
 * Lists the four work-function groups: MEMBER, COACH, SWIMCOACH and BUSI.
 */
package com.dorritix.gym.base

enum class MainWorkFuncGroupVariable {
    MEMBER,
    COACH,
    SWIMCOACH,
    BUSI
}
