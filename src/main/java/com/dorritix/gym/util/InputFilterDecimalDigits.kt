/*
 * Accepts an edit only if the text it would leave is digits with an optional dot, with at most
 * digitsBeforeZero digits before the dot and digitsAfterZero after it.
 */
package com.dorritix.gym.util

import android.text.InputFilter
import android.text.Spanned

import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 *  注释：输入框数字过滤器，若出入小数点，控制小数点前后的位数，仅支持数字.
 */
class InputFilterDecimalDigits(
    val digitsBeforeZero: Int = 9,
    val digitsAfterZero: Int = 9
): InputFilter{

    /**
     * With digitsAfterZero = 2, "12.34" and "." match, but "12.345" does not, and empty text
     * matches too.
     */
    private var pattern = Pattern.compile(
        "[0-9]{0,$digitsBeforeZero}+((\\.[0-9]{0,$digitsAfterZero})?)")

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence {

        if (source == null ) {
            return ""
        }
        if (dest == null) {
            return ""
        }

        val sourceText = StringBuilder(dest)

        // The whole text after the edit is checked. source replaces dstart..dend, so an empty
        // source deletes that range.
        sourceText.replace(dstart, dend, source.toString())
        val matcher: Matcher = pattern.matcher(sourceText)
        // Returning empty drops the typed text, but the replaced dest range is still removed.
        if (!matcher.matches()) {
            return ""
        }
        return source
    }

}
