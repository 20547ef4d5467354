/*
 * Subclasses the push SDK's PushService without overriding or adding anything.
 */
package com.dorritix.gym.util.push

import com.igexin.sdk.PushService

class CSLddMemberPushService : PushService() {

}
