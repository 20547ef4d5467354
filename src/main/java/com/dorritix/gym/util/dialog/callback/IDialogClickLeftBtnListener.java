/*
 * Left-button click callback carrying the dialog fragment, the clicked view and an extra object.
 */
package com.dorritix.gym.util.dialog.callback;

import android.view.View;

import androidx.fragment.app.DialogFragment;

public interface IDialogClickLeftBtnListener {
    void onClickLeft(DialogFragment dialogFragment, View view, Object obj);
}
