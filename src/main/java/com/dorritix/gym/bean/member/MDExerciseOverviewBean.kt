/*
 * Holds one overview row made of an integer type, a name and three string values.
 * convertValUnitForItemType maps the type to three labels built from string resources, each shaped
 * as name(unit)/suffix. The val0, val1 and val2 getters return the raw values with empty replaced
 * by "0", so a label and its value can be shown side by side.
 */
package com.dorritix.gym.bean.member

import android.content.Context
import android.text.TextUtils
import com.dorritix.gym.R
import com.dorritix.gym.bean.CSTriple

data class MDExerciseOverviewBean(
        var itemType: Int = 0,
        var itemName: String = "",
        var itemVal0: String = "",
        var itemVal1: String = "",
        var itemVal2: String = ""
) {

    //根据类型返回默认项的单位
    fun convertValUnitForItemType(context: Context): CSTriple<String, String, String> {
        // Only types 0, 4 and 5 build labels; any other type reaches the fallback below.
        when (itemType) {
            // Type 0 fills all three labels, and the third label starts with a fixed literal
            // instead of a resource string.
            0 -> return CSTriple(first = context.resources.getString(R.string.md_exrd_ov_type_coach_lesson) +
                    "(" + context.resources.getString(R.string.unit_lesson) + ")/" + context.resources.getString(R.string.md_exrd_ov_in30),
                    second = context.resources.getString(R.string.md_exrd_ov_type_group_lesson) +
                            "(" + context.resources.getString(R.string.unit_lesson) + ")/" + context.resources.getString(R.string.md_exrd_ov_in30),
                    third = "泳教" + "(" + context.resources.getString(R.string.unit_lesson) + ")/" + context.resources.getString(R.string.md_exrd_ov_in30))
            // Types 4 and 5 fill only the first two labels and leave the third as "".
            4 -> return CSTriple(
                    context.resources.getString(R.string.md_exrd_ov_type_km) +
                            "(" + context.resources.getString(R.string.unit_km) + ")/" + context.resources.getString(R.string.md_exrd_ov_in30),
                    context.resources.getString(R.string.md_exrd_ov_type_times) +
                            "(" + context.resources.getString(R.string.unit_times) + ")/" + context.resources.getString(R.string.md_exrd_ov_in30), "")
            5 -> return CSTriple(context.resources.getString(R.string.md_exrd_ov_type_weight) +
                    "(" + context.resources.getString(R.string.unit_ton) + ")/" + context.resources.getString(R.string.md_exrd_ov_in30),
                    context.resources.getString(R.string.md_exrd_ov_type_times) +
                            "(" + context.resources.getString(R.string.unit_times) + ")/" + context.resources.getString(R.string.md_exrd_ov_in30), "")
        }
        // Unknown types get three empty strings, not null, so callers can use the result without a
        // null check.
        return CSTriple("", "", "")
    }

    /**
     * Returns "0" when itemVal0 is empty, so "" becomes "0" and "12" stays "12".
     */
    val val0: String get() {
        return if (TextUtils.isEmpty(itemVal0)) {
            "0"
        } else {
            itemVal0
        }
    }

    /**
     * Same empty-to-"0" rule as val0.
     */
    val val1: String get() {
        return if (TextUtils.isEmpty(itemVal1)) {
            "0"
        } else {
            itemVal1
        }
    }

    /**
     * Follows the same empty-to-"0" rule as val0 and val1, applied to itemVal2.
     */
    val val2: String get() {
        return if (TextUtils.isEmpty(itemVal2)) {
            "0"
        } else {
            itemVal2
        }
    }
}
