/*
 * Shows the details of one value card passed in the launching intent: its name, face value,
 * validity days, prices and the stores where it can be used. The companion's obtain builds the
 * intent, and init reads the card back under the same key and fills the rows through
 * setupCardInfo. When a card is valid in all stores, setupCardInfo asks the presenter for the
 * club's stores. The reply arrives through onAllStores into allStoresInClub. That list is read
 * only later, when the store row is tapped and obtainSupportAreaDialogData builds the dialog's
 * rows.
 */
package com.dorritix.gym.ui.work.porder

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.porder.PoValudCardBean
import com.dorritix.gym.repo.dao.entity.MineStores
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.main.CommonPresenter
import com.dorritix.gym.ui.main.IAllStoresInClub
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSDialogStandard4List
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView

class POrderVaildCardDetailActivity : BaseActivityWrapperStandard(), IAllStoresInClub {

    /**
     * Card read from the intent in init; null until then.
     */
    private var req: PoValudCardBean? = null
    /**
     * Attached in init, it delivers its results back through the IAllStoresInClub callbacks
     * onAllStores and onFailed.
     */
    private val storesPresenter: CommonPresenter = CommonPresenter()
    /**
     * Filled asynchronously by onAllStores and read only when the store dialog opens, so it stays
     * empty if the dialog opens before the reply arrives.
     */
    private val allStoresInClub: ArrayList<MineStores> = arrayListOf()

    /**
     * The presenter must be attached before setupCardInfo runs, because setupCardInfo may call
     * storesInClub for all-store cards.
     */
    override fun init() {
        findViewById<CSStandardBlockTitle>(R.id.apmcd_title).leftImage()?.let {
            it.setOnClickListener {
                finish()
            }
        }
        storesPresenter.attach(this)
        // Throws if the extra is missing; the key must match the one used in obtain.
        req = intent.getParcelableExtra<PoValudCardBean>("itemData")!!
        setupCardInfo(req)
    }

    override fun layoutResId(): Int {
        return R.layout.activity_porder_vaild_card_detail
    }

    private fun setupCardInfo(extraInfo: PoValudCardBean?) {
        findViewById<CSStandardRowBlock>(R.id.apmcd_valid_card_name).eleEnd()?.text = extraInfo?.cardName
        findViewById<CSStandardRowBlock>(R.id.apmcd_valid_card_type).eleEnd()?.text =
            CSSysUtil.formatNum(extraInfo?.faceValue ?: 0.0, goop = true) + "元"
        findViewById<CSStandardRowBlock>(R.id.apmcd_valid_card_times).eleEnd()?.text = "${extraInfo?.validDay}天"
        findViewById<CSStandardRowBlock>(R.id.apmcd_valid_card_group_persons).eleEnd()?.text = "商品"
        findViewById<CSStandardRowBlock>(R.id.apmcd_valid_card_price_origin).eleEnd()?.text =
            CSSysUtil.formatNum(extraInfo?.sellPrice ?: 0.0, 2, goop = true) + "元"
        findViewById<CSStandardRowBlock>(R.id.apmcd_valid_card_price_lowest).eleEnd()?.text =
            CSSysUtil.formatNum(extraInfo?.obtainLowestPushPrice() ?: 0.0, 2, goop = true) + "元"
        val block = findViewById<CSStandardRowBlock>(R.id.apmcd_card_enabled_store)

        // Summary text for the store row, built per supportStoreType; a null or unknown type
        // leaves it empty.
        val area = StringBuffer()
        when (extraInfo?.supportStoreType) {
            //全部门店
            0 -> {
                area.append("所有门店")
                // The request is asynchronous; the row keeps the fixed all-stores text, and the
                // fetched names only appear in the dialog.
                storesPresenter.storesInClub()
            }
            //当前门店
            1 -> {
                area.append(CSLocalRepo.curStoreName())
            }
            //指定门店 (多选)
            2 -> {
                // Each name is followed by a newline, e.g. stores A and B give "A\nB\n".
                extraInfo.supportStoreIds?.forEach {
                    area.append(it.storeName ?: "").append("\n")
                }
            }
        }
        // Drops the trailing newline, so "A\nB\n" becomes "A\nB"; the emptiness check keeps
        // deleteCharAt away from index -1.
        if (area.isNotEmpty() && area.lastIndexOf("\n") == area.length - 1) {
            area.deleteCharAt(area.length - 1)
        }
        // With one line, at most half the screen width and an end ellipsis, a long or multi-store
        // list is cut short on the row; the full list is shown in the dialog.
        findViewById<CSStandardRowBlock>(R.id.apmcd_card_enabled_store).eleEnd()?.setMaxLines(1)
        findViewById<CSStandardRowBlock>(R.id.apmcd_card_enabled_store).eleEnd()
            ?.setMaxWidth(CSSysUtil.getScreenSizeWidth(this) / 2)
        findViewById<CSStandardRowBlock>(R.id.apmcd_card_enabled_store).eleEnd()?.ellipsize = TextUtils.TruncateAt.END
        findViewById<CSStandardRowBlock>(R.id.apmcd_card_enabled_store).eleEnd()?.text = area
        // Tapping the row opens a list dialog whose only button dismisses it.
        findViewById<CSStandardRowBlock>(R.id.apmcd_card_enabled_store).setOnClickListener {
            CSDialogStandard4List.with()
                .adapter(obtainSupportAreaDialogData(extraInfo))
                .title("${rstr(R.string.porder_mship_card_detail_enabled_store1)}")
                .hideLeftBtn()
                .bright(rstr(R.string.btn_ok)) { f, _, _ ->
                    f.dismiss()
                }
                .show(this@POrderVaildCardDetailActivity.supportFragmentManager)
        }
    }

    /**
     * Repeats the type cases of setupCardInfo, but with one entry per store. For all-store cards
     * with no fetched stores it falls back to the fixed text; any other type yields an empty list.
     */
    private fun obtainSupportAreaDialogData(extraInfo: PoValudCardBean?): BaseRecyclerViewAdapter {
        val inflateData: ArrayList<String> = arrayListOf()
        when (extraInfo?.supportStoreType) {
            0 -> {
                if (allStoresInClub.isEmpty()) {
                    inflateData.add("所有门店")
                } else if (allStoresInClub.size == 1) {
                    inflateData.add(allStoresInClub[0].storeName ?: "")
                } else {
                    allStoresInClub.forEach {
                        inflateData.add("${it.storeName ?: ""}")
                    }
                }
            }
            1 -> {
                inflateData.add(CSLocalRepo.curStoreName())
            }
            2 -> {
                extraInfo.supportStoreIds?.forEach {
                    inflateData.add(it.storeName ?: "")
                }
            }
        }

        // Each row gets 7dp top and bottom margins, black vertically centred text and an icon
        // drawn at its end.
        val dialogAdapter = object : UnicoRecyAdapter<String>(
            this,
            inflateData,
            R.layout.layout_simple_item_1
        ) {
            override fun convert(holder: UnicoViewsHolder?, item: String?, position: Int, payloads: List<Any>?) {
                val tv = holder?.getView<CSTextView>(R.id.layout_simple_item_text_1)
                (tv?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = CSSysUtil.dp2px(context, 7f)
                (tv?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = CSSysUtil.dp2px(context, 7f)
                // Assigning the params back applies the margin changes made in place above.
                tv?.layoutParams = (tv?.layoutParams as? ViewGroup.MarginLayoutParams)
                tv?.setTextColor(rcolor(R.color.color_black))
                tv?.text = "${item ?: ""}"
                tv?.gravity = Gravity.CENTER_VERTICAL
                tv?.setCompoundDrawables(
                    null,
                    null,
                    rdr(R.mipmap.icon_mshipcard_support_vip_area_child),
                    null
                )
            }
        }
        return dialogAdapter
    }

    /**
     * Replaces rather than appends, so a repeated reply leaves no duplicates; a null reply leaves
     * the list empty.
     */
    override fun onAllStores(d: List<MineStores>?) {
        if (allStoresInClub.isNotEmpty()) {
            allStoresInClub.clear()
        }
        d?.let {
            allStoresInClub.addAll(it)
        }
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }

    companion object {
        /**
         * The Parcelable cast selects that putExtra overload, and "itemData" is the key init
         * reads.
         */
        fun obtain(c: Context, itemData: PoValudCardBean): Intent {
            return Intent(c, POrderVaildCardDetailActivity::class.java)
                .putExtra("itemData", itemData as Parcelable)

        }
    }
}
