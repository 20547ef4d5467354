/*
 * Callback fired with the contact entry that was clicked.
 */
package com.dorritix.gym.util.dialog.callback;

import com.dorritix.gym.bean.operation.OpEquipProductContactsBean;

public interface IOpEquipDetailContactClickCallback {
    void onContactClick(OpEquipProductContactsBean data);
}
