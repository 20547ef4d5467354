/*
 * Contract for an error: a numeric code and its message text.
 */
package com.dorritix.gym.repo

interface Error {
    fun code(): Int
    fun msg(): String
}
