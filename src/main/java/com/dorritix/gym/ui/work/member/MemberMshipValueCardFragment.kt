/*
 * Shows a member's stored-value cards as a list under a total-balance header, in either a current
 * or a history mode chosen by the creation arguments. obtain packs the arguments, and initView
 * reads them and builds the list and header once the view exists. The parent pushes cards, history
 * cards and the total through setupData, which fills the shared lists. setupData then redraws the
 * header and, if the fragment is ready and visible, calls data to refresh the count row and the
 * list. Each list row can expand or collapse its extra details through clickable text spans.
 */
package com.dorritix.gym.ui.work.member

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.bean.member.MDMShipRecordBean
import com.dorritix.gym.util.CSSpanTextClick
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSImgVerticalCenterSpan
import com.dorritix.gym.widget.CSLinearLayout
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.refresh.CSXRecyclerView

/**
 *    desc   : 储值卡
 */
class MemberMshipValueCardFragment : BaseKtLazyWithHiddenFragment() {

    /**
     * Read from the arguments in initView; defaults to an empty string when the argument is
     * absent.
     */
    private var memberId: String = ""

    //加载数据
    private val datas: ArrayList<MDMShipRecordBean> = arrayListOf()
    //历史记录数据
    private val historyData: ArrayList<MDMShipRecordBean> = arrayListOf()

    /**
     * Total balance shown in the header; a null value is drawn and compared as 0.0.
     */
    private var allValue: Double? = 0.0

    //加载过了吧
    private var isLoaded: Boolean = false

    //是否为历史记录
    private var isHistory = false

    /**
     * Callers create the fragment through obtain so that initView can read memberId and isHistory
     * back from the arguments.
     */
    companion object {
        fun obtain(
            memberId: String,
            isHistory: Boolean = false
        ): MemberMshipValueCardFragment {
            val mshipFragment = MemberMshipValueCardFragment()
            val args = Bundle()
            args.putString("memberId", memberId)
            args.putBoolean("isHistory", isHistory)
            mshipFragment.arguments = args
            return mshipFragment
        }
    }

    /**
     * Arguments are read before setupList because setupList and setupBalance branch on isHistory.
     * In history mode the count row's end element is hidden, and its click listener is never set
     * in data.
     */
    override fun initView() {
        memberId = arguments?.getString("memberId") ?: ""
        isHistory = arguments?.getBoolean("isHistory") ?: false
        setupList()
        requireView().findViewById<CSStandardRowBlock>(R.id.md_mshipd_count_value_card).eleEnd()?.apply {
            visibility = if (isHistory) View.GONE else View.VISIBLE
        }
    }

    /**
     * Runs at most once per setupData call: isLoaded blocks repeats until setupData clears it
     * again.
     */
    override fun data() {
        if (isLoaded) return
        //头部处理
        if (datas.isNotEmpty()) {
            // flagEmpty 为 0 的是有内容的卡
            val count =
                datas.count { it.flagEmpty == 0 }
            // Only items with flagEmpty 0 are counted, so for example three real cards give a
            // header reading "3" plus the unit and label strings. The list is then told to rebind.
            requireView().findViewById<CSStandardRowBlock>(R.id.md_mshipd_count_value_card).eleStart()
                ?.apply {
                    val text = "$count${rstr(R.string.unit_card)}${rstr(R.string.common_stored_value_card)}"
                    setText(SpannableString(text))
                }
            //加载数据
            requireView().findViewById<CSXRecyclerView>(R.id.md_mshipd_list_value_card).adapter?.notifyDataSetChanged()
        }
        // The count row opens the history screen with historyData only outside history mode. The
        // listener is installed each time data runs past the isLoaded guard.
        if(!isHistory){
            requireView().findViewById<CSStandardRowBlock>(R.id.md_mshipd_count_value_card).apply {
                setOnClickListener {
                    startActivity(
                        MshipvaildCardHistoryRecordActivity.obtain(
                            requireContext(),
                            historyData
                        )
                    )
                }
            }
        }
        // Set last so that later data calls do nothing until setupData supplies new content.
        isLoaded = true
    }

    /**
     * setupBalance runs first so the header shows the current allValue even before any setupData
     * call. The adapter is bound to the datas list itself, so later changes to datas appear after
     * notifyDataSetChanged in data.
     */
    private fun setupList() {
        setupBalance()
        requireView().findViewById<CSXRecyclerView>(R.id.md_mshipd_list_value_card).also {
            // Pull-to-refresh is turned off, so the list changes only through setupData.
            it.setPullRefreshEnabled(false)
            it.setFocusable(false)
            it.layoutManager = LinearLayoutManager(requireActivity())
            it.adapter = object :
                UnicoRecyListEmptyAdapter<MDMShipRecordBean>(
                    requireActivity(),
                    datas,
                    R.layout.item_member_detail_vaild_card_data
                ) {
                // Called for both full and partial binds. An empty or null payload draws the whole
                // row and resets it to the collapsed state. A payload, as sent by the expand
                // click, leaves the texts alone and keeps the visibility just toggled.
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: MDMShipRecordBean?,
                    position: Int,
                    payloads: MutableList<Any>?
                ) {
                    // Gives the last row an 80dp bottom margin and every other row 10dp,
                    // recomputed on each bind because a recycled view may change position.
                    holder?.also { viewHolder ->
                        val params = viewHolder.itemView.layoutParams as? ViewGroup.MarginLayoutParams
                        params?.bottomMargin = CSSysUtil.dp2px(
                            context,
                            if (position == list.size - 1) {
                                80f
                            } else {
                                10f
                            }
                        )
                        viewHolder.itemView.layoutParams = params
                    }
                    holder?.getView<ConstraintLayout>(R.id.item_md_mship_data_btm_container)
                    val btmContent =
                        holder?.getView<CSTextView>(R.id.item_md_mship_data_btm_content)
                    //名字
                    val cardName =
                        holder?.getView<CSTextView>(R.id.item_md_mship_data_tv_card_name)
                    //余额
                    val remain = holder?.getView<CSTextView>(R.id.item_md_mship_data_tv_remain)
                    //详情按钮
                    val btnMore = holder?.getView<CSTextView>(R.id.item_md_mship_data_btn_more)
                    //详情按钮1
                    val btnMore1 = holder?.getView<CSTextView>(R.id.item_md_mship_data_btn_more1)
                    //其他信息
                    val info = holder?.getView<CSTextView>(R.id.item_md_mship_data_tv_info)
                    //状态
                    val statusIcon =
                        holder?.getView<CSImageView>(R.id.iv_member_detail_valid_card_status)
                    // LinkMovementMethod is needed for the clickable spans set below to receive
                    // taps.
                    btnMore?.movementMethod = LinkMovementMethod.getInstance()
                    btnMore1?.movementMethod = LinkMovementMethod.getInstance()
                    // 若为空,则需要初始化界面
                    if (payloads.isNullOrEmpty()) {
                        // Full bind starts collapsed: details hidden, btnMore1 shown and btnMore
                        // hidden.
                        btmContent?.visibility = View.GONE
                        btnMore1?.visibility = View.VISIBLE
                        btnMore?.visibility = View.GONE
                        //名字
                        cardName?.text = item?.valueCardName ?: ""
                        //余额
                        val residueMoney = CSSysUtil.formatNum(
                            (item?.surplusPrincipalValue ?: 0.0) + (item?.surplusGiveValue
                                ?: 0.0), isRound = false, needComma = true
                        )
                        // Remaining balance is principal plus gift, each null taken as 0.0. The
                        // prefix "余额¥" is three characters, so the 24sp span from index 3 enlarges
                        // only the formatted number.
                        remain?.let {
                            val mSpannableString = SpannableString("余额¥$residueMoney")
                            val mTextSizeToBeUsed = CSSysUtil.sp2px(context,24f)
                            mSpannableString.setSpan(AbsoluteSizeSpan(mTextSizeToBeUsed), 3, mSpannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            it.text = mSpannableString
                        }
                    }
                    // 点击展开、收起效果
                    val mSpanTextClick = object : CSSpanTextClick(Color.parseColor("#76978A")) {
                        // Swaps between the expanded state (details and btnMore visible) and the
                        // collapsed state (btnMore1 visible). The views are changed directly, and
                        // notifyItemChanged with payload 0 rebinds the row through the partial
                        // path so this state is not reset.
                        override fun onClick(widget: View) {
                            if (btmContent?.visibility == View.VISIBLE) {
                                btmContent.visibility = View.GONE
                                btnMore1?.visibility = View.VISIBLE
                                btnMore?.visibility = View.GONE
                            } else {
                                btmContent?.visibility = View.VISIBLE
                                btnMore1?.visibility = View.GONE
                                btnMore?.visibility = View.VISIBLE
                            }
                            notifyItemChanged(position, 0)
                        }
                    }
                    // Texts and spans are built only on a full bind. Partial binds from the expand
                    // click reuse what is already set on the views.
                    if (payloads.isNullOrEmpty()) {
                        // 基本信息
                        val baseInfo = SpannableStringBuilder()
                        // Face value is principal plus gift value, with nulls taken as 0.0, drawn
                        // in the grey colour after the label.
                        baseInfo.append(rstr(R.string.porder_mship_card_detail_type_vaild)).append("： ")
                            .append(
                                SpannableString(
                                    "${CSSysUtil.formatNum((item?.principalValue ?: 0.00) + (item?.giveValue ?: 0.00), isRound = false, needComma = true)}元"
                                ).apply {
                                    setSpan(ForegroundColorSpan(rcolor(R.color.grey_515151)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                }
                            )
                        baseInfo.append("\n").append(rstr(R.string.md_mship_data_valid_period)).append("： ")
                        // Validity period joins activation and end times with "至". A value that
                        // contains both a space and a dash is cut at its first space and has its
                        // dashes turned into dots, so "A-B-C D" becomes "A.B.C". Other values are
                        // shown unchanged.
                        baseInfo.append(
                            SpannableString(
                                (item?.activationTime?:"").run {
                                    if(contains(" ")&&contains("-")){
                                        substring(0,indexOf(" ")).replace("-",".")
                                    }else{
                                        this
                                    }
                                }+"至"+(item?.endTime?:"") .run {
                                    if(contains(" ")&&contains("-")){
                                        substring(0,indexOf(" ")).replace("-",".")
                                    }else{
                                        this
                                    }
                                }
                            ).apply {
                                setSpan(ForegroundColorSpan(rcolor(R.color.grey_515151)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                        )
                        // Store where the card was paid for; a null name gives an empty grey span.
                        baseInfo.append("\n").append(rstr(R.string.md_mship_data_on_pay_store)).append("： ")
                            .append(
                                SpannableString(item?.storeName ?: "").apply {
                                    setSpan(ForegroundColorSpan(rcolor(R.color.grey_515151)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                }
                            )
                        info?.text = baseInfo

                        // 详情按钮
                        if (btnMore1 != null) {
                            // Label plus three spaces. The image span covers the last two
                            // characters, so the icon replaces two spaces and one space remains
                            // between the text and the icon.
                            val btm =
                                "${rstr(R.string.md_mship_data_valid_card_detail)}   "
                            val btnSpan = SpannableString(btm)
                            btnSpan.setSpan(
                                ForegroundColorSpan(Color.parseColor("#76978A")),
                                0,
                                btnSpan.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            btnSpan.setSpan(
                                CSImgVerticalCenterSpan(
                                    context,
                                    R.mipmap.icon_member_detail_mship_expand,
                                    CSSysUtil.dp2px(context, 1f)
                                ), btnSpan.length - 2, btnSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            // The click span covers the whole label, so tapping text or icon
                            // toggles the row.
                            btnSpan.setSpan(
                                mSpanTextClick,
                                0,
                                btnSpan.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            btnMore1.text = btnSpan
                        }
                        // 详情按钮
                        if (btnMore != null) {
                            // Same layout as btnMore1 but with the other icon resource; btnMore is
                            // the one shown while the details are expanded.
                            val btm =
                                "${rstr(R.string.md_mship_data_valid_card_detail)}   "
                            val btnSpan = SpannableString(btm)
                            btnSpan.setSpan(
                                ForegroundColorSpan(Color.parseColor("#76978A")),
                                0,
                                btnSpan.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            btnSpan.setSpan(
                                CSImgVerticalCenterSpan(
                                    context,
                                    R.mipmap.icon_member_detail_mship_expand_nor,
                                    CSSysUtil.dp2px(context, 1f)
                                ), btnSpan.length - 2, btnSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            btnSpan.setSpan(
                                mSpanTextClick,
                                0,
                                btnSpan.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            btnMore.text = btnSpan
                        }

                        //需要判断下状态
                        if (!isHistory) {
                            // Outside history mode only state 7 shows a status icon; every other
                            // state hides it.
                            when (item?.state) {
                                7 -> {
                                    statusIcon?.visibility = View.VISIBLE
                                    statusIcon?.setBackgroundResource(R.mipmap.icon_vaild_card_status_g)
                                }
                                else -> {
                                    statusIcon?.visibility = View.GONE
                                }
                            }
                        } else {
                            // In history mode states 3, 4 and 5 each pick their own icon resource;
                            // any other state, including null, hides the icon again.
                            statusIcon?.visibility = View.VISIBLE
                            when (item?.state) {
                                3 -> {
                                    statusIcon?.setBackgroundResource(R.mipmap.icon_vaild_card_status_be_overdue)
                                }
                                4 -> {
                                    statusIcon?.setBackgroundResource(R.mipmap.icon_vaild_card_status_exhausted)
                                }
                                5 -> {
                                    statusIcon?.setBackgroundResource(R.mipmap.icon_vaild_card_status_refund)
                                }
                                else -> {
                                    statusIcon?.visibility = View.GONE
                                }
                            }
                        }


                        //底部数据
                        val btmStr = SpannableStringBuilder()
                        // The scope-of-use value is the fixed text "商品" for every card.
                        btmStr.append(rstr(R.string.md_mship_data_card_detail_scope_application)).append("： ")
                        btmStr.append(
                            SpannableString("商品").apply {
                                setSpan(ForegroundColorSpan(rcolor(R.color.grey_515151)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                        )
                        btmStr.append("\n").append(rstr(R.string.md_mship_data_card_detail_use_stores)).append("： ")
                        val stores = item?.storeNameList
                        // Store names are joined with full-width commas and the trailing comma is
                        // removed; for example ["A","B"] gives "A，B". If the list is null or
                        // empty, supportStoreIdsStr is shown instead.
                        if (stores?.isNotEmpty() == true) {
                            val strBuffer = StringBuilder()
                            stores.forEach { store ->
                                strBuffer.append(store).append("，")
                            }
                            if (strBuffer.isNotEmpty() && strBuffer.lastIndexOf("，") == strBuffer.length - 1) {
                                strBuffer.deleteCharAt(strBuffer.length - 1)
                            }
                            btmStr.append(
                                SpannableString(strBuffer).apply {
                                    setSpan(ForegroundColorSpan(rcolor(R.color.grey_515151)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                }
                            )
                        } else {
                            btmStr.append(
                                SpannableString(item?.supportStoreIdsStr ?: "").apply {
                                    setSpan(ForegroundColorSpan(rcolor(R.color.grey_515151)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                }
                            )
                        }
                        btmContent?.text = btmStr
                    }
                }

                // The row's view type is its flagEmpty value.
                override fun itemViewType(position: Int): Int {
                    return list[position].flagEmpty
                }

                // Supplies the empty-state view with the tip text "暂无可用储值卡".
                override fun emptyView(c: Context): FrameLayout {
                    return CSSysUtil.attachListEmptyView(
                        requireContext(),
                        tips = "暂无可用储值卡"
                    )
                }
            }

        }
    }

    /**
     * Redraws the header from allValue and may run several times, from setupList and again from
     * setupData once the view exists.
     */
    private fun setupBalance() {
        requireView().findViewById<CSTextView>(R.id.tv_value_card_value)?.apply {
            val valueTotal = "储值卡余额 ¥${CSSysUtil.formatNum(allValue ?: 0.0, isRound = false, needComma = true)}"
            val mSpannableString = SpannableString(valueTotal)
            val mTextSizeToBeUsed = CSSysUtil.sp2px(requireContext(),24f)
            // The size and bold spans start one past "¥", so only the amount is enlarged and
            // bolded; for example in "储值卡余额 ¥100" only "100" is styled.
            mSpannableString.setSpan(AbsoluteSizeSpan(mTextSizeToBeUsed), valueTotal.indexOf("¥")+1, mSpannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val boldStyle = StyleSpan(Typeface.BOLD)
            mSpannableString.setSpan(boldStyle, valueTotal.indexOf("¥")+1, mSpannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text = mSpannableString
        }
        // History mode hides both the balance header and the count row. The text above is still
        // set, so this call order does not matter.
        if(isHistory){
            requireView().findViewById<CSLinearLayout>(R.id.ll_member_value_card_bg).visibility = View.GONE
            requireView().findViewById<CSStandardRowBlock>(R.id.md_mshipd_count_value_card).visibility = View.GONE
        }
        // A positive total gets the green text and one background; zero, negative or null gets the
        // grey text and the other background.
        if ((allValue ?: 0.0) > 0) {
            requireView().findViewById<CSTextView>(R.id.tv_value_card_value)?.setTextColor(rcolor(R.color.green_1cae74))
            requireView().findViewById<CSLinearLayout>(R.id.ll_member_value_card_bg).setBackgroundResource(R.mipmap.bg_fm_member_value_card_title_prod)
        } else {
            requireView().findViewById<CSTextView>(R.id.tv_value_card_value)?.setTextColor(rcolor(R.color.grey_8d8b93))
            requireView().findViewById<CSLinearLayout>(R.id.ll_member_value_card_bg).setBackgroundResource(R.mipmap.bg_fm_member_value_card_title_nor)
        }
    }

    /**
     * 装配数据
     */
    fun setupData(
            mshipCardList: ArrayList<MDMShipRecordBean>?,
            valueCardHistorys: ArrayList<MDMShipRecordBean>? = null,
            allValue: Double? = null
    ) {
        // Resetting isLoaded lets the next data call refresh the header and list with the new
        // content.
        this.allValue = allValue
        this.isLoaded = false
        // A null card list keeps the previous datas; a non-null one, even an empty one, replaces
        // them.
        if (mshipCardList != null) {
            if (datas.isNotEmpty()) {
                datas.clear()
            }
            datas.addAll(mshipCardList)
        }
        // 无数据时放入空占位项
        if (datas.isEmpty()) {
            // After this step datas is never empty, so data always reaches its header and notify
            // step after a setupData call.
            datas.add(MDMShipRecordBean(-1))
        }
        if (valueCardHistorys != null) {
            // Like datas, historyData is replaced by a non-null list. The placeholder goes in
            // only while the list is still empty.
            historyData.clear()
            historyData.addAll(valueCardHistorys)
        }
        // Also keeps historyData non-empty with a placeholder, as is done for datas, before it is
        // handed to the history screen.
        if (historyData.isEmpty()) {
            historyData.add(MDMShipRecordBean(-1))
        }
        // setupBalance reads views, so it runs only once the view exists; before that, initView
        // draws the stored allValue through setupList.
        if (view != null) {
            setupBalance()
        }
        // If the fragment is not yet prepared and visible, data is left to run later, and isLoaded
        // is already false so it will not be skipped.
        if (isFmPreparedAndVisible()) {
            data()
        }
    }

    /**
     * Layout inflated for this fragment; it holds the header, count row and list views looked up
     * above.
     */
    override fun layoutResId(): Int = R.layout.fragment_member_value_card

}
