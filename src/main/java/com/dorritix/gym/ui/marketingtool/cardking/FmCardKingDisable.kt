/*
 * Fragment that shows a store's card overview: it reads an overview bean from its arguments, fills
 * two history counters, and wires taps to an intro web page, a card editor and a data screen. The
 * editor opens through an activity-result launcher, and an OK result makes the hosting overview
 * activity reload.
 */
package com.dorritix.gym.ui.marketingtool.cardking

import android.app.Activity
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.base.Constants
import com.dorritix.gym.bean.marketingtool.StoreCardKingOverviewBean
import com.dorritix.gym.ui.web.GlobalWebActivity
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView

class FmCardKingDisable : BaseKtLazyWithHiddenFragment() {

    // Reloads the overview once the card editor reports success
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK && requireActivity() is StoreCardKingOverviewActivity) {
            (requireActivity() as StoreCardKingOverviewActivity).reload()
        }
    }

    companion object {
        /**
         * Stores the bean under the "src" key, which initView reads back, so both places must use
         * the same key.
         */
        fun instance(b: StoreCardKingOverviewBean?): FmCardKingDisable {
            val f = FmCardKingDisable()
            val bundle = Bundle()
            bundle.putParcelable("src", b)
            f.arguments = bundle
            return f
        }
    }

    override fun layoutResId(): Int {
        return R.layout.fragment_store_cardking_disable
    }

    override fun data() {

    }

    override fun initView() {
        // With no argument, a default bean is used, so the counters below fall back to zero.
        val src = arguments?.getParcelable<StoreCardKingOverviewBean>("src") ?: StoreCardKingOverviewBean()

        view!!.findViewById<CSImageView>(R.id.fscd_cardking_tip).setOnClickListener {
            startActivity(GlobalWebActivity.obtain(requireContext(), Constants.WEB_DOMAIN + "cardIntroduce/index.html"))
        }

        view!!.findViewById<CSTextView>(R.id.fscd_create_button).setOnClickListener {
            // Goes through the launcher rather than startActivity so the result callback can
            // trigger the reload.
            launcher.launch(StoreCardKingEditorActivity.obtain(requireContext()));
        }

        view!!.findViewById<ConstraintLayout>(R.id.block_mchd_container).setOnClickListener {
            startActivity(StoreCardKingDataActivity.obtain(requireContext()));
        }

        // A null count is shown as "0"; for example, shareTimes = 12 passes "12" into the
        // formatted label.
        view!!.findViewById<CSTextView>(R.id.block_mchd_history_total_share).apply {
            text = src.formatStyleHistoryData(requireContext(),
                rstr(R.string.main_work_marketing_kingcard_history_total_share),
                (src.shareTimes ?: 0).toString())
        }

        view!!.findViewById<CSTextView>(R.id.block_mchd_history_total_enable).apply {
            text = src.formatStyleHistoryData(requireContext(),
                rstr(R.string.main_work_marketing_kingcard_history_total_enable),
                (src.receiveTimes ?: 0).toString())
        }


    }
}
