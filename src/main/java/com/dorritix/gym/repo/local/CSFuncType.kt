/*
 * Staff function roles, each pairing a display label with a bit flag; combined roles carry the OR
 * of single flags, e.g. MEMBER_COACH_GROUP 7 = 1|2|4.
 */
package com.dorritix.gym.repo.local

enum class CSFuncType(@get:JvmName("typeNameValue") val typeName : String, val typeFlag: Int) {

    MEMBER("会籍人员", 1),
    COACH("私教人员", 2),
    SWIM_COACH("泳教人员", 32),
    MEMBER_COACH("会籍&私教", 3),
    GROUP("团操教练", 4),
    MEMBER_GROUP("会籍&团操", 5),
    COACH_GROUP("团操&私教", 6),

    MEMBER_COACH_GROUP("会籍&私教&团操", 7),
    OTHER("其他工作人员", 8),
    OWNER("店长", 16);

    // Read as a property and through getTypeName().
    fun getTypeName(): String = typeName
}
