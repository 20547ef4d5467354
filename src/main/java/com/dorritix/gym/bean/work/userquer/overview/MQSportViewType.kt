/*
 * Sport categories, each pairing a numeric type code with a Chinese display name, read through
 * getType and getTypeName.
 */
package com.dorritix.gym.bean.work.userquer.overview

enum class MQSportViewType(private val type: Int,private val typeName : String) {
    COACH(0,"私教课"),
    TUAN(1,"团操课"),
    OYX(2,"有氧运动"),
    NO_OYX(3,"无氧运动"),
    SWIMCOACH(4,"泳教课");

    fun getType(): Int {
        return type
    }

    fun getTypeName(): String {
        return typeName
    }

}
