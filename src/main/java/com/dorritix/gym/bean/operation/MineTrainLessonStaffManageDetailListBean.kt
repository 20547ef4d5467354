/*
 * Holds one staff member's row in a course's learning-detail list, with name, nickname, avatar and
 * a progressRate percentage string. Its two methods turn that string into a status label and a
 * progress-bar value.
 */
package com.dorritix.gym.bean.operation

import android.content.Context
import com.dorritix.gym.R

data class MineTrainLessonStaffManageDetailListBean (

    var flagEmpty: Int = 0,
    /**
     * 学习进度（百分比）
     */
    var progressRate: String? = "",
    /**
     * 真实姓名
     */
    var name: String? = "",
    /**
     * 用户昵称
     */
    var nickName: String? = "",

    /**
     * 头像
     */
    var avatar: String? = "",
    ){

    /**
     * 已学/未学
     */
    fun progressTxt(c: Context): String {
        return if (progressRate.isNullOrEmpty()) {
            //未学
            c.resources.getString(R.string.op_tralsn_mine_progress_unstart)
        } else {
            // Text that is not a number gives null, so it reads as not started. Unlike the learner
            // list, this label carries no percentage.
            val progress = progressRate!!.toDoubleOrNull()
            if (null == progress || progress <= 0){
                //未学
                c.resources.getString(R.string.op_tralsn_mine_progress_unstart)
            }else{
                //已学
                if ((progress > 0) && (progress < 100)) {
                    //学习中
                    c.resources.getString(R.string.op_tralsn_mine_progress_learning)
                } else {
                    //全部完成
                    c.resources.getString(R.string.op_tralsn_mine_progress_completed)
                }
            }
        }
    }

    /**
     * 进度条数值
     */
    fun progress(): Int {
        if (progressRate.isNullOrEmpty()) {
            return 0
        } else {
            val progress = (progressRate!!.toDoubleOrNull() ?: 0.0)
            // Clamps the same way as the learner list: "0.3" becomes 1, "250" becomes 100, "67.8"
            // truncates to 67.
            return if ((progress > 0) && (progress <= 1)) 1 else if ((progress > 100) ) 100 else progress.toInt()
        }
    }

}
