/*
 * Click listener for a menu item, giving the view, its index and an object.
 */
package com.dorritix.gym.util.dialog.callback;

import android.view.View;

public interface IMenuExpandBetaClickListener {

    void onClickItem(View view, int index, Object obj);
}
