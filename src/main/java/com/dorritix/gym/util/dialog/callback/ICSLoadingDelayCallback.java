/*
 * Callback fired once a loading delay has completed.
 */
package com.dorritix.gym.util.dialog.callback;

public interface ICSLoadingDelayCallback {
    void onDelayCompleted();
}
