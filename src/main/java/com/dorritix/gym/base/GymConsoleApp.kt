/*
 * Runs once per process at start. It stores the app context, installs an uncaught-exception
 * handler, then sets up routing, local storage, the database, logging and page tracking in that
 * order. API setup is limited to the main process.
 */
package com.dorritix.gym.base

import android.app.Application
import android.content.Context
import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.repo.dao.CSDBHelper
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.util.CSCommonErrorCaughtUtil
import com.dorritix.gym.util.CSPageChangeListener
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.route.CSRouterHelper
import im.ashen1.debugger2.CSLogger

class GymConsoleApp : Application() {

    companion object {
        var appContext: Context? = null
    }

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        Thread.setDefaultUncaughtExceptionHandler(CSCommonErrorCaughtUtil())
        //全局初始化
        Constants.primaryProcessApplicationContext = this
        //router init
        CSRouterHelper.initWMRoute(this, "lddgym", "launcher")
        CSLocalRepo.setupInit(this)
        //数据库初始化
        CSDBHelper.setupInit(this)
        //日志全局开关
        CSLogger.setLogEnable(false)
        CSPageChangeListener.init(this)
        // onCreate runs in every process the app starts, so this guard keeps API constants from
        // being set up in secondary processes.
        if (CSSysUtil.isMainProcess(this)) {
            CSApiFactory.initFinalVariable()
        }

    }
}
