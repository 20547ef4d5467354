/*
 * Runs a keyword search over club orders inside the shared search screen. The caller builds the
 * Intent with obtain, passing a request template and the name of a presenter class. preInit
 * restores the template and creates the presenter by reflection, keeping it only if it is an
 * OrderManagerPresenter. Each executeReq writes the page and keyword into the template and asks
 * the presenter for orders. Results come back through onOrderList, which fills the datas list the
 * adapter was built over, and tapping an order opens its detail screen.
 */
package com.dorritix.gym.ui.search

import android.content.Context
import android.content.Intent
import android.view.View

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivitySearchSthWrapper
import com.dorritix.gym.base.BasePresenter
import com.dorritix.gym.base.EnumSearchType
import com.dorritix.gym.bean.req.ReqOrderRecord
import com.dorritix.gym.bean.work.busi.OrderDetailBean
import com.dorritix.gym.ui.work.busi.order.ClubOrderDetailActivity
import com.dorritix.gym.ui.work.busi.order.IOrderList
import com.dorritix.gym.ui.work.busi.order.OrderManagerPresenter
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.adapter.ClubOrderManagerFmListAdapter
import com.dorritix.gym.util.adapter.BaseViewHolder

class SearchManageOrderActivity : BaseActivitySearchSthWrapper(), IOrderList {
    private var presenter: OrderManagerPresenter? = null
    private var buffer: ReqOrderRecord? = null
    companion object {
        /**
         * clzName must name a class with a no-arg constructor; buffer carries the filters every
         * search reuses, and if it is null executeReq never sends a request.
         */
        fun obtain(c: Context, origin: EnumSearchType, clzName: String, buffer: ReqOrderRecord?): Intent {
            return Intent(c, SearchManageOrderActivity::class.java)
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
                // An empty or unknown name makes Class.forName throw, and the catch leaves
                // presenter null, so later requests are skipped by the safe call.
                val clzInstance = Class.forName(clzName?:"").newInstance()
                CSLogger.e(this, "clzInstance $clzInstance")
                // A class that loads but is not an OrderManagerPresenter also gives null instead
                // of failing the cast below.
                presenter = if (clzInstance != null && clzInstance is OrderManagerPresenter) {
                    clzInstance
                } else {
                    null
                }
            } catch (e: Exception) {
                // presenter stays null if the class can't be instantiated
            }
            presenter
        } as OrderManagerPresenter?

        presenter?.attach(this)
    }

    override fun searchType(): EnumSearchType {
        return EnumSearchType.ORDER_MANAGE
    }

    override fun hint(): CharSequence {
        return rstr(R.string.final_hint_order_manage)
    }

    override fun tip(): Pair<Boolean, CharSequence> {
        return Pair(true, rstr(R.string.final_hint_order_manage_tip))
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        return object : ClubOrderManagerFmListAdapter(this, datas) {
            override fun clickFilterButton() {

            }

            override fun clickItemEvent(holder: BaseViewHolder, b: OrderDetailBean, p: Int) {
                this@SearchManageOrderActivity.startActivity(
                    ClubOrderDetailActivity
                        .obtain(
                            this@SearchManageOrderActivity,
                            b.memberOrderId ?: ""
                        )
                )
            }
        }
    }

    override fun executeReq(page: Int, keyword: String) {
        this@SearchManageOrderActivity.buffer?.let {
            // The same template object is changed on every call, so buffer keeps the last page and
            // keyword.
            buffer!!.pageNum = page
            buffer!!.searchStr = keyword

            presenter?.orderList(buffer!!)
        }
    }

    private val datas: ArrayList<OrderDetailBean> = ArrayList()
    override fun onOrderList(b: List<OrderDetailBean>?) {
        loadingHide()
        actionRefreshCompleted(page, vContentList())

        // Page 1 is a new search or refresh, so old results are dropped; any other page appends to
        // them.
        if (page == 1) {
            if (datas.isNotEmpty()) {
                datas.clear()
            }
        }

        b?.run {
            datas.addAll(this)
        }

        // The adapter therefore always gets at least one row, and setNoMore is not called for an
        // empty result.
        if (datas.isEmpty()) {
            // placeholder item shown when the list is empty
            datas.add(OrderDetailBean(-1))
        } else {
            // Only the size of this page is passed, not the running total; a null page passes 0.
            vContentList().setNoMore(b?.size ?: 0)
        }

        vContentList().adapter?.notifyDataSetChanged()

        vContentTip().visibility = View.GONE
    }
}
