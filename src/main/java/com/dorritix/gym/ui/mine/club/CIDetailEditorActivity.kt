/*
 * Edits one text entry of a club coach's info and submits it through MainMinePresenter. The
 * launching Intent, built by obtain, supplies the page title, an optional character limit and any
 * existing text. The title picks the request type and the limit adds a live counter. Submitting
 * trims the input, rejects an empty value, and sends the reused request buffer. Success returns
 * RESULT_OK to the caller.
 */
package com.dorritix.gym.ui.mine.club

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.req.ReqClubDetailCoachInfoEdit
import com.dorritix.gym.ui.mine.MainMinePresenter
import com.dorritix.gym.util.CSToast
import kotlinx.android.synthetic.main.activity_ci_detail_editor.*

class CIDetailEditorActivity : BaseActivityWrapperStandard(), IClubDetailCoachInfoEdit {
    private val presenter: MainMinePresenter = MainMinePresenter()
    private val buffer: ReqClubDetailCoachInfoEdit = ReqClubDetailCoachInfoEdit()

    override fun layoutResId(): Int {
        return R.layout.activity_ci_detail_editor
    }

    override fun init() {
        presenter.attach(this)

        acde_title.leftImage()?.setOnClickListener {
            finish()
        }

        val pageTitle = intent.getStringExtra("pageTitle") ?: ""

        val limit = intent.getIntExtra("inputLimit", 0)

        acde_title.centerTitle()?.text = pageTitle

        // The title is compared with string resources to pick the request type: self review gives
        // 1 and honor gives 2. Any other title leaves buffer.type as the constructor set it.
        if (pageTitle == rstr(R.string.mine_club_info_coach_self_review)) {
            buffer.type = 1
        } else if (pageTitle == rstr(R.string.mine_club_info_coach_honor)) {
            buffer.type = 2
        }

        // A missing extra reads as 0, which skips both the length filter and the counter.
        if (limit > 0) {
            acde_input.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(limit))

            val tc = acde_input_length

            val length = SpannableString("0/$limit")
            val colorSpan = ForegroundColorSpan(rcolor(R.color.grey_8d8b93))
            // Only the count before "/" is greyed. For limit 200 the text is "0/200" and the span
            // covers just "0".
            length.setSpan(colorSpan, 0, length.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tc.text = length

            acde_input.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The counter is rebuilt on every change. Typing 12 characters with limit 200
                    // shows "12/200", with "12" grey.
                    tc.text = SpannableString("${s?.length}/$limit").apply {
                        setSpan(ForegroundColorSpan(rcolor(R.color.grey_8d8b93)), 0, this.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            })
        }


        acde_btn_submit.setOnClickListener {
            // Trimming first means whitespace-only input counts as empty and only shows the hint
            // toast.
            val input = acde_input.text?.trim()?.toString() ?: ""
            if (TextUtils.isEmpty(input)) {
                CSToast.t(this, rstr(R.string.final_tip_input_hint))
            } else {
                loading()
                // The same buffer carries the type chosen in init, so only info changes per
                // submit.
                buffer.info = input

                presenter.coachInfoEdit(buffer)
            }
        }

        // Prefilling happens after the watcher is attached, so the existing text also updates the
        // counter.
        val exist = intent.getStringExtra("exist") ?: ""

        if (exist.isNotEmpty()) {
            acde_input.setText(exist)
        }
    }

    override fun onClubCoachInfoEdit() {
        // The block handed to loading sets RESULT_OK and closes the screen, signalling the caller
        // that the entry changed.
        loading(rstr(R.string.final_toast_operate_success), false, 2_000L) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onFailed(e: Throwable, code: Int) {
        // This clears the loading state started on submit before the error message is toasted.
        loadingHide()

        CSToast.t(this, e.message)
    }

    companion object {
        /**
         * The extra keys must match those read in init. An empty exist is treated there as nothing
         * to prefill.
         */
        fun obtain(c: Context, pageTitle: String, inputLimit: Int, exist: String = ""): Intent {
            val intent = Intent(c, CIDetailEditorActivity::class.java)
            intent.putExtra("pageTitle", pageTitle)
            intent.putExtra("inputLimit", inputLimit)
            intent.putExtra("exist", exist)

            return intent
        }
    }
}
