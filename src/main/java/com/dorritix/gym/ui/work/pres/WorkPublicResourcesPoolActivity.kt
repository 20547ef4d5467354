/*
 * Screen that inflates the public resources pool layout through the base activity's layoutResId
 * hook and does no setup in init; obtain in the companion builds a plain Intent that opens it.
 */
package com.dorritix.gym.ui.work.pres

import android.content.Context
import android.content.Intent

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard

class WorkPublicResourcesPoolActivity: BaseActivityWrapperStandard(){
    override fun layoutResId(): Int {
        return R.layout.activity_work_public_resources_pool
    }

    override fun init() {
    }

    companion object{
        fun obtain(mContext: Context, isCoach: Boolean):Intent{
            return Intent(mContext, WorkPublicResourcesPoolActivity::class.java).let {
                it
            }
        }
    }
}
