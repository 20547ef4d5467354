/*
 * Subclasses the push SDK's PushService without added behaviour, giving it an app-owned class
 * name.
 */
package com.dorritix.gym.util.services

import com.igexin.sdk.PushService

class LddPushService : PushService()
