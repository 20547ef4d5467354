/*
 * Callback receiving a selected start and end time, plus the source view and an extra object.
 */
package com.dorritix.gym.util.dialog.callback;

import android.view.View;

public interface IMenuExpandSelectRangeDateCallback {
    void onSelectedDate(View view, long selectedStartTime, long selectedEndTime, Object obj);
}
