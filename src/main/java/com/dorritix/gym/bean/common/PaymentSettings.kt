/*
 * Holds one named payment parameter whose string value is read as an on/off flag.
 */
package com.dorritix.gym.bean.common

data class PaymentSettings(
    var id: String? = "",
    var parameter: String? = "",
    var paramValue: String? = ""
) {

    /**
     * Only "true" or "enable" yield true; null, "false" and any other text yield false.
     */
    val isTrue: Boolean get() = if (this.paramValue == "true" || this.paramValue == "false") {
        (this.paramValue == "true") || java.lang.Boolean.parseBoolean(this.paramValue)
    } else this.paramValue == "enable"


}
