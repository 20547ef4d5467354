/*
 * Loads package data for a range screen. Each method starts a coroutine with
 * baseScope.launchWhenCreated and runs one CSApiFactory.pushOrder request through api. When the
 * request succeeds and the view implements IPushPackageClassRange, the list goes to onRangeList;
 * in every other case the error and code go to onFailed.
 */
package com.dorritix.gym.ui.work.porder.range

import com.dorritix.gym.base.BasePresenter
import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.porder.PackaeDetailBean
import com.dorritix.gym.repo.CSApiFactory

class PushPackageRangePresenter : BasePresenter<IBaseView>() {

    fun getPackageDetail(coursePackageId: String) {
        baseScope.launchWhenCreated {
            val resource = api { CSApiFactory.pushOrder.getPackageDetail(coursePackageId) }
            // Copying the property into a local val lets the compiler smart-cast it in the is
            // check below.
            val v = v
            if (resource.isSuccess && v is IPushPackageClassRange)
                v.onRangeList(resource.result as List<PackaeDetailBean>)
            else
                v.onFailed(resource.e, resource.code)
        }
    }

    /**
     * Follows the same flow as getPackageDetail but takes a member package id and calls
     * getPackageRange.
     */
    fun getPackageRange(memberCoursePackageId: String) {
        baseScope.launchWhenCreated {
            val resource = api { CSApiFactory.pushOrder.getPackageRange(memberCoursePackageId) }
            val v = v
            if (resource.isSuccess && v is IPushPackageClassRange)
                v.onRangeList(resource.result as List<PackaeDetailBean>)
            else
                v.onFailed(resource.e, resource.code)
        }
    }

}
