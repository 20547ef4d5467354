/*
 * Observer with a single empty onChanged hook for subclasses to override.
 */
package com.dorritix.gym.widget.indexable.database;

public class IndexBarDataObserver {
    public void onChanged(){

    }
}
