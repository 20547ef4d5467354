/*
 * Holds one integer counter per follow-up category in a single mutable data class. Every field
 * defaults to zero, so calling it with no arguments yields all zeros.
 */
package com.dorritix.gym.bean.work.fu

/**
 * Fields are var and can be reassigned after construction; equals, hashCode and copy cover every
 * counter.
 */
data class WorkFollowUpPersonSortRemoteDataBean(
    var hjPlanContact: Int = 0,
    var potentialMember: Int = 0,//准会员
    var experienceCard: Int = 0,//体验会员

    var oneMonthNoContact: Int = 0,//已过期1个月未联系
    var oneMonthCardOverdue: Int = 0,//一个月内过期
    var lessThanTwelve: Int = 0,
    var fifteenNoToStore: Int = 0,//15天未到店
    var onWeekBirthday: Int = 0,//本周生日

    var cardExpiredFifteen: Int = 0,//十五天到期（天数）
    var courseNum: Int = 0,//教练已排课
    var sjPlanContact: Int = 0,

    var waitContact: Int = 0,//待联系
    var oneMonthCourseOverdue: Int = 0,//一个月课到期
    var lessThanFive: Int = 0,//五节以内（次数）

    var fifteenNoCourse: Int = 0,//15天未上课
    var courseExpiredFifteen: Int = 0,//十五天课到期（天数）

    var todayToStore: Int = 0,//今日到店
)
