/*
 * Shows a paged list of the user's orders for one order type and opens an order's detail screen
 * when a row is tapped. The type comes from the fragment arguments that instance sets. onRefresh
 * and onLoadMore ask the attached OperationModulePresenter for a page, and the responses come back
 * through onMineOrders or onFailed. Both callbacks share curPage and the datas list, which the
 * adapter renders directly. Each change to datas is followed by notifyDataSetChanged, and an empty
 * result leaves one placeholder bean in datas for the empty view.
 */
package com.dorritix.gym.ui.mine.orders

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseLazyFragmentWithListWrapper
import com.dorritix.gym.bean.MineOrderListBean
import com.dorritix.gym.ui.operation.OperationModulePresenter
import com.dorritix.gym.ui.work.busi.order.IMineOrderList
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView

class FmMineOrderList : BaseLazyFragmentWithListWrapper(), IMineOrderList {

    private val presenter = OperationModulePresenter()

    private var type = 0

    override fun initView() {
        super.initView()
        presenter.attach(this)
        mListContainer()?.setBackgroundColor(rcolor(R.color.grey_f4f4f4))

        // If the arguments are missing, type falls back to 0; instance always sets this key.
        type = arguments?.getInt("type") ?: 0
    }

    companion object {
        /**
         * Stores the type in the arguments Bundle, which Android keeps when the fragment is
         * recreated, rather than passing it as a constructor parameter.
         */
        fun instance(type: Int): FmMineOrderList {
            return FmMineOrderList().also {
                val b = Bundle()
                b.putInt("type", type)
                it.arguments = b
            }
        }
    }

    /**
     * The adapter receives this list by reference, so the in-place changes made in onMineOrders
     * are what it shows.
     */
    private val datas = arrayListOf<MineOrderListBean>()


    override fun data() {
        super.data()
        // In this class only onMineOrders sets isLoaded, so after a failed first load a later
        // data() call tries the refresh again.
        if (!isLoaded) {
            onRefresh()
        }
    }

    override fun adapter(): BaseRecyclerViewAdapter {

        return object : UnicoRecyListEmptyAdapter<MineOrderListBean>(
            requireContext(),
            datas,
            R.layout.item_mine_orders_list
        ) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: MineOrderListBean?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                holder?.itemView?.run {
                    // Margins are set again on each bind: 10dp above and 14dp on both sides,
                    // converted to pixels for the current screen density.
                    val lp = layoutParams as? ViewGroup.MarginLayoutParams
                    lp?.topMargin = CSSysUtil.dp2px(requireContext(), 10f)
                    lp?.leftMargin = CSSysUtil.dp2px(requireContext(), 14f)
                    lp?.rightMargin = CSSysUtil.dp2px(requireContext(), 14f)
                    layoutParams = lp
                }
                val flagType = (holder?.getView(R.id.mine_order_item_type_tv) as CSStandardRowBlock?)
                val img = holder?.getView(R.id.mine_order_item_preview_iv) as CSImageView?
                val name = holder?.getView(R.id.mine_order_item_name_tv) as CSTextView?
                val spec = holder?.getView(R.id.mine_order_item_spec_tv) as CSTextView?
                val payInfo = holder?.getView(R.id.mine_order_item_pay_tv) as CSTextView?

                flagType?.eleStart()?.text = item?.type(requireContext()) ?: SpannableString("")
                // Leaves 10dp between the start drawable and the order type text.
                flagType?.eleStart()?.compoundDrawablePadding = CSSysUtil.dp2px(requireContext(), 10f)

                flagType?.eleStart()?.apply {
                    setCompoundDrawables(rdr(R.drawable.shape_item_main_work_group_start_with_1cae74), null, null, null)
                }

                // uses the adapter's context
                flagType?.eleEnd()?.text = item?.obtainPayState(context) ?: ""

                img?.run {
                    CSImageLoader.display(
                        this,
                        Uri.parse(item?.fullImgUrl ?: ""),
                        R.drawable.shape_corner4_solid_f4f4f4,
                        false,
                        true,
                        4
                    )
                }
                name?.run {
                    this.maxLines = 1
                    this.ellipsize = TextUtils.TruncateAt.END
                    this.text = item?.productName ?: ""
                }
                spec?.run {
                    this.text = item?.spec(requireContext()) ?: ""
                }
                payInfo?.run {
                    this.text = item?.payInfo(requireContext())
                }
            }

            override fun itemViewType(position: Int): Int {
                // The row's view type is read from the bean's flagEmpty field instead of being
                // fixed, so placeholder rows and order rows can be told apart.
                return list[position].flagEmpty
            }

            override fun emptyView(c: Context): FrameLayout? {
                return CSSysUtil.attachListEmptyView(requireContext())
            }

            override fun itemClickObtain(
                holder: UnicoViewsHolder?,
                view: View?,
                item: MineOrderListBean?,
                position: Int
            ) {
                // Passes the whole bean along with its orderId, using an empty string when the id
                // is null.
                startActivity(
                    MineOrderDetailActivity.obtain(
                        requireContext(),
                        item,
                        item?.orderId ?: ""
                    )
                )
            }
        }
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        // Rolls back the page that onLoadMore advanced: a failure on page 3 leaves curPage at 2,
        // while a failure on page 1 leaves it at 1.
        if (curPage > 1) {
            curPage--
        }
        CSToast.t(requireContext(), e.message)
    }

    override fun onMineOrders(b: List<MineOrderListBean>?) {
        isLoaded = true
        loadingHide()

        actionRefreshCompleted(curPage, mListView())
        // Page 1 replaces the list, so a refresh drops the old rows and any earlier placeholder;
        // later pages append to it.
        if (curPage == 1) {
            if (datas.isNotEmpty()) {
                datas.clear()
            }
        }
        b?.run {
            datas.addAll(this)
        }
        if (datas.isEmpty()) {
            // placeholder entry that shows the empty view
            datas.add(MineOrderListBean(-1))
        } else {
            // Passes only the size of this page: for example, if page 2 returns 0 items while 10
            // rows are already shown, this receives 0.
            mListView()?.setNoMore(b?.size ?: 0)
        }
        mListView()?.adapter?.notifyDataSetChanged()
    }


    override fun onLoadMore() {
        // curPage advances before the request; onFailed steps it back when a load-more fails.
        presenter.mineOrders(type, ++curPage)
    }

    override fun onRefresh() {
        // Resets to the first page so that onMineOrders clears datas before adding the response.
        curPage = 1
        presenter.mineOrders(type, curPage)
    }


}
