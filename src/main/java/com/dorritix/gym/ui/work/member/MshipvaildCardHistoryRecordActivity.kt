/*
 * Shows membership record entries passed in through the launching intent. obtain packs the records
 * as a parcelable list under the recordData key, and init reads them back, sets up the white title
 * bar whose left image closes the screen, and places a MemberMshipValueCardFragment in the body
 * container; the records reach the fragment only once it reports it is prepared.
 */
package com.dorritix.gym.ui.work.member

import android.content.Context
import android.content.Intent
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.BaseFragment
import com.dorritix.gym.base.IHiddenFragmentPreparedCallback
import com.dorritix.gym.bean.member.MDMShipRecordBean
import com.dorritix.gym.widget.CSStandardBlockTitle

/**
 * 权益次卡历史修改记录
 *
 */
class MshipvaildCardHistoryRecordActivity: BaseActivityWrapperStandard() {

    companion object {
        /**
         * Callers should build the intent here so the extra key matches the one init reads back.
         */
        fun obtain(c: Context, b: ArrayList<MDMShipRecordBean>): Intent {
            return Intent(c, MshipvaildCardHistoryRecordActivity::class.java)
                .putParcelableArrayListExtra("recordData", b)
        }
    }

    private var fmData: MemberMshipValueCardFragment? = null

    override fun init() {

        findViewById<ConstraintLayout>(R.id.template_awf_root).setBackgroundColor(rcolor(R.color.color_white))
        findViewById<CSStandardBlockTitle>(R.id.template_awf_title).leftImage()?.setOnClickListener {
            finish()
        }
        findViewById<CSStandardBlockTitle>(R.id.template_awf_title).centerTitle()?.setText(rstr(R.string.member_detail_mship_history_record))

        val records = intent.getParcelableArrayListExtra<MDMShipRecordBean>("recordData")

        fmData = MemberMshipValueCardFragment.obtain("", true)
        // setupData runs from the prepared callback, not right after creation, because the
        // fragment is only added by the transaction committed below.
        fmData?.setPreparedCallback(object: IHiddenFragmentPreparedCallback {
            override fun onFmPrepared(fragment: BaseFragment?) {
                fmData?.setupData(records)
            }
        })
        val transActionFm = this.supportFragmentManager.beginTransaction()
        transActionFm.replace(R.id.template_awf_actual_body, fmData!!).commitAllowingStateLoss()
    }

    override fun layoutResId(): Int {
        return R.layout.template_activity_with_fragment
    }
}
