/*
 * Shows the course packages on sale for one club member, with pull-to-refresh and paged load-more.
 * A PushOrderPresenter is created with the fragment and attached in initView. It fetches pages
 * through getOnSaleList and answers through onPackageList or onFailed. The page counter links
 * these steps: onRefresh resets it to 1, onLoadMore advances it before requesting, and onFailed
 * steps it back. Both data() and every onResume trigger a refresh, so the first page reloads
 * whenever the fragment returns to the foreground.
 */
package com.dorritix.gym.ui.work.fm

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.adapter.PushOrderSelectPackageListAdapter
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.bean.porder.PoCoursePackageBean
import com.dorritix.gym.ui.work.member.MemberListBean
import com.dorritix.gym.ui.work.porder.PushOrderPresenter
import com.dorritix.gym.ui.work.porder.view.IPOCoursePackageList
import kotlinx.android.synthetic.main.activity_porder_select_package.*

class POSelectCoursePackageFragment :
    BaseKtLazyWithHiddenFragment(),
    IPOCoursePackageList,
    XRecyclerView.LoadingListener {

    private var memberExtraInfo: MemberListBean? = null
    private val datas = arrayListOf<PoCoursePackageBean>()
    // Holds the page most recently requested. It starts at 1 and is never stepped back below 1.
    private var page = 1
    override fun layoutResId(): Int {
        return R.layout.activity_porder_select_package
    }

    override fun initView() {
        memberExtraInfo = arguments?.getParcelable("memberExtraInfo")
        presenter.attach(this)
        setupList()
        if (arguments?.getBoolean(
                "isNeedPushLesson",
                false
            ) == true
        ) {
            fl_push_order_select_package_empty.visibility = View.GONE
        } else {
            fl_push_order_select_package_empty.visibility = View.VISIBLE
        }
    }

    override fun data() {
        loading()
        onRefresh()
    }


    private val presenter = PushOrderPresenter()

    /**
     * 构建列表
     */
    private fun setupList() {
        apsmc_card_list_pack.setLoadingListener(this)
        apsmc_card_list_pack.layoutManager = LinearLayoutManager(requireContext())
        apsmc_card_list_pack.adapter =
            PushOrderSelectPackageListAdapter(requireContext(), datas, memberExtraInfo)
    }

    override fun onPackageList(b: List<PoCoursePackageBean>?) {
        loadingHide()
        actionRefreshCompleted(page, apsmc_card_list_pack)

        // Page 1 replaces the rows and later pages append, so a refresh never duplicates earlier
        // results.
        if (page == 1) {
            if (!datas.isEmpty()) {
                datas.clear()
            }
        }

        b?.let {
            datas.addAll(it)
        }

        // If nothing was loaded at all, a single PoCoursePackageBean(-1) becomes the only row. A
        // page of fewer than 20 turns off further load-more.
        if (datas.isEmpty()) {
            datas.add(PoCoursePackageBean(-1))
        } else {
            apsmc_card_list_pack.setNoMore(b?.size ?: 0)
        }

        apsmc_card_list_pack.adapter?.notifyDataSetChanged()

    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()

        actionRefreshCompleted(page, apsmc_card_list_pack)
        // Rolls back the load-more step so the next attempt asks for the same page. For example, a
        // failed request for page 3 leaves page at 2, and the next onLoadMore requests 3 again.
        if (page > 1) {
            page--
        }
    }

    override fun onRefresh() {
        page = 1
        presenter.getOnSaleList(page, memberExtraInfo?.clubMemberId() ?: "")
    }

    override fun onLoadMore() {
        page++
        presenter.getOnSaleList(page, memberExtraInfo?.clubMemberId() ?: "")
    }

    override fun onResume() {
        super.onResume()
        onRefresh()
    }

    companion object {
        /**
         * isNeedPushLesson defaults to false, which makes initView show the empty placeholder
         * frame.
         */
        fun obtain(
            c: Context,
            memberExtraInfo: MemberListBean?,
            isNeedPushLesson: Boolean = false
        ): POSelectCoursePackageFragment {
            return POSelectCoursePackageFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("memberExtraInfo", memberExtraInfo)
                    putBoolean("isNeedPushLesson", isNeedPushLesson)
                }
            }
        }
    }
}
