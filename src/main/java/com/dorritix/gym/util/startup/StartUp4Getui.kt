/*
 * Startup task that configures and starts the data-reporting SDK and then the push helper, off the
 * main thread and without blocking it. The GsConfig settings are applied before GsManager.init is
 * called. The push helper is initialized after that, and its callback hands each value it receives
 * to CSLogger.
 */
package com.dorritix.gym.util.startup

import android.content.Context
import com.getui.gs.ias.core.GsConfig
import com.getui.gs.sdk.GsManager
import com.dorritix.gym.util.CSLogger
import com.rousetime.android_startup.AndroidStartup
import im.ashen1.push.CSPushHelper

class StartUp4Getui : AndroidStartup<Boolean>() {

    /**
     * 执行初始化
     */
    override fun create(context: Context): Boolean {

        //配置数据上报是否开启调试模式
        //开启调试模式后，可在控制台查看数据上报日志，如"网络请求耗时"、"ID 信息上报"等
        GsConfig.setDebugEnable(false);

        //启用智能数据上报，SDK 在没有通信时不再上传数据。
        GsConfig.setEnableSmartReporting(false);

        //配置 ID 的上报方式，1 为减量上报（默认），2 为每次上报。
        GsConfig.setUploadStrategyType(1)

        //初始化 SDK，默认开启数据上报
        GsManager.getInstance().init(context.applicationContext)

        //首先初始化推送模块
        CSPushHelper.init(context.applicationContext, false) {
            CSLogger.e(this, it)
        }

        // true is returned whether or not either init succeeded, since neither outcome is checked
        // here.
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
