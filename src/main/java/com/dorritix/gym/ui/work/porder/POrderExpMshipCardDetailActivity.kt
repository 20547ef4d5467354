/*
 * Shows one experience membership card's name, valid days, price and description as read-only
 * rows.
 */
package com.dorritix.gym.ui.work.porder

import android.content.Context
import android.content.Intent
import android.text.SpannableString

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.porder.POExpMshipCardBean
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView

class POrderExpMshipCardDetailActivity : BaseActivityWrapperStandard() {

    companion object {
        /**
         * The card travels under the "extra" key, which init reads back, so both places must use
         * the same key.
         */
        fun obtain(c: Context, extra: POExpMshipCardBean?) =
            Intent(c, POrderExpMshipCardDetailActivity::class.java).putExtra("extra", extra)
    }

    override fun layoutResId() = R.layout.activity_porder_exp_mship_card_detail

    private var extraInfo: POExpMshipCardBean? = null

    override fun init() {
        findViewById<CSStandardBlockTitle>(R.id.apemcd_title).leftImage()?.setOnClickListener { finish() }
        extraInfo = intent.getParcelableExtra("extra")
        findViewById<CSStandardRowBlock>(R.id.apemcd_card_name).eleEnd()?.text = extraInfo?.cardName ?: ""
        findViewById<CSStandardRowBlock>(R.id.apemcd_valid_days).eleEnd()?.text =
            SpannableString("""${extraInfo?.day ?: 0}${rstr(R.string.unit_day1)}""")
        // Uses the yuan sign and drops trailing zeros. A null price is formatted as 0.0.
        findViewById<CSStandardRowBlock>(R.id.apemcd_card_price).eleEnd()?.text =
            SpannableString("""¥${CSSysUtil.formatNum(extraInfo?.price ?: 0.0, removeZero = true)}""")
        // Falls back to a fixed placeholder string when rack is null or empty.
        findViewById<CSTextView>(R.id.apemcd_card_desc).text =
            if (extraInfo?.rack.isNullOrEmpty()) rstr(R.string.porder_exp_mshipcard_detail_desc_empty) else extraInfo?.rack ?: ""
    }
}
