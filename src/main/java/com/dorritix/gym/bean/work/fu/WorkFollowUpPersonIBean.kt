/*
 * Holds one badge image resource ID, an integer value, optional text and a filter type, each with
 * a default.
 */
package com.dorritix.gym.bean.work.fu

import com.dorritix.gym.R

data class WorkFollowUpPersonIBean(
        var badgeResId : Int= R.mipmap.icon_follow_up_person_mship_12,
        var iValue : Int  =0,
        var iDesc : String?="",
        var filterType: Int = 0

)
