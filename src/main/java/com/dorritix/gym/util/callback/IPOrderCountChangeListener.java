/*
 * Listener notified with a new count value, passed as a float.
 */
package com.dorritix.gym.util.callback;

public interface IPOrderCountChangeListener {
    void onCountChange(float count);
}
