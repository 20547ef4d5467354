/*
 * Abstract base whose subclasses must supply a lowest price as a Double.
 */
package com.dorritix.gym.bean.porder

abstract class BasePOBasicInfoBean {

    /**
     * 获取最低成交价
     */
    abstract fun obtainLowestPushPrice(): Double
}
