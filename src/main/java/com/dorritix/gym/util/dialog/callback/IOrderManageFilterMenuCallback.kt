package com.dorritix.gym.util.dialog.callback

/**
 * Host callback for the order filter menu: confirmed values and selection requests.
 */
interface IOrderManageFilterMenuCallback {

    /**
     * 确认状态
     * @param periodStart 开始
     * @param periodEnd 结束
     */
    fun onMenuCallback(sellerId:String,sellerName:String,periodStart: String, periodEnd: String)

    fun onEventSelectSeller()

    fun onEventSelectDateRange()
}
