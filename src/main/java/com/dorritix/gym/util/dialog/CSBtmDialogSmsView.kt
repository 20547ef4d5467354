/*
 * Shows a store contact number in a bottom sheet. storeContact must come before show(fm) for the
 * number to appear, since onViewCreated writes the text only once. The call button reads contact
 * at tap time, dials it and closes.
 */
package com.dorritix.gym.util.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.CSTextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet telling how to buy an SMS package: the store contact number, with a button that
 * opens the dialer on it.
 */
class CSBtmDialogSmsView : BottomSheetDialogFragment() {

    /**
     * Empty until storeContact; a null mobile also becomes empty.
     */
    private var contact: String = ""

    companion object {
        fun with(): CSBtmDialogSmsView = CSBtmDialogSmsView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomDialogTransparent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.core_util_dialog_btm_sms_contact, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<CSTextView>(R.id.core_util_sms_contact_mobile).text = contact
        view.findViewById<CSTextView>(R.id.core_util_sms_contact_cancel).setOnClickListener { dismiss() }
        // Cancel and call both close the sheet; only call dials.
        view.findViewById<CSTextView>(R.id.core_util_sms_contact_call).setOnClickListener {
            CSSysUtil.callMobile(requireContext(), contact)
            dismiss()
        }
    }

    fun storeContact(mobile: String?): CSBtmDialogSmsView {
        this.contact = mobile ?: ""
        return this
    }

    fun show(fm: FragmentManager) {
        show(fm, this::class.java.simpleName)
    }
}
