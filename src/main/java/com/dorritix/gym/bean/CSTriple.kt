/*
 * Mutable generic triple of nullable values, which reset clears for reuse.
 */
package com.dorritix.gym.bean

data class CSTriple<A, B, C>(
    var first: A? = null, var second: B? = null, var third: C? = null
) {

    fun reset() {
        this.first = null
        this.second = null
        this.third = null
    }
}
