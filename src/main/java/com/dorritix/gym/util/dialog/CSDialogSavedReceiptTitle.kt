/*
 * Shows a dialog listing saved invoice entries and hands the tapped entry to a callback. A caller
 * builds it with `with(data)`, sets the callback with `listen`, then calls `show(fm)`. The list,
 * the close button and the row adapter are wired up in `onViewCreated` from the `data` given to
 * the constructor. Each row shows the invoice title plus either a mobile number or a tax number,
 * chosen by `invoiceType`. Tapping a row calls the callback first and then dismisses the dialog,
 * while the close button only dismisses it.
 */
package com.dorritix.gym.util.dialog

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorritix.gym.R
import com.dorritix.gym.bean.operation.OpReceiptManagerList
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.callback.IDialogSavedReceiptSelectCallback
import com.dorritix.gym.widget.CSTextView

/**
 * The rows come from `data`, which is held as a constructor property. The default empty list gives
 * a dialog with no rows.
 */
class CSDialogSavedReceiptTitle constructor(val data: List<OpReceiptManagerList> = emptyList()) :
    CSBaseDialog() {

    companion object {
        fun with(data: List<OpReceiptManagerList>): CSDialogSavedReceiptTitle {
            return CSDialogSavedReceiptTitle(data)
        }
    }

    /**
     * This stays null until `listen` is called. A row tap before that only dismisses the dialog.
     */
    private var callback: IDialogSavedReceiptSelectCallback? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in `onCreate`, before the dialog is built, or it is not applied.
        setStyle(STYLE_NORMAL, R.style.AppDialogStandard)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // `attachToRoot` is false because the fragment machinery attaches the returned view
        // itself.
        return inflater.inflate(R.layout.dialog_op_saved_receipt_title, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Closing this way dismisses without calling the callback, so the caller gets no
        // selection.
        requireView().findViewById<FrameLayout>(R.id.dialog_op_saved_receipt_close)
            .setOnClickListener {
                dismiss()
            }

        requireView().findViewById<RecyclerView>(R.id.dialog_op_saved_receipt_list).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter =
                object : UnicoRecyAdapter<OpReceiptManagerList>(
                    requireContext(),
                    data,
                    R.layout.item_dialog_saved_receipt_content_list
                ) {
                    override fun convert(
                        holder: UnicoViewsHolder?,
                        item: OpReceiptManagerList?,
                        position: Int,
                        payloads: MutableList<Any>?
                    ) {
                        // Each bound row gets a 10dp top margin, which spaces the rows. It is
                        // reapplied on every bind, so recycled rows keep the same spacing.
                        holder?.itemView?.also {
                            val layoutParams =
                                holder?.itemView?.layoutParams as? ViewGroup.MarginLayoutParams
                            layoutParams?.topMargin = CSSysUtil.dp2px(requireContext(), 10f)
                            it.layoutParams = layoutParams
                        }

                        val title =
                            holder?.getView<CSTextView>(R.id.item_dialog_saved_receipt_title)
                        val id = holder?.getView<CSTextView>(R.id.item_dialog_saved_receipt_no)
                        // A null item or a null `invoiceTitle` leaves the label followed by
                        // nothing.
                        title?.text =
                            SpannableString("发票抬头:${item?.invoiceTitle ?: ""}")
                        // An `invoiceType` of 2 picks the mobile label and `mobileNumber`. Any
                        // other value, including a null item, picks the tax label and `taxNumber`.
                        // For example, type 1 shows the tax number.
                        id?.text = SpannableString("${
                            when (item?.invoiceType == 2) {
                                true -> "手机号"
                                else -> "单位税号"
                            }
                        }:" + when (item?.invoiceType == 2) {
                            true -> item?.mobileNumber ?: ""
                            else -> item?.taxNumber ?: ""
                        })
                    }

                    override fun itemClickObtain(
                        holder: UnicoViewsHolder?,
                        view: View?,
                        item: OpReceiptManagerList?,
                        position: Int
                    ) {
                        // The callback runs before dismissal, so it gets the item while the dialog
                        // is still attached.
                        callback?.onSavedReceiptSelected(item)
                        this@CSDialogSavedReceiptTitle.dismiss()
                    }
                }
        }
    }

    /**
     * Returns this dialog so calls can be chained, as in `with(list).listen(cb).show(fm)`.
     */
    fun listen(callback: IDialogSavedReceiptSelectCallback): CSDialogSavedReceiptTitle {
        this.callback = callback
        return this
    }

    fun show(fm: FragmentManager) {
        // The class simple name is used as the fragment tag.
        show(fm, this::class.java.simpleName)
    }
}
