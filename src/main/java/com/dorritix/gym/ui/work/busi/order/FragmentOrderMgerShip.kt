/*
 * Shows a paged list of order rows fetched by OrderManagerPresenter. The query lives in one
 * mutable ReqOrderRecord, which the filter setter, refresh and load-more all write to before
 * calling orderList. Answers come back through onOrderList, which replaces rows on page 1 and
 * appends them on later pages; onFailed undoes the page step. The isLoaded flag gates data():
 * onAttach sets it, so no request goes out until setupFilterMenuStaffId clears it, and each answer
 * sets it again. A row built with -1 stands in for an empty list.
 */
package com.dorritix.gym.ui.work.busi.order

import android.content.Context
import android.os.Bundle
import android.view.View

import com.dorritix.gym.base.BaseLazyFragmentWithListWrapper
import com.dorritix.gym.bean.common.FilterMenuClubOrderManage
import com.dorritix.gym.bean.req.ReqOrderRecord
import com.dorritix.gym.bean.work.busi.OrderDetailBean
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.BaseViewHolder
import com.dorritix.gym.adapter.ClubOrderManagerFmListAdapter
import kotlinx.coroutines.Job

class FragmentOrderMgerShip :
    BaseLazyFragmentWithListWrapper(),
    IOrderList {

    /**
     * The adapter shares this list, so rows are changed in place and then redrawn with
     * notifyDataSetChanged.
     */
    private val datas: ArrayList<OrderDetailBean> = ArrayList()
    private val buffer = ReqOrderRecord()
    private val presenter: OrderManagerPresenter = OrderManagerPresenter()
    /**
     * Job of the latest first-page request, kept so the next refresh can cancel it.
     */
    private var refreshing: Job? = null

    companion object {
        fun instance(): FragmentOrderMgerShip {
            val f = FragmentOrderMgerShip()
            f.arguments = Bundle.EMPTY
            return f
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        isLoaded = true
        presenter.attach(this)
    }

    /**
     * Loads only when isLoaded is false; otherwise it returns Unit and does nothing.
     */
    override fun data() = if (!isLoaded) {
        onRefresh()
    } else {
    }

    override fun initView() {
        super.initView()
        // Placeholder entry shown while the list is empty
        if (datas.isNullOrEmpty()) {
            datas.add(OrderDetailBean(-1))
        }
        mListView()?.adapter?.notifyDataSetChanged()
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        return object : ClubOrderManagerFmListAdapter(requireContext(), datas) {
            override fun clickItemEvent(holder: BaseViewHolder, b: OrderDetailBean, p: Int) {
                // A null memberOrderId is passed on as an empty string.
                startActivity(
                    ClubOrderDetailActivity.obtain(
                        this@FragmentOrderMgerShip.context!!,
                        b.memberOrderId ?: ""
                    )
                )
            }

            override fun clickFilterButton() {
            }

        }
    }

    fun setupFilterMenuStaffId(filter: FilterMenuClubOrderManage) {
        // Clearing isLoaded makes the next data() call reload, even when this call does not load
        // because the fragment is hidden.
        isLoaded = false
        buffer.startTime = filter.datePeriodStart
        buffer.endTime = filter.datePeriodEnd
        buffer.userId = filter.sellerId
        // Reset first, so a productDetailType left by an earlier mode does not carry into modes
        // that never set it.
        buffer.productDetailType = null
        // Modes 2, 5 and 11 all send type 2 and differ only in productDetailType (5, 6 and 11).
        // Modes 6 to 10 send the mode minus one, so mode 8 gives type 7. Any other mode keeps the
        // previous type.
        when (filter.mode) {
            1 -> {
                buffer.type = 1
            }
            2 -> {
                buffer.type = 2
                buffer.productDetailType = 5
            }
            3 -> {
                buffer.type = 3
            }
            4 -> {
                buffer.type = 4
            }
            5 -> {
                buffer.type = 2
                buffer.productDetailType = 6
            }
            6 -> {
                buffer.type = 5
            }
            7 -> {
                buffer.type = 6
            }
            8 -> {
                buffer.type = 7
            }
            9 -> {
                buffer.type = 8
            }
            10 -> {
                buffer.type = 9
            }
            11 -> {
                buffer.type = 2
                buffer.productDetailType = 11
            }
            else -> Unit
        }

        CSLogger.e("setupFilterMenuStaffId buffer: $buffer", this::class.java.simpleName)
        CSLogger.e(
            "setupFilterMenuStaffId isFmPreparedAndVisible: ${isFmPreparedAndVisible()}",
            this::class.java.simpleName
        )
        if (isFmPreparedAndVisible()) {
            data()
        }
    }

    override fun onRefresh() {
        curPage = 1
        buffer.pageNum = curPage
        // An earlier first page still on its way would land its old rows over these.
        refreshing?.cancel()
        refreshing = presenter.orderList(buffer)
    }

    override fun onLoadMore() {
        // Pre-increment, so from page 2 the request asks for page 3. This request is not stored in
        // refreshing.
        buffer.pageNum = ++curPage
        presenter.orderList(buffer)
    }

    override fun needBuffer(): Any {
        return buffer
    }

    override fun onOrderList(b: List<OrderDetailBean>?) {
        isLoaded = true
        loadingHide()
        actionRefreshCompleted(curPage, mListView() as View)
        // Only a first page replaces the rows; later pages append.
        if (curPage == 1) {
            if (datas.isNotEmpty()) {
                datas.clear()
            }
        }
        b?.apply { datas.addAll(this) }
        if (datas.isNullOrEmpty()) {
            datas.add(OrderDetailBean(-1))
        } else {
            // Gets the size of this batch only, or 0 when b is null.
            mListView()?.setNoMore(b?.size ?: 0)
        }
        mListView()?.adapter?.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {
        CSToast.t(requireContext(), e.message)
        loadingHide()
        actionRefreshCompleted(curPage, mListView() as View)
        // Undoes the load-more step so the next onLoadMore asks for the same page again: a failed
        // page 3 leaves curPage at 2. Page 1 is never lowered.
        if (curPage > 1) curPage--
    }
}
