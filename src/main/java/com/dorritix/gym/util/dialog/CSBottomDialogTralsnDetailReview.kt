/*
 * A bottom-anchored dialog collects one line of text and passes it to a caller-supplied callback.
 * The usual chain is of(fm).listen(cb).show(). onCreateDialog builds the window and calls
 * initView, which wires the send button and, after a short delay, focuses the input and raises the
 * keyboard. onDismiss hides the keyboard again, using the root view that initView saved.
 */
package com.dorritix.gym.util.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.fragment.app.FragmentManager

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivity
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.callback.IDialogClickRightBtnListener
import com.dorritix.gym.widget.CSEditTextView
import com.dorritix.gym.widget.CSTextView

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * fm is only read by show(), so a dialog built without one throws a NullPointerException when
 * shown that way.
 */
class CSBottomDialogTralsnDetailReview(val fm: FragmentManager? = null): CSBaseDialog() {

    /**
     * Stays null until initView runs, so onDismiss skips hiding the keyboard if no view was ever
     * built.
     */
    private var container: View? = null

    /**
     * Stays null until listen is called; a valid send tap then does nothing.
     */
    private var callback: IDialogClickRightBtnListener? = null

    companion object {
        fun of(c: FragmentManager): CSBottomDialogTralsnDetailReview {
            return CSBottomDialogTralsnDetailReview(c)
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.AppBottomDialog).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }

        //导入布局
        val view: View = LayoutInflater.from(requireContext())
            .inflate(R.layout.block_op_tralsn_detail_review_bottom, null, false)

        dialog.setContentView(view)

        dialog.setCanceledOnTouchOutside(true)
        // Pins the window to the bottom edge and stretches it to full width.
        val window: Window? = dialog.window
        if (window != null) {
            val lp: WindowManager.LayoutParams? = dialog.window?.attributes
            if (lp != null) {
                lp.gravity = Gravity.BOTTOM;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }


            window.attributes = lp;
        }

        initView(view)

        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);


        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        this.dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        val input = container?.findViewById<CSEditTextView>(R.id.block_op_tralsn_detail_review_input)

        if (input != null) {
            CSSysUtil.hideKeyboardViaFragment(requireActivity() as BaseActivity, input);
        }


    }

    private fun initView(view: View) {

        container = view

        val input = view.findViewById<CSEditTextView>(R.id.block_op_tralsn_detail_review_input)

        val sendBtn = view.findViewById<CSTextView>(R.id.block_op_tralsn_detail_review_btn_send)

        sendBtn.visibility = View.VISIBLE

        sendBtn.setOnClickListener {

            // Trimming turns input like "   " into "", so it shows the toast and returns without
            // reaching the callback.
            if ((input?.text?.trim()?.toString() ?: "").let { it.isEmpty() || it.isBlank() }) {
                CSToast.t(requireContext(), "请输入")
                return@setOnClickListener
            }

            val t = input?.text?.trim()?.toString() ?: ""
            // Passes this dialog, the tapped view and the trimmed text; the dialog stays open
            // unless the callback dismisses it.
            callback?.onClickRight(this@CSBottomDialogTralsnDetailReview, it, t)

        }



        // requireActivity below throws if the fragment has been detached before the 200 ms delay
        // ends.
        commonScope.launch {
            delay(200)

            CSLogger.e(this@CSBottomDialogTralsnDetailReview, "show keyboard")

            input?.setSelection(0)
            input?.isFocusable = true
            input?.isFocusableInTouchMode = true
            input?.requestFocus()

            //显示输入法，为了万无一失，这里需要延时显示虚拟键盘
            CSSysUtil.showKeyboard(requireActivity(), input)


        }

    }


    /**
     * Returns this so calls can be chained.
     */
    fun listen(callback: IDialogClickRightBtnListener): CSBottomDialogTralsnDetailReview {

        this.callback = callback

        return this
    }

    fun show() {
        // Uses the class simple name as the fragment tag.
        show(fm!!, javaClass.simpleName)
    }

}
