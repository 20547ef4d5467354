/*
 * Shows the members reserved for one group lesson, which arrives as a parcelable extra, in a
 * RecyclerView, and lets the coach open a WeChat QR code dialog for that lesson. init attaches the
 * presenter, requests the club settings and the member list, and builds the adapter. The presenter
 * then answers through onManagerClub, onReservedMemberList, onWxQrCode or onFailed. The activity
 * owns the member list and changes it in place, so the adapter sees each refresh after
 * notifyDataSetChanged.
 */
package com.dorritix.gym.ui.work.coach.calendar

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.club.ClubSettingBean
import com.dorritix.gym.bean.work.CoachCalendarListBean
import com.dorritix.gym.bean.work.GroupLessonPlanDetailReservedMemberListBean
import com.dorritix.gym.bean.work.GroupLessonPlanListBean
import com.dorritix.gym.ui.work.coach.adapter.GroupMemberAdapter
import com.dorritix.gym.ui.work.coach.calendar.v.IGroupLessonReserveMemberList
import com.dorritix.gym.ui.work.coach.calendar.v.IManagerClubSetting
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSDialogOrderWeChatQRCode
import com.dorritix.gym.widget.CSStandardBlockTitle

/**
 * description：团课课程--课程详情
 */
class GroupLessonDetailActivity : BaseActivityWrapperStandard(),
    IGroupLessonReserveMemberList, IManagerClubSetting {

    /** 会员列表 */
    private val data = arrayListOf<GroupLessonPlanDetailReservedMemberListBean>()

    /** 会员列表 */
    var fmGroupAdapter: GroupMemberAdapter? = null

     private val presenter = LessonCalendarPresenter()

    /**
     * Starts as an empty list so the adapter can be built before onManagerClub delivers the real
     * settings; that callback then replaces the value both here and on the adapter.
     */
    private var beanSettingBean: List<ClubSettingBean>? = arrayListOf()

    override fun init() {
        presenter.attach(this)
        //获取俱乐部设置
        presenter.saasClubSettings()

        findViewById<CSStandardBlockTitle>(R.id.cs_header).leftImage()?.setOnClickListener {
            finish()
        }
        val beanText = intent.getParcelableExtra<GroupLessonPlanListBean>("extra")
        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.group_lesson_list).layoutManager = manager
        if (null == fmGroupAdapter) {
            // The adapter is built only once, and the override sends its QR-code tap to the
            // presenter, using an empty id when the lesson is null.
            fmGroupAdapter = object : GroupMemberAdapter(this, data, beanText, beanSettingBean!!) {
                override fun clickQrCodeConfirm(b: GroupLessonPlanListBean?) {
                    presenter.saasTkClubQrCode(b?.id ?: "", b)
                }
            }
        }
        findViewById<RecyclerView>(R.id.group_lesson_list).adapter = fmGroupAdapter

        loading()
        // A missing extra makes this request use an empty lesson id.
        presenter.groupLessonReservedMemberList(beanText?.id ?: "")
    }

    /**
     * Clears and refills the same list object instead of assigning a new one, because the adapter
     * holds this exact reference.
     */
    override fun onReservedMemberList(b: List<GroupLessonPlanDetailReservedMemberListBean>?) {
        loadingHide()
        if (data.isNotEmpty()) {
            data.clear()
        }
        b?.let { data.addAll(b) }

        // 无数据时添加一条空标记项
        if (data.isEmpty()) {
            // A null or empty response leaves exactly one item, built with -1.
            data.add(GroupLessonPlanDetailReservedMemberListBean(-1))
        }
        fmGroupAdapter?.notifyDataSetChanged()
    }

    override fun onManagerClub(bean: List<ClubSettingBean>?) {
        //更新适配器的俱乐部设置
        bean?.apply {
            beanSettingBean = this
            fmGroupAdapter?.beanSettingBean = this
        }
    }

    private var qrCodeUrl = ""  // 预约码


    override fun onWxQrCode(bean: String?, b: GroupLessonPlanListBean?) {
        // A null code shows no dialog and leaves the stored code unchanged.
        if (bean != null) {
            qrCodeUrl = bean
            CSDialogOrderWeChatQRCode.with().isPrivateShow(false)
                .data(
                    b?.startTime,
                    b?.endTime,
                    b?.templateName,
                    b?.instructorName,
                    qrCodeUrl
            ).show(supportFragmentManager)
        }
    }

    override fun onPrivateWxQrCode(bean: String?, b: CoachCalendarListBean?) {}
    /**
     * Also ends the loading state that init started, so a failed request does not leave the
     * spinner showing.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this,e.message)
    }

    override fun layoutResId(): Int {
         return R.layout.activity_group_lesson_detail
    }

    companion object {
        /**
         * Stores the lesson under the key "extra", the same key init reads back.
         */
        fun obtain(context: Context, extra: GroupLessonPlanListBean?): Intent {
            return Intent(context, GroupLessonDetailActivity::class.java)
                .putExtra("extra", extra)
        }
    }

}
