/*
 * Holds one member's detail data as mutable properties (counts, amounts, nested info objects and
 * card record lists), all defaulted so an instance can be built with no arguments.
 */
package com.dorritix.gym.bean.member

/**
 * Nullable properties with non-null defaults can still be set to null, and the card lists start as
 * null rather than empty, so readers must check them.
 */
data class MemberDetailBaseBean(
        var newToStoreTime:String ?="",
        var newContactTime:String ?="",
        var surplusLeaveDays:String ?="",
        var groupTimesCard:Int = 0,
        var privateCourse:Int = 0,
        var periodCard:Int = 0,
        var timesCard:Int = 0,
        var canPushOrder:String ?="",
        var experienceState: Int ?=0,
        var depositTotalAmount: Double ?= 0.0,
        //会员基础信息
        var memberDTO: MDBasicInfo ?= null,
        var memberWorkoutData: MemberDetailExerciseDataBean ?= null,
        var memberCardList:ArrayList<MDMShipRecordBean> ?= null,
        var memberHistoryCard:ArrayList<MDMShipRecordBean> ?= null,

        var valueCards : ArrayList<MDMShipRecordBean>?=null,
        var valueCardHistorys : ArrayList<MDMShipRecordBean>?=null,
        var allValue :Double?=0.0,
        var swimCourse:Int?=0

)
