/*
 * When invoked, suspends while the common API service loads the settings list for the club id
 * given at construction.
 */
package com.dorritix.gym.ui.main

import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.bean.common.SaasClubSettingsBean
import com.dorritix.gym.repo.CSApiFactory

class SaasClubSettingsRequest(private val clubId: String) {
    suspend operator fun invoke(): ApiResponse<List<SaasClubSettingsBean>> {
        return CSApiFactory.common.saasClubSettings(clubId)
    }
}
