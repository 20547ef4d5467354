/*
 * Lists the contacts for an equipment product in a dialog and reports which one the user taps.
 * Callers get the dialog from with(...), fill the list with data(...), register a handler with
 * listen(...) and then call show(); data and listen return the dialog for chaining. Each row shows
 * the contact's name, a full-width colon and the mobile number in the primary colour. Tapping a
 * row passes that row's bean to the callback. The close icon only dismisses the dialog.
 */
package com.dorritix.gym.util.dialog

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivity
import com.dorritix.gym.base.BaseFragment
import com.dorritix.gym.bean.operation.OpEquipProductContactsBean
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.callback.IOpEquipDetailContactClickCallback
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView

/**
 * show() force-unwraps fm, so only instances created with a manager, for example through
 * with(...), can be shown.
 */
class CSDialogOpEquipProductContacts(private val fm: FragmentManager? = null) : CSBaseDialog() {
    companion object {
        fun with(c: BaseActivity): CSDialogOpEquipProductContacts {
            return CSDialogOpEquipProductContacts(c.supportFragmentManager)
        }

        fun with(c: BaseFragment): CSDialogOpEquipProductContacts {
            return CSDialogOpEquipProductContacts(c.childFragmentManager)
        }
    }

    /**
     * Public and nullable: with no listener set, taps on a row are ignored.
     */
    var callback: IOpEquipDetailContactClickCallback? = null

    /**
     * Contact beans handed to the list adapter when the view is created. data(...) refills this
     * list in place without notifying the adapter.
     */
    private val data: ArrayList<OpEquipProductContactsBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppDialogStandard)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_op_equip_product_contacts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CSImageView>(R.id.dialog_base_btn_close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<RecyclerView>(R.id.dialog_content_list).layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(
                requireContext()
            )
        requireView().findViewById<RecyclerView>(R.id.dialog_content_list).adapter =
            object : UnicoRecyAdapter<OpEquipProductContactsBean>(requireContext(), data, R.layout.layout_simple_item_1) {
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: OpEquipProductContactsBean?,
                    position: Int,
                    payloads: MutableList<Any>?
                ) {
                    holder?.itemView?.run {
                        this.layoutParams = (this.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                            // 15dp above and below each row, so neighbouring rows are 30dp apart.
                            this.topMargin = CSSysUtil.dp2px(requireContext(), 15f)
                            this.bottomMargin = CSSysUtil.dp2px(requireContext(), 15f)
                        }
                    }
                    val textView = holder?.getView<CSTextView>(R.id.layout_simple_item_text_1)
                    textView?.gravity = Gravity.START
                    textView?.textSize = 13f
                    textView?.setTextColor(rcolor(R.color.color_black))
                    // Contact name followed by the mobile number in the primary color
                    val ssb = SpannableStringBuilder()
                    // A missing name gives a row that starts with the colon, and a missing number
                    // leaves the row ending after it.
                    ssb.append(item?.contactsName ?: "").append("：")
                    val ss = SpannableString(item?.contactsMobile ?: "")
                    ss.setSpan(ForegroundColorSpan(rcolor(R.color.colorPrimary)), 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ssb.append(ss)
                    textView?.text = ssb
                }

                override fun itemClickObtain(
                    holder: UnicoViewsHolder?,
                    view: View?,
                    item: OpEquipProductContactsBean?,
                    position: Int
                ) {
                    // The bean may be null and is passed on unchanged; the callback decides how to
                    // handle it.
                    callback?.onContactClick(item)
                }
            }
    }

    fun data(d: List<OpEquipProductContactsBean>?): CSDialogOpEquipProductContacts {
        // Same in-place replace as the other dialog's data(...): a null list leaves no contacts.
        if (data.isNotEmpty()) {
            data.clear()
        }
        if (d != null) {
            data.addAll(d)
        }
        return this
    }

    fun listen(callback: IOpEquipDetailContactClickCallback): CSDialogOpEquipProductContacts {
        // Replaces any earlier listener, because only one is kept.
        this.callback = callback
        return this
    }

    fun show() {
        // The transaction is tagged with the class's simple name.
        this.show(this.fm!!, this::class.java.simpleName)
    }
}
