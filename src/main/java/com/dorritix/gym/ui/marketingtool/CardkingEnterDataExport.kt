/*
 * Sends the export request unchanged to the marketing cardking export call; the response body is
 * typed only as Any.
 */
package com.dorritix.gym.ui.marketingtool

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.req.ReqMarketingStoreCardKingExport
import com.dorritix.gym.repo.CSApiFactory

suspend fun cardkingEnterDataExportRequest(req: ReqMarketingStoreCardKingExport): ApiResponse<Any> {
    return CSApiFactory.marketing.cardkingEnterDataExport(req)
}
