/*
 * Callback invoked when a dialog has been dismissed.
 */
package com.dorritix.gym.util.dialog.callback;

public interface IDialogDismissListener {
    void onIDismiss();
}
