/*
 * Lets the user write a rejection reason for an approval request and submit it. obtain packs a
 * ReqExApproveOp into the launch Intent, and init reads it back into buffer, fills the preset
 * reasons by its type, and wires the list, the character counter and the submit button.
 * onReasonClick stores the trimmed text in buffer.memo and hands buffer to the presenter. The
 * presenter reports back through onOperated or onFailed. buffer is the state shared between init
 * and onReasonClick.
 */
package com.dorritix.gym.ui.work.busi.exapprove

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.req.ReqExApproveOp
import com.dorritix.gym.ui.work.busi.exapprove.view.IExApproveOp
import com.dorritix.gym.ui.work.porder.PushOrderPresenter
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSEditTextView
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView

class ExApproveCaseRejectActivity : BaseActivityWrapperStandard(), IExApproveOp {

    /**
     * Filled only in init from the "buffer" extra; null if the extra is missing, in which case
     * submitting does nothing.
     */
    private var buffer: ReqExApproveOp? = null

    /**
     * Backing list for the preset-reason RecyclerView; it is filled before the adapter is created
     * and never changed afterwards.
     */
    private val approvalReasonBeans = ArrayList<String>()

    private val presenter = PushOrderPresenter()

    companion object{
        // The "buffer" key must match the one read in init.
        fun obtain(context: Context, buffer: ReqExApproveOp) : Intent{
            return Intent(context, ExApproveCaseRejectActivity::class.java).putExtra("buffer",buffer)
        }
    }

    override fun init() {
        // Attached first so that later exApproveOp calls can report to this activity through
        // IExApproveOp.
        presenter.attach(this)
        buffer = intent.getParcelableExtra("buffer")
        findViewById<CSEditTextView>(R.id.et_approval_reason).setEtFilterLenth(50)

        findViewById<CSStandardBlockTitle>(R.id.cs_header).leftImage()!!.setOnClickListener {
            finish()
        }

        findViewById<CSTextView>(R.id.cs_reason_btn).setOnClickListener {
            onReasonClick()
        }

        // Preset reject reasons depend on the approval type
        when(buffer?.type){
            // Types 1 and 2 share the push array. Any other type, or a null buffer, leaves the
            // list empty, so no presets are shown.
            1,
            2-> {
                approvalReasonBeans.addAll(resources.getStringArray(R.array.main_work_ex_approve_reject_push))
            }
            3-> {
                approvalReasonBeans.addAll(resources.getStringArray(R.array.main_work_ex_approve_reject_salesman))
            }
            4-> {
                approvalReasonBeans.addAll(resources.getStringArray(R.array.main_work_ex_approve_reject_sms))
            }
        }

        findViewById<RecyclerView>(R.id.rv_reason).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_reason).adapter = object : UnicoRecyAdapter<String>(
            this,
            approvalReasonBeans,
            R.layout.item_reason_textview
        ) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: String?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                holder!!.getView<CSTextView>(R.id.tv_reason).text = item
            }

            override fun itemClickObtain(
                holder: UnicoViewsHolder?,
                view: View?,
                item: String?,
                position: Int
            ) {
                // Appends the tapped reason directly to the existing text with no separator and
                // trims the ends, so tapping "A" and then "B" yields "AB".
                val s = findViewById<CSEditTextView>(R.id.et_approval_reason).text!!.append(item).toString().trim()
                findViewById<CSEditTextView>(R.id.et_approval_reason).setText(s)
            }

        }

        findViewById<CSEditTextView>(R.id.et_approval_reason).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                val isNotEmpty = !TextUtils.isEmpty(s.toString())
                // Counts the untrimmed length against the 50 passed to setEtFilterLenth. For
                // example, 12 characters show "12/50".
                val result = if(isNotEmpty) "${s.toString().length}/50" else "0/50"
                findViewById<CSTextView>(R.id.tv_font_limit).text = result
            }
        })
    }

    private fun onReasonClick(){
        val editable = findViewById<CSEditTextView>(R.id.et_approval_reason).text.toString().trim()

        // Blank or whitespace-only input is rejected with a toast before anything is sent.
        if(TextUtils.isEmpty(editable)){
            CSToast.t(this, "请添加理由", false)
            return
        }

        buffer?.memo = editable

        // The loading indicator starts only when a request is actually sent, so the callbacks
        // below always have one to replace or hide.
        buffer?.let {
            loading()
            presenter.exApproveOp(it)
        }
    }

    override fun onOperated() {
        // The lambda sets RESULT_OK and closes the screen, so a caller waiting for a result sees
        // OK only after a successful operation.
        loading(rstr(R.string.final_toast_operate_success), false, 2*1000L) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onFailed(e: Throwable, code: Int) {
        // Hides the loading indicator but keeps the text and buffer, so the user can edit the
        // reason and submit again.
        loadingHide()
        CSToast.t(this, e.message)
    }

    override fun layoutResId(): Int =R.layout.activity_ex_approve_case_reject
}
