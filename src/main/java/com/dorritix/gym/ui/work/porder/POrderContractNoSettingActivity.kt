/*
 * Edits a contract number and returns it to the caller. obtain passes in any existing number, and
 * init trims it into the input field. Typing is limited to letters, digits and hyphens, with at
 * most 20 characters. Save returns the trimmed text with RESULT_OK, while the back image closes
 * the screen without setting a result.
 */
package com.dorritix.gym.ui.work.porder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.widget.CSEditTextView
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView

class POrderContractNoSettingActivity : BaseActivityWrapperStandard(){

    companion object {
        /**
         * A null contractNo is stored as is, and init later shows it as an empty field.
         */
        fun obtain(c: Context, contractNo: String?): Intent {
            val t = Intent(c, POrderContractNoSettingActivity::class.java)
            val bundle = Bundle()
            bundle.putString("contractNo", contractNo)
            t.putExtras(bundle)
            return t
        }
    }

    override fun init() {
        findViewById<CSStandardBlockTitle>(R.id.apocs_title).leftImage()?.setOnClickListener {
            // No result is set, so the caller gets Android's default RESULT_CANCELED.
            this.finish()
        }
        //合同编号
        val value = intent?.extras?.getString("contractNo")?:""
        findViewById<CSEditTextView>(R.id.apocs_input_no).setText(value.trim())
        findViewById<CSTextView>(R.id.apocs_button_save).setOnClickListener {
            //合同编号
            var value = findViewById<CSEditTextView>(R.id.apocs_input_no).text?.toString()?.trim()?:""
            // Blank input keeps the screen open, so the caller never receives an empty number.
            if (value.isEmpty()) return@setOnClickListener
            setResult(Activity.RESULT_OK, Intent().putExtra("contractNo", value))
            finish()
        }
        setupView()
    }

    private fun setupView() {
        // Android runs these filters in order. The length cap comes first, and then each inserted
        // chunk is checked as a whole. Pasting "AB-12" is accepted, but "AB 12" is dropped
        // entirely because of the space.
        findViewById<CSEditTextView>(R.id.apocs_input_no).filters = arrayOf(
            InputFilter.LengthFilter(20)
            ,InputFilter { source, start, end, dest, dstart, dend ->
                if (source == "") {
                    // An empty source is a deletion, so it is let through unchanged.
                    source
                } else if (source.toString().matches(Regex("[a-zA-Z0-9-]+"))) {
                    source
                } else {
                    ""
                }
            }
        )
    }

    override fun layoutResId(): Int {
        return R.layout.activity_push_order_contractno_setting
    }
}
