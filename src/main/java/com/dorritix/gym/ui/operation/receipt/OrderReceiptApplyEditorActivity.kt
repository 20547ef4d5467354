/*
 * Collects invoice title details for one order and submits them through the presenter. Every edit
 * lands in the shared `buffer` request object. The RecyclerView rows in `data` are rebuilt from
 * `buffer` whenever the company/person radio or the expand toggle changes. Tapping a row opens an
 * input dialog, and its confirmed text is written back to both the row and the matching `buffer`
 * field, found by comparing the row's label with string resources. The name rows also offer a
 * picker over saved titles, fetched once into `savedReceipt`; confirming validates the required
 * fields and then sends a copy of `buffer`.
 */
package com.dorritix.gym.ui.operation.receipt

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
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
import com.dorritix.gym.ui.operation.IOPOrderApplyReceipt
import com.dorritix.gym.ui.operation.IOPReceiptTitleList
import com.dorritix.gym.ui.operation.OperationModulePresenter
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.CSSpanTextClick
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSDialogSavedReceiptTitle
import com.dorritix.gym.util.dialog.CSDialogStandard4Input
import com.dorritix.gym.widget.CSImgVerticalCenterSpan
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView

/**
 * Implements both presenter callback interfaces, so the single attached presenter reports
 * submission results and saved-title lists back to this activity.
 */
class OrderReceiptApplyEditorActivity : BaseActivityWrapperStandard(), IOPOrderApplyReceipt
    , IOPReceiptTitleList {
    override fun init() {
        // Attaching must come before any presenter request so that `onOrderApplyReceipt`,
        // `onReceiptTitleList` and `onFailed` reach this instance.
        presenter.attach(this)

        // The key must match the one used in `obtain`; if the activity is started without it,
        // `getStringExtra` returns null and `orderId` stays null.
        buffer.orderId = intent.getStringExtra("orderId")

        findViewById<CSStandardBlockTitle>(R.id.aorae_title)
            .leftImage()?.setOnClickListener { finish() }
        findViewById<CSTextView>(R.id.block_common_op2nd_btmbtn_right)
            .text = rstr(R.string.btn_confirm2)
        findViewById<CSTextView>(R.id.block_common_op2nd_btmbtn_right)
            .setOnClickListener {
                // Type 1 (company) requires the name and tax number, and type 2 (person) requires
                // the name and mobile number. Only the first missing field is reported, and the
                // early return skips both `loading()` and the request.
                if (buffer.invoiceType == 1) {
                    if (buffer.nameBusi.isNullOrEmpty()) {
                        CSToast.t(this, "请输入企业名称")
                        return@setOnClickListener
                    } else if (buffer.taxNumber.isNullOrEmpty()) {
                        CSToast.t(this, "请输入纳税人识别号")
                        return@setOnClickListener
                    }
                }
                if (buffer.invoiceType == 2) {
                    if (buffer.namePerson.isNullOrEmpty()) {
                        CSToast.t(this, "请输入抬头名称")
                        return@setOnClickListener
                    } else if (buffer.mobileNumber.isNullOrEmpty()) {
                        CSToast.t(this, "请输入手机号")
                        return@setOnClickListener
                    }
                }
                // This loading state is cleared by `onFailed` or replaced by the success message
                // in `onOrderApplyReceipt`.
                loading()
                // Sends `buffer.copy(true)` rather than `buffer` itself.
                presenter.applyOrderReceipt(buffer.copy(true))
            }
        // Installs the adapter over `data` before `toggleRadio(0)` fills the list. Later rebuilds
        // mutate that same list in place, so a `notifyDataSetChanged` is enough to redraw.
        setupList()
        findViewById<CSTextView>(R.id.aorae_btn_switch_content_size).setOnClickListener {
            // The selected state of this button means expanded, which is what `obtainRadioData`
            // reads to decide whether the optional rows are added.
            it.isSelected = !it.isSelected
            findViewById<CSTextView>(R.id.aorae_btn_switch_content_size).text = rstr(
                if (it.isSelected) R.string.main_op_order_receipt_apply_btn_collapse else R.string.main_op_order_receipt_apply_btn_expand
            )
            // Re-runs `toggleRadio` for whichever radio is active, so the rows are rebuilt with or
            // without the optional fields while the current type is kept.
            if (findViewById<CSTextView>(R.id.aorae_btn_radio_busi).isSelected) {
                toggleRadio(0)
            } else if (findViewById<CSTextView>(R.id.aorae_btn_radio_person).isSelected) {
                toggleRadio(1)
            }
        }
        // Starts in company mode, which also sets `buffer.invoiceType` to 1 before any validation
        // can run.
        toggleRadio(0)
        findViewById<CSTextView>(R.id.aorae_btn_radio_busi)
            .setOnClickListener { toggleRadio(0) }
        findViewById<CSTextView>(R.id.aorae_btn_radio_person)
            .setOnClickListener { toggleRadio(1) }
    }

    // Maps the radio index to the invoice type: 0 gives type 1 and 1 gives type 2. Any other index
    // still sets type 1 but selects neither radio, and the rebuilt list then holds only the tip
    // row.
    private fun toggleRadio(index: Int) {
        buffer.invoiceType = if (index == 1) 2 else 1
        findViewById<CSTextView>(R.id.aorae_btn_radio_busi).isSelected = index == 0
        findViewById<CSTextView>(R.id.aorae_btn_radio_person).isSelected = index == 1

        obtainRadioData(index)

        findViewById<RecyclerView>(R.id.aorae_content).adapter?.notifyDataSetChanged()
    }

    // Rebuilds `data` from `buffer` and the expand state. For example, company collapsed gives 3
    // rows (tip, name, tax number) and expanded gives 7; person collapsed gives 3 and expanded
    // gives 4.
    private fun obtainRadioData(index: Int) {
        // Clears `content` on the outgoing row objects before dropping them; the new rows take
        // their values from `buffer`, so nothing typed is lost.
        data.forEach { it.content = null }
        if (data.isNotEmpty()) {
            data.clear()
        }

        // The first row is a tip with an empty hint; `itemClickObtain` recognises it by its label
        // and opens no dialog for it.
        data.add(
            OpReceiptTitleEditorListBean(rstr(R.string.main_op_receipt_title_edit_tip), "")
        )

        when (index) {
            0 -> {
                data.add(
                    OpReceiptTitleEditorListBean(
                        rstr(R.string.main_op_receipt_title_edit_busi_name),
                        rstr(R.string.main_op_receipt_title_edit_busi_name_hint),
                        buffer.nameBusi, true
                    )
                )
                data.add(
                    OpReceiptTitleEditorListBean(
                        rstr(R.string.main_op_receipt_title_edit_busi_no),
                        rstr(R.string.main_op_receipt_title_edit_busi_no_hint),
                        buffer.taxNumber, true
                    )
                )
                // The optional rows are built without the trailing `true` argument, so `convert`
                // gives them no red asterisk.
                if (findViewById<CSTextView>(R.id.aorae_btn_switch_content_size).isSelected) {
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
            }
            1 -> {
                data.add(
                    OpReceiptTitleEditorListBean(
                        rstr(R.string.main_op_receipt_title_edit_person),
                        rstr(R.string.main_op_receipt_title_edit_person_hint),
                        buffer.namePerson, true
                    )
                )
                data.add(
                    OpReceiptTitleEditorListBean(
                        rstr(R.string.main_op_receipt_title_edit_person_contact),
                        rstr(R.string.main_op_receipt_title_edit_person_contact_hint),
                        buffer.mobileNumber, true
                    )
                )
                if (findViewById<CSTextView>(R.id.aorae_btn_switch_content_size).isSelected) {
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
    }

    private fun setupList() {
        findViewById<RecyclerView>(R.id.aorae_content).layoutManager = LinearLayoutManager(this)
        // Nested scrolling is turned off for the list.
        findViewById<RecyclerView>(R.id.aorae_content).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.aorae_content).adapter = object :
            UnicoRecyAdapter<OpReceiptTitleEditorListBean>(
                this, data, R.layout.item_mine_receipt_title_manager_editor_content
            ) {
            // Builds each row's label, with a red asterisk when `isNecessary` is true, and a
            // tappable value text that opens the input dialog.
            override fun convert(
                holder: UnicoViewsHolder?,
                bean: OpReceiptTitleEditorListBean?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                val ele = holder?.getView<CSStandardRowBlock>(R.id.item_mrtmec_block)
                // Aligns the value view to the end and vertically centres it, so values sit flush
                // right opposite their labels.
                ele?.eleEnd()?.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                ele?.constrainR2L()

                val spanner = SpannableStringBuilder()
                spanner.append(bean?.tip ?: "")
                if (bean?.isNecessary == true) {
                    val spn = SpannableString("*")
                    spn.setSpan(
                        ForegroundColorSpan(this@OrderReceiptApplyEditorActivity.rcolor(R.color.red_f24c4c)),
                        0, spn.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spanner.append(spn)
                }
                ele?.eleStart()?.text = spanner

                // The transparent highlight stops a coloured flash on tap, and
                // `LinkMovementMethod` lets the click spans set below receive taps inside the text
                // view.
                ele?.eleEnd()?.highlightColor = Color.TRANSPARENT
                ele?.eleEnd()?.movementMethod = LinkMovementMethod.getInstance()
                val content = bean?.content
                // An empty row shows its hint in the lighter grey; a filled row shows its content
                // in the darker grey. The same colour is passed to the click span.
                val colorNormal =
                    if (content.isNullOrEmpty()) R.color.grey_8d8b93 else R.color.grey_515151
                ele?.eleEnd()?.setTextColor(
                    this@OrderReceiptApplyEditorActivity.rcolor(colorNormal)
                )
                // The whole visible text, content or else hint, is wrapped in one click span, so a
                // tap anywhere on it opens the dialog for this row.
                val spannerEnd = SpannableStringBuilder()
                (
                    if (content.isNullOrEmpty()) { bean?.hint ?: "" } else content
                ).also {
                    val textualSpann = SpannableString(it)
                    textualSpann.setSpan(
                        object : CSSpanTextClick(
                            this@OrderReceiptApplyEditorActivity.rcolor(colorNormal)
                        ) {
                            override fun onClick(widget: View) {
                                dialogInput(bean)
                            }
                        },
                        0, textualSpann.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannerEnd.append(textualSpann)
                }

                // Name rows get a trailing icon that picks from the saved receipt titles
                if (bean?.tip == this@OrderReceiptApplyEditorActivity.rstr(R.string.main_op_receipt_title_edit_busi_name)
                    || bean?.tip == this@OrderReceiptApplyEditorActivity.rstr(R.string.main_op_receipt_title_edit_person)
                ) {
                    // Three spaces: the image span covers only the last one (indices 2 to 3), and
                    // the click span covers all three, so the two leading spaces act as a gap and
                    // as extra tap area. The `!!` throws if the drawable cannot be loaded.
                    val spanBtnEnter = SpannableString("   ")
                    val drawKitty = this@OrderReceiptApplyEditorActivity
                        .rdr(R.mipmap.icon_op_order_receipt_apply_name)
                    spanBtnEnter.setSpan(
                        CSImgVerticalCenterSpan(drawKitty!!),
                        2, spanBtnEnter.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spanBtnEnter.setSpan(
                        object : CSSpanTextClick() {
                            override fun onClick(widget: View) {
                                // The first tap fetches titles and `onReceiptTitleList` shows the
                                // picker; later taps reuse the cache. If the server returns an
                                // empty list, the cache stays empty and every tap fetches again.
                                if (savedReceipt.isEmpty()) {
                                    loading()
                                    presenter.mineReceiptList()
                                } else {
                                    showDialogSavedReceiptTitle()
                                }
                            }
                        }, 0, spanBtnEnter.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannerEnd.append(spanBtnEnter)
                }
                ele?.eleEnd()?.text = spannerEnd
            }

            // Tapping a whole row opens the same dialog as the value span, except on the tip row.
            override fun itemClickObtain(
                holder: UnicoViewsHolder?,
                view: View?,
                bean: OpReceiptTitleEditorListBean?,
                position: Int
            ) {
                if (bean?.tip == this@OrderReceiptApplyEditorActivity.rstr(R.string.main_op_receipt_title_edit_tip)) {
                    return
                }
                dialogInput(bean)
            }

            // Opens a text input prefilled with the row's current content. Cancel only dismisses;
            // confirm stores the text in the row and in `buffer`.
            fun dialogInput(bean: OpReceiptTitleEditorListBean?) {
                CSDialogStandard4Input.with()
                    .hint(bean?.hint ?: "")
                    .existContent(bean?.content ?: "")
                    .title(bean?.tip ?: "")
                    .bleft(this@OrderReceiptApplyEditorActivity.rstr(R.string.btn_cancel)) { d, _, _ ->
                        d.dismiss()
                    }
                    .bright(this@OrderReceiptApplyEditorActivity.rstr(R.string.btn_confirm2)) { d, _, data ->
                        d.dismiss()

                        // The cast throws if the dialog delivers anything other than a String.
                        data as String
                        bean?.content = data
                        this@OrderReceiptApplyEditorActivity.findViewById<RecyclerView>(R.id.aorae_content)
                            .adapter?.notifyDataSetChanged()

                        // Maps the row back to its `buffer` field by matching its label text, so
                        // the labels must stay distinct and identical to those used in
                        // `obtainRadioData`. The tip row, or any unmatched label, changes the row
                        // only.
                        when (bean?.tip) {
                            this@OrderReceiptApplyEditorActivity.rstr(R.string.main_op_receipt_title_edit_busi_name) -> {
                                buffer.nameBusi = data
                            }
                            this@OrderReceiptApplyEditorActivity.rstr(R.string.main_op_receipt_title_edit_busi_no) -> {
                                buffer.taxNumber = data
                            }
                            this@OrderReceiptApplyEditorActivity.rstr(R.string.main_op_receipt_title_edit_busi_bank) -> {
                                buffer.openAccountBank = data
                            }
                            this@OrderReceiptApplyEditorActivity.rstr(R.string.main_op_receipt_title_edit_busi_card_no) -> {
                                buffer.bankCardNumber = data
                            }
                            this@OrderReceiptApplyEditorActivity.rstr(R.string.main_op_receipt_title_edit_busi_contact) -> {
                                buffer.enterpriseTelephone = data
                            }
                            this@OrderReceiptApplyEditorActivity.rstr(R.string.main_op_receipt_title_edit_busi_addr) -> {
                                buffer.enterpriseAddress = data
                            }
                            this@OrderReceiptApplyEditorActivity.rstr(R.string.main_op_receipt_title_edit_person) -> {
                                buffer.namePerson = data
                            }
                            this@OrderReceiptApplyEditorActivity.rstr(R.string.main_op_receipt_title_edit_person_contact) -> {
                                buffer.mobileNumber = data
                            }
                            this@OrderReceiptApplyEditorActivity.rstr(R.string.main_op_receipt_title_edit_person_email) -> {
                                buffer.eMail = data
                            }
                        }
                    }
                    .show(supportFragmentManager)
            }
        }
    }

    // Shows the success message through `loading`. Only when `loading` invokes the trailing block
    // does the caller receive RESULT_OK and the screen close.
    override fun onOrderApplyReceipt() {
        loading(
            rstr(R.string.final_toast_operate_success), false,
            2000L
        ) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    // Shared failure path for both the submission and the saved-title fetch: it hides the loading
    // state and toasts the exception message.
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }

    // Replaces the cache with the latest response instead of appending, so repeated fetches never
    // duplicate titles.
    override fun onReceiptTitleList(b: MutableList<OpReceiptManagerList>) {
        loadingHide()

        if (savedReceipt.isNotEmpty()) {
            savedReceipt.clear()
        }
        savedReceipt.addAll(b)
        showDialogSavedReceiptTitle()
    }

    // Offers only saved titles whose invoice type matches the current radio. With no match, it
    // shows a toast and opens no picker.
    fun showDialogSavedReceiptTitle() {
        val filtered = savedReceipt.filter {
            it.invoiceType == buffer.invoiceType
        }
        if (filtered.isEmpty()) {
            CSToast.t(this, "暂无数据")
            return
        }
        CSDialogSavedReceiptTitle.with(filtered)
            .listen {
                // Copies the chosen title into `buffer`, then rebuilds the rows for that title's
                // type. For example, a saved type-2 title gives index 1, which switches to person
                // mode showing its name and mobile number.
                buffer.from(it)
                toggleRadio(
                    if (buffer.invoiceType == 2)
                        1 else 0
                )
            }
            .show(supportFragmentManager)
    }

    override fun layoutResId() = R.layout.activity_order_receipt_apply_editor

    companion object {
        /**
         * Builds the launch intent, using the same extra key that `init` reads.
         */
        fun obtain(c: Context, orderId: String): Intent {
            return Intent(c, OrderReceiptApplyEditorActivity::class.java)
                .putExtra("orderId", orderId)
        }
    }

    // Row models backing the adapter. They are mutated in place by `obtainRadioData` and the input
    // dialog and are never replaced, because the adapter holds this list.
    private val data: MutableList<OpReceiptTitleEditorListBean> = mutableListOf()
    // The single request object that every edit writes to and that the confirm button validates
    // and submits a copy of.
    val buffer = ReqReceiptTitleEditor()
    val presenter = OperationModulePresenter()
    // Cache of saved titles for both invoice types; `showDialogSavedReceiptTitle` filters it by
    // the current type each time.
    val savedReceipt = mutableListOf<OpReceiptManagerList>()
}
