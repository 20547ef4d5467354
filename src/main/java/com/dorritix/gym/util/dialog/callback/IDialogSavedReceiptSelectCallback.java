/*
 * Callback receiving the saved receipt entry the user selected.
 */
package com.dorritix.gym.util.dialog.callback;

import com.dorritix.gym.bean.operation.OpReceiptManagerList;

public interface IDialogSavedReceiptSelectCallback {

    void onSavedReceiptSelected(OpReceiptManagerList data);
}
