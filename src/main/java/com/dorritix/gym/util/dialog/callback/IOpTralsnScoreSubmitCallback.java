package com.dorritix.gym.util.dialog.callback;

/**
 * Callback reporting whether a score submission succeeded.
 */
public interface IOpTralsnScoreSubmitCallback {
    void onTralsnScoreSubmit(boolean isSucc);
}
