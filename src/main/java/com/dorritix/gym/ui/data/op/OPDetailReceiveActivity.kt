/*
 * Shows how a received amount splits across payment types, as a five-row list with a total and a
 * date range in the header. init sets up the title bar and builds the rows from Constants. It then
 * shows the total and date range passed in the intent and asks the presenter for the data. The
 * presenter calls back onOpReceived, which writes row prices by fixed index, or onFailed. Both
 * callbacks hide the loading state that init showed.
 */
package com.dorritix.gym.ui.data.op

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorritix.gym.R
import com.dorritix.gym.base.Constants
import com.dorritix.gym.bean.data.MainDataOPDetailReceiveBean
import com.dorritix.gym.bean.data.MainDataOpReceived
import com.dorritix.gym.bean.req.ReqMainDataOpDetail
import com.dorritix.gym.ui.data.MainDataPresenter
import com.dorritix.gym.ui.data.v.IDataOpReceived
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import kotlinx.android.synthetic.main.activity_op_detail_receive.*
import java.math.BigDecimal

class OPDetailReceiveActivity : BaseMainDataChildOPDetail(), IDataOpReceived {

    companion object {
        /**
         * The extra keys "reqExtra" and "count" must match the ones init reads back.
         */
        fun obtain(c:Context, req: ReqMainDataOpDetail, count:Double) :Intent{
            return Intent(c, OPDetailReceiveActivity::class.java).putExtra("reqExtra", req).putExtra("count", count)
        }
    }

    /**
     * Backs the adapter and is written by index 0 to 4 in onOpReceived, so the Constants list must
     * supply at least five rows.
     */
    private val datas = ArrayList<MainDataOPDetailReceiveBean>()
    private val presenter = MainDataPresenter()

    override fun layoutResId(): Int {
        return R.layout.activity_op_detail_receive
    }

    override fun init() {
        presenter.attach(this)

        block_main_data_op_header0_title.leftImage()?.setOnClickListener {
            finish()
        }

        block_main_data_op_header0_title.centerTitle()?.text = rstr(R.string.main_data_home_tab_opd_child_ov_desc_title)
        block_main_data_op_header0_title.rightEle()?.setCompoundDrawables(null, null, rdr(R.mipmap.icon_main_data_op_detail_title_tip), null)
        block_main_data_op_header0_title.rightEle()?.setOnClickListener {
            CSDialogSingleBtnTip.with().message(rstr(R.string.final_tip_main_data_op_detail_desc0)).show(supportFragmentManager)
        }

        // The rows are built before the request is sent, so onOpReceived can write into datas by
        // index.
        setupContent()

        // Throws if the activity was started without a request extra, for example not through
        // obtain.
        val req = intent.getParcelableExtra<ReqMainDataOpDetail>("reqExtra")!!
        // Falls back to 0.0 when the count extra is missing.
        val totalCounts = intent.getDoubleExtra("count", 0.0)

        (block_main_data_op_header0_total as CSTextView).text = styleHeaderValueSpan(btm = totalCounts)

        block_data_detail_op_data_update_time.let {
            it as CSTextView
        }.text = SpannableString(rstr(R.string.main_data_detail_op_data_update_time) + ':' + if (req.startTime == req.endTime) {
            req.startTime ?: ""
        } else {
            (req.startTime ?: "") + '～' +(req.endTime ?: "")
        })

        loading()

        presenter.opReceived(req)
    }

    private fun setupContent() {
        // Clearing first means a repeated call leaves only one copy of the Constants rows.
        if (datas.isNotEmpty()) {
            datas.clear()
        }

        datas.addAll(Constants.dataMainDataOPDetailReceiveContents(this@OPDetailReceiveActivity))

        aodr_content.layoutManager = LinearLayoutManager(this@OPDetailReceiveActivity)
        aodr_content.adapter = object : UnicoRecyAdapter<MainDataOPDetailReceiveBean>(this@OPDetailReceiveActivity,
                datas,
                R.layout.item_main_data_op_detail_receive) {
            override fun convert(holder: UnicoViewsHolder?,
                                 item: MainDataOPDetailReceiveBean?,
                                 position: Int,
                                 payloads: MutableList<Any>?) {

                // Hides the divider only on the first row.
                holder?.getView<View>(R.id.item_mdod_receive_line)?.visibility = if (0 == position) View.GONE else View.VISIBLE

                (holder?.getView(R.id.item_mdod_receive_content) as CSStandardRowBlock?)?.let { v ->
                    v.eleStart()?.text = item?.title ?: ""
                    v.eleStart()?.compoundDrawablePadding = CSSysUtil.dp2px(context, 6f)
                    v.eleStart()?.setCompoundDrawables(rdr(item?.leftResId ?: 0), null, null, null)

                    // Both spans start at index 1, so the "¥" keeps the default style and only the
                    // formatted number is drawn at 18sp and bold.
                    v.eleEnd()?.let { tv ->
                        SpannableString("¥" + CSSysUtil.formatNum(
                                item?.price ?: 0.0,
                                separator = true
                        )).let { spa ->
                            spa.setSpan(AbsoluteSizeSpan(
                                    CSSysUtil.sp2px(context, 18f)
                            ), 1, spa.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                            spa.setSpan(StyleSpan(Typeface.BOLD), 1, spa.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                            tv.text = spa
                        }
                    }
                }
            }
        }
    }

    override fun onOpReceived(b: MutableList<MainDataOpReceived>?) {
        loadingHide()

        // A null list leaves every row at its initial price.
        if (b == null) return

        // Payment types map to fixed rows: 3 to row 0, 0 to row 1, 1 to row 2 and 2 to row 3. Only
        // the first record of each type is used.
        b.firstOrNull {
            it.paymentType == 3
        }?.let {
            datas[0].price = it.actualAmount ?: 0.0
        }

        b.firstOrNull {
            it.paymentType == 0
        }?.let {
            datas[1].price = it.actualAmount ?: 0.0
        }

        b.firstOrNull {
            it.paymentType == 1
        }?.let {
            datas[2].price = it.actualAmount ?: 0.0
        }

        b.firstOrNull {
            it.paymentType == 2
        }?.let {
            datas[3].price = it.actualAmount ?: 0.0
        }

        //移除特殊项
        b.removeAll {
            it.paymentType == 3
        }

        // These removals change the caller's list and drop every record of types 0 to 3, including
        // any second record of the same type. Records of those types therefore never count toward
        // row 4.
        b.removeAll {
            it.paymentType == 0
        }

        b.removeAll {
            it.paymentType == 1
        }

        b.removeAll {
            it.paymentType == 2
        }

        //剩余是其他的，全部加起来
        var otherTotal = BigDecimal.ZERO
        // Sums the remaining types in BigDecimal and converts back to Double. For records [type 0:
        // 100, type 0: 50, type 5: 20, type 7: 30], row 1 gets 100, the second type-0 record is
        // dropped, and row 4 gets 50.
        b.forEach { other ->
            otherTotal = otherTotal.add(BigDecimal(other.actualAmount ?: 0.0))
        }

        datas[4].price = otherTotal.toDouble()

        // Rebinds all rows, because up to five prices change in one callback.
        aodr_content.adapter?.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()

        // Shows the throwable's message, which may be null.
        CSToast.t(this, e.message)
    }
}
