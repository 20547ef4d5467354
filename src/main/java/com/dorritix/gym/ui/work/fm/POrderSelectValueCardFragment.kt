/*
 * Shows a member's valid membership cards for placing an order, in one list with no paging. The
 * arguments set by obtain are read in initView, which attaches the presenter, copies the member's
 * ids into filterData, builds the list and wires the search bar. Both data() and onResume call
 * onRefresh, which asks the presenter for page 1. The result returns through onValidCardList or
 * onFailed and is written into datas, the list the adapter shows.
 */
package com.dorritix.gym.ui.work.fm

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.adapter.PushOrderSelectValidCardListAdapter
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.base.EnumSearchType
import com.dorritix.gym.bean.porder.PoValudCardBean
import com.dorritix.gym.bean.req.POMSCardList
import com.dorritix.gym.ui.search.SearchMshipVaildCardActivity
import com.dorritix.gym.ui.work.member.MemberListBean
import com.dorritix.gym.ui.work.porder.PushOrderPresenter
import com.dorritix.gym.ui.work.porder.view.IPOValidCardList
import com.dorritix.gym.widget.CSStandardSearchBar
import com.dorritix.gym.widget.refresh.CSXRecyclerView

/**
 * Desc: 选择有效会籍卡
 */
class POrderSelectValueCardFragment : BaseKtLazyWithHiddenFragment(), IPOValidCardList,
    XRecyclerView.LoadingListener {

    companion object {
        /**
         * The bundle keys used here must match the ones read back in initView.
         */
        fun obtain(c: Context, memberExtraInfo: MemberListBean?, isNeedPushLesson: Boolean = false) =
            POrderSelectValueCardFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("memberExtraInfo", memberExtraInfo)
                    putBoolean("isNeedPushLesson", isNeedPushLesson)
                }
            }
    }

    private var memberExtraInfo: MemberListBean? = null

    /**
     * The adapter is given this list once and then sees it changed in place, so it is cleared and
     * refilled rather than replaced.
     */
    private val datas = arrayListOf<PoValudCardBean>()
    /**
     * Only onRefresh sets this, always to 1, so every response replaces the list.
     */
    private var page = 1
    /**
     * Holds the member's ids and is handed to the search screen as its buffer.
     */
    private val filterData = POMSCardList()
    override fun layoutResId(): Int = R.layout.activity_porder_select_value_card

    private val presenter = PushOrderPresenter()

    override fun initView() {
        arguments?.apply {
            memberExtraInfo = getParcelable("memberExtraInfo")
        }
        presenter.attach(this)

        filterData.apply {
            targetUserId = this@POrderSelectValueCardFragment.memberExtraInfo?.platMemberId()
            memberId = this@POrderSelectValueCardFragment.memberExtraInfo?.clubMemberId()
        }

        // This must run after filterData is filled, because the adapter reads targetUserId when it
        // is built.
        setupList()
        requireView().apply {
            findViewById<CSStandardSearchBar>(R.id.apsmc_search_bar)
                .setOnClickListener {
                    startActivity(
                        SearchMshipVaildCardActivity.obtain(
                            requireContext(),
                            origin = EnumSearchType.PO_MSHIP_CARD,
                            clzName = presenter.javaClass.name,
                            buffer = filterData
                        )
                    )
                }
        }
    }

    override fun data() {
        // The loading indicator is hidden again in onValidCardList or onFailed.
        loading()
        onRefresh()
    }

    private fun setupList() {
        requireView()
            .apply {
                findViewById<CSXRecyclerView>(R.id.apsmc_card_list).setLoadingListener(this@POrderSelectValueCardFragment)
                findViewById<CSXRecyclerView>(R.id.apsmc_card_list).layoutManager =
                    LinearLayoutManager(requireContext())
                // Loading more is turned off, which matches the empty onLoadMore.
                findViewById<CSXRecyclerView>(R.id.apsmc_card_list).setLoadingMoreEnabled(false)

                findViewById<CSXRecyclerView>(R.id.apsmc_card_list).adapter =
                    PushOrderSelectValidCardListAdapter(
                        requireContext(),
                        datas,
                        memberId = filterData.targetUserId ?: "",
                        memberIds = memberExtraInfo?.clubMemberId() ?: ""
                    )
            }
    }

    override fun onValidCardList(b: List<PoValudCardBean>?) {
        loadingHide()
        actionRefreshCompleted(
            page,
            requireView().findViewById(R.id.apsmc_card_list)
        )

        // Since page is 1 here, earlier rows are dropped, so a refresh on each resume does not
        // duplicate cards.
        if (page == 1 && datas.isNotEmpty()) {
            datas.clear()
        }
        b?.apply { datas.addAll(b) }
        if (datas.isEmpty()) {
            // A single PoValudCardBean(-1) entry is added when there are no cards, so the list
            // never ends up empty.
            datas.add(PoValudCardBean(-1))
        } else {
            requireView().findViewById<CSXRecyclerView>(R.id.apsmc_card_list).setNoMore(true)
        }
        requireView().findViewById<CSXRecyclerView>(R.id.apsmc_card_list).adapter?.notifyDataSetChanged()
    }

    /**
     * On failure datas is left as it was, and only the loading and refresh indicators are stopped.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(
            page,
            requireView().findViewById(R.id.apsmc_card_list)
        )
    }

    /**
     * 请求有效卡列表
     */
    override fun onRefresh() {
        page = 1
        // No card name filter is sent, and memberId becomes an empty string when there is no
        // member.
        presenter.getValidCardList(
            pageNum = 1,
            cardName = null,
            memberId = memberExtraInfo?.clubMemberId() ?: ""
        )
    }

    // Loading more is disabled for this list
    override fun onLoadMore() {
    }

    override fun onResume() {
        super.onResume()
        // The list is reloaded every time the fragment resumes, for example after returning from
        // the search screen.
        onRefresh()
    }


}
