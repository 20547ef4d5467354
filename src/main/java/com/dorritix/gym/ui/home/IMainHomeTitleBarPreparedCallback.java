package com.dorritix.gym.ui.home;

/**
 * 首页标题栏 "待"
 */
public interface IMainHomeTitleBarPreparedCallback {
    /**
     * NavBar View 创建！
     */
    void onCallback();
}
