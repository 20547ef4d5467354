/*
 * Runs a keyword search over membership cards for a push order inside the shared search screen.
 * obtain packs a card-list request template and a presenter class name into the Intent. preInit
 * restores the template and creates the presenter by reflection, keeping it only if it is a
 * PushOrderPresenter. executeReq writes the page and keyword into the template before each
 * request, and onCardList merges each returned page into datas, the list the adapter was built
 * over.
 */
package com.dorritix.gym.ui.search

import android.content.Context
import android.content.Intent
import android.view.View

import com.dorritix.gym.R
import com.dorritix.gym.adapter.PushOrderSelectMshipCardListAdapter
import com.dorritix.gym.base.BaseActivitySearchSthWrapper
import com.dorritix.gym.base.BasePresenter
import com.dorritix.gym.base.EnumSearchType
import com.dorritix.gym.bean.porder.POMSCardBean
import com.dorritix.gym.bean.req.POMSCardList
import com.dorritix.gym.ui.work.porder.PushOrderPresenter
import com.dorritix.gym.ui.work.porder.view.IPOMshipCardList
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter

class SearchMshipCardActivity : BaseActivitySearchSthWrapper(), IPOMshipCardList {
    private var presenter: PushOrderPresenter? = null

    private var buffer: POMSCardList? = null
    companion object {
        fun obtain(c: Context, origin: EnumSearchType, clzName: String, buffer: POMSCardList?): Intent {
            return Intent(c, SearchMshipCardActivity::class.java)
                .putExtra("origin", origin)
                .putExtra("clazz", clzName)
                .putExtra("buffer", buffer)
        }
    }

    override fun preInit() {
        buffer = intent.getParcelableExtra("buffer")

        presenter = run {
            val clzName: String? = intent.getStringExtra("clazz")
            var presenter: BasePresenter<*>? = null
            try {
                // An empty or unknown class name throws here; the catch leaves presenter null, and
                // no card request is ever made.
                val clzInstance = Class.forName(clzName?:"").newInstance()
                CSLogger.e(this, "clzInstance $clzInstance")
                // A loaded class of any other type also gives null.
                presenter = if (clzInstance != null && clzInstance is PushOrderPresenter) {
                    clzInstance
                } else {
                    null
                }
            } catch (e: Exception) {
                // presenter stays null if the class can't be instantiated
            }
            presenter
        } as PushOrderPresenter?

        presenter?.attach(this)
    }

    override fun searchType(): EnumSearchType {
        return EnumSearchType.PO_MSHIP_CARD
    }

    override fun hint(): CharSequence {
        return rstr(R.string.porder_select_mship_card_search_hint)
    }

    override fun tip(): Pair<Boolean, CharSequence> {
        // No tip is shown: the flag is false and the text is empty.
        return Pair(false, "")
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        // targetUserId and memberId are read once, when the adapter is built; a null buffer or
        // field becomes an empty string.
        return PushOrderSelectMshipCardListAdapter(this, datas, buffer?.targetUserId ?: "", buffer?.memberId ?: "")
    }

    override fun executeReq(page: Int, keyword: String) {
        this@SearchMshipCardActivity.buffer?.let {
            // The shared template is changed in place, so it keeps the last page and keyword.
            buffer!!.pageNum = page
            buffer!!.searchStr = keyword

            presenter?.mshipCardList(buffer!!)
        }
    }

    private val datas: ArrayList<POMSCardBean> = ArrayList()
    override fun onCardList(b: List<POMSCardBean>?) {
        loadingHide()
        actionRefreshCompleted(page, vContentList())


        // A first-page result replaces the list; later pages are added after it.
        if (page == 1) {
            if (datas.isNotEmpty()) {
                datas.clear()
            }
        }

        b?.run {
            datas.addAll(this)
        }

        // After this, datas is never empty, so the adapter always has at least one row.
        if (datas.isEmpty()) {
            // placeholder item shown when the list is empty
            datas.add(POMSCardBean(-1))
        } else {
            // The size of this page alone, or 0 for a null page, is passed to setNoMore.
            vContentList().setNoMore(b?.size ?: 0)
        }

        vContentList().adapter?.notifyDataSetChanged()

        vContentTip().visibility = View.GONE
    }
}
