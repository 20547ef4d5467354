/*
 * Holds one course row of a learner's training-lesson list and derives display values from its
 * progressRate text, which both methods parse as a double percentage. An empty, null or
 * non-numeric rate counts as not started.
 */
package com.dorritix.gym.bean.operation

import android.content.Context
import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil

data class MineTrainLessonListBean (

    var flagEmpty: Int = 0,

    var courseId: String? = "",

    var courseName: String? = "",

    var fullImgUrl: String? = "",

    var progressRate: String? = "",

    ){

    /**
     * 已学/未学
     */
    fun progressTxt(c: Context): CharSequence {
        val str = StringBuilder()
        if (progressRate.isNullOrEmpty()) {
            //未学
            str.append(c.resources.getString(R.string.op_tralsn_mine_progress_unstart))
        } else {
            // Text that is not a number gives null here and falls into the not-started branch.
            val progress = progressRate!!.toDoubleOrNull()
            // Rates above 0 and below 100 show the learning label with the rate at zero decimals;
            // 100 or more shows the completed label with a fixed 100%.
            if (null == progress || progress <= 0){
                //未学
                str.append(c.resources.getString(R.string.op_tralsn_mine_progress_unstart))
            }else{
                //已学
                if ((progress > 0) && (progress < 100)) {
                    //学习中
                    str.append(c.resources.getString(R.string.op_tralsn_mine_progress_learning))
                        .append(CSSysUtil.formatNum(progress, 0)).append("%")
                }else{
                    //全部完成
                    str.append(c.resources.getString(R.string.op_tralsn_mine_progress_completed)).append("100%")
                }
            }
        }
        return str
    }

    /**
     * 进度条数值
     */
    fun progress(): Int {
        if (progressRate.isNullOrEmpty()) {
            return 0
        } else {
            val progress = (progressRate!!.toDoubleOrNull() ?: 0.0)
            // Small positive rates are raised to 1 so the bar stays visible: "0.4" gives 1, "150"
            // gives 100, "42.9" truncates to 42.
            return if ((progress > 0) && (progress <= 1)) 1 else if ((progress > 100) ) 100 else progress.toInt()
        }
    }
}
