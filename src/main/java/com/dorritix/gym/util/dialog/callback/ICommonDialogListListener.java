/*
 * Listener for a list item choice, giving the view, its index and an attached object.
 */
package com.dorritix.gym.util.dialog.callback;

import android.view.View;

public interface ICommonDialogListListener {
    void onSelectItem(View view, int index, Object obj);
}
