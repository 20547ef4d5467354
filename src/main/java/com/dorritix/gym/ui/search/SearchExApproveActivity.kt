/*
 * Searches exception-approval records by keyword and shows them in the base search screen's list.
 * preInit reads a ReqExApproveList and builds a presenter from a class name, both passed through
 * obtain. executeReq sends a request only for a non-empty keyword; otherwise it empties the list
 * and shows the tip. The presenter's answer arrives in onApproveList, which fills datas and
 * switches the list back into view.
 */
package com.dorritix.gym.ui.search

import android.content.Context
import android.content.Intent
import android.view.View
import com.dorritix.gym.R
import com.dorritix.gym.adapter.ExApproveListAdapter
import com.dorritix.gym.base.BaseActivitySearchSthWrapper
import com.dorritix.gym.base.EnumSearchType
import com.dorritix.gym.bean.req.ReqExApproveList
import com.dorritix.gym.bean.work.busi.ExApproveListBean
import com.dorritix.gym.ui.work.busi.exapprove.view.IExApproveList
import com.dorritix.gym.ui.work.porder.PushOrderPresenter
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import kotlin.Pair

class SearchExApproveActivity : BaseActivitySearchSthWrapper(), IExApproveList {
    private var buffer: ReqExApproveList? = null
    private var presenter: PushOrderPresenter? = null
    private val datas = ArrayList<ExApproveListBean>()

    companion object {
        fun obtain(c: Context, clzName: String, buffer: ReqExApproveList?): Intent {
            return Intent(c, SearchExApproveActivity::class.java)
                .putExtra("clazz", clzName)
                .putExtra("buffer", buffer)

        }
    }

    override fun preInit() {
        buffer = intent.getParcelableExtra("buffer")
        // Reflectively builds the presenter named in the intent. Any failure, or a class that is
        // not a PushOrderPresenter, leaves presenter null, and then no search is sent.
        presenter = try {
            val clzInstance = Class.forName(intent.getStringExtra("clazz") ?: "").newInstance()
            CSLogger.e(this, "clzInstance $clzInstance")
            clzInstance
        } catch (e: Exception) {
            null
        } as? PushOrderPresenter
        presenter?.attach(this)
    }

    override fun searchType(): EnumSearchType {
        return EnumSearchType.EX_APPROVE_RECORD
    }

    override fun hint(): CharSequence {
        return rstr(R.string.final_hint_exapprove)
    }

    override fun tip(): Pair<Boolean, CharSequence> {
        return Pair(true, rstr(R.string.final_hint_exapprove_tip))
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        // The adapter gets the request's operType, or 0 when no request was passed.
        return ExApproveListAdapter(this, datas, buffer?.operType?:0)
    }

    override fun executeReq(page: Int, keyword: String) {
        if (buffer != null) {
            if (keyword.isNotEmpty()) {
                buffer?.let {
                    it.pageNum = page
                    it.searchInfo = keyword
                    presenter?.exApproveList(it)
                }
            } else {
                // An empty keyword never reaches the presenter. Old results are dropped, and the
                // tip view replaces the list.
                if (datas.isNotEmpty()) {
                    datas.clear()
                }
                vContentList().adapter?.notifyDataSetChanged()
                vContentTip().visibility = View.VISIBLE
                vContentList().visibility = View.GONE
            }
        }
    }

    override fun onApproveList(d: List<ExApproveListBean>?) {
        loadingHide()
        actionRefreshCompleted(page, vContentList())
        // On page 1 the list is replaced, and later pages append to it.
        if (page == 1 && datas.isNotEmpty()) {
            datas.clear()
        }
        d?.let { datas.addAll(it) }
        when (datas.isEmpty()) {
            // An empty result leaves one bean built with -1 as the only row.
            true -> datas.add(ExApproveListBean(-1))
            else -> vContentList().setNoMore(d?.size ?: 0)
        }
        vContentList().adapter?.notifyDataSetChanged()
        //tip不显示
        vContentList().visibility = View.VISIBLE
        vContentTip().visibility = View.GONE
    }

}
