/*
 * Base for MainActivity's home tabs: it keeps the unread-message count the host passes in and
 * renders it as a badge, and it fills a title bar with the club logo and name from CSLocalRepo
 * plus a message-box click that opens the news screen. Subclasses must implement reloading and may
 * override the unread-count and user-info hooks. The base unreadCount only stores the number; the
 * badge changes when setupUnreadCountStyle is next called.
 */
package com.dorritix.gym.base

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.main.MainActivity
import com.dorritix.gym.ui.news.CSNewsIndexActivity
import com.dorritix.gym.util.CSImageLoader

/**
 * MainActivity 的四个主页 tab 的基类：懒加载，宿主为 MainActivity
 */
abstract class BaseMainHomeFragment : BaseKtLazyWithHiddenFragment() {

    /**
     * 宿主 MainActivity，未附着或宿主不是 MainActivity 时为 null
     */
    fun parentActivity(): MainActivity? = activity as? MainActivity

    /**
     * MainActivity.reloadingAllChild 切换门店等之后让每个 tab 重新加载
     */
    abstract fun reloading()

    /**
     * 未读消息数（MainActivity 每次拿到消息盒子后更新），由 setupUnreadCountStyle 显示
     */
    private var unreadMsgCount = 0

    /**
     * 标题栏门店下标：切换俱乐部后重新加载时回到第一个
     */
    private var indexSelectedStore = 0

    /**
     * 未读消息数变化
     */
    open fun unreadCount(count: Int) {
        unreadMsgCount = count
    }

    /**
     * 未读角标：无未读时隐藏，超过 99 显示 99+
     */
    fun setupUnreadCountStyle(target: TextView?) {
        // A null target is ignored, so a tab without a badge view can pass null.
        target ?: return
        target.visibility = if (unreadMsgCount > 0) View.VISIBLE else View.GONE
        // A count of 5 shows "5" and 150 shows "99+"; at 0 the text is still set while the view is
        // GONE.
        target.text = if (unreadMsgCount > 99) "99+" else unreadMsgCount.toString()
    }

    fun setIndexSelectedStore(index: Int) {
        indexSelectedStore = index
    }

    /**
     * 标题栏：俱乐部 logo 与名称，消息盒子进入消息中心；设置完成后执行 onPrepared
     */
    fun setupTitleBar(logo: ImageView?, title: TextView?, messageBox: View?, onPrepared: () -> Unit) {
        logo?.let { CSImageLoader.displayByCircle(CSLocalRepo.clubLogo(), it, 0) }
        title?.text = CSLocalRepo.clubName()
        // The click uses requireContext, which throws if the fragment is no longer attached when
        // tapped.
        messageBox?.setOnClickListener {
            startActivity(CSNewsIndexActivity.obtain(requireContext()))
        }
        // onPrepared runs synchronously, right after the listeners and texts are set.
        onPrepared()
    }

    /**
     * MainActivity 加载完用户基础信息后通知每个 tab
     */
    open fun extendMainActivityLoadUserBasicInfo() {}
}
