/*
 * Holds one OpActPlanInfoBean in activityProgramDetailsVo, null by default.
 */
package com.dorritix.gym.bean.operation

data class OpActPlanDetailWrapperBean (

    var activityProgramDetailsVo: OpActPlanInfoBean? = null,
)
