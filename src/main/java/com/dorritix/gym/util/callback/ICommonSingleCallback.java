/*
 * Single-method callback that hands one result of any type to the receiver.
 */
package com.dorritix.gym.util.callback;

public interface ICommonSingleCallback {
    /**
     * @param obj 务必对接收值的obj进行类型的优先判定！！
     */
    void onSingleObj(Object obj);
}
