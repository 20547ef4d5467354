package com.dorritix.gym.widget.dialog;

import android.view.View;

/**
 * Submit callback of MemberQueryWithInputDialog: the tapped button and the trimmed, non-empty input.
 */
public interface IDialogWithInputListener {
    void onDialogInput(View v, String result);
}
