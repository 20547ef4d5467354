/*
 * Left-click callback for a popup window, passing the window, the clicked view and an object.
 */
package com.dorritix.gym.util.dialog.callback;

import android.view.View;
import android.widget.PopupWindow;

public interface IPopupWClickListener {
    void onClickLeft(PopupWindow popupWindow, View view, Object obj);
}
