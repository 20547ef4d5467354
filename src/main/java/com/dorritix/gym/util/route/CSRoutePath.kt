/*
 * Holds the URI path strings for the app's screens. The permission interceptors compare
 * request.uri.path with these values using exact equality, so each value must match the whole
 * path, leading slash included. Changing a value here changes which requests those interceptors'
 * when branches accept. Any path they do not list falls through to a 403 result.
 */
package com.dorritix.gym.util.route

// 路由路径
object CSRoutePath {
    // 审批
    const val EXAPPROVE_LIST = "/exapprove/list"
    const val EXAPPROVE_DETAIL = "/exapprove/detail"
    // 业务订单
    const val BUSI_ORDER_LIST = "/order/list"
    const val BUSI_ORDER_DETAIL = "/order/detail"

    // 推单
    const val PUSHORDER_LIST = "/pushorder/list"
    const val PUSHORDER_DETAIL = "/pushorder/detail"

    // 群课
    const val WORK_GROUPLSN_CALENDAR = "/work/grouplsn/calendar"
    // 工作台
    const val WORK_SWIMCOACH_INSTEAD_RESERVE = "/work/swimcoach/insteadreserve"
    /**
     * Coach and swim-coach variants of one screen differ only by a single path segment.
     */
    const val WORK_COACH_INSTEAD_RESERVE = "/work/coach/insteadreserve"
    const val WORK_SWIMCOACH_MEMBERLIST = "/work/swimcoach/memberlist"
    const val WORK_COACH_MEMBERLIST = "/work/coach/memberlist"
    /**
     * PermissionCoachCalendarInterceptor matches this path to MAIN_WORK_COACH_CALENDAR. It matches
     * the swim-coach path on the next line to MAIN_WORK_SWIMCOACH_CALENDAR.
     */
    const val WORK_COACH_CALENDAR = "/work/coach/calendar"
    const val WORK_SWIMCOACH_CALENDAR = "/work/swimcoach/calendar"
    const val WORK_COACH_RESPOOL = "/work/coach/respool"
    const val WORK_SWIMCOACH_RESPOOL = "/work/swimcoach/respool"
    const val WORK_MAYBE = "/work/maybe"
    const val WORK_MEMBER_MEMBERLIST = "/work/member/memberlist"
    const val WORK_MEMBER_RESPOOL = "/work/member/respool"
    const val WORK_COACH_FOLLOW = "/work/coach/follow"
    const val WORK_SWIMCOACH_FOLLOW = "/work/swimcoach/follow"
    // Mine
    const val WORK_TODO = "/work/todo"
    const val WORK_MYFOLLOW = "/work/myfollow"
    const val WORK_MEMBER_FOLLOW = "/work/member/follow"

    // 会员
    const val MEMBER_QUERY = "/member/query"
    /**
     * Because the interceptors test for equality, /member and /member/query are separate paths and
     * neither one matches the other.
     */
    const val MEMBER = "/member"
    // 设备
    const val OPSERVICE_EQUIP = "/opservice/equip"
    const val OPSERVICE_EQUIP_PRODUCT = "/opservice/equip/product"
    const val OPSERVICE_EQUIP_BRAND  = "/opservice/equip/brand"
    // 运营服务
    const val OPSERVICE_ORDER = "/opservice/order"
    const val OPSERVICE_ORDER_DETAIL ="/opservice/order/detail"
    const val OPSERVICE_ACTIVITY_LIST = "/opservice/activities/list"
    const val OPSERVICE_ACTIVITY_DETAIL = "/opservice/activities/detail"
    const val OPSERVICE_POSTER_LIST = "/opservice/poster/list"
    const val OPSERVICE_SMS = "/opservice/sms"
    const val OPSERVICE_TRALSN_LIST = "/opservice/tralsn/list"
    const val OPSERVICE_TRALSN_DETAIL = "/opservice/tralsn/detail"
    /**
     * Unlike the SMS path above, these two sit under /sms rather than /opservice.
     */
    const val GROUP_SMS_SENT_LIST = "/sms/list"
    const val GROUP_SMS_SENT_CREATE = "/sms/create"
    // 消息盒子
    const val MESSAGES_BOX = "/message/box"
    // web
    const val WEB ="/web"
    //二维码
    const val QR_FUNC = "/qr"
    const val QR_SCAN = "/qr/scan"

}
