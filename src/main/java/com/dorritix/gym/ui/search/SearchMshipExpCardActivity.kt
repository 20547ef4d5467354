/*
 * Runs a paged search over experience membership cards and lets the user push a chosen card to one
 * member. preInit must run first: it builds the presenter by reflection from the class name in the
 * launching intent, attaches this activity as its view and reads the member extras. executeReq
 * asks the presenter for a page, and onExpMshipCardList merges the result into datas, which backs
 * the adapter. Confirming a row's dialog calls submit, and the push result comes back through
 * onPushCompleted.
 */
package com.dorritix.gym.ui.search

import android.content.Context
import android.content.Intent
import android.view.View

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivitySearchSthWrapper
import com.dorritix.gym.base.EnumSearchType
import com.dorritix.gym.bean.porder.POExpMshipCardBean
import com.dorritix.gym.bean.porder.PushOrderRecordDetail
import com.dorritix.gym.bean.req.PushOrderAction
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.work.porder.PushOrderPresenter
import com.dorritix.gym.ui.work.porder.view.IPOExpMshipCardList
import com.dorritix.gym.ui.work.porder.view.IPushOrderCard
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.dialog.CSDialogStandard
import com.dorritix.gym.ui.work.porder.POrderExpMshipCardDetailActivity
import com.dorritix.gym.widget.CSTextView

import android.text.SpannableString
import android.view.ViewGroup
import android.widget.FrameLayout

import java.util.Locale

import kotlin.Pair

/*
搜索体验卡
 */
class SearchMshipExpCardActivity : BaseActivitySearchSthWrapper(), IPOExpMshipCardList,
    IPushOrderCard {
    companion object {
        /**
         * Builds the launch intent. clzName must name a PushOrderPresenter subclass with a
         * no-argument constructor, or the search runs with no presenter.
         */
        fun obtain(c: Context, clzName: String, memberId: String?, memberName: String?): Intent {
            return Intent(c, SearchMshipExpCardActivity::class.java)
                .putExtra("clazz", clzName)
                .putExtra("memberId", memberId)
                .putExtra("memberName", memberName)
        }
    }

    /**
     * One list shared by the adapter and onExpMshipCardList; it holds either the loaded cards or a
     * single placeholder built with -1.
     */
    private val datas = ArrayList<POExpMshipCardBean>()
    private var presenter: PushOrderPresenter? = null
    private var memberId: String? = ""
    private var memberName: String? = ""

    override fun preInit() {
        val clz = intent.getStringExtra("clazz") ?: ""
        var pst: PushOrderPresenter? = null
        try {
            // Any failure, such as an empty or unknown class name or no usable no-argument
            // constructor, is caught here, leaving presenter null so every later presenter call
            // does nothing.
            val clzInstance = Class.forName(clz).newInstance()
            CSLogger.e(this, "clzInstance $clzInstance")
            if (clzInstance is PushOrderPresenter) {
                pst = clzInstance
            }
        } catch (e: Exception) {

        }

        presenter = pst?.apply { apply { this.attach(this@SearchMshipExpCardActivity) } }
        memberId = intent.getStringExtra("memberId") ?: ""
        memberName = intent.getStringExtra("memberName") ?: ""
    }

    override fun searchType(): EnumSearchType {
        return EnumSearchType.PO_MSHIP_CARD_EXP
    }

    override fun hint(): CharSequence {
        return rstr(R.string.porder_select_mship_card_search_hint)
    }

    override fun tip(): Pair<Boolean, CharSequence> {
        return Pair(false, "")
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        return object :
            UnicoRecyListEmptyAdapter<POExpMshipCardBean>(this, datas, R.layout.item_porder_exp_mship_card) {
            /**
             * Each item's flagEmpty value becomes its view type, so rows with different flags can
             * be given different layouts, such as the one from emptyView.
             */
            override fun itemViewType(position: Int): Int {
                return list[position].flagEmpty
            }

            override fun emptyView(c: Context): FrameLayout {
                return CSSysUtil.attachListEmptyView(this.context)
            }

            override fun convert(
                holder: UnicoViewsHolder?,
                item: POExpMshipCardBean?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                // adapter context, shadowed by the view's context inside the blocks below
                val adapterContext = context
                with(holder) {
                    this?.itemView?.apply {
                        var params = layoutParams as? ViewGroup.MarginLayoutParams
                        params?.apply {
                            // Only the last row gets an 80dp bottom margin, e.g. position 4 when
                            // there are 5 items; every other row is set back to 0 because a
                            // recycled holder may still carry the old margin.
                            bottomMargin = if (position == (list.size - 1)) {
                                CSSysUtil.dp2px(adapterContext, 80f)
                            } else {
                                0
                            }
                        }

                        layoutParams = params
                    }

                    val cardName = this?.getView<CSTextView>(R.id.item_porder_exp_mc_name)
                    val days = this?.getView<CSTextView>(R.id.item_porder_exp_mc_valid_days)
                    val header = this?.getView<View>(R.id.item_porder_exp_mc_detail)

                    cardName?.apply {
                        text = item?.cardName ?: ""
                    }

                    days?.apply {
                        // Shows the label, a colon, the day count and the unit; a null item or day
                        // shows 0.
                        val sp =
                            "${rstr(R.string.porder_exp_mshipcard_detail_basic_valid_days)}: ${item?.day
                                ?: 0}${rstr(R.string.unit_day1)}"
                        text = SpannableString(sp)
                    }

                    header?.apply {
                        // Tapping the detail area opens this card's detail screen, separately from
                        // the row click handled in itemClickObtain.
                        setOnClickListener {
                            startActivity(POrderExpMshipCardDetailActivity.obtain(adapterContext, item))
                        }
                    }
                }
            }

            override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: POExpMshipCardBean?, position: Int) {
                with(holder) {
                    // The member name is filled into the title's format string; cancel only
                    // dismisses, while confirm dismisses and then pushes the card through submit.
                    CSDialogStandard.with()
                        .title(String.format(Locale.getDefault(), rstr(R.string.porder_exp_mshipcard_dialog), memberName ?: ""))
                        .bleft( rstr(R.string.btn_cancel)) { d, lb, rb ->
                            d.dismiss()
                        }
                        .bright( rstr(R.string.btn_confirm)) { d, lb, rb ->
                            d.dismiss()
                            submit(item)
                        }
                        .show(supportFragmentManager)
                }
            }
        }

    }

    override fun executeReq(page: Int, keyword: String) {
        presenter?.expMshipCardList(page, keyword)
    }

    /**
     * Page 1 replaces earlier results and later pages append. If nothing is held afterwards, one
     * placeholder is added so the empty view shows; otherwise setNoMore gets this page's count,
     * e.g. 0 when b is null. The tip view is hidden on every reply.
     */
    override fun onExpMshipCardList(b: List<POExpMshipCardBean>?) {
        loadingHide()
        actionRefreshCompleted(page, vContentList())
        if (page == 1 && datas.isNotEmpty()) {
            datas.clear()
        }

        b?.apply {
            datas.addAll(this)
        }

        if (datas.isEmpty()) {
            datas.add(POExpMshipCardBean(-1))
        } else {
            vContentList().setNoMore(b?.size ?: 0)
        }

        vContentList().adapter?.notifyDataSetChanged()
        vContentTip().visibility = View.GONE
    }

    /**
     * validDayNum, productId and name come from the picked card and are null if item is null.
     * memberId falls back to "".
     */
    internal fun submit(item: POExpMshipCardBean?) {
        // Sends a push of type 5 for the club from CSLocalRepo, with both numeric amounts at 0.0.
        // Most arguments are positional, so their order must match PushOrderAction's constructor.
        presenter?.pushExpMshipCard(
            PushOrderAction(
                CSLocalRepo.clubId(), null, null
                , type = 5
                , null, null
                , validDayNum = item?.day
                , null, null, null
                , productId = item?.experienceCardId
                , 0.0
                , null, null, null
                , name = item?.cardName
                , null
                , memberId = memberId ?: ""
                , null, null, null, null, null
                , 0.0
            )
        )
    }

    override fun onPushCompleted(obj: PushOrderRecordDetail?, pushOrderType: Int) {
        // Shows the success message for 1500 ms, then returns RESULT_OK to the caller and closes
        // this screen.
        loading(rstr(R.string.porder_exp_mshipcard_success), false, 1500L) {
            setResult(RESULT_OK)
            finish()
        }
    }
}
