package com.dorritix.gym.widget.listener

import android.view.View

/**
 * Description 侧边栏导航点击事件流
 */
interface ICSMenuNaviBarClickListener {
    /**
     * 点击项回调
     *
     * @param isSelected true: 已选中状态, false: 未选中状态
     */
    fun onMenuBarClick(view: View, position: Int, isSelected: Boolean)
}
