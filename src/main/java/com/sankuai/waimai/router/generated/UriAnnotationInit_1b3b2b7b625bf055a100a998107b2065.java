/*
 * Registers the app's URI routes with the router's UriAnnotationHandler. init maps each path
 * string to an activity class name, sometimes with interceptor instances attached. Every call
 * passes the same first two arguments and the same false flag, so routes differ only in path,
 * target and interceptors. Every /work/ path carries at least one interceptor, while no
 * /opservice/ path and no path ending in /detail has one. Several paths share one activity, which
 * gives the coach and swimcoach variants the same screen.
 */
package com.sankuai.waimai.router.generated;

import com.dorritix.gym.util.route.interceptor.LoginInterceptor;
import com.dorritix.gym.util.route.interceptor.PermissionCoachCalendarInterceptor;
import com.dorritix.gym.util.route.interceptor.PermissionCoachFollowInterceptor;
import com.dorritix.gym.util.route.interceptor.PermissionCoachGroupLessonCalendarInterceptor;
import com.dorritix.gym.util.route.interceptor.PermissionCoachInsteadReserveInterceptor;
import com.dorritix.gym.util.route.interceptor.PermissionCoachMemberInterceptor;
import com.dorritix.gym.util.route.interceptor.PermissionCoachRespoolInterceptor;
import com.dorritix.gym.util.route.interceptor.PermissionExapproveRecordInterceptor;
import com.dorritix.gym.util.route.interceptor.PermissionMaybeInterceptor;
import com.dorritix.gym.util.route.interceptor.PermissionMemberFollowInterceptor;
import com.dorritix.gym.util.route.interceptor.PermissionMemberGroupSMSInterceptor;
import com.dorritix.gym.util.route.interceptor.PermissionMemberQueryInterceptor;
import com.dorritix.gym.util.route.interceptor.PermissionMembershipMemberListInterceptor;
import com.dorritix.gym.util.route.interceptor.PermissionMembershipResPoolInterceptor;
import com.dorritix.gym.util.route.interceptor.PermissionOrderRecordInterceptor;
import com.dorritix.gym.util.route.interceptor.PermissionPushOrderRecordInterceptor;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * 注解形式URI跳转注册
 */
public class UriAnnotationInit_1b3b2b7b625bf055a100a998107b2065 implements IUriAnnotationInit {
    /**
     * Each route is one register call, so adding a route means adding one line. Targets are class
     * names held in strings, so the compiler does not check them. Renaming or moving an activity
     * therefore needs the matching string edited here by hand.
     */
    @Override
    public void init(UriAnnotationHandler registry) {
        // /opservice/equip and its /product and /brand subpaths are separate registrations, and
        // each names its own activity.
        registry.register("", "", "/opservice/equip/product", "com.dorritix.gym.ui.operation.equip.OpEquipProductDetailActivity", false);
        registry.register("", "", "/opservice/equip/brand", "com.dorritix.gym.ui.operation.equip.OpEquipBrandDetailActivity", false);
        registry.register("", "", "/opservice/equip", "com.dorritix.gym.ui.operation.equip.OpEquipAdvisorActivity", false);
        // /qr and /qr/scan are separate paths that lead to different activities.
        registry.register("", "", "/qr", "com.dorritix.gym.ui.operation.qr.OpQrFuncWrapperActivity", false);
        registry.register("", "", "/opservice/tralsn/detail", "com.dorritix.gym.ui.operation.tralsn.OpTralsnDetailActivity", false);
        registry.register("", "", "/opservice/tralsn/list", "com.dorritix.gym.ui.operation.tralsn.OpTralsnProductListActivity", false);
        registry.register("", "", "/opservice/activities/list", "com.dorritix.gym.ui.operation.activities.OpActivitiesProductListActivity", false);
        registry.register("", "", "/opservice/activities/detail", "com.dorritix.gym.ui.operation.activities.OpActPlanDetailActivity", false);
        registry.register("", "", "/opservice/poster/list", "com.dorritix.gym.ui.operation.poster.OpPosterProductListAcitvity", false);
        registry.register("", "", "/web", "com.dorritix.gym.ui.web.GlobalWebActivity", false);
        registry.register("", "", "/message/box", "com.dorritix.gym.ui.news.CSNewsIndexActivity", false);
        // The coach and swimcoach respool paths share one activity and one interceptor class, yet
        // each call builds its own interceptor instance. The same pairing repeats for follow,
        // calendar, insteadreserve and memberlist.
        registry.register("", "", "/work/coach/respool", "com.dorritix.gym.ui.work.opensea.MemberPrivateSeasActivity", false, new PermissionCoachRespoolInterceptor());
        registry.register("", "", "/work/swimcoach/respool", "com.dorritix.gym.ui.work.opensea.MemberPrivateSeasActivity", false, new PermissionCoachRespoolInterceptor());
        // The member respool uses a different activity and interceptor from the coach respool
        // paths above.
        registry.register("", "", "/work/member/respool", "com.dorritix.gym.ui.work.opensea.MembershipSeasActivity", false, new PermissionMembershipResPoolInterceptor());
        registry.register("", "", "/member/query", "com.dorritix.gym.ui.work.mquery.MemberQueryActivity", false, new PermissionMemberQueryInterceptor());
        // /sms/list and /sms/create both use PermissionMemberGroupSMSInterceptor, while
        // /opservice/sms registers none.
        registry.register("", "", "/sms/list", "com.dorritix.gym.ui.work.sms.MineWorkGroupSmsActivity", false, new PermissionMemberGroupSMSInterceptor());
        registry.register("", "", "/opservice/sms", "com.dorritix.gym.ui.work.sms.OpSMSProductListActivity", false);
        registry.register("", "", "/sms/create", "com.dorritix.gym.ui.work.sms.CreateEditorGroupSmsActivity", false, new PermissionMemberGroupSMSInterceptor());
        registry.register("", "", "/work/member/follow", "com.dorritix.gym.ui.work.follow.WorkMemberFollowUpActivity", false, new PermissionMemberFollowInterceptor());
        registry.register("", "", "/work/coach/follow", "com.dorritix.gym.ui.work.follow.CoachFollowUpOverviewActivity", false, new PermissionCoachFollowInterceptor());
        registry.register("", "", "/work/swimcoach/follow", "com.dorritix.gym.ui.work.follow.CoachFollowUpOverviewActivity", false, new PermissionCoachFollowInterceptor());
        registry.register("", "", "/member", "com.dorritix.gym.ui.work.member.MemberDetailActivity", false);
        registry.register("", "", "/work/todo", "com.dorritix.gym.ui.work.todo.MainWorkTodoListActivity", false, new LoginInterceptor());
        registry.register("", "", "/work/myfollow", "com.dorritix.gym.ui.work.todo.MainWorkTodoFollowListActivity", false, new LoginInterceptor());
        // The group-lesson calendar has its own activity and interceptor, separate from the coach
        // and swimcoach calendar pair that follows.
        registry.register("", "", "/work/grouplsn/calendar", "com.dorritix.gym.ui.work.coach.calendar.WorkCoachGroupLessonCalendarActivity", false, new PermissionCoachGroupLessonCalendarInterceptor());
        registry.register("", "", "/work/coach/calendar", "com.dorritix.gym.ui.work.coach.calendar.WorkCoachCalendarActivity", false, new PermissionCoachCalendarInterceptor());
        registry.register("", "", "/work/swimcoach/calendar", "com.dorritix.gym.ui.work.coach.calendar.WorkCoachCalendarActivity", false, new PermissionCoachCalendarInterceptor());
        registry.register("", "", "/work/coach/insteadreserve", "com.dorritix.gym.ui.work.coach.reserve.MWInsteadReserveSelectMemsActivity", false, new PermissionCoachInsteadReserveInterceptor());
        registry.register("", "", "/work/swimcoach/insteadreserve", "com.dorritix.gym.ui.work.coach.reserve.MWInsteadReserveSelectMemsActivity", false, new PermissionCoachInsteadReserveInterceptor());
        registry.register("", "", "/work/coach/memberlist", "com.dorritix.gym.ui.work.coach.mmanage.WorkCoachMemberManageActivity", false, new PermissionCoachMemberInterceptor());
        registry.register("", "", "/work/swimcoach/memberlist", "com.dorritix.gym.ui.work.coach.mmanage.WorkCoachMemberManageActivity", false, new PermissionCoachMemberInterceptor());
        // This is the only route given two interceptors, passed in the order LoginInterceptor,
        // then PermissionMaybeInterceptor.
        registry.register("", "", "/work/maybe", "com.dorritix.gym.ui.work.mship.maybe.CreateMaybeMemberActivity", false, new LoginInterceptor(), new PermissionMaybeInterceptor());
        // The order, push-order and exapprove pages each pair a detail path with no interceptor
        // and a list path with its own permission interceptor.
        registry.register("", "", "/order/detail", "com.dorritix.gym.ui.work.busi.order.ClubOrderDetailActivity", false);
        registry.register("", "", "/order/list", "com.dorritix.gym.ui.work.busi.order.ClubOrderManageActivity", false, new PermissionOrderRecordInterceptor());
        registry.register("", "", "/pushorder/detail", "com.dorritix.gym.ui.work.busi.porecord.PushOrderRecordDetailActivity", false);
        registry.register("", "", "/pushorder/list", "com.dorritix.gym.ui.work.busi.porecord.PushOrderRecordActivity", false, new PermissionPushOrderRecordInterceptor());
        registry.register("", "", "/exapprove/detail", "com.dorritix.gym.ui.work.busi.exapprove.ExApproveDetailActivity", false);
        registry.register("", "", "/exapprove/list", "com.dorritix.gym.ui.work.busi.exapprove.ExApproveListActivity", false, new PermissionExapproveRecordInterceptor());
        // The member list under /work/member uses a membership interceptor, not the coach member
        // interceptor used by the coach memberlist paths.
        registry.register("", "", "/work/member/memberlist", "com.dorritix.gym.ui.work.mmanage.MemberManagerActivity", false, new PermissionMembershipMemberListInterceptor());
        // The order screens under /opservice target different activities from /order/detail and
        // /order/list, and carry no interceptor.
        registry.register("", "", "/opservice/order/detail", "com.dorritix.gym.ui.mine.orders.MineOrderDetailActivity", false);
        registry.register("", "", "/opservice/order", "com.dorritix.gym.ui.mine.orders.MineOrderListActivity", false);
        // /qr/scan targets a class in the util.qr package, whereas every other route targets a ui
        // package.
        registry.register("", "", "/qr/scan", "com.dorritix.gym.util.qr.QrScanWrapperActivity", false);
    }
}
