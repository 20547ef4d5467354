/*
 * Fetches the remaining message count from the SMS service and returns the response as it is.
 */
package com.dorritix.gym.ui.work.sms

import com.dorritix.gym.repo.CSApiFactory

suspend fun messageRemainCount() = CSApiFactory.getMainSms().getMessageCount()
