package com.dorritix.gym.util.push

import android.content.Context
import com.igexin.sdk.PushManager
import im.ashen1.push.CSPushHelper

// 是否启用通知
fun CSPushHelper.isNotificationEnable(c: Context) = PushManager.getInstance().areNotificationsEnabled(c)

// 引导开启通知
fun CSPushHelper.openAppNotification(c: Context) = PushManager.getInstance().openNotification(c)
