/*
 * Shows a paged list of activity plans for one tab: `instance` stores the tab in the arguments,
 * and `preInitView` reads it back. `data` starts the first load once. `onRefresh` and `onLoadMore`
 * request a page from the presenter, and results arrive through `onActPlanList` or `onFailed`.
 * Each result is mapped into rows in the shared `datas` list that the adapter reads; page 1
 * replaces the rows and later pages append to them.
 */
package com.dorritix.gym.ui.operation.activities

import android.os.Bundle
import com.dorritix.gym.bean.operation.OpActPlanInfoBean
import com.dorritix.gym.bean.operation.OperationCommonProductListBean
import com.dorritix.gym.adapter.MainOperationCommonProductListAdapter
import com.dorritix.gym.ui.operation.BaseOpProductListFragment
import com.dorritix.gym.ui.operation.OperationModulePresenter
import com.dorritix.gym.ui.operation.v.IOpActPlanInfoList
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.BaseViewHolder
import com.dorritix.gym.R

class FmOpProductActivitiesList : BaseOpProductListFragment(), IOpActPlanInfoList {
    companion object {
        fun instance(
            tabType: String
        ): FmOpProductActivitiesList {
            return FmOpProductActivitiesList().apply {
                val data = Bundle().apply {
                    putString("tabType", tabType)
                }
                arguments = data
            }
        }
    }

    private var tabType = ""
    private val presenter = OperationModulePresenter()
    /**
     * The adapter holds this same list instance, so rows are changed in place and then announced
     * with `notifyDataSetChanged`.
     */
    private val datas = arrayListOf<OperationCommonProductListBean>()

    override fun preInitView() {
        super.preInitView()
        // A missing argument falls back to an empty tab type.
        tabType = arguments?.getString("tabType") ?: ""
    }

    override fun initView() {
        super.initView()
        presenter.attach(this)
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        return object :
            MainOperationCommonProductListAdapter(requireContext(), datas, 2) {
            override fun onClickItemEvent(
                h: BaseViewHolder,
                p: Int,
                itemBean: OperationCommonProductListBean
            ) {
                val programId = itemBean.productId
                startActivity(
                    OpActPlanDetailActivity.obtain(requireContext(), programId ?: "")
                )
            }
        }
    }


    override fun data() {
        super.data()
        // `isLoaded` is only set in `onActPlanList`, so after a failed first load the next `data`
        // call tries again.
        if (!isLoaded) {
            loading()
            onRefresh()
        }
    }

    override fun onRefresh() {
        // Page 1 is what makes `onActPlanList` clear the old rows.
        curPage = 1
        presenter.activitiesList(tabType, curPage)
    }

    override fun onLoadMore() {
        // The page advances before the request, and `onFailed` steps it back so that a retry asks
        // for the same page.
        curPage++
        presenter.activitiesList(tabType, curPage)
    }

    override fun onActPlanList(b: List<OpActPlanInfoBean>?) {
        isLoaded = true
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        if (curPage == 1 && datas.isNotEmpty()) {
            // Clearing also removes an earlier empty-view placeholder row.
            datas.clear()
        }
        b?.forEach {
            val productId = it.activityProgramId
            val productLogo = it.fullCourseImgUrl
            val productName = it.activityProgramName
            // 是否精品
            val flagBoutique = it.boutiqueMark != null && it.boutiqueMark!!.toInt() == 1
            val productVisitCount: String? = it.showViewValue
            val productBuyCount: String? = it.showOrderValue
            // A null or empty price gives a null cost. An unparseable price such as "abc" gives a
            // cost of 0.0 but a null price, while "12.5" gives 12.5 for both.
            val cost = if (it.price.isNullOrEmpty()) null else it.price!!.toDoubleOrNull() ?: 0.0
            val price = it.price?.toDoubleOrNull()
            val flagActivitiesNew = it.flagIsNew()
            val bean = OperationCommonProductListBean(
                0,
                productId,
                productLogo,
                productName,
                null,
                flagBoutique,
                productVisitCount,
                R.mipmap.icon_op_product_act_check,
                productBuyCount,
                R.mipmap.icon_op_product_act_buy_count,
                cost,
                price,
                flagActivitiesNew
            )
            datas.add(bean)
        }

        if (datas.isNotEmpty()) {
            // Only this page's item count is passed, and 0 when the result is null.
            mListView()?.setNoMore(b?.size ?: 0)
        } else {
            // 增加空视图
            datas.add(
                OperationCommonProductListBean(
                    -1
                )
            )
        }
        mListView()?.adapter?.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        // The page never drops below 1, so a failed refresh stays on page 1.
        if (curPage > 1) curPage--
        CSToast.t(requireContext(), e.message)
    }
}
