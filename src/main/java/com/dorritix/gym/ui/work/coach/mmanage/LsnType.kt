package com.dorritix.gym.ui.work.coach.mmanage

/**
 * 课程类型，普通和游泳
 * 0：普通私教 1：游泳私教
 */
enum class LsnType(val typeVal: Int) {
    /**
     * The presenter picks its endpoint from the enum constant, not from typeVal.
     */
    COACH(0),
    SWIMCOACH(1)
}
