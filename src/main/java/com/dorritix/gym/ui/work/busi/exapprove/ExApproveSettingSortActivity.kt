/*
 * Shows, for one approval category chosen by the launching intent, a list of business types with
 * their current approvers, and lets the user change those approvers per store. init builds fixed
 * rows into datas, binds the adapter and asks storesPresenter for the permitted stores.
 * onMinePersStores then picks a store and asks presenter for that store's settings, which
 * onSettingsData merges into the rows. Tapping a row opens POSelectCoachActivity under request
 * code 23310; onActivityResult sends the chosen users to presenter, and onSetup writes the saved
 * approvers back into the matching row. Rows respond to taps only after at least one store has
 * been returned.
 */
package com.dorritix.gym.ui.work.busi.exapprove

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.TransitionConstants
import com.dorritix.gym.bean.common.UserPermissionsStores
import com.dorritix.gym.bean.req.ReqExApproveSettingsSetup
import com.dorritix.gym.bean.work.busi.ApprovalUserBean
import com.dorritix.gym.bean.work.busi.WACenterSetListBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.main.CommonPresenter
import com.dorritix.gym.ui.main.IPermissionStores
import com.dorritix.gym.ui.work.busi.exapprove.view.IExApSettingsData
import com.dorritix.gym.ui.work.busi.exapprove.view.IExApSettingsSetup
import com.dorritix.gym.ui.work.porder.POSelectCoachActivity
import com.dorritix.gym.ui.work.porder.PushOrderPresenter
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSMenuExpandBeta
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView
import kotlinx.android.synthetic.main.activity_work_exapprove_center_setting_sort.*

class ExApproveSettingSortActivity : BaseActivityWrapperStandard(),
    IExApSettingsData, IExApSettingsSetup, IPermissionStores {

    companion object {
        /**
         * itemId:
         * 1 业务审批
         * 2 营销中心 推送
         * 3 营销中心 短信
         * */
        fun obtain(context: Context): Intent {
            // The Intent carries no extras, so callers must add itemTitle and itemId themselves,
            // because init reads both.
            return Intent(context, ExApproveSettingSortActivity::class.java)
        }
    }

    // Serves both the settings query and the save request through its two exApSettingsData
    // overloads.
    private val presenter: PushOrderPresenter = PushOrderPresenter()
    // Fetches the stores the user may manage; its answer decides whether rows respond to taps and
    // which store is queried.
    private val storesPresenter: CommonPresenter = CommonPresenter()
    // The adapter holds this same list, so callbacks change rows in place and then call
    // notifyDataSetChanged instead of replacing the list.
    private val datas: ArrayList<WACenterSetListBean> = ArrayList()
    // Position of the current store in the dropdown list; it stays -1 with a single store or when
    // the current store id is not in the list.
    private var indexSelectedStore: Int = -1
    // Stays empty until onMinePersStores runs; it is sent as the store id with every query, picker
    // launch and save.
    private var indexSelectedStoreId: String = ""

    //判断当前是否有门店
    private var isStoresEnable = false
    // Taken from the itemId extra; it chooses the rows, title array, icon and the approval type
    // code sent to the server.
    private var itemType: Int = 0

    // Presenters are attached before any request, and the adapter is bound before the stores
    // request so that later callbacks can refresh it. In each row the second constructor argument
    // is the business type id matched against the server's businessType. Titles are looked up by
    // position, so row order must follow the title string array picked in convert. For example,
    // with itemId 2 the rows run 1,2,9,7,3,4,5,6,8, so the row for type 3 at position 4 shows the
    // fifth array entry.
    override fun init() {
        storesPresenter.attach(this)
        presenter.attach(this)
        cs_header.leftImage()!!.setOnClickListener { finish() }
        cs_header.centerTitle()!!.text = intent.getStringExtra("itemTitle")
        // A missing extra yields 0, which matches no branch: the list stays empty and later
        // requests send approval type -1.
        itemType = intent.getIntExtra("itemId", 0)
        when (itemType) {
            1 -> {
                datas.add(
                    WACenterSetListBean(
                        R.mipmap.icon_approval_salesman, 1, "",
                        "${rstr(R.string.exapprove_settings_cur_approver)}:${rstr(R.string.exapprove_settings_cur_approver_empty)}"
                    )
                )
                datas.add(
                    WACenterSetListBean(
                        R.mipmap.icon_approval_salesman, 2, "",
                        "${rstr(R.string.exapprove_settings_cur_approver)}:${rstr(R.string.exapprove_settings_cur_approver_empty)}"
                    )
                )
                datas.add(
                    WACenterSetListBean(
                        R.mipmap.icon_approval_salesman, 9, "",
                        "${rstr(R.string.exapprove_settings_cur_approver)}:${rstr(R.string.exapprove_settings_cur_approver_empty)}"
                    )
                )
                datas.add(
                    WACenterSetListBean(
                        R.mipmap.icon_approval_salesman, 7, "",
                        "${rstr(R.string.exapprove_settings_cur_approver)}:${rstr(R.string.exapprove_settings_cur_approver_empty)}"
                    )
                )
                datas.add(
                    WACenterSetListBean(
                        R.mipmap.icon_approval_salesman, 8, "",
                        "${rstr(R.string.exapprove_settings_cur_approver)}:${rstr(R.string.exapprove_settings_cur_approver_empty)}"
                    )
                )
                cs_store_warn.text =
                    resources.getString(R.string.main_work_ex_approve_center_setting_store_warn)
            }
            2 -> {
                datas.add(
                    WACenterSetListBean(
                        R.mipmap.icon_approval_push, 1, "",
                        "${rstr(R.string.exapprove_settings_cur_approver)}:${rstr(R.string.exapprove_settings_cur_approver_empty)}"
                    )
                )
                datas.add(
                    WACenterSetListBean(
                        R.mipmap.icon_approval_push, 2, "",
                        "${rstr(R.string.exapprove_settings_cur_approver)}:${rstr(R.string.exapprove_settings_cur_approver_empty)}"
                    )
                )
                datas.add(
                    WACenterSetListBean(
                        R.mipmap.icon_approval_push, 9, "",
                        "${rstr(R.string.exapprove_settings_cur_approver)}:${rstr(R.string.exapprove_settings_cur_approver_empty)}"
                    )
                )
                datas.add(
                    WACenterSetListBean(
                        R.mipmap.icon_approval_push, 7, "",
                        "${rstr(R.string.exapprove_settings_cur_approver)}:${rstr(R.string.exapprove_settings_cur_approver_empty)}"
                    )
                )
                datas.add(
                    WACenterSetListBean(
                        R.mipmap.icon_approval_push, 3, "",
                        "${rstr(R.string.exapprove_settings_cur_approver)}:${rstr(R.string.exapprove_settings_cur_approver_empty)}"
                    )
                )
                datas.add(
                    WACenterSetListBean(
                        R.mipmap.icon_approval_push, 4, "",
                        "${rstr(R.string.exapprove_settings_cur_approver)}:${rstr(R.string.exapprove_settings_cur_approver_empty)}"
                    )
                )
                datas.add(
                    WACenterSetListBean(
                        R.mipmap.icon_approval_push, 5, "",
                        "${rstr(R.string.exapprove_settings_cur_approver)}:${rstr(R.string.exapprove_settings_cur_approver_empty)}"
                    )
                )
                datas.add(
                    WACenterSetListBean(
                        R.mipmap.icon_approval_push, 6, "",
                        "${rstr(R.string.exapprove_settings_cur_approver)}:${rstr(R.string.exapprove_settings_cur_approver_empty)}"
                    )
                )
                datas.add(
                    WACenterSetListBean(
                        R.mipmap.icon_approval_push, 8, "",
                        "${rstr(R.string.exapprove_settings_cur_approver)}:${rstr(R.string.exapprove_settings_cur_approver_empty)}"
                    )
                )
                cs_store_warn.text =
                    resources.getString(R.string.main_work_ex_approve_center_setting_store_warn_salesman)
            }
            // The SMS category has a single row, with business type 0.
            3 -> {
                datas.add(
                    WACenterSetListBean(
                        R.mipmap.icon_approval_sms, 0, "",
                        "${rstr(R.string.exapprove_settings_cur_approver)}:${rstr(R.string.exapprove_settings_cur_approver_empty)}"
                    )
                )
                cs_store_warn.text =
                    resources.getString(R.string.main_work_ex_approve_center_setting_store_sms)
            }
        }

        cs_approval_center_set_list.layoutManager = LinearLayoutManager(this)
        cs_approval_center_set_list.adapter =
            object : UnicoRecyAdapter<WACenterSetListBean>(this, datas,
                R.layout.item_work_approval_operater_sort_set) {

                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: WACenterSetListBean?,
                    position: Int,
                    payloads: MutableList<Any?>?
                ) {
                    // Title array and icon depend on itemType, not on the row; any itemType other
                    // than 1 and 3, including 0, falls to the push set.
                    val tItemArrayId = if (itemType == 1) {
                        R.array.main_work_ex_approve_center_setting_item_m
                    } else if (itemType == 3) {
                        R.array.main_work_ex_approve_center_setting_item_sms
                    } else {
                        R.array.main_work_ex_approve_center_setting_item_l
                    }
                    val tIconRes = if (itemType == 1) {
                        R.mipmap.icon_approval_salesman
                    } else if (itemType == 3) {
                        R.mipmap.icon_approval_sms
                    } else {
                        R.mipmap.icon_approval_push
                    }
                    val tItemSource = context.resources.getStringArray(tItemArrayId)
                    val tIvTitle = holder!!.getView(R.id.cs_item_iv_type_icon) as CSImageView
                    val tTvTitle = holder.getView(R.id.cs_item_tv_title) as CSTextView
                    val tTvDes = holder.getView(R.id.cs_item_tv_des) as CSTextView
                    tIvTitle.setBackgroundResource(tIconRes)
                    // Because lookup is by position, the chosen array needs at least as many
                    // entries as datas has rows.
                    tTvTitle.text = tItemSource[position]
                    tTvDes.text = item!!.itemApprovalDes
                    //初始化右侧点击编辑 编辑thumb
                    tTvDes.setCompoundDrawables(null, null, rdr(R.mipmap.icon_approval_edit), null)
                    tTvDes.compoundDrawablePadding = CSSysUtil.dp2px(context, 5F)
                }

                // Passes the row's business type, the current store id and the row's current
                // approvers so the picker can start from them; the answer comes back in
                // onActivityResult.
                override fun itemClickObtain(
                    holder: UnicoViewsHolder?,
                    view: View?,
                    item: WACenterSetListBean?,
                    position: Int
                ) {
                    //没有门店 则不需要点击
                    if (!isStoresEnable)
                        return
                    //选择审批人
                    val tIntent = POSelectCoachActivity.obtain(
                        context,
                        TransitionConstants.POSelectCoachOrigin.EXAPPROVE_SETUP_APPROVER
                    )
                    tIntent.putExtras(Bundle().apply {
                        putInt("selectedApproveType", item?.itemApprovalId!!)
                        putString("selectedStoreId", indexSelectedStoreId)
                        putParcelableArrayList(
                            "selectedApprovalUsr",
                            item.obtainApprovalUsr()
                        )
                    })
                    // This request code must match the check in onActivityResult, otherwise the
                    // result is ignored.
                    startActivityForResult(tIntent, 23310)
                }
            }
        loading()
        storesPresenter.minePermissionStores()
    }

    // Rows missing from the reply are reset to no approver, so switching stores does not leave the
    // previous store's approvers on screen, and a null list resets every row. Example: a reply
    // entry with businessType 9 and users named A and B turns the row with id 9 into the approver
    // label followed by A,B, while an entry whose user list is empty shows the empty label.
    override fun onSettingsData(d: List<WACenterSetListBean>?) {
        loadingHide()
        //缓存和服务端数据 合并
        datas.forEach { it ->
            // 本地数据进行同步 : 审批人id,审批人名字
            val tTemp = d?.find { f ->
                it.itemApprovalId == f.businessType
            }
            if (tTemp != null) {
                it.approvalUserId = tTemp.approvalUserId
                val tSelected = tTemp.obtainApprovalUsr()
                if (tSelected.isNotEmpty())
                    it.itemApprovalDes =
                        "${rstr(R.string.exapprove_settings_cur_approver)}:${tSelected.joinToString(",") { ut -> ut.userName.orEmpty() }}"
                else
                    it.itemApprovalDes =
                        "${rstr(R.string.exapprove_settings_cur_approver)}:${rstr(R.string.exapprove_settings_cur_approver_empty)}"
            } else {
                // 同步服务端后默认空数据
                it.approvalUserId = null
                it.itemApprovalDes =
                    "${rstr(R.string.exapprove_settings_cur_approver)}:${rstr(R.string.exapprove_settings_cur_approver_empty)}"
            }
        }
        cs_approval_center_set_list.adapter?.notifyDataSetChanged()
    }

    // Only the row whose id equals approverType changes; if none matches, nothing is updated but
    // the list is still refreshed. A null approverName leaves the label followed by nothing.
    override fun onSetup(confUsrs: String?, approverName: String?, approverType: Int?) {
        loading(rstr(R.string.final_toast_operate_success), true, 1200L)
        val tCurApprovalType = datas.firstOrNull { it.itemApprovalId == approverType }
        tCurApprovalType?.approvalUserId = confUsrs
        tCurApprovalType?.itemApprovalDes =
            "${rstr(R.string.exapprove_settings_cur_approver)}:${approverName ?: ""}"
        cs_approval_center_set_list.adapter?.notifyDataSetChanged()
    }

    // With no stores the method returns before any settings query, so rows keep their placeholder
    // text and ignore taps. Otherwise the current store from CSLocalRepo becomes the selected
    // store, and its settings are requested at the end whether there is one store or several.
    override fun onMinePersStores(d: List<UserPermissionsStores>?) {
        loadingHide()
        if (d.isNullOrEmpty()) {
            //没有门店 不允许点击
            isStoresEnable = false
            return
        }
        isStoresEnable = true
        cs_store.text = CSLocalRepo.curStoreName()
        indexSelectedStoreId = CSLocalRepo.curStoreId()
        // Only with more than one store does the store label become a dropdown with an arrow; with
        // a single store the label is plain text.
        if (d.size > 1) {
            //多门店
            val sid = CSLocalRepo.curStoreId()
            // If no id matches, indexSelectedStore keeps its previous value, which is -1 on the
            // first call.
            d.forEachIndexed { index, it ->
                if (it.id.equals(sid))
                    indexSelectedStore = index
            }
            cs_store.setCompoundDrawables(null, null, rdr(R.mipmap.icon_approval_down), null)
            cs_store.setOnClickListener {
                CSMenuExpandBeta.with(this)
                    .data(d.map { it.storeName.orEmpty() })
                    .selected(indexSelectedStore)
                    .listen { _, index, text ->
                        indexSelectedStore = index
                        // The picked store replaces the id used by later taps and saves, and the
                        // reload below makes onSettingsData redraw every row for that store.
                        indexSelectedStoreId = d[index].id.orEmpty()
                        cs_store.text = text as? String ?: ""
                        loading()
                        presenter.exApSettingsData(
                            when (itemType) {
                                1   -> {
                                    0
                                } 2 -> {
                                    1
                                } 3 -> {
                                    2
                                } else  -> {
                                    -1
                                }
                            }, indexSelectedStoreId)
                    }
                    .show(cs_store)
            }
        }
        loading()
        // itemType 1, 2 and 3 map to approval types 0, 1 and 2, and anything else sends -1; the
        // save request in onActivityResult uses the same mapping.
        presenter.exApSettingsData(
            when (itemType) {
                1  -> {
                    0
                } 2 -> {
                    1
                } 3 -> {
                    2
                } else  -> {
                    -1
                }
            }, indexSelectedStoreId)
    }

    // Receives failures from both presenters; it only hides loading and shows the message, leaving
    // rows and store state as they were.
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }

    // Only request 23310 with RESULT_OK is handled, and selectType falls back to -1 when the extra
    // is missing.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 23310 && resultCode == Activity.RESULT_OK) {
            //接收审批人设置结果
            val selectType = data?.getIntExtra("selectedApproveType", -1) ?: -1
            val selected = data?.getParcelableArrayListExtra("selectedApprovalUsr")
                ?: arrayListOf<ApprovalUserBean>()
            // An empty selection sends no request, so the row keeps its previous approvers.
            if (selected.isNotEmpty()) {
                loading()
                // The selected users are serialized to JSON for configureUsers. The comma-joined
                // names are passed alongside for display.
                presenter.exApSettingsData(
                    ReqExApproveSettingsSetup(
                        businessType = selectType,
                        approvalType = when (itemType) {
                            // Same itemType to approval type mapping as the settings query, so the
                            // save targets the category that was loaded.
                            1  -> {
                                0
                            } 2 -> {
                                1
                            } 3 -> {
                                2
                            } else  -> {
                                -1
                            }
                        }, storeId = indexSelectedStoreId,
                        configureUsers = Gson().toJson(selected)
                    ),
                    selected.joinToString(",") { i -> i.userName.orEmpty() }
                )
            }
        }
    }

    // Supplies cs_header, cs_store, cs_store_warn and cs_approval_center_set_list, which the
    // synthetic import exposes to the methods above.
    override fun layoutResId(): Int = R.layout.activity_work_exapprove_center_setting_sort
}
