/*
 * Base for follow-up list fragments: it attaches its own FollowUpPresenter after the base
 * initView. On failure it ends the refresh, rolls the page back, hides loading and toasts the
 * error.
 */
package com.dorritix.gym.ui.work.follow.detail


import com.dorritix.gym.base.BaseLazyFragmentWithListWrapper
import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.ui.work.follow.FollowUpPresenter
import com.dorritix.gym.util.CSToast

/**
 * desc:回访管理-子fragment基类
 *
 */
abstract class BaseFollowUpDetailFragment : BaseLazyFragmentWithListWrapper(), IBaseView {
    var isDatePeriod = false
    protected val presenter = FollowUpPresenter()
    override fun initView() {
        super.initView()
        presenter.attach(this)
    }

    override fun onFailed(e: Throwable, code: Int) {
        actionRefreshCompleted(page = getCurPage(), rcv = mListView())
        // Page 3 drops to 2; page 1 stays unchanged.
        if (getCurPage() > 1) setCurPage(getCurPage() - 1)
        loadingHide()
        CSToast.t(requireContext(), e.message)
    }

}
