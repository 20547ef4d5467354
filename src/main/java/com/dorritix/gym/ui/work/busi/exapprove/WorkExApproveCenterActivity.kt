/*
 * Shows the approval center as three fixed rows for pending, processed and initiated approvals,
 * each filled with the latest time, count and title from the server. init builds the rows, wires
 * up the list and the header, and then calls onRefresh, which asks PushOrderPresenter for the
 * summary. The presenter answers through onEACenter or onFailed, and both of these end the loading
 * state. Each local row carries two codes: status is sent to the list screen on a tap, and
 * statusCenter is matched against the status of the server entries. Tapping a row opens
 * ExApproveListActivity for that row.
 */
package com.dorritix.gym.ui.work.busi.exapprove

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.Constants
import com.dorritix.gym.base.PermissionConstants
import com.dorritix.gym.bean.work.busi.WACenterListBean
import com.dorritix.gym.ui.work.porder.PushOrderPresenter
import com.dorritix.gym.ui.work.porder.view.IExApproveCenter
import com.dorritix.gym.util.CSAnalysis
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.refresh.CSXRecyclerView

class WorkExApproveCenterActivity : BaseActivityWrapperStandard(), XRecyclerView.LoadingListener,
    IExApproveCenter {


    companion object {
        fun obtain(context: Context): Intent {
            return Intent(context, WorkExApproveCenterActivity::class.java)
        }
    }

    private var datas: ArrayList<WACenterListBean> = ArrayList()

    private val presenter: PushOrderPresenter = PushOrderPresenter()

    override fun init() {

        // The presenter must be attached before onRefresh runs at the end of init, because that
        // call goes through it.
        presenter.attach(this)

        CSAnalysis.event("ldd_event_module_exapprovel")

        findViewById<CSStandardBlockTitle>(R.id.cs_header).leftImage()!!.setOnClickListener {
            finish()
        }

        findViewById<CSStandardBlockTitle>(R.id.cs_header).rightEle()?.setOnClickListener {
            startActivity(ExApproveSettingActivity.obtain(this))
        }

        findViewById<CSStandardBlockTitle>(R.id.cs_header).rightEle()?.apply {
            // The settings button shows only when the locally held permission list contains the
            // approval setup operator permission; otherwise it is removed from the layout.
            this.visibility =  if (Constants.obtainLocalAvailablePermission()
                    .contains(PermissionConstants.MAIN_WORK_COACH_EXAPPROVE_SETUP_OPERATOR)
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // Clearing first keeps the list at exactly three rows if init runs again on the same
        // instance.
        if (datas.isNotEmpty()) {
            datas.clear()
        }

        // For this row, status 1 is what the list screen receives, and statusCenter 0 is the code
        // looked up in the server reply.
        datas.add(
            WACenterListBean(
                status = 1,
                statusCenter = 0,
                statusIcon = R.mipmap.icon_approval_process,
                statusName = "待处理"
            )
        )
        datas.add(
            WACenterListBean(
                status = 2,
                statusCenter = 1,
                statusIcon = R.mipmap.icon_approval_processed,
                statusName = "已处理"
            )
        )
        datas.add(
            WACenterListBean(
                status = 0,
                statusCenter = 2,
                statusIcon = R.mipmap.icon_approval_create,
                statusName = "已发起"
            )
        )

        // Paging is turned off, so only pull-to-refresh reaches this activity through the loading
        // listener; onLoadMore does nothing.
        findViewById<CSXRecyclerView>(R.id.cs_approval_center_list).setLoadingMoreEnabled(false)
        findViewById<CSXRecyclerView>(R.id.cs_approval_center_list).setLoadingListener(this)
        findViewById<CSXRecyclerView>(R.id.cs_approval_center_list).setLayoutManager(
            LinearLayoutManager(
                this
            )
        )
        findViewById<CSXRecyclerView>(R.id.cs_approval_center_list).setAdapter(object :
            UnicoRecyListEmptyAdapter<WACenterListBean>(
                this,
                datas,
                R.layout.item_work_approval_center
            ) {
            override fun convert(
                holder: UnicoViewsHolder?,
                b: WACenterListBean?,
                position: Int,
                payloads: MutableList<Any?>?
            ) {
                var icon = holder!!.getView(R.id.cs_item_iv_type_icon) as CSImageView
                var title = holder.getView(R.id.cs_item_tv_title) as CSTextView
                var des = holder.getView(R.id.cs_item_tv_des) as CSTextView
                var createTime = holder.getView(R.id.cs_item_tv_time) as CSTextView
                var approveNum = holder.getView(R.id.cs_item_tv_num) as CSTextView

                b?.statusIcon?.let {
                    icon.setImageResource(it)
                }

                var titleRes = b?.statusName ?: ""

                title.setText(titleRes)

                // With no server title, the description is built as 暂无 + row name + 的审批, which
                // gives 暂无待处理的审批 for the first row.
                var desRes =
                    if (b?.title.isNullOrEmpty()) {
                        StringBuilder().append("暂无")
                            .append(titleRes)
                            .append("的审批")
                            .toString()
                    } else {
                        b?.title ?: ""
                    }

                des.setText(desRes)

                var createTimeRes = b?.createTime ?: ""

                createTime.setText(createTimeRes)
                // Only the row with statusCenter 0 (the pending row) shows its time, and further
                // down its count badge.
                createTime.visibility = if (b?.statusCenter == 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // The elvis operator binds tighter than the comparison, so a null num counts as 0
                // and hides the badge.
                approveNum.visibility = if (b?.num ?: 0 > 0 && b?.statusCenter == 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                CSLogger.e(
                    javaClass.simpleName,
                    "p: ${position}  num: ${b?.num}  statusCenter: ${b?.statusCenter}"
                )
                // Counts above 99 are capped in the badge: 150 shows as 99+, and 7 shows as 7.
                approveNum.setText(
                    if (b?.num ?: 0 > 99) {
                        SpannableString("99+")
                    } else {
                        SpannableString((b?.num ?: 0).toString())
                    }
                )
            }

            override fun itemViewType(position: Int): Int {
                return list[position].flagEmpty
            }

            override fun emptyView(c: Context?): FrameLayout? {
                return CSSysUtil.attachListEmptyView(this@WorkExApproveCenterActivity)
            }

            protected override fun itemClickObtain(
                holder: com.dorritix.gym.util.adapter.UnicoViewsHolder?,
                view: View?,
                item: WACenterListBean?,
                position: Int
            ) {
                // A null item sends status -1 and an empty name to the list screen.
                startActivity(
                    ExApproveListActivity.obtain(
                        context, item?.status ?: -1, item?.statusName ?: ""
                    )
                )
            }
        })

        onRefresh()

    }

    /**
     * Called from init and from pull-to-refresh; the spinner stays until onEACenter or onFailed
     * hides it.
     */
    override fun onRefresh() {
        loading()
        presenter.exApproveCenter()
    }

    override fun onLoadMore() {
        return
    }

    override fun layoutResId(): Int = R.layout.activity_work_exapprove_center

    override fun onEACenter(centerList: List<WACenterListBean>?) {
        loadingHide()
        actionRefreshCompleted(1, findViewById<CSXRecyclerView>(R.id.cs_approval_center_list))
        // Copy the server's time, count and title onto the local entry whose statusCenter matches
        datas.forEach { d ->
            centerList?.firstOrNull {
                // Server entries are matched by statusCenter, not by status. A server entry with
                // status 0 updates the first local row, whose own status is 1. Local rows with no
                // matching entry keep their previous values.
                it?.status == d.statusCenter
            }?.let {
                d.createTime = it.createTime
                d.num = it.num
                d.title = it.title
            }
        }
        // The rows were changed in place, so the adapter is told to rebind all of them.
        findViewById<CSXRecyclerView>(R.id.cs_approval_center_list).adapter?.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(1, findViewById<CSXRecyclerView>(R.id.cs_approval_center_list))
        // On failure the rows keep the values they last had, and the error message is shown as a
        // toast.
        CSToast.t(this, e.message)
    }

}
