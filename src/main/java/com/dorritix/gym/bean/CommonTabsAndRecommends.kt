/*
 * Suspending call that passes type unchanged to opCommonTabsAndRecommends and returns its result.
 */
package com.dorritix.gym.bean

import com.dorritix.gym.repo.CSApiFactory

internal suspend fun commonTabsAndRecommendsRequest(type: Int) =
    CSApiFactory.op.opCommonTabsAndRecommends(type)
