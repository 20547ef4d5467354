/*
 * Startup task whose create step only returns true; it runs off the main thread, which does not
 * wait for it.
 */
package com.dorritix.gym.util.startup

import android.content.Context
import com.rousetime.android_startup.AndroidStartup

class StartUp4UmengEvent : AndroidStartup<Boolean>() {

    /**
     * 执行初始化
     */
    override fun create(context: Context): Boolean {

        return true
    }

    /**
     * 是否在主线程初始化上执行
     */
    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    /**
     * 是否需要阻塞主线程的初始化
     */
    override fun waitOnMainThread(): Boolean {
        return false
    }


}
