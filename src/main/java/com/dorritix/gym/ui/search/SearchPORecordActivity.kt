/*
 * Runs a paged keyword search over push-order records. obtain builds the launching Intent with a
 * request object and a presenter class name. preInit reads both, creates the presenter
 * reflectively and attaches this activity as its view. The search base class calls executeReq with
 * a page and keyword, which are written into that request before the presenter fetches records.
 * Results come back through onRecordList.
 */
package com.dorritix.gym.ui.search

import android.content.Context
import android.content.Intent
import android.view.View

import com.dorritix.gym.R
import com.dorritix.gym.adapter.PushOrderRecordListAdapter
import com.dorritix.gym.base.BaseActivitySearchSthWrapper
import com.dorritix.gym.base.EnumSearchType
import com.dorritix.gym.bean.req.PushOrderRecordList
import com.dorritix.gym.bean.work.PushOrderRecordListBean
import com.dorritix.gym.ui.work.porder.PushOrderPresenter
import com.dorritix.gym.ui.work.porder.view.IPORecordLIst
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter

class SearchPORecordActivity: BaseActivitySearchSthWrapper(), IPORecordLIst {
    private var buffer: PushOrderRecordList? = null
    private val datas = arrayListOf<PushOrderRecordListBean>()
    private var presenter: PushOrderPresenter? = null

    override fun preInit() {
        buffer = intent.getParcelableExtra<PushOrderRecordList>("buffer")
        // The presenter class is passed by name and created reflectively
        apply {
            val clzName = intent.getStringExtra("clazz")
            val clzInstance = kotlin.runCatching {
                // If the name is null or the class can't be loaded or instantiated, runCatching
                // yields null. The presenter then stays null and executeReq sends no request.
                Class.forName(clzName ?: "").newInstance().also { CSLogger.e(this, "clzInstance $it") }
            }.getOrNull()
            // The safe cast also leaves presenter null when the instance is not a
            // PushOrderPresenter.
            presenter = clzInstance as? PushOrderPresenter
            presenter?.attach(this@SearchPORecordActivity)
        }
    }

    override fun searchType(): EnumSearchType {
        return EnumSearchType.PO_RECORD
    }

    override fun hint(): CharSequence {
        return rstr(R.string.final_hint_push_order_record)
    }

    override fun tip(): Pair<Boolean, CharSequence> {
        return Pair(true, rstr(R.string.final_hint_push_order_record_tip))
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        return PushOrderRecordListAdapter(this, datas)
    }

    override fun executeReq(page: Int, keyword: String) {
        // The same request object is mutated and reused for every page and keyword.
        buffer?.pageNum = page
        buffer?.searchStr = keyword
        buffer?.let {
            presenter?.recordList(it)
        }
    }

    override fun onRecordList(data: List<PushOrderRecordListBean>?) {
        loadingHide()
        with(this) {
            actionRefreshCompleted(getPage(), vContentList())
            // Page 1 means a fresh search, so earlier results are dropped before appending. Later
            // pages append to what is already shown.
            if (getPage() == 1 && datas.isNotEmpty()) {
                datas.clear()
            }
            data?.let {
                datas.addAll(it)
            }
            // An empty list shows a single placeholder item
            if (datas.isEmpty()) {
                datas.add(PushOrderRecordListBean(-1))
            } else {
                // This receives only the size of the latest page, not the accumulated total. For
                // example, a second page of 3 items passes 3.
                vContentList().setNoMore(data?.size ?: 0)
            }
            vContentList().getAdapter()?.notifyDataSetChanged()
            vContentTip().visibility = View.GONE
        }
    }

    companion object {
        fun obtain(
            c: Context,
            origin: EnumSearchType,
            clzName: String,
            buffer: PushOrderRecordList
        ): Intent {
            // These extra keys must match the ones read in preInit.
            return Intent(c, SearchPORecordActivity::class.java)
                .putExtra("origin", origin)
                .putExtra("clazz", clzName)
                .putExtra("buffer", buffer)
        }
    }
}
