/*
 * Shows coupons in a lazily loaded list fragment whose adapter reads from the datas list. Once the
 * view is built, it adds one POrderCouponBean(-1) and asks the adapter to refresh. Each item's
 * flagEmpty becomes its view type, and the adapter supplies an empty-state view made from a
 * placeholder image and a coupon-empty message.
 */
package com.dorritix.gym.ui.work.porder.coupon

import android.content.Context
import android.os.Bundle
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseLazyFragmentWithListWrapper
import com.dorritix.gym.bean.porder.POrderCouponBean
import com.dorritix.gym.util.CSViewUtils
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import android.widget.FrameLayout

/**
 * 优惠券
 */
class POrderUseCouponFragment : BaseLazyFragmentWithListWrapper() {

    /**
     * Passed to the adapter, and rows reach the list by being added here and then announced
     * through notifyDataSetChanged.
     */
    private val datas: ArrayList<POrderCouponBean> = ArrayList()

    override fun afterInitView() {
        datas.add(POrderCouponBean(-1))
        // The ?. calls skip the refresh when mListView() or its adapter is null.
        mListView()?.adapter?.notifyDataSetChanged()
    }

    override fun adapter() = object : UnicoRecyListEmptyAdapter<POrderCouponBean>(requireContext(), datas, R.layout.item_porder_coupon_list) {

        override fun itemViewType(position: Int) = list[position].flagEmpty

        override fun emptyView(c: Context): FrameLayout {
            return CSViewUtils.createEmptyView(requireContext(),
                R.mipmap.icon_place_holder_sport_overview_empty,
                rstr(R.string.porder_coupon_empty))
        }

        override fun convert(holder: UnicoViewsHolder, item: POrderCouponBean, position: Int, payloads: MutableList<Any>) {

        }

    }

    companion object {

        fun instance(): POrderUseCouponFragment {
            val fmt = POrderUseCouponFragment()
            // Bundle.EMPTY is the shared immutable empty bundle, so the fragment gets no
            // arguments.
            fmt.arguments = Bundle.EMPTY
            return fmt
        }
    }
}
