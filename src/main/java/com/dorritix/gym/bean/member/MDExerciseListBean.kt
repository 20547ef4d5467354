/*
 * Holds a titled block of four numeric values, each paired with a description; only the fourth
 * value and description may be null.
 */
package com.dorritix.gym.bean.member

data class MDExerciseListBean(
        var blockTitle: String = "",
        var blockVal0: Double = 0.0,
        var blockDesc0: String = "",
        var blockVal1: Double = 0.0,
        var blockDesc1: String = "",
        var blockVal2: Double = 0.0,
        var blockDesc2: String = "",
        var blockVal3: Double? = 0.0,
        var blockDesc3: String? = "",
        var isNeedZero: Boolean = false
)
