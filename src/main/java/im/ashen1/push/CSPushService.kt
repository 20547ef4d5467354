/*
 * Empty subclass of the SDK's PushService that adds no behaviour of its own.
 */
package im.ashen1.push

import com.igexin.sdk.PushService

class CSPushService : PushService() {

}
