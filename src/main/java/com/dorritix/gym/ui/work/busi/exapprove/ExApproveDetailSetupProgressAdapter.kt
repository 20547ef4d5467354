/*
 * Binds each approval or order progress step to one timeline row: an icon, a title and a comment
 * chosen by the step's numeric state, a time label, and a person with a tap-to-call button. The
 * title and time texts also depend on bean.handleType and isExApprove. Steps in states 4, 5 and 7
 * show the first entry of bean.handleUsers; other states show the step's own name, avatar and
 * mobile. Tapping the comment line opens a dialog listing activity.handleUsers.
 */
package com.dorritix.gym.ui.work.busi.exapprove

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View

import com.dorritix.gym.R
import com.dorritix.gym.bean.porder.OrderProgressStepBean
import com.dorritix.gym.bean.work.busi.ExApproveDetailBean
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSDialogMGroupSmsRecly
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar
import com.dorritix.gym.widget.CSVerticalDashLine

/**
 * The activity is kept for string and color lookup, its handleUsers list and its fragment manager;
 * bean and isExApprove are fixed for every row.
 */
class ExApproveDetailSetupProgressAdapter(
    private val activity: ExApproveDetailActivity,
    cList: ArrayList<OrderProgressStepBean>,
    private val bean: ExApproveDetailBean,
    private val isExApprove: Boolean,
) : UnicoRecyAdapter<OrderProgressStepBean>(activity, cList, R.layout.item_approval_detail_step) {
    /* 步骤状态：
    canceled = 3
    advise_approval = 4;       //待审批状态
    allow_approval = 5;           //审批通过状态（同意审批）
    canceled_approval = 6;     //已撤回
    denied_approval = 7;       //已拒绝
    */
    override fun convert(
        helper: UnicoViewsHolder?,
        item: OrderProgressStepBean?,
        position: Int,
        payloads: MutableList<Any?>?
    ) {
        val vLine = helper?.getView<CSVerticalDashLine>(R.id.item_approval_detail_step_line)
        // Only the last row hides the connecting dash line, so the timeline stops at the final
        // step; with three steps, position 2 hides it.
        vLine?.setVisibility(if (position == list.size - 1) View.GONE else View.VISIBLE )
        val vIcon = helper?.getView<CSImageView>(R.id.iv_step_icon)
        val vSelect = helper?.getView<CSImageView>(R.id.btn_coach_select)
        val vAvatar = helper?.getView<CSUserAvatar>(R.id.btn_help_avatar)
        val vTimeName = helper?.getView<CSTextView>(R.id.tv_approval_time)
        val vDetail  = helper?.getView<CSTextView>(R.id.tv_approval_type)
        val vUserName = helper?.getView<CSTextView>(R.id.tv_coach_name)
        val vDetailPlus = helper?.getView<CSTextView>(R.id.tv_approval_refused_reason)
        // A null item or null state becomes 0, so such a row takes the "start" icon and text.
        val status = item?.state ?: 0
        // States 0, 2 and 5 share one icon and states 1 and 4 share another; any value outside 0
        // to 7 gets the cancel icon.
        vIcon?.setImageResource(
            when(status){
                0->R.mipmap.ic_approval_apply
                1->R.mipmap.ic_approval_loading
                2->R.mipmap.ic_approval_apply
                3-> R.mipmap.ic_approval_cancel

                4->R.mipmap.ic_approval_loading
                5->R.mipmap.ic_approval_apply
                6->R.mipmap.ic_approval_cancel_d
                7->R.mipmap.icon_approval_no
                else->R.mipmap.ic_approval_cancel
            }
        )

        // Only the state 0 text differs between handleType 4 and other types; states 1 to 7 map to
        // the same strings in both branches.
        if(bean.handleType==4){
            vDetail?.text = when (status) {
                0 ->activity.rstr(R.string.order_detail_step_approve_start_sms)
                //待支付
                1->activity.rstr(R.string.order_detail_step_need_pay)
                2->activity.rstr(R.string.order_detail_step_paid)
                //取消
                3->activity.rstr(R.string.order_detail_step_canceled)
                4->activity.rstr(R.string.order_detail_step_approve_need)
                5->activity.rstr(R.string.order_detail_step_approve_grant)
                6->activity.rstr(R.string.order_detail_step_approve_cancel)
                7->activity.rstr(R.string.order_detail_step_approve_denied)
                else->"unknown"
            }
        }


        else{
            vDetail?.text = when (status) {
                // For other handle types, state 0 uses the approval wording only when the screen
                // is an ex-approval.
                0 -> if(isExApprove)
                    activity.rstr(R.string.order_detail_step_approve_start) else activity.rstr(R.string.order_detail_step_start)
                //待支付
                1->activity.rstr(R.string.order_detail_step_need_pay)
                2->activity.rstr(R.string.order_detail_step_paid)
                //取消
                3->activity.rstr(R.string.order_detail_step_canceled)
                4->activity.rstr(R.string.order_detail_step_approve_need)
                5->activity.rstr(R.string.order_detail_step_approve_grant)
                6->activity.rstr(R.string.order_detail_step_approve_cancel)
                7->activity.rstr(R.string.order_detail_step_approve_denied)
                else->"unknown"
            }
        }


        //流程评语
        val sd =  SpannableStringBuilder ()
        // The comment line gets text only for states 0, 3, 4, 5 and 7; any other state leaves the
        // builder empty.
        when(status){
            0->{
                if(!(bean.handleType==4)){
                    if(isExApprove){
                        sd.append(activity.rstr(R.string.order_detail_step_desc_apply)).append(":").append(item?.desc ?: "")
                    }
                }

            }
            // For a denied step, the reason prefix appears only when isExApprove is true. The
            // green hint is still added after a blank line whenever activity.handleUsers has
            // entries.
            7-> {
                if(isExApprove){
                    sd.append(activity.rstr(R.string.order_detail_step_desc_denied)).append(":").append(item?.desc ?: "")
                }
                val size =  (activity.handleUsers?.size ?: 0)
                if (size > 0) {
                    sd.append("\n\n").append(SpannableString(activity.rstr(R.string.order_detail_step_approve_p))
                        .apply {
                            val span = ForegroundColorSpan(activity.rcolor(R.color.green_1cae74))
                            // The span covers the whole hint string, and SPAN_EXCLUSIVE_EXCLUSIVE
                            // stops text appended later from taking the green color.
                            setSpan(span, 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        })
                }
            }
            3->{
                sd.append(activity.rstr(R.string.order_detail_step_desc_cancel)).append(":").append(item?.desc ?: "")
            }


            4->{
                val size =  (activity.handleUsers?.size ?: 0)
                if (size > 0) {
                    sd.append( SpannableString(activity.rstr(R.string.order_detail_step_approve_p))
                        .apply {
                            val span = ForegroundColorSpan(activity.rcolor(R.color.green_1cae74))
                            setSpan(span, 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        })
                }
            }

            5 ->{
                val size =  (activity.handleUsers?.size ?: 0)
                if (size > 0) {
                    sd.append( SpannableString(activity.rstr(R.string.order_detail_step_approve_p))
                        .apply {
                            val span = ForegroundColorSpan(activity.rcolor(R.color.green_1cae74))
                            setSpan(span, 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        })
                }
            }
        }
        // The text is assigned even when empty, so a recycled view does not keep the previous
        // row's comment.
        vDetailPlus?.text = sd

        vDetailPlus?.setOnClickListener {
            // The listener is set on every row, whatever its state. Any close callback dismisses
            // the dialog, and its content and isSubmit arguments are ignored.
            CSDialogMGroupSmsRecly.with().doOnClose { f, content, isSubmit ->
                f.dismiss()
            }.whenData(activity.handleUsers).show(activity.supportFragmentManager)
        }

        // For handleType 4, the time gets a label naming the action. States 1, 4 and unknown
        // values get an empty string instead of a time.
        if(bean.handleType==4){
            vTimeName?.text = when(status){
                0, 2 ->"发起:" + (item?.updateTime ?: "")
                5->"审批:" + (item?.updateTime ?: "")
                7->"拒绝:" + (item?.updateTime ?: "")
                3->"取消:" + (item?.updateTime ?: "")
                6->"撤回:" + (item?.updateTime ?: "")
                else->""
            }
        }
        else vTimeName?.text = item?.updateTime ?: ""
        val subjectUsername = bean.handleUsers
        // This name is provisional: both branches below assign vUserName again.
        vUserName?.text = if(!subjectUsername.isNullOrEmpty()) subjectUsername[0].userName else ""
        // For the pending, approved and denied states, the person shown is the handler rather than
        // the step's own person.
        if (status != 4 && status != 5 && status != 7) {
            vUserName?.text = item?.name ?: ""
            vAvatar?.loadImage(item?.avatar, gender = item?.gender ?: -1)
            vSelect?.setOnClickListener {
                val mobile = item?.mobile ?: ""
                // An empty mobile shows a toast instead of dialing.
                if (mobile.isNullOrEmpty()) {
                    CSToast.t(context, "无联系方式")
                } else CSSysUtil.callMobile(context, mobile)
            }
        } else {
            // Only the first handler is shown; an empty list clears the name and avatar
            try {
                // firstOrNull returns null for an empty or null list, so the name becomes "" and
                // the avatar falls back to gender -1.
                val handler = bean.handleUsers?.firstOrNull()
                vUserName?.text = handler?.userName ?: ""
                vAvatar?.loadImage(
                    handler?.userAvatar,
                    gender = handler?.userSex ?: -1
                )
            }catch (e: Exception){

            }
            vSelect?.setOnClickListener {
                // The mobile is read at click time from bean.handleUsers, so the call uses
                // whatever the list holds at that moment.
                val mobile = bean.handleUsers?.firstOrNull()?.userMobile
                if (mobile.isNullOrEmpty()) {
                    CSToast.t(context, "无联系方式")
                } else CSSysUtil.callMobile(context, mobile)
            }
        }
    }
}
