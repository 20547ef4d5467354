/*
 * Shows a read-only detail screen for one course package that another screen passes in under the
 * "packInfo" intent extra. Callers build the launch intent with obtain, and init then reads that
 * extra and hands it to setupClickEvent. setupClickEvent fills each row from the package. The
 * range row opens a further screen, keyed by the package id and its subscribeRange.
 */
package com.dorritix.gym.ui.work.porder

import android.content.Context
import android.content.Intent
import android.view.View
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.porder.PoCoursePackageBean
import com.dorritix.gym.ui.work.porder.range.PushOrderPackageCalassRangeActivity
import com.dorritix.gym.util.CSCharTool
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardColumnDivideLine
import com.dorritix.gym.widget.CSStandardRowBlock

class PushOrderPackageDetailActivity : BaseActivityWrapperStandard() {

    companion object {
        /**
         * Builds the launch intent; the "packInfo" key must match the one init reads back.
         */
        fun obtain(c: Context, data: PoCoursePackageBean?): Intent {
            return Intent(c, PushOrderPackageDetailActivity::class.java)
                .putExtra("packInfo", data)
        }
    }

    /**
     * Package read from the intent; stays null when the extra is missing.
     */
    private var datas: PoCoursePackageBean? = null

    override fun layoutResId() = R.layout.activity_push_order_package

    override fun init() {
        findViewById<CSStandardBlockTitle>(R.id.apol_title)
            .setOnClickListener {
                finish()
            }
        // With no extra, datas is null and nothing below runs, so the rows stay unfilled and only
        // the title's back click works.
        datas = intent.getParcelableExtra("packInfo")
        datas?.apply {
            setupClickEvent(this)
        }
    }

    /**
     * Fills every row and also sets the range row's click listener.
     */
    private fun setupClickEvent(datas: PoCoursePackageBean?) {
        findViewById<CSStandardRowBlock>(R.id.apol_product_pag_name).eleEnd()?.setText(datas?.name)
        // Type 1 hides the effective row and its divider. Any other type shows subscribeNum as a
        // count (10 becomes "10次") and hides the valid-day divider instead.
        if (datas?.packageType == 1) { //期限包
            findViewById<CSStandardRowBlock>(R.id.apol_product_pag_type).eleEnd()
                ?.setText("期限包")
            findViewById<CSStandardRowBlock>(R.id.apol_product_pag_effective).setVisibility(View.GONE)
            findViewById<CSStandardColumnDivideLine>(R.id.cd_product_pag_effective).setVisibility(View.GONE)
        } else {
            findViewById<CSStandardRowBlock>(R.id.apol_product_pag_type).eleEnd()
                ?.setText("次数(限定约课次数)")
            findViewById<CSStandardRowBlock>(R.id.apol_product_pag_effective).eleEnd()
                ?.setText("${datas?.subscribeNum}次")
            findViewById<CSStandardColumnDivideLine>(R.id.cd_product_pag_valid_day).setVisibility(View.GONE)
        }
        findViewById<CSStandardRowBlock>(R.id.apol_product_pag_valid_day).eleEnd()
            ?.setText("${datas?.validDays}天")
        // Range 1 means all group classes at the store. Any other value shows the tempNum count,
        // falling back to "0" when tempNum is null.
        if (datas?.subscribeRange == 1) {
            findViewById<CSStandardRowBlock>(R.id.apol_product_pag_range).eleEnd()
                ?.setText("支持预约门店下所有团操课")
        } else {
            findViewById<CSStandardRowBlock>(R.id.apol_product_pag_range).eleEnd()
                ?.setText("支持可预约${datas?.tempNum ?: "0"}种团操课")
        }
        // The upper-limit row shows only when the string is non-empty and lacks the unlimited
        // marker.
        if (datas?.subscribeLimitStr.isNullOrEmpty()) {
            findViewById<CSStandardRowBlock>(R.id.apol_product_pag_upper_limit)?.setVisibility(View.GONE)
        } else {
            if (datas?.subscribeLimitStr?.contains("无限制") == true) {
                findViewById<CSStandardRowBlock>(R.id.apol_product_pag_upper_limit)?.setVisibility(View.GONE)
            } else {
                findViewById<CSStandardRowBlock>(R.id.apol_product_pag_upper_limit)?.setVisibility(View.VISIBLE)
                findViewById<CSStandardRowBlock>(R.id.apol_product_pag_upper_limit)?.eleEnd()
                    ?.setText(datas?.subscribeLimitStr)
            }
        }
        // The minimum price below is salePrice times saleDiscount/100: 200 at discount 85 gives
        // 170.0 before getParseDoublePrice formats it.
        findViewById<CSStandardRowBlock>(R.id.apol_porder_original_price).eleEnd()
            ?.setText("${datas?.salePrice}元")
        // 最低折扣下单价格
        findViewById<CSStandardRowBlock>(R.id.apol_porder_pag_min_price).eleEnd()
            ?.setText(
                "${CSCharTool.getParseDoublePrice(
                    "${datas?.salePrice!! * (datas?.saleDiscount!!.toDouble() / 100)}"
                )}元"
            )

        // Passes the package id and subscribeRange to the range screen.
        findViewById<CSStandardRowBlock>(R.id.apol_product_pag_range)
            .setOnClickListener {
                startActivity(
                    PushOrderPackageCalassRangeActivity.obtain(
                        this@PushOrderPackageDetailActivity,
                        datas?.coursePackageId,
                        datas?.subscribeRange
                    )
                )
            }
    }

}
