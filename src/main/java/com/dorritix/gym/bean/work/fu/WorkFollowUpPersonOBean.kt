/*
 * Groups a titled list of WorkFollowUpPersonIBean items; childs stays null until assigned.
 */
package com.dorritix.gym.bean.work.fu

import java.util.ArrayList

data class WorkFollowUpPersonOBean(
        var title:String?="",
        var childs: ArrayList<WorkFollowUpPersonIBean>? = null
)
