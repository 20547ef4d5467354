/*
 * View callbacks: onManagerClub takes a nullable list of club settings, and each QR callback hands
 * back a nullable Wx QR code URL paired with either a calendar bean or a group plan bean.
 */
package com.dorritix.gym.ui.work.coach.calendar.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.club.ClubSettingBean
import com.dorritix.gym.bean.work.CoachCalendarListBean
import com.dorritix.gym.bean.work.GroupLessonPlanListBean

interface IManagerClubSetting: IBaseView {
    fun onManagerClub(bean: List<ClubSettingBean>?)
    fun onPrivateWxQrCode(qrCodeUrl: String?, coachCalendarListBean: CoachCalendarListBean?)
    fun onWxQrCode(qrCodeUrl: String?, groupLessonPlanListBean: GroupLessonPlanListBean?)
}
