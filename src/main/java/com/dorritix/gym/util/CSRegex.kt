package com.dorritix.gym.util

import java.util.regex.Pattern

/**
 * Regular-expression checks of user input.
 */
object CSRegex {

    /**
     * True when the whole input matches the expression; a null input never matches.
     */
    fun match(regex: String, input: CharSequence?): Boolean {
        if (input == null) return false
        return Pattern.compile(regex).matcher(input).matches()
    }
}
