/*
 * Wraps the push SDK's PushManager singleton, and every call passes the application context rather
 * than the caller's. In debug mode, init also forwards the SDK's log lines to the given callback.
 */
package im.ashen1.push

import android.content.Context
import com.igexin.sdk.PushManager

object CSPushHelper {

    fun init(c: Context, isDebug: Boolean, log: (String) -> Unit) {
        PushManager.getInstance().initialize(c.applicationContext)
        if (isDebug) {
            PushManager.getInstance().setDebugLogger(c.applicationContext) { msg ->
                log(msg)
            }
        }
    }

    /**
     * Push is switched on only later, when CSPushIntentService receives a successful bind result.
     */
    fun bindAlias(c: Context, alias: String) {
        PushManager.getInstance().bindAlias(c.applicationContext, alias)
    }

    fun unbindAlias(c: Context, alias: String) {
        PushManager.getInstance().unBindAlias(c.applicationContext, alias, true)
    }

    fun startPush(c: Context) {
        // Checks the current state first, so repeated calls do not turn push on again. stopPush
        // mirrors this check.
        if (!PushManager.getInstance().isPushTurnedOn(c.applicationContext)) {
            PushManager.getInstance().turnOnPush(c.applicationContext)
        }
    }

    fun stopPush(c: Context) {
        if (PushManager.getInstance().isPushTurnedOn(c.applicationContext)) {
            PushManager.getInstance().turnOffPush(c.applicationContext)
        }
    }
}
