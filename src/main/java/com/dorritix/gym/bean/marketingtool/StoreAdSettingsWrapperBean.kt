/*
 * Wraps store ad settings: a flag that enables SMS templates when it equals 1, a list of location
 * groups, and a weight string that obtainPriority splits into priority entries.
 */
package com.dorritix.gym.bean.marketingtool

data class StoreAdSettingsWrapperBean(
        //广告优先级
        var weight: String? = null,
        var allow_rewardtemplate: Int? = null,
        var advertisetype_list: List<StoreAdLocDataWrapperListBean>? = null
) {
    val isEnableSmsTemplate: Boolean get() {
        return allow_rewardtemplate == 1
    }

    fun obtainPriority(): List<String> {

        weight?.let {
            val result = arrayListOf<String>()
            try {
                // Brackets are stripped and the rest is split on commas, e.g. "[a,b]" gives a and
                // b; entries are not trimmed.
                val newStr: String = it.replace("[", "")
                        .replace("]", "")

                if (newStr.contains(",")) {
                    result.addAll(newStr.split(","))
                } else {
                    result.add(newStr)
                }
            } catch (e: Exception) {
            }
            return result
        }
        return emptyList()
    }
}
