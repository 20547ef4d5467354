/*
 * Binds approval-change records to list rows and opens a detail screen when a row is tapped. The
 * base adapter holds the bean list and calls convert to fill each row, itemViewType to pick the
 * view type from each bean's flagEmpty value, and emptyView to build the placeholder. The status
 * given at construction is shared by all rows: it decides whether the state badge shows, and it is
 * passed on to the detail screen.
 */
package com.dorritix.gym.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dorritix.gym.R
import com.dorritix.gym.bean.work.busi.ExApproveListBean
import com.dorritix.gym.ui.work.busi.exapprove.ExApproveDetailActivity
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSLinearLayout
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar

/**
 *变更审批列表
 * */
class ExApproveListAdapter(
    c: Context, d: ArrayList<ExApproveListBean>,
    val status: Int
) : UnicoRecyListEmptyAdapter<ExApproveListBean>(c, d, R.layout.item_work_approval_list) {


    override fun convert(
        holder: UnicoViewsHolder?,
        b: ExApproveListBean?,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        // Margins are set again on every bind because views are recycled. A row that was last and
        // got the 80dp bottom gap has it reset to 0 when it is reused elsewhere.
        holder?.itemView?.let {
            val puExView = (holder?.itemView?.layoutParams) as? ViewGroup.MarginLayoutParams
            // 最后一项留出底部间距
            puExView?.bottomMargin =
                if (position == list.size - 1) CSSysUtil.dp2px(
                    context,
                    80f
                ) else 0

            puExView?.rightMargin = CSSysUtil.dp2px(
                context,
                12f
            )

            puExView?.leftMargin = CSSysUtil.dp2px(
                context,
                12f
            )

            it.layoutParams = puExView
        }

        val mTvBName = holder?.getView<CSTextView>(R.id.tv_store_name)
        val mTvTime = holder?.getView<CSTextView>(R.id.tv_approval_time)
        val ivUsrHead = holder?.getView<CSUserAvatar>(R.id.iv_head)
        val mTvMsg = holder?.getView<CSTextView>(R.id.tv_approval_msg)
        val mTvPrice = holder?.getView<CSTextView>(R.id.tv_bottom_price)
        val mSmsApprovalStatus = holder?.getView<CSTextView>(R.id.tv_approval_status)

        //短信变更
        val llSmsTmp = holder?.getView<CSLinearLayout>(R.id.ll_sms_tmp_block1)
        val tvSmsTmp1 = holder?.getView<CSTextView>(R.id.tv_work_approval_list)

        ivUsrHead?.let {
            it.loadImage(b?.avatar, sex = b?.handleSex ?: -1, isRound = false)
        }

        mTvTime?.let {
            val createTime = b?.createTime ?: ""
            // Dashes in the creation time become dots, so a value shaped like yyyy-MM-dd shows as
            // yyyy.MM.dd. A missing time shows as an empty string.
            val cTime = if (createTime.contains("-")) {
                createTime.replace("-", ".")
            } else {
                createTime
            }

            it.text = cTime
        }

        mTvBName?.text = b?.storeName ?: ""
        // The state badge is visible only for list status 0 or 2, but its text, background and
        // colour are still set below for every row.
        mSmsApprovalStatus?.visibility =
            if ((status == 0 || status == 2)) View.VISIBLE else View.GONE

        // getStateStyle returns a triple, read in order as badge text, background resource id and
        // text colour.
        val colorCfg = b?.getStateStyle(context.resources)

        colorCfg?.apply {
            mSmsApprovalStatus?.text = this.first
            mSmsApprovalStatus?.setBackgroundResource(this.second)
            mSmsApprovalStatus?.setTextColor(this.third)
        }

        mTvPrice?.text = b?.approveChangeCont(context)
        mTvMsg?.text = b?.baseContent(context)

        // Only type 4 records fill and show the message block. Hiding it for other types stops a
        // recycled row from showing another record's message.
        val isSms = b?.type == 4

        if (isSms) {
            tvSmsTmp1?.text = b?.msgInfo
            llSmsTmp?.visibility = View.VISIBLE
        } else {
            llSmsTmp?.visibility = View.GONE
        }
    }

    override fun itemViewType(position: Int): Int {
        return list[position].flagEmpty
    }

    override fun emptyView(c: Context): FrameLayout {
        return CSSysUtil.attachListEmptyView(context)
    }


    override fun itemClickObtain(
        holder: UnicoViewsHolder?,
        view: View?,
        item: ExApproveListBean?,
        position: Int
    ) {
        // The detail screen gets this adapter's list status and the tapped record's handleId, or
        // an empty string when the item or its id is null.
        context.startActivity(
            ExApproveDetailActivity.obtain(
                context, status,
                item?.handleId ?: ""
            )
        )
    }
}
