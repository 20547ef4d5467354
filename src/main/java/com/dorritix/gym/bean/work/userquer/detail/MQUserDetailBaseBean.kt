/*
 * Holds one user's detail data: activity values, recharge amount, basic info, a label, membership
 * remarks, three counts, three weekly figures and a body measurement, each nullable with a
 * default. attach refreshes an existing instance in place from another one, taking nested objects
 * and the list by reference rather than copying them.
 */
package com.dorritix.gym.bean.work.userquer.detail

/**
 * 用户详情
 */

data class MQUserDetailBaseBean(
    /**
     * 消费活跃值
     */
    var activePointVal: Double? = 0.0,
    /**
     * 平均消费活跃值
     */
    var activePointAvg: Double? = 0.0,
    /**
     * 充值金额
     */
    var coin: Double? = 0.0,
    /**
     * 基本信息
     */
    var member: BasicInfo? = null,
    /**
     * 标签
     */
    var label: Label? = null,
    /**
     * 会籍备注
     */
    var remarks: MutableList<OtherRemarks>? = null,

    var membership: Int? = 0,
    var privateLessons: Int? = 0,
    var groupExercises: Int? = 0,

    var workoutWeek: Int? = 0,
    var educationWeek: Int? = 0,
    var exerciseWeek: Int? = 0,

    var physicalData: BodyMeasure? = null
) {

    /**
     * 从另一个对象复制数据，为空时不做处理
     */
    fun attach(dest: MQUserDetailBaseBean?) {
        // A null source leaves this bean untouched; otherwise every field is overwritten, even
        // with nulls the source holds.
        if (dest == null) return
        activePointAvg = dest.activePointAvg
        activePointVal = dest.activePointVal
        coin = dest.coin
        member = dest.member
        label = dest.label

        // Assigns the same list object, so edits made through either bean appear in both.
        remarks = dest.remarks
        physicalData = dest.physicalData

        membership = dest.membership
        privateLessons = dest.privateLessons
        groupExercises = dest.groupExercises

        exerciseWeek = dest.exerciseWeek
        educationWeek = dest.educationWeek
        workoutWeek = dest.workoutWeek

    }

    data class BasicInfo(
        var birthday: String? = "",
        var Remarks: String? = "",
        var CHNName: String? = "",
        var Pic: String? = "",
        var Mobile: String? = "",
        var sex: String? = ""
    )


    data class Label(
        var id: String? = "",
        var tagName: String? = "",
        var memberid: String? = ""
    )

    data class OtherRemarks(
        var EmpType: String? = "",
        var regdate: String? = "",
        var memo: String? = "",
        var CHNName: String? = ""
    )

    /**
     * Like the other nested types, strings default to empty and numbers to 0.0.
     */
    data class BodyMeasure(
        var pbf: Double? = 0.0,
        var weight: Double? = 0.0,
        var id: String? = "",
        var ffm: Double? = 0.0
    )

}
