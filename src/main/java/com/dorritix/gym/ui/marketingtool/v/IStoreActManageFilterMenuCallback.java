/*
 * Single-method callback that hands a selected StoreActManageFilterMenuBean filter to its
 * listener.
 */
package com.dorritix.gym.ui.marketingtool.v;

import com.dorritix.gym.bean.marketingtool.StoreActManageFilterMenuBean;

public interface IStoreActManageFilterMenuCallback {
    /**
     * 活动管理筛选菜单回调
     *
     * @param filter
     */
    void onAMFilterMenu(StoreActManageFilterMenuBean filter);
}
