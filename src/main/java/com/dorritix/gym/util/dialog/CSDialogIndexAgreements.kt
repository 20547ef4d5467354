/*
 * Shows an agreement dialog that cannot be cancelled. Its message joins string resources with two
 * tappable titles, each of which opens a web page in GlobalWebActivity. The grant and reject
 * buttons only pass the tap to the callbacks set by doOnGrant and doOnReject and never dismiss.
 * With cancelling turned off, those callbacks are the only way the dialog goes away.
 */
package com.dorritix.gym.util.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import com.dorritix.gym.R
import com.dorritix.gym.base.Constants
import com.dorritix.gym.ui.web.GlobalWebActivity
import com.dorritix.gym.util.CSSpanTextClick
import com.dorritix.gym.util.dialog.callback.IDialogClickRightBtnListener
import com.dorritix.gym.widget.CSTextView

class CSDialogIndexAgreements : CSBaseDialog() {
    companion object {
        fun with() = CSDialogIndexAgreements()
    }

    /**
     * 回调监听
     */
    private var callbackGrant: IDialogClickRightBtnListener? = null
    private var callbackReject: IDialogClickRightBtnListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppDialogStandard)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(
        R.layout.dialog_index_agreements, container, false
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        /**
         * 不可取消
         */
        isCancelable = false
        // The text is built as cont0, 《cont1》, 、, 《cont2》, ， and cont3, in that order, and only
        // the two bracketed titles are clickable.
        requireView().findViewById<CSTextView>(R.id.dialog_ia_content)
            .text = SpannableStringBuilder().also { comboStr ->
            comboStr.append(rstr(R.string.index_agreement_dialog_cont0))
            /* 隐私协议 */
            SpannableString("《${rstr(R.string.index_agreement_dialog_cont1)}》").also { ss ->
                ss.setSpan(object : CSSpanTextClick(Color.parseColor("#378AFF")) {
                    override fun onClick(widget: View) {
                        // Opens protocolFiles/venuePrivacy.html under Constants.WEB_DOMAIN; the
                        // second span below opens protocolFiles/venueAgreement.html the same way.
                        startActivity(
                            GlobalWebActivity.obtain(
                                requireContext(),
                                "${Constants.WEB_DOMAIN}protocolFiles/venuePrivacy.html"
                            )
                        )
                    }
                }, 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The span is set before appending, so it travels with the text. It runs from 0 to
                // ss.length, so the brackets are tappable along with the title.
                comboStr.append(ss)
            }
            comboStr.append("、")
            SpannableString("《${rstr(R.string.index_agreement_dialog_cont2)}》").let { ss ->
                ss.setSpan(object : CSSpanTextClick(Color.parseColor("#378AFF")) {
                    override fun onClick(widget: View) {
                        startActivity(
                            GlobalWebActivity.obtain(
                                requireContext(),
                                "${Constants.WEB_DOMAIN}protocolFiles/venueAgreement.html"
                            )
                        )
                    }
                }, 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                comboStr.append(ss)
            }
            comboStr.append("，").append(rstr(R.string.index_agreement_dialog_cont3))
        }
        // Without a movement method such as LinkMovementMethod, a TextView does not pass taps on
        // to span click handlers, so the two titles would not respond.
        requireView().findViewById<CSTextView>(R.id.dialog_ia_content).movementMethod =
            LinkMovementMethod.getInstance()

        requireView().findViewById<CSTextView>(R.id.dialog_ia_btn_grant).setOnClickListener {
            // The callback receives this dialog, the button view and null. If no callback is set,
            // the tap does nothing and the dialog cannot be closed.
            callbackGrant?.onClickRight(this, it, null)
        }

        requireView().findViewById<CSTextView>(R.id.dialog_ia_btn_reject).setOnClickListener {
            callbackReject?.onClickRight(this, it, null)
        }
    }

    fun doOnGrant(callback: IDialogClickRightBtnListener): CSDialogIndexAgreements {
        callbackGrant = callback
        return this
    }

    fun doOnReject(callback: IDialogClickRightBtnListener): CSDialogIndexAgreements {
        callbackReject = callback
        return this
    }

    /**
     * Uses the class simple name as the fragment tag.
     */
    fun show(fm: FragmentManager) {
        show(fm, javaClass.simpleName)
    }
}
