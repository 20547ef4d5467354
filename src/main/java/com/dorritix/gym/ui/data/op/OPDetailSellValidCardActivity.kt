/*
 * Shows the valid membership card sales detail, reusing the lesson-sales layout and its view ids.
 * init reads the ReqMainDataOpDetail under "reqExtra" and sets up the title bar, a help dialog
 * with three green text ranges, zeroed headers and a list bound to datasList. It then sends two
 * presenter requests with the store id and date range. onOpSellLessonValueCard fills the two
 * header amounts and onOpSellValidCardList refills the list. Each callback calls loadingHide on
 * its own and does not wait for the other.
 */
package com.dorritix.gym.ui.data.op

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorritix.gym.R
import com.dorritix.gym.adapter.MainDataOPDetailSellRankValidCardAdapter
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

class OPDetailSellValidCardActivity : BaseMainDataChildOPDetail(), IDataOpSellLesson{

    companion object{
        fun obtain(c: Context, req: ReqMainDataOpDetail): Intent =
                Intent(c, OPDetailSellValidCardActivity::class.java)
                        .putExtra("reqExtra", req)
    }

    /**
     * Uses the same layout as the lesson screen, so every view id below is shared with it.
     */
    override fun layoutResId(): Int = R.layout.activity_op_detail_sell_lesson

    private val datas = ArrayList<MainDataOpRankLesson>()
    /**
     * The adapter holds this list; onOpSellValidCardList refills it in place and then notifies.
     */
    private val datasList = ArrayList<MainDataOpSellPackList>()

    private val presenter = MainDataPresenter()

    override fun init() {
        presenter.attach(this)
        val req = intent.getParcelableExtra("reqExtra") as ReqMainDataOpDetail
        //toolbar
        findViewById<CSStandardBlockTitle>(R.id.block_main_data_op_header0_title).leftImage()?.setOnClickListener {
            this.finish()
        }
        findViewById<CSStandardBlockTitle>(R.id.block_main_data_op_header0_title).centerTitle()?.text = R.string.main_data_home_tab_opd_child_mshipcard_desc_title.rstr()
        findViewById<CSStandardBlockTitle>(R.id.block_main_data_op_header0_title).rightEle()?.setOnClickListener {
            // The dialog message is the valid-card tip string, with three fixed character ranges
            // colored green.
            CSDialogSingleBtnTip.with()
                    .title("温馨" + R.string.btn_description.rstr())
                    .message(R.string.final_tip_main_data_op_detail_valid_card.rstr().run {
                        val ssb = SpannableString(this)
                        // These offsets count characters in the
                        // final_tip_main_data_op_detail_valid_card resource, so rewording that
                        // string moves the colored ranges.
                        ssb.setSpan(ForegroundColorSpan(R.color.green_1cae74.rcolor()), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        ssb.setSpan(ForegroundColorSpan(R.color.green_1cae74.rcolor()), 23, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        ssb.setSpan(ForegroundColorSpan(R.color.green_1cae74.rcolor()), 67, 76, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        return@run ssb
                    })
                    .show(supportFragmentManager)
        }
        //header
        findViewById<CSTextView>(R.id.aodsl_header_val_left).text = (R.string.main_data_detail_op_sell_valid_card_left.rstr() + "(" + R.string.unit_cny_simple.rstr() + ")").styleHeaderValueSpan(0.0)
        // Both header cells start at 0.0 until onOpSellLessonValueCard supplies the amounts.
        findViewById<CSTextView>(R.id.aodsl_header_val_end).text = (R.string.main_data_detail_op_sell_valid_card_end.rstr() + "(" + R.string.unit_cny_simple.rstr() + ")").styleHeaderValueSpan(0.0)
        //list
        findViewById<CSXRecyclerView>(R.id.aodsl_list).layoutManager = LinearLayoutManager(this@OPDetailSellValidCardActivity)
        // The adapter gets datasList itself together with the rank tip text, so refreshing the
        // list needs no new adapter.
        findViewById<CSXRecyclerView>(R.id.aodsl_list).adapter = MainDataOPDetailSellRankValidCardAdapter(
                this@OPDetailSellValidCardActivity,
                datasList,
                R.string.main_data_detail_op_sell_rank_tip_valid_card.rstr()
        )

        // A single date shows when startTime equals endTime, including when both are null, and
        // otherwise "start～end" shows.
        findViewById<CSTextView>(R.id.block_data_detail_op_data_update_time).text = SpannableString("${R.string.main_data_detail_op_data_update_time.rstr()}:" +
                if(req?.startTime == req?.endTime){
                    req?.startTime ?: ""
                }else{
                    "${req?.startTime ?: ""}～${req?.endTime ?: ""}"
                })
        //init
        loading()
        // The two requests are sent back to back; their callbacks can arrive in either order and
        // each updates only its own part of the screen.
        presenter.opSellLessonValueCard(req?.storeId, req?.startTime, req?.endTime)
        presenter.opSellValidCard(req?.storeId, req?.startTime, req?.endTime)
    }

    override fun onOpSellValidCardList(b: MutableList<MainDataOpSellPackList>?) {
        // This runs before the null check, so the list's refresh state ends even when there is no
        // data.
        actionRefreshCompleted(1, findViewById<CSXRecyclerView>(R.id.aodsl_list))
        //不论成功与否，都要隐藏loading
        loadingHide()
        // A null list keeps the rows already shown.
        b ?: return
        //pack
        if(datasList.isNotEmpty()){
            datasList.clear()
        }
        datasList.addAll(b)
        // An empty reply becomes one entry built with -1, so the adapter always has at least one
        // item.
        if(datasList.isNullOrEmpty()){
            datasList.add(MainDataOpSellPackList(-1))
        }
        findViewById<CSXRecyclerView>(R.id.aodsl_list).adapter?.notifyDataSetChanged()
    }

    override fun onOpSellLessonValueCard(b: MainDataOpReceivedOv?) {
        loadingHide()
        if(b == null){
            return
        }
        //header
        findViewById<CSTextView>(R.id.aodsl_header_val_left).text =
                (R.string.main_data_detail_op_sell_valid_card_left.rstr() + "(" + R.string.unit_cny_simple.rstr() + ")")
                        .styleHeaderValueSpan(
                                b.firstAmount?.toDouble() ?: 0.0
                        )
        findViewById<CSTextView>(R.id.aodsl_header_val_end).text =
                (R.string.main_data_detail_op_sell_valid_card_end.rstr() + "(" + R.string.unit_cny_simple.rstr() + ")")
                        .styleHeaderValueSpan(
                                b.repeatAmount?.toDouble() ?: 0.0
                        )
    }

    /**
     * Called once for each failure the presenter reports; each one hides the loading indicator and
     * shows a toast.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this@OPDetailSellValidCardActivity, e.message)
    }

    override fun onOpSellLesson(b: MainDataOpSellLesson?) {

    }

    override fun onOpSellPackList(b: MutableList<MainDataOpSellPackList>?) {

    }
}
