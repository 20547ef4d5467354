/*
 * Shows a count and an amount in a styled header, plus a ranked list of package rows, for one
 * store and date range. obtain packs the request and a count. init reads both, draws the header
 * with amount 0.0, wires the list and an info dialog, then issues two presenter requests under one
 * loading indicator. onOpPacklsnEnableAmount redraws the header with the returned amount,
 * onOpSellPackList refills datasList, which the adapter shares by reference, and onFailed ends
 * loading and shows the error. executeHeaderStyle builds the three-line header text and also
 * adjusts two views each time it runs.
 */
package com.dorritix.gym.ui.data.op

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorritix.gym.R
import com.dorritix.gym.adapter.MainDataOPDetailSellRankPackAdapter
import com.dorritix.gym.bean.data.MainDataOpReceivedOv
import com.dorritix.gym.bean.data.MainDataOpSellLesson
import com.dorritix.gym.bean.data.MainDataOpSellPackList
import com.dorritix.gym.bean.req.ReqMainDataOpDetail
import com.dorritix.gym.ui.data.MainDataPresenter
import com.dorritix.gym.ui.data.v.IDataOpPacklsnEnableAmount
import com.dorritix.gym.ui.data.v.IDataOpSellLesson
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.widget.CSSpanTypeface
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.refresh.CSXRecyclerView

class OPDetailEnablePackageActivity : BaseMainDataChildOPDetail(), IDataOpPacklsnEnableAmount, IDataOpSellLesson {
    private val datasList: ArrayList<MainDataOpSellPackList> = ArrayList()
    private val presenter: MainDataPresenter = MainDataPresenter()
    /**
     * Count shown in the header's large middle line; set from the intent in init and passed to
     * every executeHeaderStyle call.
     */
    private var contentValue: Int? = 0

    companion object {
        /**
         * The count may be null here; init reads it back with getIntExtra, defaulting to 0 when
         * the extra is absent.
         */
        fun obtain(c: Context, req: ReqMainDataOpDetail, contentValue: Int?): Intent {
            return Intent(c, OPDetailEnablePackageActivity::class.java).putExtra("reqExtra", req).putExtra("contentValue", contentValue)
        }
    }

    override fun layoutResId(): Int {
        return R.layout.activity_op_detail_enable_pack
    }

    override fun init() {
        this.presenter.attach(this)
        this.contentValue = this.intent.getIntExtra("contentValue", 0)
        this.findViewById<CSStandardBlockTitle>(R.id.block_main_data_op_header0_title).leftImage()?.setOnClickListener { finish() }
        this.findViewById<CSStandardBlockTitle>(R.id.block_main_data_op_header0_title).centerTitle()?.text = SpannableString(rstr(R.string.main_data_home_tab_opd_child_pack_sell)+rstr(R.string.btn_detail))
        // Drawn first with amount 0.0; onOpPacklsnEnableAmount later redraws it with the fetched
        // amount and the same count.
        this.findViewById<CSTextView>(R.id.block_main_data_op_header0_total).text = executeHeaderStyle(this.contentValue, 0.0)

        // Refresh and load-more are disabled, so only onOpSellPackList changes the rows.
        this.findViewById<CSXRecyclerView>(R.id.aodel_list_package).setPullRefreshEnabled(false)
        this.findViewById<CSXRecyclerView>(R.id.aodel_list_package).setLoadingMoreEnabled(false)
        this.findViewById<CSXRecyclerView>(R.id.aodel_list_package).layoutManager = LinearLayoutManager(this)
        // The adapter holds datasList itself, so rows are updated by editing that list and calling
        // notifyDataSetChanged.
        this.findViewById<CSXRecyclerView>(R.id.aodel_list_package).adapter = MainDataOPDetailSellRankPackAdapter(this, this.datasList, rstr(R.string.main_data_detail_op_sell_rank_tip_package))

        this.findViewById<CSStandardBlockTitle>(R.id.block_main_data_op_header0_title).rightEle()?.setOnClickListener {
            val dialog = CSDialogSingleBtnTip.with()
                .title("${rstr(R.string.main_data_home_tab_opd_child_coach_xiao)}")
                .message(SpannableString(rstr(R.string.final_tip_main_data_op_detail_desc5)).apply {
                    // The first range is a fixed offset and needs a message of at least five
                    // characters, or setSpan throws.
                    setSpan(ForegroundColorSpan(rcolor(R.color.green_1cae74)), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // The second range starts where the literal first appears and runs five
                    // characters; the message must contain it, because indexOf otherwise returns
                    // -1 and setSpan rejects a negative start.
                    setSpan(ForegroundColorSpan(rcolor(R.color.green_1cae74)), this.indexOf("消课金额"), this.indexOf("消课金额")+5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                })

            dialog.show(this.supportFragmentManager)
        }

        // The !! fails init with a NullPointerException when the activity starts without the
        // extra, so build the intent with obtain.
        val req = this.intent.getParcelableExtra<ReqMainDataOpDetail>("reqExtra")!!

        // With equal start and end one value is shown; otherwise start and end are joined by a
        // full-width tilde, with null parts as empty strings.
        this.findViewById<CSTextView>(R.id.block_data_detail_op_data_update_time).text = SpannableString(rstr(R.string.main_data_detail_op_data_update_time)+':'+if(req.startTime == req.endTime) req.startTime?:"" else (req.startTime?:"")+'～'+(req.endTime?:""))

        // One loading indicator covers both requests and each success callback hides it, so it
        // goes away on the first response.
        this.loading()
        this.presenter.opSellPack(req.storeId, req.startTime?:"", req.endTime?:"")
        this.presenter.opPackRankList(req.storeId, req.startTime?:"", req.endTime?:"")
    }

    override fun onOpPacklsnEnableAmount(b: Double) {
        // The count stays the one read from the intent; only the amount changes here.
        this.loadingHide()
        this.findViewById<CSTextView>(R.id.block_main_data_op_header0_total).text = executeHeaderStyle(this.contentValue, b)
    }

    override fun onOpSellLesson(b: MainDataOpSellLesson?) { }

    override fun onOpSellLessonValueCard(b: MainDataOpReceivedOv?) { }

    override fun onOpSellValidCardList(b: MutableList<MainDataOpSellPackList>?) { }

    /**
     * Rows are cleared before the null check, so a null result shows the placeholder row instead
     * of the old rows.
     */
    override fun onOpSellPackList(b: MutableList<MainDataOpSellPackList>?) {
        this.actionRefreshCompleted(1, this.findViewById(R.id.aodel_list_package))
        this.loadingHide()
        if (!this.datasList.isEmpty()) {
            this.datasList.clear()
        }

        if(b != null) {
            this.datasList.addAll(b)
        }

        // An empty or null result leaves one entry built with -1, so the adapter always has at
        // least one row.
        if (this.datasList.isEmpty()) {
            this.datasList.add(MainDataOpSellPackList(-1))
        }

        this.findViewById<CSXRecyclerView>(R.id.aodel_list_package).adapter?.notifyDataSetChanged()
    }

    /**
     * Ends the list refresh and the loading state just as the success path does, then toasts the
     * exception message.
     */
    override fun onFailed(e: Throwable, code: Int) {
        this.actionRefreshCompleted(1, this.findViewById(R.id.aodel_list_package))
        this.loadingHide()
        CSToast.t(this, e.message)
    }

    /**
     * Builds label, count and amount lines sized 12sp, 32sp and 12sp, with a DIN medium font span
     * on the count. A null count becomes 0 and a null price 0.0, formatted by CSSysUtil.formatNum
     * with isFmt3. Example: count 3 and price null give a large "3" line and an amount line ending
     * in the formatted 0.0.
     */
    private fun executeHeaderStyle(count: Int?, price: Double?): CharSequence? {
        // These view changes run on every call, but hiding the price view and setting the margin
        // give the same result each time, so repeated redraws add nothing new.
        this.findViewById<CSTextView>(R.id.block_main_data_op_header0_title_price).visibility = View.GONE
        this.findViewById<ConstraintLayout>(R.id.block_data_detail_op_data_update_time_container).apply {
            // The cast requires the container's layout params to be MarginLayoutParams; otherwise
            // a ClassCastException is thrown.
            val linlp = (this@apply.layoutParams as ViewGroup.MarginLayoutParams).apply {
                this.topMargin = CSSysUtil.dp2px(this@OPDetailEnablePackageActivity, 6F)
            }
            // Reassigning layoutParams makes the view apply the new top margin, 6dp converted to
            // pixels.
            this.layoutParams = linlp
        }
        val builder = SpannableStringBuilder()
        builder.append(SpannableString("消课节数").apply {
            this.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@OPDetailEnablePackageActivity, 12F)), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        })
        builder.append("\n")
        builder.append(SpannableString((count ?: 0).toString()).apply {
            this.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@OPDetailEnablePackageActivity, 32F)), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            this.setSpan(CSSpanTypeface("", ResourcesCompat.getFont(this@OPDetailEnablePackageActivity, R.font.font_din_medium)), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        })

        builder.append("\n")
        builder.append(SpannableString("消课金额(元):${CSSysUtil.formatNum(price?:0.0, isFmt3 = true)}").apply {
            this.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@OPDetailEnablePackageActivity, 12F)), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        })

        return builder
    }
}
