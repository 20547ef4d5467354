/*
 * Startup task that initializes Bugly with the application context on a background thread, without
 * making the main thread wait for it.
 */
package com.dorritix.gym.util.startup

import android.content.Context
import com.rousetime.android_startup.AndroidStartup
import com.tencent.bugly.Bugly

class StartUp4Bugly : AndroidStartup<Boolean>() {

    /**
     * 执行初始化
     */
    override fun create(context: Context): Boolean {

        Bugly.init(context.applicationContext, "YOUR_BUGLY_APP_ID", false);

        // The result is fixed, so true is reported whatever init did.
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
