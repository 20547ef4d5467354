/*
 * Turns each pass-through push message into a system notification. The payload is decoded as UTF-8
 * text, logged, and parsed with Gson into a PushPayloadBean whose title and body fill the
 * notification, with null values shown as empty text. On Android O and later a notification
 * channel is created before the builder that names it.
 */
package com.dorritix.gym.util.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import com.google.gson.Gson
import com.igexin.sdk.message.GTTransmitMessage
import com.dorritix.gym.R
import com.dorritix.gym.util.CSLogger
import im.ashen1.push.CSPushIntentService

class CSLddMemberPushIntentService : CSPushIntentService() {

    private val gson = Gson()

    override fun log(msg: String) {
        CSLogger.e(this, "push_service msg: $msg")
    }

    override fun onReceiveMessageData(context: Context?, message: GTTransmitMessage?) {
        super.onReceiveMessageData(context, message)
        // A missing message or payload ends handling here with no notification.
        val r = message?.payload?.let { String(it) } ?: return
        log("onReceiveMessageData $r")

        // A payload that is not valid JSON makes Gson throw out of this method.
        val bean = gson.fromJson<PushPayloadBean>(r, PushPayloadBean::class.java)
        val notificationManager =
            context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager?.createNotificationChannel(
                NotificationChannel(
                    "业务通知",
                    "业务通知", NotificationManager.IMPORTANCE_DEFAULT)
            )
            Notification.Builder(context, "业务通知")
        } else {
            Notification.Builder(context)
        }

        // The fixed ID means each new message replaces the previous notification instead of adding
        // another.
        notificationManager?.notify(617143570, builder
            .setContentTitle(bean.title ?: "")
            .setContentText(bean.body ?: "")
            .setLargeIcon(BitmapFactory.decodeResource(context?.resources, R.drawable.push))
            .setSmallIcon(R.drawable.push_small)
            .build())
    }
}
