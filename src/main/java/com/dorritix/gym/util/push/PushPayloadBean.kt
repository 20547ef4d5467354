/*
 * Holds the title and body parsed by Gson from a push payload.
 */
package com.dorritix.gym.util.push

data class PushPayloadBean(
    var title: String? = "",
    var body: String? = ""
)
