/*
 * Contract product kinds, each carrying a string identical to its constant name.
 */
package com.dorritix.gym.bean

enum class EnumContractProductType(val contractType: String) {
    CARD("CARD"),
    COURSE("COURSE"),
    GROUP("GROUP"),
    SHOWER("SHOWER"),
    LOCKER("LOCKER"),
    GOODS("GOODS"),
    COURSE_PACK("COURSE_PACK"),
    VALUE_CARD("VALUE_CARD"),
    SWIM("SWIM");
}
