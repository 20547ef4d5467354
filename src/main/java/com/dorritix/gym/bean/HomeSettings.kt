/*
 * Suspending call that takes no arguments and returns whatever mainHomeSettings yields.
 */
package com.dorritix.gym.bean

import com.dorritix.gym.repo.CSApiFactory

internal suspend fun homeSettingsRequest() = CSApiFactory.op.mainHomeSettings()
