/*
 * Listener receiving the chosen index and its pair of strings from a bottom selector.
 */
package com.dorritix.gym.util.dialog.callback;

import kotlin.Pair;

public interface IDialogBottomSelectorListener {

    /**
     * kotlin.Pair<String , String> 第一个是展示的文本 第二个是返回的对象
     *
     */
    void onSelectItem(int index, Pair<String, String> pair);

}
