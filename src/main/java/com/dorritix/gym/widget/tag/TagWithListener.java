/*
 * Generic callback that receives one selected item of type T.
 */
package com.dorritix.gym.widget.tag;

public interface TagWithListener<T> {
    void onItemSelect(T t);
}
