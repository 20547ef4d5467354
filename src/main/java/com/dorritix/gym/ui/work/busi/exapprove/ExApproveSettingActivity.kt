/*
 * Shows a fixed list of three approval setting rows and opens a per-row sort screen when one is
 * tapped. Each row is a WACenterSetListBean built in init from a string array, an icon and a
 * numeric id from 1 to 3. The anonymous UnicoRecyAdapter binds the icon, the title and a shared
 * description to each row. A tap forwards the row's id and title as the extras "itemId" and
 * "itemTitle".
 */
package com.dorritix.gym.ui.work.busi.exapprove

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.work.busi.WACenterSetListBean
import com.dorritix.gym.ui.work.busi.adapter.WACenterSetListAdapter
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.refresh.CSXRecyclerView

class ExApproveSettingActivity : BaseActivityWrapperStandard() {

    companion object {
        fun obtain(context: Context): Intent {
            return Intent(context, ExApproveSettingActivity::class.java)
        }
    }

    private var datas: java.util.ArrayList<WACenterSetListBean> = ArrayList()

    var waCenterAdapter: WACenterSetListAdapter? = null

    override fun init() {
        findViewById<CSStandardBlockTitle>(R.id.cs_header).leftImage()!!.setOnClickListener {
            finish()
        }

        // The array must hold at least three entries, because indices 0 to 2 are read directly; a
        // shorter array throws while the rows are being built.
        var titleResource = resources.getStringArray(R.array.main_work_ex_approve_center_setting_item)

        // The id passed here (1, 2 or 3) is the value the sort screen later receives as "itemId".
        datas.add(WACenterSetListBean(R.mipmap.icon_approval_salesman, 1, titleResource[0], ""))
        datas.add(WACenterSetListBean(R.mipmap.icon_approval_push, 2, titleResource[1], ""))
        datas.add(WACenterSetListBean(R.mipmap.icon_approval_sms, 3, titleResource[2], ""))

        findViewById<CSXRecyclerView>(R.id.cs_approval_center_set_list).setLayoutManager(LinearLayoutManager(this))
        waCenterAdapter = WACenterSetListAdapter(this, datas)
        findViewById<CSXRecyclerView>(R.id.cs_approval_center_set_list).setAdapter(object :
            UnicoRecyAdapter<WACenterSetListBean>(
                this, datas, R.layout.item_work_approval_operater_set
            ) {
            public override fun convert(
                holder: UnicoViewsHolder?,
                item: WACenterSetListBean?,
                position: Int,
                payloads: MutableList<Any?>?
            ) {

                var icon = holder!!.getView(R.id.cs_item_iv_type_icon) as CSImageView
                var title = holder.getView(R.id.cs_item_tv_title) as CSTextView

                var des = holder.getView(R.id.cs_item_tv_des) as CSTextView

                item?.let {
                    // The icon is applied as the view's background, not its image source, and it
                    // is skipped when the row item is null.
                    icon.setBackgroundResource(item.itemApprovalIcon)
                }

                title.setText(item?.itemApprovalTitle ?: "")
                // Every row shows the same description string, whatever its item holds.
                des.setText(context.resources.getString(R.string.main_work_ex_approve_center_setting_item_s))
            }

            protected override fun itemClickObtain(
                holder: com.dorritix.gym.util.adapter.UnicoViewsHolder?,
                view: View?,
                item: WACenterSetListBean?,
                position: Int
            ) {
                // Tapping the second row, for example, starts the sort screen with itemId 2 and
                // that row's title from the string array.
                startActivity(
                    ExApproveSettingSortActivity.obtain(context).putExtra(
                    "itemId", item!!.itemApprovalId
                ).putExtra(
                    "itemTitle", item.itemApprovalTitle
                ))
            }
        })
    }

    override fun layoutResId(): Int = R.layout.activity_work_exapprove_center_setting
}
