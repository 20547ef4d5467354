/*
 * Shows the follow-up overview for either a coach or a member as a list of titled groups, each
 * holding a grid of counter tiles. initView reads the arguments, builds the groups from
 * Constants.dataWorkFollowUpPersonList and asks the presenter for the counts. onTypeDetail then
 * writes each count into the tile whose filterType matches and redraws the list. Tapping a tile
 * opens the coach or member filter screen for that type. The isCoach flag must be read before the
 * list is built, because it picks the group data, grid width, count fields and filter enum.
 */
package com.dorritix.gym.ui.work.follow.detail

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.base.Constants
import com.dorritix.gym.base.TransitionConstants
import com.dorritix.gym.bean.work.fu.WorkFollowUpPersonIBean
import com.dorritix.gym.bean.work.fu.WorkFollowUpPersonOBean
import com.dorritix.gym.bean.work.fu.WorkFollowUpPersonSortRemoteDataBean
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.ui.work.follow.FollowUpPresenter
import com.dorritix.gym.ui.work.follow.mfilter.CoachFollowUpGroupFilterActivity
import com.dorritix.gym.ui.work.follow.mfilter.MemberFollowUpGroupFilterActivity
import com.dorritix.gym.ui.work.follow.v.IFUOvTypeDetail
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.util.rv.GridSpaceItemDecoration
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView

import java.util.ArrayList

class FollowUpOverviewMineFragment : BaseKtLazyWithHiddenFragment(), IFUOvTypeDetail {

    companion object {
        /**
         * The two values stored here are read back in initView. A lsnType that is not passed falls
         * back to COACH.
         */
        fun instance(isCoach: Boolean, lsnType: LsnType = LsnType.COACH): FollowUpOverviewMineFragment {
            return FollowUpOverviewMineFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("isCoach", isCoach)
                    putSerializable("lsnType", lsnType)
                }
            }
        }
    }

    /**
     * Chooses coach or member mode for the whole screen: the source of the group list, 3 or 2 grid
     * columns, the tip text, which response fields fill the tiles, and which filter activity opens
     * on a click.
     */
    var isCoach: Boolean = false

    /**
     * Used only when isCoach is true. SWIMCOACH selects its own tip text, and the value is sent to
     * the presenter and to the coach filter activity.
     */
    var lsnType: LsnType = LsnType.COACH

    override fun layoutResId() = R.layout.fragment_follow_up_overview_mine

    private val presenter = FollowUpPresenter()

    /**
     * This same list instance is handed to the outer adapter. setupFUCoach and setupFUMship change
     * its children in place and then notify the adapter, so swapping in a new list would leave the
     * adapter showing stale data.
     */
    private val datas = ArrayList<WorkFollowUpPersonOBean>()

    override fun initView() {
        // Attached before the request at the end of initView so the presenter has a view to answer
        // to.
        presenter.attach(this)

        isCoach = arguments?.getBoolean("isCoach") ?: false

        // Any stored value that is not a LsnType, including a missing one, becomes COACH.
        lsnType = arguments?.getSerializable("lsnType")
            .run {
                if (this is LsnType)
                    this
                else LsnType.COACH
            }

        // Runs after isCoach is read, since the groups it loads depend on that flag.
        setupContentPerson()

        // The end element of the title row opens a one-button tip. Coach with SWIMCOACH gives the
        // swim coach text, any other coach type gives the coach text, and member mode gives the
        // member text.
        view!!.findViewById<CSStandardRowBlock>(R.id.amufu_person_title).eleEnd()?.setOnClickListener {
            CSDialogSingleBtnTip.with()
                .title(rstr(R.string.btn_description))
                .message(
                    rstr(
                        if (isCoach) {
                            if (lsnType == LsnType.SWIMCOACH)
                                R.string.final_tip_follow_up_overview_swimcoach
                            else
                                R.string.final_tip_follow_up_overview_coach
                        } else {
                            R.string.final_tip_follow_up_overview_member
                        }
                    )
                ).show(childFragmentManager)
        }

        // The counts start empty in the tiles and are filled when onTypeDetail receives the
        // response.
        presenter.followUpPersonOv(isCoach, lsnType)
    }

    /**
     * Nothing is loaded here; initView does all of the setup and the first request.
     */
    override fun data() {
    }

    private fun setupContentPerson() {
        view!!.findViewById<RecyclerView>(R.id.amufu_person_list)
            .layoutManager = LinearLayoutManager(requireActivity())

        // Stops the outer list from taking part in nested scrolling with its parent.
        view!!.findViewById<RecyclerView>(R.id.amufu_person_list)
            .isNestedScrollingEnabled = false

        // Clearing first keeps a repeated setup from adding the groups twice.
        if (datas.isNotEmpty()) {
            datas.clear()
        }
        datas.addAll(Constants.dataWorkFollowUpPersonList(requireContext(), isCoach))
        view!!.findViewById<RecyclerView>(R.id.amufu_person_list)
            .adapter = object : UnicoRecyAdapter<WorkFollowUpPersonOBean>(
            requireActivity(), datas, R.layout.item_parent_work_usr_followup_person_list
        ) {
            // Binds one group: its title (empty when null) and an inner grid of its child tiles.
            override fun convert(
                holder: UnicoViewsHolder?,
                item: WorkFollowUpPersonOBean?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                holder?.setTvTxt(
                    R.id.item_parent_work_usr_followup_person_title,
                    item?.title ?: ""
                )

                val rvChilds =
                    holder?.getView<RecyclerView>(R.id.item_parent_work_usr_followup_person_child_grid)
                // Coach groups use 3 columns and member groups use 2. Both use no horizontal gap
                // and a 10dp vertical gap.
                if (isCoach) {
                    rvChilds?.layoutManager = GridLayoutManager(context, 3)
                    // Holders are recycled, so the count check keeps a rebind from stacking
                    // another spacing decoration. The layout manager and the child adapter, by
                    // contrast, are replaced on every bind.
                    if (rvChilds!=null && rvChilds.itemDecorationCount <= 0) {
                        val spaceH = CSSysUtil.dp2px(context, 0f)
                        val spaceV = CSSysUtil.dp2px(context, 10f)
                        rvChilds.addItemDecoration(
                            GridSpaceItemDecoration(
                                3,
                                spaceH,
                                spaceV
                            )
                        )
                    }
                } else {
                    rvChilds?.layoutManager = GridLayoutManager(context, 2)
                    if (rvChilds!=null && rvChilds.itemDecorationCount <= 0) {
                        val spaceH = CSSysUtil.dp2px(context, 0f)
                        val spaceV = CSSysUtil.dp2px(context, 10f)
                        rvChilds.addItemDecoration(
                            GridSpaceItemDecoration(
                                2,
                                spaceH,
                                spaceV
                            )
                        )
                    }
                }
                // A group with null childs shows an empty grid.
                val childList = item?.childs ?: ArrayList()
                rvChilds?.adapter = object : UnicoRecyAdapter<WorkFollowUpPersonIBean>(
                    context, childList, R.layout.item_work_usr_followup_person_child
                ) {
                    override fun convert(
                        holder: UnicoViewsHolder?,
                        item: WorkFollowUpPersonIBean?,
                        position: Int,
                        payloads: MutableList<Any>?
                    ) {


                        val clTitle =
                            holder?.getView<CSStandardRowBlock>(R.id.item_work_followup_person_child_title)

                        val iValue =
                            holder?.getView<CSTextView>(R.id.item_work_followup_person_child_value)

                        val iDesc =
                            holder?.getView<CSTextView>(R.id.item_work_followup_person_child_desc)


                        // The tile's badge is placed at the start of its title row. A null
                        // badgeResId is passed on as 0.
                        clTitle?.eleStart()?.setCompoundDrawables(
                            rdr(item?.badgeResId ?: 0),
                            null,
                            null,
                            null
                        )

                        // A tile with no count yet shows "0".
                        iValue?.text = (item?.iValue ?: 0).toString()

                        iDesc?.text = item?.iDesc ?: ""

                        // Tiles get a fixed 103dp height when their layout params are
                        // MarginLayoutParams.
                        val lp = holder?.itemView?.layoutParams
                        val m = if (lp is ViewGroup.MarginLayoutParams) {
                            lp
                        } else null
                        m?.height = CSSysUtil.dp2px(context, 103f)
                        holder?.itemView?.layoutParams = m
                    }

                    // Finds the enum entry whose type equals the tile's filterType, treating null
                    // as 0. The first match is used, and a match is required because the result is
                    // unwrapped with !!.
                    override fun itemClickObtain(
                        holder: UnicoViewsHolder?,
                        v: View?,
                        item: WorkFollowUpPersonIBean?,
                        position: Int
                    ) {
                        if (isCoach) {
                            var coachFilter: TransitionConstants.FollowUpPersonFilterC? = null
                            for (value in TransitionConstants.FollowUpPersonFilterC.values()) {
                                if (value.type == (item?.filterType ?: 0)) {
                                    coachFilter = value
                                    break
                                }
                            }
                            // Only the coach screen receives lsnType. The member screen gets just
                            // the filter.
                            startActivity(
                                CoachFollowUpGroupFilterActivity.obtain(
                                    context,
                                    coachFilter!!,
                                    lsnType
                                )
                            )
                        } else {
                            var memberFilter: TransitionConstants.FollowUpPersonFilterM? = null
                            for (value in TransitionConstants.FollowUpPersonFilterM.values()) {
                                if (value.type == (item?.filterType ?: 0)) {
                                    memberFilter = value
                                    break
                                }
                            }
                            startActivity(
                                MemberFollowUpGroupFilterActivity.obtain(
                                    context,
                                    memberFilter!!
                                )
                            )
                        }
                    }
                }

            }

            // Returns true when key equals start + 2*i for some i from 0 to size/3 inclusive. For
            // example, with 6 children max is 2, so for start 1 the keys 1, 3 and 5 match and 7
            // does not.
            private fun compare(
                childList: ArrayList<WorkFollowUpPersonIBean>,
                start: Int,
                key: Int
            ): Boolean {
                var isOk = false
                val max = childList.size / 3
                for (i in 0..max) {
                    if (start + (i * 2) == key) {
                        isOk = true
                        break
                    }
                }

                return isOk
            }

        }
    }

    /**
     * A null response changes nothing. Otherwise the counts are written into the children of datas
     * and the outer list is redrawn, which rebinds each group with a fresh child adapter that
     * reads the updated iValue.
     */
    override fun onTypeDetail(follow: WorkFollowUpPersonSortRemoteDataBean?) {
        follow?.let {
            if (isCoach) {
                setupFUCoach(it)
            } else {
                setupFUMship(it)
            }

            view!!.findViewById<RecyclerView>(R.id.amufu_person_list).adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Member mode: every tile in every group whose filterType equals one of these member filter
     * types takes the matching response field. Tiles with other types keep their value, and if two
     * tiles share a type both get the same count.
     */
    private fun setupFUMship(follow: WorkFollowUpPersonSortRemoteDataBean) {
        datas.forEach {
            it.childs?.forEach { c ->
                when (c.filterType) {
                    TransitionConstants.FollowUpPersonFilterM.PLAN_TOADY.type //找人计划跟进
                    -> {
                        c.iValue = follow.hjPlanContact
                    }
                    TransitionConstants.FollowUpPersonFilterM.MAYBE.type //意向会员
                    -> {
                        c.iValue = follow.potentialMember
                    }
                    TransitionConstants.FollowUpPersonFilterM.EXP_CARD_NOT_EXPIRED.type //体验卡未过期
                    -> {
                        c.iValue = follow.experienceCard
                    }
                    TransitionConstants.FollowUpPersonFilterM.NOT_FOLLOW_IN30.type //30天未跟进
                    -> {
                        c.iValue = follow.oneMonthNoContact
                    }
                    TransitionConstants.FollowUpPersonFilterM.Member_TOADY.type //会员-今日到店
                    -> {
                        c.iValue = follow.todayToStore
                    }
                    TransitionConstants.FollowUpPersonFilterM.MSHIP_WLL_EXPIRE_IN30.type //会员卡30天内到期
                    -> {
                        c.iValue = follow.oneMonthCardOverdue
                    }
                    TransitionConstants.FollowUpPersonFilterM.TIMES_MSHIP_LESS12.type //次卡-剩余12课时
                    -> {
                        c.iValue = follow.lessThanTwelve
                    }
                    TransitionConstants.FollowUpPersonFilterM.NOT_INSTORE_IN15.type //15天未入店
                    -> {
                        c.iValue = follow.fifteenNoToStore
                    }
                    TransitionConstants.FollowUpPersonFilterM.BIRTHDAY_IN7.type //7天内生日
                    -> {
                        c.iValue = follow.onWeekBirthday
                    }
                    TransitionConstants.FollowUpPersonFilterM.MSHIP_EXPIRED_IN15.type //会员卡已过期15天
                    -> {
                        c.iValue = follow.cardExpiredFifteen
                    }
                    TransitionConstants.FollowUpPersonFilterM.EXPIRED_HAS_LESSON.type //会员卡过期-但还有课时
                    -> {
                        c.iValue = follow.courseNum
                    }
                    else -> {

                    }
                }

            }


        }
    }

    /**
     * Coach mode works the same way with the coach filter types. todayToStore is the one field
     * both modes read.
     */
    private fun setupFUCoach(follow: WorkFollowUpPersonSortRemoteDataBean) {
        datas.forEach {
            it.childs?.forEach { c ->
                when (c.filterType) {
                    TransitionConstants.FollowUpPersonFilterC.PLAN_TOADY.type //找人计划跟进
                    -> {
                        c.iValue = follow.sjPlanContact
                    }
                    TransitionConstants.FollowUpPersonFilterC.NEED_FOLLOW.type //待跟进
                    -> {
                        c.iValue = follow.waitContact
                    }
                    TransitionConstants.FollowUpPersonFilterC.COACH_TOADY.type //教练-今日到店
                    -> {
                        c.iValue = follow.todayToStore
                    }
                    TransitionConstants.FollowUpPersonFilterC.LESSON_WLL_EXPIRE_IN30.type //30天内即将到期
                    -> {
                        c.iValue = follow.oneMonthCourseOverdue
                    }
                    TransitionConstants.FollowUpPersonFilterC.LESSON_LESS5.type //课时-少于5课时
                    -> {
                        c.iValue = follow.lessThanFive
                    }
                    TransitionConstants.FollowUpPersonFilterC.NOT_IN_LESSON.type //15天未上课
                    -> {
                        c.iValue = follow.fifteenNoCourse
                    }
                    TransitionConstants.FollowUpPersonFilterC.LESSON_EXIPRED_IN15.type //课程到期15天
                    -> {
                        c.iValue = follow.courseExpiredFifteen
                    }
                    else -> {

                    }
                }

            }


        }
    }


    /**
     * Fetches the counts again, but skips the request while isPrepared() returns false. The result
     * arrives through onTypeDetail like the first load.
     */
    fun reload() {
        if (isPrepared()) {
            presenter.followUpPersonOv(isCoach, lsnType)
        }
    }

    /**
     * Failures are ignored, so the tiles keep whatever counts they already show: 0 on a first
     * load, or the last values received.
     */
    override fun onFailed(e: Throwable, code: Int) {
    }
}
