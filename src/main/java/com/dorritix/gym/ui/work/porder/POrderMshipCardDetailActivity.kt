/*
 * Shows the details of one membership card product, fetched by the product id passed in the
 * launching Intent. init wires the back button, attaches both presenters, shows a loading state
 * and asks the push-order presenter for the card. The answer arrives in onCardDetail, which hides
 * loading and hands the bean to setupCardInfo, while onFailed hides loading and shows the error as
 * a toast. setupCardInfo fills every row, choosing labels and visible blocks by card type, and
 * attaches click handlers that open dialogs listing what each truncated row summarises. For cards
 * valid in all stores it also requests the club's stores, which onAllStores keeps in
 * allStoresInClub for the store dialog to read later.
 */
package com.dorritix.gym.ui.work.porder

import android.content.Context
import android.content.Intent
import android.text.InputFilter
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.porder.POMSCardBean
import com.dorritix.gym.repo.dao.entity.MineStores
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.main.CommonPresenter
import com.dorritix.gym.ui.main.IAllStoresInClub
import com.dorritix.gym.ui.work.porder.view.IPOMshipCardDetail
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSDialogMshipcardDetailSupportArea
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.util.dialog.CSDialogStandard4List
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView

/**
 *   @desc : 会籍卡详情页
 *
 */
class POrderMshipCardDetailActivity : BaseActivityWrapperStandard(),
        IPOMshipCardDetail, IAllStoresInClub {

    companion object {
        /**
         * Builds the launch Intent; the "productId" extra key must match the one read in init,
         * where a missing extra is turned into an empty id.
         */
        fun obtain(c: Context, productId: String): Intent {
            return Intent(c, POrderMshipCardDetailActivity::class.java)
                    .putExtra("productId", productId)
        }
    }

    /**
     * Supplies the card detail through onCardDetail or onFailed once attached to this view.
     */
    private val presenter = PushOrderPresenter()
    /**
     * Used only to ask for the stores of the current club when the card applies to all stores.
     */
    private val storesPresenter = CommonPresenter()
    /**
     * Filled by onAllStores and read only when the usable-stores dialog is built, so it stays
     * empty until that reply arrives.
     */
    private val allStoresInClub = ArrayList<MineStores>()

    override fun layoutResId(): Int {
        return R.layout.activity_porder_mship_card_detail
    }

    override fun init() {
        // The title bar's left image acts as a back button and just closes the screen.
        findViewById<CSStandardBlockTitle>(R.id.apmcd_title)
                .leftImage()?.apply {
                    setOnClickListener {
                        finish()
                    }
                }
        // Both presenters are attached before any request so that their callbacks can reach this
        // activity.
        storesPresenter.attach(this)
        presenter?.attach(this)
        // The loading indicator shown here is hidden by either onCardDetail or onFailed, whichever
        // answers.
        loading()
        // A missing extra becomes an empty id, which is still sent to the presenter.
        presenter?.mshipCardDetail(intent?.getStringExtra("productId") ?: "")
    }

    /**
     * Every value read from the bean falls back to 0 or an empty string, so a null bean still
     * renders a page of zeros and blanks. A null card type counts as 0 and so takes every branch
     * meant for types other than 1, 3 and 4.
     */
    private fun setupCardInfo(extraInfo: POMSCardBean?) {
        //卡类型
        val cardType = extraInfo?.cardType ?: 0
        //名称
        findViewById<CSStandardRowBlock>(R.id.apmcd_card_name)
                .eleEnd()?.apply {
                    text = extraInfo?.cardName ?: ""
                }
        //会籍卡类型
        findViewById<CSStandardRowBlock>(R.id.apmcd_card_type)
                .eleEnd()?.apply {
                    text = extraInfo?.obtainCardType(resources)
                }
        //可约团课次数
        if (cardType == 1 || cardType == 3) {
            // The bookable class count block is shown only for card types 1 and 3. Type 3 also
            // shows the group size block below, so it gets both, while types 2 and 0 get neither.
            findViewById<ConstraintLayout>(R.id.tmp_block13)
                    ?.apply {
                        visibility = View.VISIBLE
                    }
            // The count text is the second part of the pair returned by obtainValid.
            findViewById<CSStandardRowBlock>(R.id.apmcd_card_times)
                    .eleEnd()?.apply {
                        text = extraInfo?.obtainValid(resources)?.second ?: ""
                    }
        } else {
            findViewById<ConstraintLayout>(R.id.tmp_block13)
                    ?.apply {
                        visibility = View.GONE
                    }
        }
        //团体人数
        if (cardType == 3 || cardType == 4) {
            // Group size appears only for card types 3 and 4, shown as the member limit followed
            // by the person unit; for example, a limit of 5 prints "5" and then that unit.
            findViewById<ConstraintLayout>(R.id.tmp_block14)
                    ?.apply {
                        visibility = View.VISIBLE
                    }
            //团体人数
            findViewById<CSStandardRowBlock>(R.id.apmcd_card_group_persons)
                    .eleEnd()?.apply {
                        text = SpannableString("${extraInfo?.memberLimit ?: 0}${rstr(R.string.unit_person)}")
                    }
        } else {
            findViewById<ConstraintLayout>(R.id.tmp_block14)
                    ?.apply {
                        visibility = View.GONE
                    }
        }

        // For types 1 and 3 the validity row shows a day count, with -1 meaning no expiry. Other
        // types show the second part of obtainValid instead, under a different start label.
        if (cardType == 1 || cardType == 3) {
            findViewById<CSStandardRowBlock>(R.id.apmcd_card_valid_days)
                    .eleStart()?.apply {
                        text = rstr(R.string.md_mship_data_valid_period)
                    }
            //会籍卡有效期
            if (extraInfo?.validDay == -1) {
                findViewById<CSStandardRowBlock>(R.id.apmcd_card_valid_days)
                        .eleEnd()?.apply {
                            text = rstr(R.string.porder_select_mship_card_valid_days_eternal)
                        }
            } else {
                findViewById<CSStandardRowBlock>(R.id.apmcd_card_valid_days)
                        .eleEnd()?.apply {
                            text = SpannableString("${extraInfo?.validDay ?: 0}${rstr(R.string.unit_day1)}")
                        }
            }
        } else {
            //会籍卡有效期
            findViewById<CSStandardRowBlock>(R.id.apmcd_card_valid_days)
                    .eleStart()?.apply {
                        text = rstr(R.string.porder_select_mship_card_valid_days)
                    }
            findViewById<CSStandardRowBlock>(R.id.apmcd_card_valid_days)
                    .eleEnd()?.apply {
                        text = extraInfo?.obtainValid(resources)?.second ?: ""
                    }
        }

        //赠送
        if (cardType == 1 || cardType == 3) {
            // The gift row counts entries for types 1 and 3 and days for all other types, and its
            // start label is switched to match.
            findViewById<CSStandardRowBlock>(R.id.apmcd_card_present)
                    .eleEnd()?.apply {
                        text = SpannableString("${extraInfo?.maxGiftEntrance ?: 0}${rstr(R.string.unit_times)}")
                    }
            findViewById<CSStandardRowBlock>(R.id.apmcd_card_present)
                    .eleStart()?.apply {
                        text = rstr(R.string.porder_mship_card_detail_present_times)
                    }
        } else {
            findViewById<CSStandardRowBlock>(R.id.apmcd_card_present)
                    .eleEnd()?.apply {
                        text = SpannableString("${extraInfo?.maxGiftDays ?: 0}${rstr(R.string.unit_day1)}")
                    }
            findViewById<CSStandardRowBlock>(R.id.apmcd_card_present)
                    .eleStart()?.apply {
                        text = rstr(R.string.porder_mship_card_detail_present_days)
                    }
        }
        //可请假
        findViewById<CSStandardRowBlock>(R.id.apmcd_card_leave_days)
                .eleEnd()?.apply {
                    text = SpannableString("${extraInfo?.allowedLeave ?: 0}${rstr(R.string.unit_day1)}")
                }
        //原价
        findViewById<CSStandardRowBlock>(R.id.apmcd_card_price_origin)
                .eleEnd()?.apply {
                    // Prices are formatted by CSSysUtil.formatNum with 2 as the digit argument and
                    // prefixed with a yuan sign; a missing price prints as zero.
                    text = SpannableString("¥" +
                            CSSysUtil.formatNum(extraInfo?.sellPrice ?: 0.0, 2, false, true))
                }
        //最低价格
        findViewById<CSStandardRowBlock>(R.id.apmcd_card_price_lowest)
                .eleEnd()?.apply {
                    text = SpannableString("¥" +
                            CSSysUtil.formatNum(extraInfo?.obtainLowestPushPrice() ?: 0.0, 2, false, true))
                }
        //适用支持项
        val sb1 = StringBuffer()
        // sl is also captured by the click listener below, which rebuilds the dialog text from the
        // list rather than from the truncated row text.
        var sl = extraInfo?.obtainSupportEnableCardType(resources)
        // Each entry is appended with a trailing enumeration comma, so ["A","B"] gives "A、B、"; a
        // null list appends nothing.
        if (sl != null) {
            if (sl.size == 1) {
                sb1.append(sl[0]).append("、")
            } else {
                sl.forEach {
                    sb1.append(it).append("、")
                }
            }
        }
        // Drops only the final separator, so "A、B、" becomes "A、B"; an empty buffer is left
        // untouched.
        if (sb1.contains("、") && sb1.lastIndexOf("、") == sb1.length - 1) {
            sb1.deleteCharAt(sb1.length - 1)
        }
        findViewById<CSStandardRowBlock>(R.id.apmcd_card_support_enable)
                .eleEnd()?.apply {
                    setSingleLine()
                    ellipsize = TextUtils.TruncateAt.END
                    // The row is kept to one line no wider than half the screen and ends with an
                    // ellipsis; tapping the row shows the whole list.
                    maxWidth = CSSysUtil.getScreenSizeWidth(this@POrderMshipCardDetailActivity) / 2
                    text = sb1
                }
        findViewById<CSStandardRowBlock>(R.id.apmcd_card_support_enable)
                .apply {
                    setOnClickListener {
                        // The dialog text is built fresh on every tap, one entry per line.
                        val sb = SpannableStringBuilder()
                        sl?.forEach {
                            // The entry equal to the first enable-type string is replaced by a
                            // styled version with the cartOpenLimit value and a tip in brackets,
                            // such as the name followed by "(3" plus the tip and ")".
                            sb.append(
                                    if (it == rstr(R.string.porder_mship_card_enable_type1)) {
                                        //增加特殊tip
                                        SpannableString("${rstr(R.string.porder_mship_card_enable_type1)}" +
                                                "(${extraInfo?.cartOpenLimit ?: 0}" +
                                                "${rstr(R.string.porder_mship_card_enable_type1_tip)})")
                                                .apply {
                                                    // The part before the opening bracket gets 13sp
                                                    // grey, and the part from the bracket to the end
                                                    // gets 10sp red. indexOf finds the first bracket, so
                                                    // the split holds only while the name text itself
                                                    // contains none.
                                                    setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@POrderMshipCardDetailActivity, 13f)),
                                                            0,
                                                            indexOf("("),
                                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                                    setSpan(ForegroundColorSpan(rcolor(R.color.grey_8d8b93)),
                                                            0,
                                                            indexOf("("),
                                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                                    setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@POrderMshipCardDetailActivity, 10f)),
                                                            indexOf("("),
                                                            length,
                                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                                    setSpan(ForegroundColorSpan(rcolor(R.color.red_f24c4c)),
                                                            indexOf("("),
                                                            length,
                                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                                }
                                    } else {
                                        it
                                    }).append("\n")
                        }
                        // Removes the last newline so the dialog does not end with a blank line;
                        // an empty list gives an empty message.
                        if (sb.isNotEmpty() && sb.lastIndexOf("\n") == sb.length - 1) {
                            sb.delete(sb.length - 1, sb.length)
                        }

                        CSDialogSingleBtnTip.with()
                                .message(sb)
                                .title(rstr(R.string.porder_mship_card_detail_support_enable))
                                .show(supportFragmentManager)
                    }
                }
        //可入场时段
        executeAllowTime(extraInfo)
        // The stores summary depends on supportStoreType: 1 gives the current store name, 2 gives
        // a numbered list from ssList and 0 gives a fixed all-stores label. Any other value leaves
        // it empty.
        val sb2 = StringBuffer()
        when {
            extraInfo?.supportStoreType == 1 -> {
                sb2.append(CSLocalRepo.curStoreName())
            }
            extraInfo?.supportStoreType == 2 -> {
                // Each store becomes "n. name" on its own line, e.g. "1. A\n2. B\n" before the
                // trailing newline is dropped.
                extraInfo?.ssList?.forEachIndexed { index, item ->
                    sb2.append(index + 1).append(". ").append(item.storeName ?: "").append("\n")
                }
            }
            //全部门店
            extraInfo?.supportStoreType == 0 -> {
                sb2.append("所有门店")
                // Only this branch asks for the club's stores; the reply fills allStoresInClub,
                // which the store dialog reads when opened.
                storesPresenter.storesInClub()
            }
        }
        if (sb2.isNotEmpty() && sb2.lastIndexOf("\n") == sb2.length - 1) {
            sb2.deleteCharAt(sb2.length - 1)
        }
        //可用门店
        findViewById<CSStandardRowBlock>(R.id.apmcd_card_enabled_store)
                .eleEnd()?.apply {
                    // Only the first line shows, so a type 2 card with several stores shows its
                    // first entry, ellipsized at half the screen width.
                    maxLines = 1
                    maxWidth = CSSysUtil.getScreenSizeWidth(this@POrderMshipCardDetailActivity) / 2
                    ellipsize = TextUtils.TruncateAt.END
                    text = sb2
                }
        findViewById<CSStandardRowBlock>(R.id.apmcd_card_enabled_store)
                .apply {
                    setOnClickListener {
                        // The dialog list is built at tap time, so for all-store cards it reflects
                        // whatever store list has arrived by then.
                        CSDialogStandard4List.with()
                                .adapter(obtainSupportAreaDialogData(extraInfo))
                                .title(rstr(R.string.porder_mship_card_detail_enabled_store))
                                .hideLeftBtn()
                                .bright(rstr(R.string.btn_ok)) { fragment, _, _ -> fragment.dismiss() }
                                .show(supportFragmentManager)
                    }
                }
        //可用区域，没有任何区域时显示为空提示
        val emptySupportArea = run {
            // Stays true unless at least one supportAreas entry has a non-empty areas list; a null
            // bean, or a null or empty supportAreas, also yields true.
            var ro = true
            extraInfo?.supportAreas?.forEach {
                if (!it.areas.isNullOrEmpty()) {
                    ro = false
                }
            }
            ro
        }
        val sb3 = StringBuilder()
        if (emptySupportArea) {
            sb3.append(rstr(R.string.porder_mship_card_detail_support_area_empty))
        } else {
            // Each store with areas adds "store: a、b"; stores with no areas are skipped.
            extraInfo?.supportAreas?.forEach {
                if (!it.areas.isNullOrEmpty())
                    sb3.append(it.storeName ?: "").append(": ")
                            .append(it.areas!!.joinToString("、"))
            }
        }
        // Keeps the row from showing blank when nothing was appended.
        if (sb3.isEmpty()) {
            sb3.append(rstr(R.string.porder_mship_card_detail_support_area_empty))
        }
        findViewById<CSStandardRowBlock>(R.id.apmcd_card_support_areas)
                .eleEnd()?.apply {
                    // A TextView's input filters also apply to text set from code, so the row
                    // shows at most ten characters of the summary.
                    filters = arrayOf<InputFilter>(
                            InputFilter.LengthFilter(10))
                    ellipsize = TextUtils.TruncateAt.END
                    text = sb3
                }
        findViewById<CSStandardRowBlock>(R.id.apmcd_card_support_areas)
                .apply {
                    setOnClickListener {
                        // The dialog receives the raw supportAreas list, not the summary text, so
                        // it can show every store and area.
                        CSDialogMshipcardDetailSupportArea.with(
                                this@POrderMshipCardDetailActivity
                        )
                                .data(extraInfo?.supportAreas)
                                .show()
                    }
                }
    }

    /**
     * 使用区域
     */
    private fun obtainSupportAreaDialogData(extraInfo: POMSCardBean?): BaseRecyclerViewAdapter {
        //dialog data
        val sds = ArrayList<String>()
        //按支持门店类型填充
        when (extraInfo?.supportStoreType) {
            // Type 1 lists only the current store name taken from CSLocalRepo.
            1 -> {
                sds.add(CSLocalRepo.curStoreName())
            }
            0 -> {
                // Until onAllStores has stored a non-empty list, the dialog shows the fixed
                // all-stores label; afterwards it lists each club store by name.
                if (allStoresInClub.isEmpty()) {
                    sds.add("所有门店")
                } else if (allStoresInClub.size == 1) {
                    sds.add(allStoresInClub[0].storeName ?: "")
                } else {
                    allStoresInClub.forEachIndexed { _, item ->
                        sds.add(item.storeName ?: "")
                    }
                }
            }
            // Type 2 lists the ssList store names without the numbering used in the row summary;
            // any other type gives an empty list.
            2 -> {
                extraInfo?.ssList?.forEach { item ->
                    sds.add(item.storeName ?: "")
                }
            }
        }
        //适配器
        return object : UnicoRecyAdapter<String>(
                this,
                sds,
                R.layout.layout_simple_item_1
        ) {
            /**
             * Each row gets 7dp top and bottom margins, black text centred vertically and a
             * trailing icon.
             */
            override fun convert(
                holder: UnicoViewsHolder?,
                item: String?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                (holder?.getView(R.id.layout_simple_item_text_1) as CSTextView?)?.apply {
                    // When the view's params are not margin params, the cast gives null and both
                    // margin changes are skipped.
                    val params = layoutParams as? ViewGroup.MarginLayoutParams
                    params?.apply {
                        topMargin = CSSysUtil.dp2px(context, 7f)
                    }
                    params?.apply {
                        bottomMargin = CSSysUtil.dp2px(context, 7f)
                    }
                    layoutParams = params
                    setTextColor(rcolor(R.color.color_black))
                    text = item ?: ""
                    gravity = Gravity.CENTER_VERTICAL
                    // Unlike its WithIntrinsicBounds variant, setCompoundDrawables relies on
                    // bounds already set on the drawable it is given.
                    setCompoundDrawables(
                            null,
                            null,
                            rdr(R.mipmap.icon_mshipcard_support_vip_area_child),
                            null
                    )
                }
            }
        }
    }

    override fun onCardDetail(b: POMSCardBean?) {
        // Hides the loading indicator shown in init before filling the rows.
        loadingHide()
        setupCardInfo(b)
    }

    /**
     * 当前会所所有门店
     */
    override fun onAllStores(d: List<MineStores>?) {
        // Replaces the previous store list rather than adding to it, so repeated replies do not
        // duplicate stores; a null or empty reply leaves it empty.
        if (allStoresInClub.isNotEmpty()) {
            allStoresInClub.clear()
        }
        if (!d.isNullOrEmpty()) {
            allStoresInClub.addAll(d)
        }
    }

    /**
     * 请求失败
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        // The error is shown as the throwable's message; the code argument is not used here.
        CSToast.t(this, e.message)
    }

    /**
     * 可入场时段
     */
    private fun executeAllowTime(extraInfo: POMSCardBean?) {
        findViewById<CSStandardRowBlock>(R.id.apmcd_card_instore_time)
                .eleEnd()?.apply {
                    // allowTimeType 1 means custom periods and shows a chevron icon. Any other
                    // value, including a missing bean, shows the full-day label with no icon.
                    text = if (extraInfo?.allowTimeType == 1) {
                        "自定义时段"
                    } else {
                        "全日制"
                    }
                    setCompoundDrawables(
                            null,
                            null,
                            if (extraInfo?.allowTimeType == 1) {
                                rdr(R.mipmap.icon_more_cfcfcf)
                            } else null,
                            null
                    )
                    // The padding is set in both cases but only matters when the chevron is
                    // present.
                    compoundDrawablePadding = CSSysUtil.dp2px(this@POrderMshipCardDetailActivity, 10f)
                }

        // The periods are computed once, when the page is filled, and reused on every tap; a null
        // bean or null result gives an empty list.
        val allowlists = extraInfo?.formatAllowTime()?.obtainList(this) ?: arrayListOf()

        findViewById<CSStandardRowBlock>(R.id.apmcd_card_instore_time)
                .apply {
                    setOnClickListener {
                        // Taps do nothing unless the card uses custom periods, matching the
                        // chevron shown above.
                        if (extraInfo?.allowTimeType != 1) return@setOnClickListener
                        CSDialogStandard4List.with()
                                .adapter(object : UnicoRecyAdapter<Pair<CharSequence, CharSequence>>(
                                        this@POrderMshipCardDetailActivity,
                                        allowlists,
                                        R.layout.item_mship_card_allow_time_dialog_list
                                ) {
                                    // Each list row shows the pair's first text on the left and
                                    // its second text as the content.
                                    override fun convert(
                                            holder: UnicoViewsHolder?,
                                            item: Pair<CharSequence, CharSequence>?,
                                            position: Int,
                                            payloads: MutableList<Any>?
                                    ) {
                                        (holder?.getView(R.id.item_mship_card_allow_time_tvleft) as CSTextView?)?.apply {
                                            text = item?.first ?: ""
                                        }
                                        (holder?.getView(R.id.item_mship_card_allow_time_tvcont) as CSTextView?)?.apply {
                                            text = item?.second ?: ""
                                        }
                                    }
                                })
                                .spacialTitleStyle()
                                .hideLeftBtn()
                                .title(rstr(R.string.porder_mship_card_detail_instore_time))
                                .bright(rstr(R.string.btn_confirm2)) { fragment, _, _ -> fragment.dismiss() }
                                .show(supportFragmentManager)
                    }
                }

    }
}
