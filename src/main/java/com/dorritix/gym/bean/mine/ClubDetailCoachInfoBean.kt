/*
 * Holds a coach's club-detail profile: level, self-assessment, honors, gallery, and a label list
 * that stays null unless supplied.
 */
package com.dorritix.gym.bean.mine

import com.dorritix.gym.bean.work.MaybeMemberLabel

data class ClubDetailCoachInfoBean(
    var levelId:String?="",
    var selfAssessment:String?="",//自我评定
    var honor:String?="",//荣誉资质
    var levelName:String?="",//等级--教练级别
    var userId:String?="",//id--教练用户ID
    var gallery:String?="",//图库
    var labelList: List<MaybeMemberLabel>?=null, //该教练的标签列表
)
