/*
 * Provides the screen for adding a new invoice title or editing an existing one, chosen by whether
 * an OpReceiptManagerList arrived under the "editData" extra. initPre seeds the shared
 * ReqReceiptTitleEditor buffer from that record, and init builds a list of labelled rows for the
 * selected invoice type, 1 for business or 2 for personal. Tapping a row opens an input dialog
 * whose result is written both to the row, for display, and to the matching buffer field. Submit
 * checks the required fields for the current type and sends a copy of the buffer to the presenter.
 * Delete is offered only in edit mode, and both presenter success callbacks close the screen with
 * RESULT_OK.
 */
package com.dorritix.gym.ui.operation.receipt

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Spanned
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.operation.OpReceiptManagerList
import com.dorritix.gym.bean.operation.OpReceiptTitleEditorListBean
import com.dorritix.gym.bean.req.ReqReceiptTitleEditor
import com.dorritix.gym.ui.operation.IOPReceiptTitleInsert
import com.dorritix.gym.ui.operation.IOPReceiptTitleRemove
import com.dorritix.gym.ui.operation.OperationModulePresenter
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSDialogStandard
import com.dorritix.gym.util.dialog.CSDialogStandard4Input
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView

/**
 *    desc   :发票抬头-编辑
 */
class MineReceiptTitleManagerEditorActivity : BaseActivityWrapperStandard(),
    IOPReceiptTitleRemove
    , IOPReceiptTitleInsert {
    companion object {
        /**
         * Passing no record leaves the extra null, so getParcelableExtra returns null in initPre
         * and the screen opens in add mode.
         */
        fun obtain(c: Context, editData: OpReceiptManagerList? = null): Intent {
            return Intent(c, MineReceiptTitleManagerEditorActivity::class.java)
                .putExtra("editData", editData)
        }
    }

    // Null means add mode; init uses it to pick the title text, hide the delete button and default
    // the invoice type.
    private var needEditorData: OpReceiptManagerList? = null

    // The one source of truth for the form: rows are built from it when the type changes, dialogs
    // write back into it, and submit validates and sends a copy of it.
    val buffer = ReqReceiptTitleEditor()

    // Backs the adapter created in setupList, so obtainRadioData rebuilds it in place rather than
    // replacing it, which keeps the adapter's reference valid.
    private val data = ArrayList<OpReceiptTitleEditorListBean>()
    private val presenter = OperationModulePresenter()

    // init reads needEditorData and buffer, so this setup has to run before it.
    override fun initPre() {
        presenter.attach(this)
        needEditorData =
            intent.getParcelableExtra("editData")
        // Stays null in add mode; the delete confirmation checks it before making a request.
        buffer.id = needEditorData?.invoiceTitleId
        buffer.from(needEditorData)
    }

    override fun init() {
        findViewById<CSStandardBlockTitle>(R.id.amrtme_title)
            .leftImage()?.setOnClickListener {
                finish()
            }
        findViewById<CSStandardBlockTitle>(R.id.amrtme_title)
            .centerTitle()?.text = rstr(
            if (needEditorData == null)
                R.string.main_op_receipt_manager_add
            else
                R.string.main_op_receipt_manager_edit
        )
        findViewById<CSTextView>(R.id.block_common_op2nd_btmbtn_right).text = rstr(R.string.btn_submit)
        // In add mode there is no saved title to remove, so the delete button is hidden.
        findViewById<CSTextView>(R.id.block_common_op2nd_btmbtn_left).visibility =
                if(needEditorData == null)
                     View.GONE
                else View.VISIBLE

        setupList()

        // A new title starts as type 1; an edited one keeps its stored type.
        buffer.invoiceType = if(needEditorData == null) 1 else needEditorData!!.invoiceType
        // Maps the type onto a radio index: type 2 gives index 1 (personal rows), any other value
        // gives index 0 (business rows).
        toggleRadio(if(buffer.invoiceType == 2) 1 else 0)
        findViewById<CSTextView>(R.id.amrtme_btn_radio_busi)
            .setOnClickListener {
                // Switching type rebuilds the rows from buffer without clearing the other type's
                // fields, so values typed earlier reappear when switching back.
                buffer.invoiceType = 1
                toggleRadio(0)
            }
        findViewById<CSTextView>(R.id.amrtme_btn_radio_person)
            .setOnClickListener {
                buffer.invoiceType = 2
                toggleRadio(1)
            }

        //删除
        findViewById<CSTextView>(R.id.block_common_op2nd_btmbtn_left).setOnClickListener {
            CSDialogStandard.with()
                .center()
                .message("是否删除?")
                .bleft(rstr(R.string.btn_cancel)) { c, _, _ ->
                    c.dismiss()
                }
                .bright(rstr(R.string.btn_confirm)) { c, _, _ ->
                    if (buffer.id == null) {
                        CSToast.t(
                            this,
                            "数据异常!"
                        )
                    } else {
                        // The loading state stays up until onReceiptTitleRemove or onFailed runs.
                        loading()
                        presenter.mineReceiptRemove(buffer.id!!)
                    }
                    c.dismiss()
                }.show(supportFragmentManager)
        }

        //编辑 or 新增
        findViewById<CSTextView>(R.id.block_common_op2nd_btmbtn_right).setOnClickListener {
            // Only the two required fields of the current type are checked; the optional fields
            // may be sent empty.
            if (buffer.invoiceType == 1) {
                if (buffer.nameBusi.isNullOrEmpty()) {
                    CSToast.t(
                        this,
                        "请输入企业名称"
                    )
                    return@setOnClickListener
                }
                if (buffer.taxNumber.isNullOrEmpty()) {
                    CSToast.t(
                        this,
                        "请输入纳税人识别号"
                    )
                    return@setOnClickListener
                }
            }
            if (buffer.invoiceType == 2) {
                if (buffer.namePerson.isNullOrEmpty()) {
                    CSToast.t(
                        this,
                        "请输入抬头名称"
                    )
                    return@setOnClickListener
                }
                if (buffer.mobileNumber.isNullOrEmpty()) {
                    CSToast.t(
                        this,
                        "请输入手机号"
                    )
                    return@setOnClickListener
                }
            }
            loading()
            // Add and edit use the same insert call; in the request built here they differ only in
            // buffer.id, which is null when adding. A copy is sent, so later changes to buffer do
            // not reach the request object.
            presenter.mineReceiptInsert(buffer.copy())
        }
    }

    // Index 0 selects the business button and index 1 the personal one; the rows must be rebuilt
    // before the adapter is notified.
    private fun toggleRadio(index: Int) {
        when (index) {
            0 -> {
                findViewById<CSTextView>(R.id.amrtme_btn_radio_busi).isSelected = true
                findViewById<CSTextView>(R.id.amrtme_btn_radio_person).isSelected = false
            }
            1 -> {
                findViewById<CSTextView>(R.id.amrtme_btn_radio_person).isSelected = true
                findViewById<CSTextView>(R.id.amrtme_btn_radio_busi).isSelected = false
            }
        }
        obtainRadioData(index)
        findViewById<RecyclerView>(R.id.amrtme_content)
            .adapter?.notifyDataSetChanged()
    }

    // Builds a header row followed by the fields for the type: six for business, of which name and
    // tax number are required, and three for personal, of which name and mobile are required. Each
    // row's content comes from buffer, so values already entered are shown again.
    private fun obtainRadioData(index: Int) {
        data.forEach {
            it.content = null
        }
        if(data.isNotEmpty())data.clear()
        // Header row with an empty hint; itemClickObtain recognises it by this tip text and
        // ignores taps on it.
        data.add(
            OpReceiptTitleEditorListBean(
                rstr(R.string.main_op_receipt_title_edit_tip), ""
            )
        )
        when (index) {
            0 -> {
                data.add(
                    OpReceiptTitleEditorListBean(
                        rstr(R.string.main_op_receipt_title_edit_busi_name),
                        rstr(R.string.main_op_receipt_title_edit_busi_name_hint),
                        buffer.nameBusi,
                        true
                    )
                )
                data.add(
                    OpReceiptTitleEditorListBean(
                        rstr(R.string.main_op_receipt_title_edit_busi_no),
                        rstr(R.string.main_op_receipt_title_edit_busi_no_hint),
                        buffer.taxNumber,
                        true
                    )
                )
                data.add(
                    OpReceiptTitleEditorListBean(
                        rstr(R.string.main_op_receipt_title_edit_busi_bank),
                        rstr(R.string.main_op_receipt_title_edit_busi_hint),
                        buffer.openAccountBank
                    )
                )
                data.add(
                    OpReceiptTitleEditorListBean(
                        rstr(R.string.main_op_receipt_title_edit_busi_card_no),
                        rstr(R.string.main_op_receipt_title_edit_busi_hint),
                        buffer.bankCardNumber
                    )
                )
                data.add(
                    OpReceiptTitleEditorListBean(
                        rstr(R.string.main_op_receipt_title_edit_busi_contact),
                        rstr(R.string.main_op_receipt_title_edit_busi_hint),
                        buffer.enterpriseTelephone
                    )
                )
                data.add(
                    OpReceiptTitleEditorListBean(
                        rstr(R.string.main_op_receipt_title_edit_busi_addr),
                        rstr(R.string.main_op_receipt_title_edit_busi_hint),
                        buffer.enterpriseAddress
                    )
                )
            }
            1 -> {
                data.add(
                    OpReceiptTitleEditorListBean(
                        rstr(R.string.main_op_receipt_title_edit_person),
                        rstr(R.string.main_op_receipt_title_edit_person_hint),
                        buffer.namePerson,
                        true
                    )
                )
                data.add(
                    OpReceiptTitleEditorListBean(
                        rstr(R.string.main_op_receipt_title_edit_person_contact),
                        rstr(R.string.main_op_receipt_title_edit_person_contact_hint),
                        buffer.mobileNumber,
                        true
                    )
                )
                data.add(
                    OpReceiptTitleEditorListBean(
                        rstr(R.string.main_op_receipt_title_edit_person_email),
                        rstr(R.string.main_op_receipt_title_edit_person_email_hint),
                        buffer.eMail
                    )
                )
            }
        }

    }

    // Sets up a vertical list over data whose rows open an input dialog when tapped.
    private fun setupList() {
        findViewById<RecyclerView>(R.id.amrtme_content).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.amrtme_content).isNestedScrollingEnabled = false

        findViewById<RecyclerView>(R.id.amrtme_content).adapter =
            object : UnicoRecyAdapter<OpReceiptTitleEditorListBean>(
                this, data, R.layout.item_mine_receipt_title_manager_editor_content
            ) {
                // The left label is the tip, followed by a red "*" when the row is required. The
                // right side shows the content in the darker grey, or the hint in the lighter grey
                // when content is null or empty. For example, a required name row with no content
                // shows "label*" and its hint.
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: OpReceiptTitleEditorListBean?,
                    position: Int,
                    payloads: MutableList<Any>?
                ) {
                    holder?.getView<CSStandardRowBlock>(R.id.item_mrtmec_block)?.apply {
                        eleEnd()?.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        constrainR2L()
                    }?.run {
                        val sb: SpannableStringBuilder =
                            SpannableStringBuilder()
                        sb.append(item?.tip ?: "")
                        if (item?.isNecessary == true) {
                            val necessarySp = SpannableString("*")
                            necessarySp.setSpan(
                                ForegroundColorSpan(
                                    rcolor(R.color.red_f24c4c)
                                ), 0, necessarySp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            sb.append(necessarySp)
                        }
                        eleStart()?.text = sb
                        eleEnd()?.setTextColor(
                            rcolor(
                                if (item?.content.isNullOrEmpty()) {
                                    R.color.grey_8d8b93
                                } else {
                                    R.color.grey_515151
                                }
                            )
                        )
                        if (item?.content.isNullOrEmpty()) {
                            eleEnd()?.text = item?.hint ?: ""
                        } else {
                            eleEnd()?.text = item?.content ?: ""
                        }
                    }
                }

                override fun itemClickObtain(
                    holder: UnicoViewsHolder,
                    view: View,
                    item: OpReceiptTitleEditorListBean?,
                    position: Int
                ) {
                    // The header row has no field behind it, so it opens no dialog.
                    if (item?.tip == rstr(R.string.main_op_receipt_title_edit_tip)) return
                    CSDialogStandard4Input.with()
                        .hint(item?.hint ?: "")
                        .existContent(item?.content ?: "")
                        .title(item?.tip ?: "")
                        .bleft(rstr(R.string.btn_cancel)) { c, _, _ ->
                            c.dismiss()
                        }
                        .bright(rstr(R.string.btn_confirm2)) { c, _, any ->
                            c.dismiss()
                            // The dialog hands back the entered text as Any.
                            val e = any as String
                            // The row is updated and redrawn straight away, so it shows the new
                            // text without waiting for a rebuild from buffer.
                            item?.content = e
                            findViewById<RecyclerView>(R.id.amrtme_content).adapter?.notifyDataSetChanged()
                            // The buffer field is chosen by the row's tip text, so each field
                            // label has to stay distinct. Entering empty text stores "" in that
                            // field and the row falls back to its hint; submit then rejects it if
                            // the field is required.
                            when (item?.tip) {
                                rstr(R.string.main_op_receipt_title_edit_busi_name) -> buffer.nameBusi =
                                    e
                                rstr(R.string.main_op_receipt_title_edit_busi_no) -> buffer.taxNumber =
                                    e
                                rstr(R.string.main_op_receipt_title_edit_busi_bank) -> buffer.openAccountBank =
                                    e
                                rstr(R.string.main_op_receipt_title_edit_busi_card_no) -> buffer.bankCardNumber =
                                    e
                                rstr(R.string.main_op_receipt_title_edit_busi_contact) -> buffer.enterpriseTelephone =
                                    e
                                rstr(R.string.main_op_receipt_title_edit_busi_addr) -> buffer.enterpriseAddress =
                                    e
                                rstr(R.string.main_op_receipt_title_edit_person) -> buffer.namePerson =
                                    e
                                rstr(R.string.main_op_receipt_title_edit_person_contact) -> buffer.mobileNumber =
                                    e
                                rstr(R.string.main_op_receipt_title_edit_person_email) -> buffer.eMail =
                                    e
                            }
                        }.show(this@MineReceiptTitleManagerEditorActivity.supportFragmentManager)
                }
            }
    }

    // Shows the success message without cancelling for 2000 ms, then returns RESULT_OK to the
    // launching screen and closes.
    override fun onReceiptTitleInsert() {
        loading(rstr(R.string.final_toast_operate_success),false,2000L) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    // Same success handling as insert: message for 2000 ms, then RESULT_OK and close.
    override fun onReceiptTitleRemove() {
        loading(rstr(R.string.final_toast_operate_success),false,2000L) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    // Clears the loading state and shows the error message; the screen and its buffer stay as they
    // were, so the user can submit or delete again.
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }

    // Layout that holds the title bar, the two type buttons, the row list and the bottom buttons
    // looked up in init.
    override fun layoutResId(): Int = R.layout.activity_mine_receipt_title_manager_editor
}
