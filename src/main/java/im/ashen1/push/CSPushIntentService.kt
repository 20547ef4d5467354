/*
 * Receives results of push SDK commands and logs them through the subclass's log. A successful
 * alias bind turns push on through CSPushHelper, and a successful unbind turns it off. The
 * helper's alias calls change push state only once the SDK confirms them here.
 */
package im.ashen1.push

import android.content.Context
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.BindAliasCmdMessage
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.UnBindAliasCmdMessage

abstract class CSPushIntentService : GTIntentService() {

    abstract fun log(msg: String)

    override fun onReceiveCommandResult(context: Context?, cmdMessage: GTCmdMessage?) {
        log("onReceiveCommandResult msg: ${cmdMessage?.action}")
        when(cmdMessage?.action) {
            // bind alias result
            10010 -> {
                // The code arrives as a string. A failed cast or a non-numeric code gives null,
                // which is not 0, so push state is left unchanged.
                val code = (cmdMessage as? BindAliasCmdMessage)?.code?.toIntOrNull()
                log("---绑定别名 code: $code")
                if (code == 0) {
                    log("---绑定成功 启动推送")
                    // With a null context, nothing is started.
                    context?.let { CSPushHelper.startPush(it) }
                }
            }
            // unbind alias result
            10011 -> {
                val code = (cmdMessage as? UnBindAliasCmdMessage)?.code?.toIntOrNull()
                log("---解绑别名 code: $code")
                if (code == 0) {
                    log("---解绑成功 停止推送")
                    context?.let { CSPushHelper.stopPush(it) }
                }
            }
        }
    }

    /**
     * Only the title is logged; the notification is not otherwise handled.
     */
    override fun onNotificationMessageArrived(context: Context?, msg: GTNotificationMessage?) {
        log("onNotificationMessageArrived msg: ${msg?.title}")
    }

}
