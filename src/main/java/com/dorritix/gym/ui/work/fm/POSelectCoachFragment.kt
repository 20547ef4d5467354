/*
 * Lists coaches or swim coaches for a push order and opens the private-lesson picker for the one
 * tapped. initView reads the origin, member info and push-lesson flag from the arguments and sets
 * up the list. For the two push-order origins, it then attaches a PushOrderPresenter and requests
 * the matching coach list. The presenter answers through onCoachList or onFailed; both hide the
 * loading indicator, and onCoachList rebuilds datas. Tapping a row marks it as selected and starts
 * PushOrderSelectLessonActivity with that coach and the same origin.
 */
package com.dorritix.gym.ui.work.fm

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.github.promeg.pinyinhelper.Pinyin
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict
import com.dorritix.gym.R
import com.dorritix.gym.adapter.POSelectCoachAdapter
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.base.TransitionConstants.POSelectCoachOrigin
import com.dorritix.gym.bean.common.UserPermissionsStores
import com.dorritix.gym.bean.porder.POLSelectCoach
import com.dorritix.gym.bean.porder.PushOrderCoachListBean
import com.dorritix.gym.bean.work.MberManagerClubLevelListBean
import com.dorritix.gym.ui.main.IPermissionStores
import com.dorritix.gym.ui.work.member.MemberListBean
import com.dorritix.gym.ui.work.mmanage.IRemoveMember2ResPool
import com.dorritix.gym.ui.work.mmanage.IStaffQueryView
import com.dorritix.gym.ui.work.porder.PushOrderPresenter
import com.dorritix.gym.ui.work.porder.PushOrderSelectLessonActivity
import com.dorritix.gym.ui.work.porder.view.IPOCoachList
import com.dorritix.gym.util.CSToast
import kotlinx.android.synthetic.main.activity_push_order_select_coach.*

class POSelectCoachFragment :
    BaseKtLazyWithHiddenFragment(),
    //请求店员
    IStaffQueryView,
    //请求移除会员资源池
    IRemoveMember2ResPool,
    IPOCoachList, IPermissionStores {
    // Holds the rows from the most recent non-null coach-list response.
    private val datas = mutableListOf<POLSelectCoach>()
    private var adapter: POSelectCoachAdapter? = null
    private var memberExtraInfo: MemberListBean? = null

    // Chooses which list is fetched and which origin is forwarded on tap. Falls back to
    // PUSH_ORDER_COACH when the argument is absent or is not a POSelectCoachOrigin.
    private var originType = POSelectCoachOrigin.PUSH_ORDER_COACH

    // Nullable because arguments may be null. True hides the empty placeholder frame; false or
    // null shows it.
    private var isNeedPushLesson: Boolean? = false

    override fun layoutResId(): Int {
        return R.layout.activity_push_order_select_coach
    }

    override fun initView() {

        aposc_title.visibility = View.GONE

        originType = arguments?.getSerializable("originType") as? POSelectCoachOrigin
            ?: POSelectCoachOrigin.PUSH_ORDER_COACH
        memberExtraInfo = arguments?.getParcelable("memberExtraInfo")
        isNeedPushLesson =
            arguments?.getBoolean("isNeedPushLesson", false)
        if (isNeedPushLesson == true) {
            fl_push_order_select_coach_empty.visibility = View.GONE
        } else {
            fl_push_order_select_coach_empty.visibility = View.VISIBLE
        }

        //初始化汉字转拼音
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(context)))
        aposc_list.setIndexBarVisibility(false)
        aposc_list.setLayoutManager(LinearLayoutManager(requireContext()))
        adapter = POSelectCoachAdapter(requireContext(), 0)
        aposc_list.setAdapter(adapter)
        adapter?.setDatas(datas)
        // Only the tapped entity is used. Because entity is nullable, a missing coach id or name
        // falls back to an empty string instead of throwing.
        adapter?.setOnItemContentClickListener { _, _, _, entity ->
            adapter?.curSelected = entity


            // Both handled origins launch the same activity and differ only in the origin passed
            // on. Any other origin records the selection but opens nothing.
            when (originType) {

                POSelectCoachOrigin.PUSH_ORDER_COACH -> {
                    //跳转私教课
                    startActivity(
                        (PushOrderSelectLessonActivity
                            .obtain(
                                requireContext(),
                                entity?.coachId ?: "",
                                memberExtraInfo,
                                entity?.coachName ?: "",
                                POSelectCoachOrigin.PUSH_ORDER_COACH
                            ))
                    )
                }
                POSelectCoachOrigin.PUSH_ORDER_SWIMCOACH -> {
                    //跳转私教课
                    startActivity(
                        (PushOrderSelectLessonActivity
                            .obtain(
                                requireContext(),
                                entity?.coachId ?: "",
                                memberExtraInfo,
                                entity?.coachName ?: "",
                                POSelectCoachOrigin.PUSH_ORDER_SWIMCOACH
                            ))
                    )
                }
                else -> {
                }
            }
        }
        // The presenter is created here and only for the two push-order origins. For any other
        // origin, no request is sent and no loading is shown, so the list stays empty.
        when (originType) {
            POSelectCoachOrigin.PUSH_ORDER_COACH -> {
                //拉取私教的列表
                poPresenter = PushOrderPresenter().apply {
                    attach(this@POSelectCoachFragment)
                }
                loading()
                poPresenter?.coachListPushOrder()
            }
            POSelectCoachOrigin.PUSH_ORDER_SWIMCOACH -> {
                poPresenter = PushOrderPresenter().apply {
                    attach(this@POSelectCoachFragment)
                }
                loading()
                poPresenter?.swimcoachListPushOrder()
            }
            else -> {}
        }


    }

    private var poPresenter: PushOrderPresenter? = null

    /**
     *
     * 私教列表回调信息
     */
    override fun onCoachList(b: List<PushOrderCoachListBean>?) {
        // Loading is hidden even when the response is null. A null list leaves the rows untouched,
        // while a non-null one, even an empty one, replaces them. For example, three beans give
        // exactly three rows.
        loadingHide()
        b?.let {
            if (datas.isEmpty()) {
            } else {
                datas.clear()
            }
            datas.addAll(it.map { bean ->
                POLSelectCoach(
                    coachId = bean.id,
                    coachName = bean.name,
                    coachAvatar = bean.avatar,
                    sex = bean.sex
                )
            })

            adapter?.notifyDataSetChanged()
        }

    }

    // Hides the loading started in initView and toasts the throwable's message; the list keeps its
    // previous rows.
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(requireContext(), e.message)
    }

    companion object {

        /**
         * Packs the values that initView reads back. extra is merged last with putAll, so an extra
         * key named originType, memberExtraInfo or isNeedPushLesson overrides the value put just
         * before it.
         */
        fun obtain(
            c: Context,
            originType: POSelectCoachOrigin,
            memberExtraInfo: MemberListBean?,
            isNeedPushLesson: Boolean,
            extra: Bundle? = null
        ): POSelectCoachFragment {
            return POSelectCoachFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("originType", originType)
                    putParcelable("memberExtraInfo", memberExtraInfo)
                    putBoolean("isNeedPushLesson", isNeedPushLesson)
                    extra?.let {
                        putAll(it)
                    }
                }
            }
        }
    }

    override fun data() {
    }

    // The staff-query, resource-pool and store-permission callbacks do nothing in this fragment.
    override fun onStaffQuery(b: List<MberManagerClubLevelListBean>?) {
    }

    override fun onRemovedResPool(isActionResPool: Boolean, ids: ArrayList<String>) {


    }

    override fun onMinePersStores(d: List<UserPermissionsStores>?) {
    }

}
