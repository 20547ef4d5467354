/*
 * Groups the tags that tell a target screen which screen or filter it was reached from. Each
 * nested enum stores its tag in a property separate from the entry name.
 */
package com.dorritix.gym.base

/**
 * 用于二次跳转的常量
 */
object TransitionConstants {


    enum class CoachSelectorOrigin(val originType: String) {
        MSHIP_MBER_MANAGE("mshipmbermger"),
        COACH_MEMBER("coachmber"),
        TOGGLE_SALER_SELLER("toggleseller")
    }

    enum class SearchOrigin(val originType: String) {
        MSHIP_MBER_MANAGE("mshipmbermger"),
        COACH_MEMBER("coachmber"),
        MSHIP_MBER_MANAGE_FILTER("mmmfilter"),
        COACH_MEMBER_UPDATE("mmmfilterupdate"),
        APPROVAL_MEMBER_FILTER("approvalfilter"),
        TOGGLE_SALER_SELLER("toggleseller")
    }

    /**
     * type runs 0 to 10 in declaration order, but typeRemote does not. For example, BIRTHDAY_IN7
     * is type 7 but typeRemote 8, and Member_TOADY is type 4 but typeRemote 16.
     */
    enum class FollowUpPersonFilterM(
        val typeRemote: Int,
        val type: Int,/* type是端自定义的，typeRemote是用于给后端查询的 */
        val typeName: String
    ) {
        PLAN_TOADY(1, 0, "计划今天跟进"),
        MAYBE(2, 1, "潜在会员"),
        EXP_CARD_NOT_EXPIRED(3, 2, "体验卡未失效"),
        NOT_FOLLOW_IN30(4, 3, "30天未跟进"),
        Member_TOADY(16, 4, "今日进店会员"),
        MSHIP_WLL_EXPIRE_IN30(5, 5, "近30天会籍即将失效"),
        TIMES_MSHIP_LESS12(6, 6, "次卡剩余小于12次"),
        BIRTHDAY_IN7(8, 7, "近7天生日"),
        NOT_INSTORE_IN15(7, 8, "15天未进店"),
        MSHIP_EXPIRED_IN15(9, 9, "会籍过期近15天"),
        EXPIRED_HAS_LESSON(10, 10, "存在剩余私教")
    }

    /**
     * This uses the same scheme for the coach side, with type running 0 to 6 in order. Of the
     * typeRemote values, 1 and 16 are shared with FollowUpPersonFilterM, while 11 to 15 appear
     * only here.
     */
    enum class FollowUpPersonFilterC(val typeRemote: Int, val type: Int, val typeName: String) {
        PLAN_TOADY(1, 0, "计划今天跟进"),
        NEED_FOLLOW(11, 1, "待跟进会员"),
        COACH_TOADY(16, 2, "今日进店会员"),
        LESSON_WLL_EXPIRE_IN30(12, 3, "近30天课程即将过期"),
        LESSON_LESS5(13, 4, "课程剩余少于5节"),
        NOT_IN_LESSON(14, 5, "15天未消课"),
        LESSON_EXIPRED_IN15(15, 6, "课程失效近15天")
    }

    /**
     * otype is not unique: EXAPPROVE_SETUP_APPROVER and EXAPPROVE_SETUP_APPROVER_SMS both use
     * exApSetupApprover, so otype alone cannot tell them apart.
     */
    enum class POSelectCoachOrigin(val otype: String) {
        TOGGLE_SELLER("po_seller"),
        TOGGLE_COACH("toggle_coach"),
        TOGGLE_SWIMCOACH("toggle_swimcoach"),
        PUSH_ORDER_COACH("pushOrderCoach"),
        PUSH_ORDER_SWIMCOACH("pushOrderSwimCoach"),
        ORDER_DETAIL_TOGGLE_SELLER("orderDetailToggleSeller"),
        EXAPPROVE_SETUP_APPROVER("exApSetupApprover"),
        EXAPPROVE_FILTER_STORES("exApFilterStores"),
        MSHIP_MBER_MANAGE("mshipmbermger"),
        COACH_MEMBER("coachmber"),
        SWIMCOACH_MEMBER("swimcoachmber"),
        EXAPPROVE_SETUP_APPROVER_SMS("exApSetupApprover"),
        TOGGLE_SALER_SELLER("toggleseller")
    }

}
