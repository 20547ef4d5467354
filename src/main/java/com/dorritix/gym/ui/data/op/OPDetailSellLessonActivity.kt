/*
 * Shows an operations detail screen for lesson sales, with two header amounts above a ranked list.
 * init reads the ReqMainDataOpDetail that obtain stored under "reqExtra", wires the title bar and
 * its help dialog, and draws both headers at 0.0. It then binds the adapter to the datas list and
 * asks MainDataPresenter for the data. Of the IDataOpSellLesson callbacks, only onOpSellLesson and
 * onFailed do any work here, and both hide the loading indicator that init shows just before the
 * request. The adapter holds the datas list itself, so results are written into that same list and
 * not into a new one.
 */
package com.dorritix.gym.ui.data.op

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorritix.gym.R
import com.dorritix.gym.adapter.MainDataOPDetailSellRankAdapter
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

class OPDetailSellLessonActivity : BaseMainDataChildOPDetail(), IDataOpSellLesson{

    companion object{
        /**
         * Builds the Intent that opens this screen; the request has to go under "reqExtra" because
         * init reads that key back and casts the result.
         */
        fun obtain(c: Context, req: ReqMainDataOpDetail): Intent =
                Intent(c, OPDetailSellLessonActivity::class.java)
                        .putExtra("reqExtra", req)
    }

    /**
     * Shared by reference with the rank adapter, so any change here appears in the list once the
     * adapter is notified.
     */
    private val datas = ArrayList<MainDataOpRankLesson>()

    private val presenter = MainDataPresenter()

    override fun layoutResId(): Int = R.layout.activity_op_detail_sell_lesson

    override fun init() {
        presenter.attach(this)
        // Casting to the non-null type means req is known to be non-null for the rest of init.
        val req = intent.getParcelableExtra("reqExtra") as ReqMainDataOpDetail
        //toolbar
        findViewById<CSStandardBlockTitle>(R.id.block_main_data_op_header0_title).leftImage()?.setOnClickListener {
            this.finish()
        }
        findViewById<CSStandardBlockTitle>(R.id.block_main_data_op_header0_title).centerTitle()?.text = R.string.main_data_home_tab_opd_child_coach_desc_title.rstr()
        findViewById<CSStandardBlockTitle>(R.id.block_main_data_op_header0_title).rightEle()?.setOnClickListener {
            // A request type of 2 shows the final_tip_main_data_op_detail_desc2 text, and any
            // other type shows the swimcoach variant; the adapter tip below is chosen by the same
            // test.
            CSDialogSingleBtnTip.with()
                    .title(R.string.main_data_home_tab_opd_child_coach_desc.rstr() + R.string.btn_description.rstr())
                    .message(
                            if(req?.type == 2){
                                R.string.final_tip_main_data_op_detail_desc2.rstr()
                            }else{
                                R.string.final_tip_main_data_op_swimcoach_detail_desc2.rstr()
                            }
                    )
                    .show(supportFragmentManager)
        }
        //header
        findViewById<CSTextView>(R.id.aodsl_header_val_left).text = (R.string.main_data_detail_op_sell_lesson_left.rstr() + "(" + R.string.unit_cny_simple.rstr() + ")").styleHeaderValueSpan(0.0)
        // This cell and the left one start at 0.0 so they show a number before any reply;
        // onOpSellLesson later rewrites both with the same labels.
        findViewById<CSTextView>(R.id.aodsl_header_val_end).text = (R.string.main_data_detail_op_sell_lesson_end.rstr() + "(" + R.string.unit_cny_simple.rstr() + ")").styleHeaderValueSpan(0.0)
        //list
        findViewById<CSXRecyclerView>(R.id.aodsl_list).layoutManager = LinearLayoutManager(this@OPDetailSellLessonActivity)
        // The adapter gets datas itself, not a copy, which is what lets onOpSellLesson refresh it
        // in place.
        findViewById<CSXRecyclerView>(R.id.aodsl_list).adapter = MainDataOPDetailSellRankAdapter(
                this@OPDetailSellLessonActivity,
                datas,
                if(req?.type == 2){
                    R.string.main_data_detail_op_enable_lesson_tip.rstr()
                }else{
                    R.string.main_data_detail_op_enable_swimlesson_tip.rstr()
                }
        )

        // If startTime equals endTime, a single date follows the label, and otherwise "start～end"
        // does; with both null the test is true, so only the label and colon show.
        findViewById<CSTextView>(R.id.block_data_detail_op_data_update_time).text = SpannableString("${R.string.main_data_detail_op_data_update_time.rstr()}:" +
                if(req?.startTime == req?.endTime){
                    req?.startTime ?: ""
                }else{
                    "${req?.startTime ?: ""}～${req?.endTime ?: ""}"
                })

        //init
        loading()
        // loading() has to come before the request, because onOpSellLesson and onFailed both end
        // it.
        presenter.opSellLesson(req)
    }

    /**
     * Header values come from achievement, and a missing firstAmount or repeatAmount shows as 0.0.
     */
    override fun onOpSellLesson(b: MainDataOpSellLesson?) {
        //不论成功与否，都要隐藏loading
        loadingHide()
        // A null body leaves the 0.0 headers and the current list as they are.
        if(b == null){
            return
        }
        //header
        findViewById<CSTextView>(R.id.aodsl_header_val_left).text =
                (R.string.main_data_detail_op_sell_lesson_left.rstr() + "(" + R.string.unit_cny_simple.rstr() + ")")
                        .styleHeaderValueSpan(
                                b.achievement?.firstAmount ?: 0.0
                        )
        findViewById<CSTextView>(R.id.aodsl_header_val_end).text =
                (R.string.main_data_detail_op_sell_lesson_end.rstr() + "(" + R.string.unit_cny_simple.rstr() + ")")
                        .styleHeaderValueSpan(
                                b.achievement?.repeatAmount ?: 0.0
                        )
        //rank
        if(datas?.isNotEmpty() == true){
            // Clearing first means a repeated response replaces the rows and does not append to
            // them.
            datas.clear()
        }
        datas.addAll(
                b.rankList ?: ArrayList()
        )
        if(datas.isNullOrEmpty()){
            // An empty or null rankList is replaced by one entry built with -1, so the adapter is
            // never handed an empty list.
            datas.add(MainDataOpRankLesson(-1))
        }
        // The list was changed in place, so only the adapter needs notifying; the adapter is not
        // rebuilt.
        findViewById<CSXRecyclerView>(R.id.aodsl_list).adapter?.notifyDataSetChanged()
    }

    override fun onOpSellLessonValueCard(b: MainDataOpReceivedOv?) {
    }

    /**
     * Each reported failure ends the loading indicator and shows e.message as a toast.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this@OPDetailSellLessonActivity, e.message)
    }

    override fun onOpSellPackList(b: MutableList<MainDataOpSellPackList>?) {

    }

    override fun onOpSellValidCardList(b: MutableList<MainDataOpSellPackList>?) {

    }
}
