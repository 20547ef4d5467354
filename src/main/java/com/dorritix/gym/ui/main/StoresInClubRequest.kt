/*
 * When invoked, requests the MineStores list from the common API service's storesInClub call and
 * returns its wrapped response.
 */
package com.dorritix.gym.ui.main

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.repo.dao.entity.MineStores

class StoresInClubRequest {
    suspend operator fun invoke(): ApiResponse<List<MineStores>> {
        return CSApiFactory.common.storesInClub()
    }
}
