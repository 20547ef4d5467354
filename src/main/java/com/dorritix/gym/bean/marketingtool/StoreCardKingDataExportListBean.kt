/*
 * Holds one export record row for a list: its status, function name, time, source URL and search
 * conditions.
 */
package com.dorritix.gym.bean.marketingtool

data class StoreCardKingDataExportListBean(
        var flagEmpty: Int = 0,
        var status: Int? = null,
        var functionName: String? = "",
        var time: String? = "",
        var sourceUrl: String? = "",
        var searchConditions: String? = ""

)
