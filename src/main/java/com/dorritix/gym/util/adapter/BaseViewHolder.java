/*
 * Abstract holder type that BaseRecyclerViewAdapter subclasses create and bind.
 */
package com.dorritix.gym.util.adapter;

import android.view.View;

public abstract class BaseViewHolder extends BaseRVAdapterViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
