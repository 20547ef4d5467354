/*
 * Runs a paged search over member value cards for a push order. preInit reads the POMSCardList
 * buffer from the intent and builds and attaches the presenter by reflection from a class name. It
 * must run before adapter and executeReq, which both read the buffer's member fields. Results come
 * back through onValidCardList, which merges them into datas, the list shown by
 * PushOrderSelectValidCardListAdapter.
 */
package com.dorritix.gym.ui.search

import android.content.Context
import android.content.Intent
import android.view.View

import com.dorritix.gym.R
import com.dorritix.gym.adapter.PushOrderSelectValidCardListAdapter
import com.dorritix.gym.base.BaseActivitySearchSthWrapper
import com.dorritix.gym.base.EnumSearchType
import com.dorritix.gym.bean.porder.PoValudCardBean
import com.dorritix.gym.bean.req.POMSCardList
import com.dorritix.gym.ui.work.porder.PushOrderPresenter
import com.dorritix.gym.ui.work.porder.view.IPOValidCardList
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter

import kotlin.Pair

/*
搜索会员价值卡
 */
class SearchMshipVaildCardActivity : BaseActivitySearchSthWrapper(), IPOValidCardList {

    companion object {
        /**
         * clzName must name a PushOrderPresenter subclass with a no-argument constructor. buffer
         * may be null, and then the member ids fall back to empty strings.
         */
        fun obtain(c: Context, origin: EnumSearchType, clzName: String, buffer: POMSCardList?): Intent {
            return Intent(c, SearchMshipVaildCardActivity::class.java)
                .putExtra("origin", origin)
                .putExtra("clazz", clzName)
                .putExtra("buffer", buffer)
        }
    }

    private val datas = ArrayList<PoValudCardBean>()
    private var presenter: PushOrderPresenter? = null
    private var buffer: POMSCardList? = null

    override fun preInit() {
        buffer = intent.getParcelableExtra<POMSCardList>("buffer")

        val clz = intent.getStringExtra("clazz") ?: ""
        var pst: PushOrderPresenter? = null
        try {
            // Any exception leaves presenter null, and then executeReq sends no request.
            val clzInstance = Class.forName(clz).newInstance()
            CSLogger.e(this, "clzInstance $clzInstance")
            if (clzInstance is PushOrderPresenter) {
                pst = clzInstance
            }
        } catch (e: Exception) {

        }
        presenter = pst?.apply { apply { this.attach(this@SearchMshipVaildCardActivity) } }
    }

    override fun searchType(): EnumSearchType {
        return EnumSearchType.PO_MSHIP_CARD
    }

    override fun hint(): CharSequence {
        return rstr(R.string.porder_select_value_card_search_hint)
    }

    override fun tip(): Pair<Boolean, CharSequence> {
        return Pair(false, "")
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        // targetUserId and memberId from the buffer go to the adapter as separate ids; a missing
        // buffer gives empty strings for both.
        return PushOrderSelectValidCardListAdapter(this, datas
            , memberId = buffer?.targetUserId ?: ""
            , memberIds = buffer?.memberId ?: ""
        )
    }

    override fun executeReq(page: Int, keyword: String) {
        presenter?.getValidCardList(page, keyword, buffer?.memberId ?: "")
    }

    /**
     * Page 1 clears old rows and later pages append. If nothing is held afterwards, one
     * placeholder built with -1 is added; otherwise setNoMore gets this page's size, or 0 when b
     * is null.
     */
    override fun onValidCardList(b: List<PoValudCardBean>?) {
        loadingHide()
        actionRefreshCompleted(page, vContentList())
        if (page == 1 && datas.isNotEmpty()) {
            datas.clear()
        }

        b?.apply {
            datas.addAll(this)
        }

        if (datas.isEmpty()) {
            datas.add(PoValudCardBean(-1))
        } else {
            vContentList().setNoMore(b?.size ?: 0)
        }

        vContentList().adapter?.notifyDataSetChanged()
        vContentTip().visibility = View.GONE
    }
}
