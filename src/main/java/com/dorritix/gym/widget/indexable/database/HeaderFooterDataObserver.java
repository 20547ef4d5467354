/*
 * Generic observer for header or footer add, remove and change events; every hook is empty.
 */
package com.dorritix.gym.widget.indexable.database;

public class HeaderFooterDataObserver<T> {
    public void onAdd(boolean header, T previousData, T data) {

    }

    public void onRemove(boolean header, T value) {

    }

    public void onChanged() {

    }
}
