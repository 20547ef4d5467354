/*
 * Startup task that initializes Ashley with the application context and immediately runs its
 * check, on a background thread that the main thread does not wait for.
 */
package com.dorritix.gym.util.startup

import android.content.Context
import com.rousetime.android_startup.AndroidStartup
import im.ashen1.appupgrade.Ashley

class StartUp4Upgrade : AndroidStartup<Boolean>() {

    /**
     * 执行初始化
     */
    override fun create(context: Context): Boolean {
        Ashley.init(context.applicationContext, true);
        // check runs after init and is passed the context as received, not the application
        // context.
        Ashley.check(context);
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
