/*
 * Shows a paged list of courses for one tab type and opens a course's detail screen when an item
 * is tapped. The tab type comes in through the fragment arguments and is read in preInitView. It
 * is then sent with the current page number to the presenter, which reports back through
 * onCourseList or onFailed. Page 1 replaces the list and later pages are appended. A load that
 * leaves no rows at all puts a single placeholder item in the list.
 */
package com.dorritix.gym.ui.operation.tralsn

import android.os.Bundle
import com.dorritix.gym.bean.operation.OperationCommonProductListBean
import com.dorritix.gym.bean.operation.TralsnCourseInfoBean
import com.dorritix.gym.ui.operation.BaseOpProductListFragment
import com.dorritix.gym.ui.operation.OperationModulePresenter
import com.dorritix.gym.ui.operation.v.ITralsnCourseList
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.BaseViewHolder
import com.dorritix.gym.adapter.MainOperationCommonProductListAdapter

class FmOpProductTralsnList : BaseOpProductListFragment(), ITralsnCourseList {

    companion object {
        /**
         * Stores the tab type under the "tabType" key that preInitView reads back; a fragment
         * built any other way ends up with an empty tab type.
         */
        fun instance(tabType: String): FmOpProductTralsnList {
            return FmOpProductTralsnList().apply {
                arguments = Bundle().apply {
                    putString("tabType", tabType)
                }
            }
        }
    }

    private val presenter = OperationModulePresenter()
    private val datas = arrayListOf<OperationCommonProductListBean>()
    private var tabType = ""

    override fun preInitView() {
        super.preInitView()
        tabType = arguments?.getString("tabType") ?: ""
    }

    override fun initView() {
        super.initView()
        presenter.attach(this)
    }

    override fun data() {
        super.data()
        // In this class only onCourseList sets isLoaded, so a failed first load repeats the
        // request the next time data() runs.
        if (!isLoaded) {
            loading()
            onRefresh()
        }
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        return object : MainOperationCommonProductListAdapter(requireContext(), datas, 1) {
            override fun onClickItemEvent(
                holder: BaseViewHolder,
                position: Int,
                itemBean: OperationCommonProductListBean
            ) {
                startActivity(
                    OpTralsnDetailActivity.obtain(
                        requireContext(),
                        0,
                        itemBean.productId ?: ""
                    )
                )
            }
        }
    }

    override fun onRefresh() {
        curPage = 1
        presenter.tralsnCourseList(tabType, curPage)
    }

    override fun onLoadMore() {
        curPage += 1
        presenter.tralsnCourseList(tabType, curPage)
    }

    override fun onCourseList(b: List<TralsnCourseInfoBean>?) {
        isLoaded = true
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        // A refresh clears the old rows, including an earlier empty placeholder, before the new
        // page is added; any other page appends to what is there.
        if (curPage == 1 && !datas.isNullOrEmpty()) {
            datas.clear()
        }
        // Each course becomes one list item. A null class hour count shows as "0", and a
        // boutiqueMark of 1 marks the item as top. Both prices come from the same price string, so
        // a price that does not parse as a number gives null for both.
        b?.forEach {
            datas.add(
                OperationCommonProductListBean(
                    productId = it.courseId,
                    cover = it.fullCourseImgUrl,
                    title = it.courseName,
                    subtitle = it.introduce,
                    isTop = it.boutiqueMark == 1,
                    unit1 = it.classHourNum?.toString() ?: "0",
                    unit2 = it.showViewValue,
                    originalPrice = it.price?.toDoubleOrNull(),
                    curPrice = it.price?.toDoubleOrNull(),
                    isNew = it.flagIsNew()
                )
            )
        }

        if (datas.isNotEmpty()) {
            // Passes only the size of this page, not the total; a null or empty page passes 0.
            mListView()?.setNoMore(b?.size ?: 0)
        } else {
            // With no rows at all, the list gets exactly one item flagged with flagEmpty = -1
            // instead of staying empty.
            datas.add(
                OperationCommonProductListBean(
                    flagEmpty = -1
                )
            )
        }
        mListView()?.adapter?.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        // Rolls back a failed load-more so that the next onLoadMore asks for the same page again.
        // For example, a failure on page 3 leaves curPage at 2, so the retry requests page 3. A
        // failed refresh keeps curPage at 1.
        if (curPage > 1) {
            curPage -= 1
        }
        CSToast.t(requireContext(),e.message ?: "")
    }
}
