/*
 * Callback receiving a selected start time and end time as long values.
 */
package com.dorritix.gym.util.dialog.callback;

public interface IDialogIrslSelectedDateTimeCallback {
    void onDialogSelectedDateTime(long startTime, long endTime);
}
