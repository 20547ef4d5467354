/*
 * Shows a list of membership card records, received through the intent, in one
 * MemberMshipDataFragment. obtain packs the records, and init builds the fragment in history mode
 * with an empty member id. The records are handed to the fragment only after it reports that it is
 * prepared.
 */
package com.dorritix.gym.ui.work.member

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.BaseFragment
import com.dorritix.gym.base.IHiddenFragmentPreparedCallback
import com.dorritix.gym.bean.member.MDMShipRecordBean
import kotlinx.android.synthetic.main.template_activity_with_fragment.*

class MshipcardHistoryRecordActivity : BaseActivityWrapperStandard() {
    companion object {
        fun obtain(c: Context, b: ArrayList<MDMShipRecordBean>): Intent {
            return Intent(c, MshipcardHistoryRecordActivity::class.java)
                .putParcelableArrayListExtra("recordData", b)
        }
    }

    private var fmData: MemberMshipDataFragment? = null

    override fun layoutResId(): Int = R.layout.template_activity_with_fragment

    override fun init() {
        template_awf_root.setBackgroundColor(rcolor(R.color.color_white))

        template_awf_title.leftImage()?.setOnClickListener {
            finish()
        }
        template_awf_title.centerTitle()?.text = rstr(R.string.member_detail_mship_history_record)

        // Null when the extra is missing. It is then passed to setupData unchanged.
        var datas: ArrayList<MDMShipRecordBean>? = intent.getParcelableArrayListExtra<MDMShipRecordBean>("recordData")
        fmData = MemberMshipDataFragment.obtain("",true)
        // The records wait for this callback because replace is committed asynchronously, so the
        // fragment's views do not exist right after the commit.
        fmData?.setPreparedCallback(object: IHiddenFragmentPreparedCallback{
            override fun onFmPrepared(target: BaseFragment?) {
                fmData?.setupData(datas)
            }
        })
        supportFragmentManager.run {
            beginTransaction().replace(R.id.awf_content_container, fmData as Fragment).commitAllowingStateLoss()
        }
    }
}
