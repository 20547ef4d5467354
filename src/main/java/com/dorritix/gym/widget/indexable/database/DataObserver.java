/*
 * Base observer with three empty hooks; subclasses override only the ones they need.
 */
package com.dorritix.gym.widget.indexable.database;

public class DataObserver {
    public void onInited(){

    }

    public void onChanged(){

    }

    public void onSetListener(int type){

    }
}
