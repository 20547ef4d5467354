/*
 * Holds a title, optional date, integer flag and a growable list of text children.
 */
package com.dorritix.gym.bean.member

import java.util.ArrayList

data class MDExerciseOVDetailBean(
        var flagEmpty: Int = 0,
        var title: String = "",
        var date: String? = "",
        var child: ArrayList<CharSequence> = arrayListOf<CharSequence>()
)
