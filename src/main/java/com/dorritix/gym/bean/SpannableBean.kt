/*
 * Holds three text segments, each with its own color, size and typeface value, plus an optional
 * Context; every value is mutable and starts at null or zero.
 */
package com.dorritix.gym.bean

import android.content.Context

class SpannableBean {
    var context: Context? = null
    var firstT: String? = null
    var secondT: String? = null
    var thirdT: String? = null

    //三段文字的颜色
    var firstColor = 0
    var secondColor = 0
    var thirdColor = 0

    //三段文字的大小
    var firstSize = 0f
    var secondSize = 0f
    var thirdSize = 0f

    //三段文字字体样式
    var fTypeFace = 0
    var sTypeFace = 0
    var tTypeFace = 0
}
