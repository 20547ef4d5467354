/*
 * Shows a detail screen for the request passed in: a header with a count and an amount, a ranked
 * list, an info dialog and an update-time label. The caller builds the launch Intent with obtain,
 * and init reads the same extras back. init draws the header with a zero amount, sets up the list
 * and asks MainDataPresenter for data, using the swim request when type is 1. The presenter
 * answers through onOpEnableLesson, which redraws the header with the returned amount and replaces
 * the shared list, or through onFailed; both end the refresh and hide the loading view.
 */
package com.dorritix.gym.ui.data.op

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.dorritix.gym.R
import com.dorritix.gym.adapter.MainDataOPDetailSellRankAdapter
import com.dorritix.gym.bean.data.MainDataOpEnableLesson
import com.dorritix.gym.bean.data.MainDataOpRankLesson
import com.dorritix.gym.bean.req.ReqMainDataOpDetail
import com.dorritix.gym.ui.data.MainDataPresenter
import com.dorritix.gym.ui.data.v.IDataOpEnableLesson
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.widget.CSSpanTypeface
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.refresh.CSXRecyclerView

class OPDetailEnableLessonActivity : BaseMainDataChildOPDetail(), IDataOpEnableLesson {
    /**
     * Count shown in the header; it comes only from the launch extra and is never replaced by the
     * response.
     */
    private var preContentValue: Int = 0
    /**
     * Only 1 selects the swim request. The list tip and dialog text treat every non-zero value as
     * the swim variant, so a value of 2 shows swim texts over the normal request.
     */
    private var type: Int = 0
    /**
     * The adapter receives this same list, so the callback changes it in place and then notifies
     * the adapter.
     */
    private val datas: ArrayList<MainDataOpRankLesson> = arrayListOf()
    private val presenter = MainDataPresenter()

    companion object {
        // These extra keys must match the ones init reads. reqExtra is required there, so
        // launching without this method fails in init.
        fun obtain(c: Context,
                   req: ReqMainDataOpDetail,
                   contentValue: Int,
                   type: Int = 0): Intent {
            return Intent(c, OPDetailEnableLessonActivity::class.java)
                .putExtra("reqExtra", req)
                .putExtra("preContentValue", contentValue)
                .putExtra("reqType", type)
        }
    }

    override fun layoutResId(): Int {
        return R.layout.activity_op_detail_enable_lesson
    }

    override fun init() {
        // The presenter is attached before the request at the end of init is sent.
        presenter.attach(this)
        preContentValue = intent.getIntExtra("preContentValue", 0)
        type = intent.getIntExtra("reqType", 0)
        findViewById<CSStandardBlockTitle>(R.id.block_main_data_op_header0_title).leftImage()?.setOnClickListener {
            finish()
        }
        findViewById<CSStandardBlockTitle>(R.id.block_main_data_op_header0_title).centerTitle()?.text =
            SpannableString(
                "${rstr(R.string.main_data_home_tab_opd_child_sell)}${rstr(
                    R.string.btn_detail
                )}"
            )

        // The amount starts at 0 and is replaced once onOpEnableLesson gets a non-null response.
        findViewById<CSTextView>(R.id.block_main_data_op_header0_total).text =
            executeHeaderStyle(preContentValue, 0.0)

        findViewById<CSXRecyclerView>(R.id.aodel_list).run {
            // Refresh and load-more are off, so the list shows only what one response returns.
            setPullRefreshEnabled(false)
            setLoadingMoreEnabled(false)
            layoutManager = LinearLayoutManager(this@OPDetailEnableLessonActivity)
            adapter = MainDataOPDetailSellRankAdapter(
                this@OPDetailEnableLessonActivity, datas,
                if (type == 0) {
                    rstr(
                        R.string.main_data_detail_op_sell_rank_tip
                    )
                } else {
                    rstr(
                        R.string.main_data_detail_op_sell_swimcoach_rank_tip
                    )
                }
            )
        }

        findViewById<CSStandardBlockTitle>(R.id.block_main_data_op_header0_title).rightEle()?.setOnClickListener {
            val dialog = CSDialogSingleBtnTip
                .with()
                .title("${rstr(R.string.main_data_home_tab_opd_child_coach_xiao)}")
                .message(
                    SpannableString(
                        rstr(
                            if (type == 0) R.string.final_tip_main_data_op_detail_desc4 else R.string.final_tip_main_data_op_swimcoach_detail_desc4
                        )
                    )
                        .also {
                            val span1 = ForegroundColorSpan(
                                rcolor(
                                    R.color.green_1cae74
                                )
                            )
                            // The first five characters are coloured green; the second span below
                            // starts at the label's first occurrence in the message.
                            it.setSpan(span1, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                            val span2 = ForegroundColorSpan(
                                rcolor(
                                    R.color.green_1cae74
                                )
                            )
                            it.setSpan(
                                span2,
                                it.indexOf("消课金额"),
                                it.indexOf("消课金额") + 5,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        })
            dialog.show(supportFragmentManager)
        }

        // The !! makes a missing reqExtra throw here, before any request is sent.
        val req = intent.getParcelableExtra<ReqMainDataOpDetail>(
            "reqExtra"
        )!!

        // Equal start and end show one date; otherwise both are joined by a separator character.
        // Null dates print as empty text.
        findViewById<CSTextView>(R.id.block_data_detail_op_data_update_time).text =
            SpannableString(
                "${rstr(
                    R.string.main_data_detail_op_data_update_time
                )}:${if (req.startTime == req.endTime) {
                    req.startTime ?: ""
                } else {
                    "${req.startTime ?: ""}\uff5e${req.endTime ?: ""}"
                }}"
            )

        loading()

        if (type == 1) {
            presenter.opEnableSwimLesson(req)
        } else {
            presenter.opEnableLesson(req)
        }
    }

    /**
     * Besides building the text, each call hides the price view and sets the update-time
     * container's top margin to 6dp. The result has three lines: a 12sp label, the count at 32sp
     * in the font_din_medium font, and a 12sp amount line. A null count shows 0, and a null price
     * formats 0.0.
     */
    private fun executeHeaderStyle(count: Int?, price: Double?): CharSequence {
        findViewById<CSTextView>(R.id.block_main_data_op_header0_title_price).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.block_data_detail_op_data_update_time_container).apply {
            val lp = layoutParams as ViewGroup.MarginLayoutParams
            lp.topMargin = CSSysUtil.dp2px(this@OPDetailEnableLessonActivity, 6f)
            layoutParams = lp
        }

        val style = SpannableStringBuilder()

        val nameCn = SpannableString("消课节数")
        nameCn.setSpan(
            AbsoluteSizeSpan(CSSysUtil.sp2px(this, 12f)), 0,
            nameCn.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        style.append(nameCn)
        style.append("\n")
        val nameEN = SpannableString("${count ?: 0}")
        nameEN.setSpan(
            AbsoluteSizeSpan(CSSysUtil.sp2px(this, 32f)), 0,
            nameEN.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        nameEN.setSpan(
            CSSpanTypeface(
                "",
                ResourcesCompat.getFont(this, R.font.font_din_medium)
            ), 0, nameEN.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        style.append(nameEN)
        style.append("\n")
        val numberCn = SpannableString("消课金额(元):${CSSysUtil.formatNum(price ?: 0.0, stripTrailingZeros = true)}")
        numberCn.setSpan(
            AbsoluteSizeSpan(CSSysUtil.sp2px(this, 12f)), 0,
            numberCn.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        style.append(numberCn)
        return style
    }

    override fun onOpEnableLesson(b: MainDataOpEnableLesson?) {
        actionRefreshCompleted(1, findViewById<CSXRecyclerView>(R.id.aodel_list))
        loadingHide()
        // Even a null response ends the refresh and hides loading, but it leaves the header and
        // list as they were.
        if (b == null) {
            return
        }
        findViewById<CSTextView>(R.id.block_main_data_op_header0_total).text =
            executeHeaderStyle(preContentValue, b.achievement?.toDoubleOrNull() ?: 0.0)
        if (datas.isNotEmpty()) {
            // Clearing before addAll replaces the previous results instead of appending to them.
            datas.clear()
        }

        b.rankList?.run {
            datas.addAll(this)
        }
        // Placeholder item for the empty state
        if (datas.isEmpty()) {
            // After this the list always holds at least one item.
            datas.add(MainDataOpRankLesson(-1))
        }
        findViewById<CSXRecyclerView>(R.id.aodel_list).adapter?.notifyDataSetChanged()
    }


    override fun onFailed(
        e: Throwable,
        code: Int
    ) {
        // Failure does the same cleanup as success and toasts the exception message; the list
        // keeps its previous items.
        actionRefreshCompleted(1, findViewById<CSXRecyclerView>(R.id.aodel_list))
        loadingHide()
        CSToast.t(this, e.message)
    }

}
