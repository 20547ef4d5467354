/*
 * Lets a view receive MWDialogBtmClassListBean entries together with a separate dialog flag.
 */
package com.dorritix.gym.ui.work.coach.reserve

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.MWDialogBtmClassListBean

interface IMWInsteadReserveCourses : IBaseView {
    /**
     * isNeedShowDialog travels with the list in the same call.
     */
    fun onMWIRCourses(
        data: List<MWDialogBtmClassListBean>, isNeedShowDialog: Boolean
    )
}
