/*
 * A callback that receives a network state change as one Boolean.
 */
package com.dorritix.gym.util.callback

interface INetStateChangeListener {
    fun onNetStateChanged(conn: Boolean)
}
