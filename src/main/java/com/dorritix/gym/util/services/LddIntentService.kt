/*
 * Receives the push SDK's callbacks through a GTIntentService subclass. The SDK calls these
 * overrides when it assigns a client ID, when notifications arrive or are clicked, and when
 * pass-through data or command results come in. It also calls them on connection-state changes and
 * when its service PID is known. Of these, only onReceiveClientId has a body, which logs the ID.
 */
package com.dorritix.gym.util.services

import android.content.Context
import android.util.Log
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage

class LddIntentService : GTIntentService() {
    override fun onReceiveClientId(p0: Context?, p1: String?) {
        // Every parameter is nullable; a null p1 is printed as "null" by the string template, so
        // this log call cannot throw on it.
        Log.e("intentSer", "onReceiveClientId -> clientid = $p1")
    }

    override fun onNotificationMessageClicked(p0: Context?, p1: GTNotificationMessage?) {

    }

    override fun onReceiveMessageData(p0: Context?, p1: GTTransmitMessage?) {
        // 收透传消息
        // 接收到透传消息时，回调该方法

    }

    override fun onReceiveCommandResult(p0: Context?, p1: GTCmdMessage?) {
        // 收透传消息回执
        // 接收到透传消息回执时，回调该方法

    }

    override fun onNotificationMessageArrived(p0: Context?, p1: GTNotificationMessage?) {
        // 收通知
        // 在消息到达时，回调该方法

    }

    override fun onReceiveOnlineState(p0: Context?, p1: Boolean) {
        // 收连接状态
        // SDK 与个推的服务端保持长连接通道成功后，回调该方法

    }

    override fun onReceiveServicePid(p0: Context?, p1: Int) {
        // 收服务 pid
        // 推送服务 PushService 启动时，回调该方法

    }

}
