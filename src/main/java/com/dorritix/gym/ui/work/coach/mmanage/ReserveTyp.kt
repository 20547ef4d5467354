/*
 * Enum holding a numeric reservation-type code in typeVal.
 */
package com.dorritix.gym.ui.work.coach.mmanage

/**
 * Package: com.dorritix.gym.ui.work.coach.mmanage
 *
 * 预约类型，1对1还是1对n
 */
enum class ReserveTyp(val typeVal: Int) {
    T11(1),
    T1N(2)
}
