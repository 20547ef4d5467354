/*
 * Pairs a member name with a member id, both nullable and defaulting to empty.
 */
package com.dorritix.gym.bean.work.sms

data class SmsTransition(var memberName: String? = "", var memberId: String? = "")
