/*
 * A plain holder pairing a header URL with a member id.
 */
package com.dorritix.gym.bean.work

class SCHEGroupHeaderBean(val headerUrl: String? = "", val memberId:String? = "")
