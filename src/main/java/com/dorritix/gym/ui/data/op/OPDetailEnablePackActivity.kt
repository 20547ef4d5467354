/*
 * Shows sold course-package amounts for one store and date range: two header values from a summary
 * request and a ranked list from a list request. init wires the title bar, an info dialog and the
 * list, reads the request that obtain packed into the intent, then starts both presenter calls
 * under one loading indicator. Results come back through the IDataOpSellLesson callbacks:
 * onOpSellLesson fills the headers, onOpSellPackList refills datasList, which the adapter shares
 * by reference, and onFailed ends loading and shows the error.
 */
package com.dorritix.gym.ui.data.op

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorritix.gym.R
import com.dorritix.gym.adapter.MainDataDetailSellRankPackAdapter
import com.dorritix.gym.bean.data.MainDataOpRankLesson
import com.dorritix.gym.bean.data.MainDataOpReceivedOv
import com.dorritix.gym.bean.data.MainDataOpSellLesson
import com.dorritix.gym.bean.data.MainDataOpSellPackList
import com.dorritix.gym.bean.req.ReqMainDataOpDetail
import com.dorritix.gym.ui.data.MainDataPresenter
import com.dorritix.gym.ui.data.v.IDataOpSellLesson
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.refresh.CSXRecyclerView

class OPDetailEnablePackActivity : BaseMainDataChildOPDetail(), IDataOpSellLesson {

    private val datas: ArrayList<MainDataOpRankLesson> = ArrayList()
    private val datasList: ArrayList<MainDataOpSellPackList> = ArrayList()
    private val presenter: MainDataPresenter = MainDataPresenter()

    companion object {
        fun obtain(c: Context, req: ReqMainDataOpDetail): Intent {
            // Building the intent here keeps the "reqExtra" key in step with the read in init.
            return Intent(c, OPDetailEnablePackActivity::class.java).putExtra("reqExtra", req)
        }
    }

    override fun layoutResId(): Int = R.layout.activity_op_detail_enable_package

    override fun init() {
        this.presenter.attach(this)
        this.findViewById<CSStandardBlockTitle>(R.id.block_main_data_op_header0_title_pack).leftImage()?.setOnClickListener { finish() }
        this.findViewById<CSStandardBlockTitle>(R.id.block_main_data_op_header0_title_pack).centerTitle()?.text = SpannableString("课程包售出金额")
        // Both headers start at 0.0 so they show a value before onOpSellLesson replaces them.
        this.findViewById<CSTextView>(R.id.aodsl_header_val_left_pack).text = this.styleHeaderValueSpan(rstr(R.string.main_data_detail_op_sell_pack_left)+"("+rstr(R.string.unit_cny_simple)+")", 0.0)
        this.findViewById<CSTextView>(R.id.aodsl_header_val_end_pack).text = this.styleHeaderValueSpan(rstr(R.string.main_data_detail_op_sell_pack_end)+"("+rstr(R.string.unit_cny_simple)+")", 0.0)

        this.findViewById<CSStandardBlockTitle>(R.id.block_main_data_op_header0_title_pack).rightEle()?.setOnClickListener {
            val dialog = CSDialogSingleBtnTip.with().title("${rstr(R.string.main_data_home_tab_opd_child_coach_desc)}").message(SpannableString(rstr(R.string.final_tip_main_data_op_detail_desc_pack)).apply {
                // These offsets are fixed character positions in the resource text: it must be at
                // least 31 characters long or setSpan throws, and editing the text can shift the
                // colored ranges.
                setSpan(ForegroundColorSpan(rcolor(R.color.green_1cae74)), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(rcolor(R.color.green_1cae74)), 22, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            })
            dialog.show(this.supportFragmentManager)
        }

        // Pull-to-refresh and load-more are off, so the rows change only through onOpSellPackList.
        this.findViewById<CSXRecyclerView>(R.id.aodel_list_pack).setPullRefreshEnabled(false)
        this.findViewById<CSXRecyclerView>(R.id.aodel_list_pack).setLoadingMoreEnabled(false)
        this.findViewById<CSXRecyclerView>(R.id.aodel_list_pack).layoutManager = LinearLayoutManager(this)
        // The adapter holds datasList itself, so rows are updated by editing that list and then
        // calling notifyDataSetChanged.
        this.findViewById<CSXRecyclerView>(R.id.aodel_list_pack).adapter = MainDataDetailSellRankPackAdapter(this, this.datasList, rstr(R.string.main_data_detail_op_sell_rank_tip_pack))

        // The !! makes init fail with a NullPointerException when the activity starts without the
        // extra, so callers should build the intent with obtain.
        val req = this.intent.getParcelableExtra<ReqMainDataOpDetail>("reqExtra")!!

        // Equal start and end show one value; otherwise both are joined by a full-width tilde, and
        // a null end becomes an empty string.
        this.findViewById<CSTextView>(R.id.block_data_detail_op_data_update_time_pack).text = SpannableString(rstr(R.string.main_data_detail_op_data_update_time)+':'+if(req.startTime == req.endTime) req.startTime?:"" else (req.startTime?:"")+'～'+(req.endTime?:""))

        // Both requests share this one loading indicator and each callback hides it, so it
        // disappears when the first response arrives.
        this.loading()
        this.presenter.opSellLesson(req)
        this.presenter.opSellPackList(req.storeId, req.startTime?:"", req.endTime?:"")
    }

    override fun onOpSellLesson(b: MainDataOpSellLesson?) {
        // Loading is hidden before the null check so a null summary still clears the indicator;
        // the headers then keep their previous values.
        this.loadingHide()
        if(b == null) return
        // A missing achievement or a missing amount falls back to 0.0.
        this.findViewById<CSTextView>(R.id.aodsl_header_val_left_pack).text = this.styleHeaderValueSpan(rstr(R.string.main_data_detail_op_sell_pack_left)+"("+rstr(R.string.unit_cny_simple)+")", b.achievement?.firstAmount?:0.0)
        this.findViewById<CSTextView>(R.id.aodsl_header_val_end_pack).text = this.styleHeaderValueSpan(rstr(R.string.main_data_detail_op_sell_pack_end)+"("+rstr(R.string.unit_cny_simple)+")", b.achievement?.repeatAmount?:0.0)
    }

    override fun onOpSellPackList(b: MutableList<MainDataOpSellPackList>?) {
        // Refresh completion and hiding loading run before the null check; a null result leaves
        // the previous rows in place and skips notifyDataSetChanged.
        this.actionRefreshCompleted(1, this.findViewById(R.id.aodel_list_pack))
        this.loadingHide()
        if(b == null) return

        if (!this.datasList.isEmpty()) {
            this.datasList.clear()
        }
        this.datasList.addAll(b)
        // An empty result is replaced by one entry built with -1, so the adapter always gets at
        // least one row.
        if (this.datasList.isEmpty()) {
            this.datasList.add(MainDataOpSellPackList(-1))
        }

        this.findViewById<CSXRecyclerView>(R.id.aodel_list_pack).adapter?.notifyDataSetChanged()
    }

    override fun onOpSellValidCardList(b: MutableList<MainDataOpSellPackList>?) { }

    override fun onOpSellLessonValueCard(b: MainDataOpReceivedOv?) { }


    /**
     * Ends the list refresh and the loading state just as the success path does, then toasts the
     * exception message.
     */
    override fun onFailed(e: Throwable, code: Int) {
        this.actionRefreshCompleted(1, this.findViewById(R.id.aodel_list_pack))
        this.loadingHide()
        CSToast.t(this, e.message)
    }

}
