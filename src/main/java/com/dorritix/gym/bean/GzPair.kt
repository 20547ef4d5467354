/*
 * Mutable generic pair that is compared and hashed by its two values alone; create infers the
 * types and reset clears both.
 */
package com.dorritix.gym.bean

class GzPair<F, S> {
    var first: F? = null
    var second: S? = null

    constructor()

    constructor(first: F?, second: S?) {
        this.first = first
        this.second = second
    }

    companion object {
        fun <A, B> create(a: A?, b: B?): GzPair<A, B> {
            return GzPair(a, b)
        }
    }

    override fun hashCode(): Int {
        // Nulls hash as 0, and XOR makes (a, b) and (b, a) collide and (a, a) hash to 0.
        return (if (first == null) 0 else first.hashCode()) xor if (second == null) 0 else second.hashCode()
    }

    fun reset() {
        first = null
        second = null
    }

    override fun equals(other: Any?): Boolean {
        if (other !is GzPair<*, *>) {
            return false
        }

        // == is null-safe, so null fields compare equal.
        return other.first == first && other.second == second
    }

    override fun toString(): String {
        return "GzPair{" +
                "first=" + first +
                ", second=" + second +
                '}'
    }
}
