/*
 * Shows a fragment's work-function tiles, each an icon and a title, in a RecyclerView adapter, and
 * turns a tap on a tile into navigation. On each tap it first writes the tapped function id and
 * its group (coach, member, swim coach, business or null) into static fields on Constants. Then,
 * unless FastClickController reports a fast double click, it starts the matching screen from the
 * fragment. The function-manage tile instead opens a screen for a result with request code 20030,
 * so the hosting fragment must handle that result.
 */
package com.dorritix.gym.adapter

import android.view.View
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.dorritix.gym.R
import com.dorritix.gym.base.Constants
import com.dorritix.gym.base.MainWorkFuncGroupVariable
import com.dorritix.gym.base.PermissionConstants
import com.dorritix.gym.bean.work.MainWorkFuncGroupChild
import com.dorritix.gym.ui.marketingtool.actimanage.StoreActisManageActivity
import com.dorritix.gym.ui.marketingtool.ad.StoreAdOverviewActivity
import com.dorritix.gym.ui.marketingtool.cardking.StoreCardKingOverviewActivity
import com.dorritix.gym.ui.marketingtool.smstemp.StoreSmsTempOverviewActivity
import com.dorritix.gym.ui.work.busi.exapprove.WorkExApproveCenterActivity
import com.dorritix.gym.ui.work.busi.order.ClubOrderManageActivity
import com.dorritix.gym.ui.work.busi.porecord.PushOrderRecordActivity
import com.dorritix.gym.ui.work.coach.calendar.WorkCoachCalendarActivity
import com.dorritix.gym.ui.work.coach.calendar.WorkCoachGroupLessonCalendarActivity
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.ui.work.coach.mmanage.WorkCoachMemberManageActivity
import com.dorritix.gym.ui.work.coach.reserve.MWInsteadReserveSelectMemsActivity
import com.dorritix.gym.ui.work.follow.CoachFollowUpOverviewActivity
import com.dorritix.gym.ui.work.follow.WorkMemberFollowUpActivity
import com.dorritix.gym.ui.work.func.MainWorkFuncManageActivity
import com.dorritix.gym.ui.work.mmanage.MemberManagerActivity
import com.dorritix.gym.ui.work.mquery.MemberQueryActivity
import com.dorritix.gym.ui.work.mship.maybe.CreateMaybeMemberActivity
import com.dorritix.gym.ui.work.opensea.MemberPrivateSeasActivity
import com.dorritix.gym.ui.work.opensea.MembershipSeasActivity
import com.dorritix.gym.ui.work.sms.MineWorkGroupSmsActivity
import com.dorritix.gym.ui.work.todo.MainWorkTodoListActivity
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.FastClickController
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView

/**
 * Built from a fragment, which supplies the context and starts every screen; requireContext throws
 * if the fragment is not attached, so the adapter must be created while it is. data may be null
 * and is read again on a tap. iconSize defaults to CSSysUtil.dp2px of 56F against the fragment's
 * context.
 */
class MainHomeAdWorkFuncAdapter(
    val fc: Fragment,
    val data: ArrayList<MainWorkFuncGroupChild>? = null,
    val iconSize: Int = CSSysUtil.dp2px(fc.requireContext(), 56F)
) :
    UnicoRecyAdapter<MainWorkFuncGroupChild>(
        fc.requireContext(),
        data,
        R.layout.item_main_work_home_func_group_child
    ) {
    /**
     * Binds one tile: sizes and fills the icon, then sets the title.
     */
    override fun convert(
        holder: UnicoViewsHolder?,
        item: MainWorkFuncGroupChild?,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        val titleV: CSTextView? = holder?.getView(R.id.item_mwhfgc_title)

        val iconV: CSImageView? = holder?.getView(R.id.item_mwhfgc_icon)

        // An icon value of 0 is treated as no icon, so neither the layout params nor the image are
        // set for that tile.
        if (item?.icon != 0) {
            iconV?.apply {
                // A fresh square LayoutParams of iconSize by iconSize is made on each bind, with
                // the qualified and unqualified reads being the same field. Assigning it replaces
                // any RelativeLayout params the item layout gave the icon, so only the horizontal
                // centering rule remains.
                val lp = RelativeLayout.LayoutParams(this@MainHomeAdWorkFuncAdapter.iconSize, iconSize)
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
                layoutParams = lp
            }?.setImageResource(item?.icon!!)
        }

        // The title is set whether or not the icon was set; a null item or title leaves the text
        // null.
        titleV?.text = item?.title
    }

    /**
     * Handles a tap on a tile: it records what was tapped, then navigates.
     */
    override fun itemClickObtain(
        holder: UnicoViewsHolder?,
        view: View?,
        item: MainWorkFuncGroupChild?,
        position: Int
    ) {
        // Both fields are written before the fast-click check, so even a suppressed double tap
        // updates them.
        Constants.curClickWorkFuncType = item?.funcId
        // Ids that are not listed get a null group, so tapping for example MAIN_WORK_TODO_LIST,
        // MAIN_WORK_FUNC_MANAGE or any store tool clears the group left by an earlier tap.
        Constants.curClickWorkFuncGroup =
            when (item?.funcId) {
                // The coach group includes coach reservation and the group-lesson calendar as well
                // as the coach calendar, member management, follow-up and resource pool.
                PermissionConstants.MAIN_WORK_COACH_CALENDAR,
                PermissionConstants.MAIN_WORK_CMMANAGE,
                PermissionConstants.MAIN_WORK_FOLLOW_UP_COACH,
                PermissionConstants.MAIN_WORK_COACH_RESPOOL,
                PermissionConstants.MAIN_WORK_COACH_RESERVE,
                PermissionConstants.MAIN_WORK_COACH_GROUP_LESSON_CALENDAR -> MainWorkFuncGroupVariable.COACH

                PermissionConstants.MAIN_WORK_MSHIP_RESPOOL,
                PermissionConstants.MAIN_WORK_MMANAGE,
                PermissionConstants.MAIN_WORK_ADD_MAYBE_MEMBER,
                PermissionConstants.MAIN_WORK_MEMBER_QUERY,
                PermissionConstants.MAIN_WORK_FOLLOW_UP_MSHIP -> MainWorkFuncGroupVariable.MEMBER

                // These are the swim-coach counterparts of the coach ids, apart from the
                // group-lesson calendar, which has no swim-coach entry here.
                PermissionConstants.MAIN_WORK_SWIMCOACH_RESERVE,
                PermissionConstants.MAIN_WORK_SCMMANAGE,
                PermissionConstants.MAIN_WORK_SWIMCOACH_RESPOOL,
                PermissionConstants.MAIN_WORK_FOLLOW_UP_SWIMCOACH,
                PermissionConstants.MAIN_WORK_SWIMCOACH_CALENDAR -> MainWorkFuncGroupVariable.SWIMCOACH

                // Business tiles: order management, group SMS, approval and push-order records.
                PermissionConstants.MAIN_WORK_COACH_ORDERMANAGE,
                PermissionConstants.MAIN_WORK_GROUP_SMS,
                PermissionConstants.MAIN_WORK_COACH_EXAPPROVE,
                PermissionConstants.MAIN_WORK_COACH_PUSH_ORDER_RECORD -> MainWorkFuncGroupVariable.BUSI
                else -> null
            }

        // Only navigation is debounced; the state written above is not.
        if (!FastClickController.isFastDoubleClick()) {
            // Each id opens one screen, and coach and swim-coach variants share a screen with only
            // the LsnType changed. An id with no branch, including the id of a null item, shows a
            // toast instead.
            when (item?.funcId) {
                PermissionConstants.MAIN_WORK_COACH_CALENDAR ->
                    fc.startActivity(WorkCoachCalendarActivity.obtain(context, LsnType.COACH))

                PermissionConstants.MAIN_WORK_SWIMCOACH_CALENDAR ->
                    fc.startActivity(WorkCoachCalendarActivity.obtain(context, LsnType.SWIMCOACH))

                PermissionConstants.MAIN_WORK_MMANAGE ->
                    fc.startActivity(MemberManagerActivity.obtain(context))

                // Coach and swim-coach member management both use WorkCoachMemberManageActivity;
                // the swim-coach branch passes LsnType.SWIMCOACH.
                PermissionConstants.MAIN_WORK_CMMANAGE -> {
                    fc.startActivity(
                        WorkCoachMemberManageActivity.obtain(
                            context, LsnType.COACH
                        )
                    )
                }
                PermissionConstants.MAIN_WORK_TODO_LIST -> {
                    fc.startActivity(MainWorkTodoListActivity.obtian(context))
                }
                // Coach and swim-coach follow-up both use CoachFollowUpOverviewActivity, while
                // membership follow-up uses a separate screen that takes no LsnType.
                PermissionConstants.MAIN_WORK_FOLLOW_UP_COACH -> {
                    fc.startActivity(
                        CoachFollowUpOverviewActivity.obtain(context, LsnType.COACH)
                    )
                }
                PermissionConstants.MAIN_WORK_FOLLOW_UP_MSHIP -> {
                    fc.startActivity(WorkMemberFollowUpActivity.obtain(context))
                }
                PermissionConstants.MAIN_WORK_FOLLOW_UP_SWIMCOACH -> {
                    fc.startActivity(
                        CoachFollowUpOverviewActivity.obtain(
                            context,
                            LsnType.SWIMCOACH
                        )
                    )
                }

                // The coach and swim-coach resource pools open MemberPrivateSeasActivity, while
                // the membership pool opens MembershipSeasActivity.
                PermissionConstants.MAIN_WORK_COACH_RESPOOL -> {
                    fc.startActivity(
                        MemberPrivateSeasActivity.obtain(
                            context, LsnType.COACH
                        )
                    )
                }
                PermissionConstants.MAIN_WORK_MSHIP_RESPOOL -> {
                    fc.startActivity(
                        MembershipSeasActivity.obtain(context)
                    )
                }
                PermissionConstants.MAIN_WORK_SWIMCOACH_RESPOOL -> {
                    fc.startActivity(
                        MemberPrivateSeasActivity.obtain(
                            context, LsnType.SWIMCOACH
                        )
                    )
                }

                // Coach and swim-coach reservation both pass false as the second argument; only
                // the LsnType differs.
                PermissionConstants.MAIN_WORK_COACH_RESERVE ->
                    fc.startActivity(
                        MWInsteadReserveSelectMemsActivity.obtain(
                            context,
                            false,
                            LsnType.COACH
                        )
                    )

                PermissionConstants.MAIN_WORK_SCMMANAGE -> {
                    fc.startActivity(
                        WorkCoachMemberManageActivity.obtain(
                            context, LsnType.SWIMCOACH
                        )
                    )
                }
                PermissionConstants.MAIN_WORK_SWIMCOACH_RESERVE ->
                    fc.startActivity(
                        MWInsteadReserveSelectMemsActivity.obtain(
                            context,
                            false,
                            LsnType.SWIMCOACH
                        )
                    )

                PermissionConstants.MAIN_WORK_COACH_PUSH_ORDER_RECORD -> {
                    fc.startActivity(
                        PushOrderRecordActivity.obtain(context)
                    )
                }
                PermissionConstants.MAIN_WORK_FUNC_MANAGE -> {
                    // ptypes of the functions already on the home page
                    val disabledPermissions = ArrayList<Int>()
                    // A null list leaves the ptype list empty, and the manage tile itself is
                    // skipped. For example, tiles [COACH_CALENDAR, MMANAGE, FUNC_MANAGE] yield the
                    // two ptypes of the first two ids.
                    data?.let {
                        it.forEach {
                            if (it.funcId != PermissionConstants.MAIN_WORK_FUNC_MANAGE) {
                                // Every tile other than the manage tile must have a non-null
                                // funcId, or this line throws.
                                disabledPermissions.add(it.funcId!!.ptype)
                            }
                        }
                    }
                    // Started from the fragment rather than from the context, so the result comes
                    // back to the fragment's onActivityResult with request code 20030.
                    fc.startActivityForResult(
                        MainWorkFuncManageActivity.obtain(context, disabledPermissions),
                        20030
                    )
                }
                PermissionConstants.MAIN_WORK_GROUP_SMS -> {
                    fc.startActivity(
                        MineWorkGroupSmsActivity.obtain(context)
                    )
                }
                PermissionConstants.MAIN_WORK_COACH_ORDERMANAGE -> {
                    fc.startActivity(
                        ClubOrderManageActivity.obtain(context)
                    )
                }
                PermissionConstants.MAIN_WORK_COACH_EXAPPROVE -> {
                    fc.startActivity(WorkExApproveCenterActivity.obtain(context))
                }

                PermissionConstants.MAIN_WORK_MEMBER_QUERY -> {
                    fc.startActivity(MemberQueryActivity.obtain(context))
                }

                PermissionConstants.MAIN_WORK_COACH_GROUP_LESSON_CALENDAR -> {
                    fc.startActivity(WorkCoachGroupLessonCalendarActivity.obtain(context))
                }

                PermissionConstants.MAIN_WORK_ADD_MAYBE_MEMBER -> {
                    fc.startActivity(CreateMaybeMemberActivity.obtain(context))
                }

                // The four store marketing tools get no group in the mapping above, so tapping one
                // leaves curClickWorkFuncGroup null.
                PermissionConstants.MAIN_WORK_STORE_CARD_KING -> {
                    fc.startActivity(StoreCardKingOverviewActivity.obtain(context))
                }
                PermissionConstants.MAIN_WORK_STORE_ACTIVITY_MANAGE -> {
                    fc.startActivity(StoreActisManageActivity.obtain(context))
                }
                PermissionConstants.MAIN_WORK_STORE_SMS_TEMPLATE -> {
                    fc.startActivity(StoreSmsTempOverviewActivity.obtain(context))
                }
                PermissionConstants.MAIN_WORK_STORE_AD -> {
                    fc.startActivity(StoreAdOverviewActivity.obtain(context))
                }
                else ->
                    CSToast.t(context, "nothing to do")
            }
        }
    }
}
