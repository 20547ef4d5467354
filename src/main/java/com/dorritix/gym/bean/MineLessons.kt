/*
 * Suspending call that forwards sortType and page unchanged to mineLessons and returns its result.
 */
package com.dorritix.gym.bean

import com.dorritix.gym.repo.CSApiFactory

internal suspend fun mineLessonsRequest(sortType: Int, page: Int) = CSApiFactory.op.mineLessons(sortType, page)
