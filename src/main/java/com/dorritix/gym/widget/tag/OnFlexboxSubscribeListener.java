/*
 * Generic callback that receives a list of results of type T.
 */
package com.dorritix.gym.widget.tag;

import java.util.List;

/**
 * FlexboxSubscribe 监听器
 */
public interface OnFlexboxSubscribeListener<T> {

    void onSubscribe(List<T> results);
}
