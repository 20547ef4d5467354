/*
 * Shows a paged, filterable member list. `init` wires the views, creates a default filter and
 * starts the first load; results come back through the `IMQFragmentView` callbacks or `onFailed`.
 * Paging state lives in `page`, which is written into `filter.pageNum` before each `homeUsrList`
 * request. A refresh resets `page` to 1, and a failed load-more steps it back. The horizontal menu
 * strip requests menu configuration, which builds or updates the `FmMQWorkFilterMenu` fragment and
 * opens the overlay; submitting from that fragment replaces `filter` and reloads from page 1.
 */
package com.dorritix.gym.ui.work.mquery

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.Constants
import com.dorritix.gym.base.EnumSearchType
import com.dorritix.gym.base.PermissionConstants
import com.dorritix.gym.bean.work.userquer.FmMQWorkUserListBean
import com.dorritix.gym.bean.work.userquer.MQWorkFilterMenuBean
import com.dorritix.gym.bean.work.userquer.filter.MQFilterMenuConfBean
import com.dorritix.gym.ui.search.CommonSearchMemberActivity
import com.dorritix.gym.ui.work.mquery.adapter.MQFragmentFilterMenuAdapter
import com.dorritix.gym.ui.work.mquery.adapter.MQFragmentListAdapter
import com.dorritix.gym.ui.work.mquery.filter.FmMQWorkFilterMenu
import com.dorritix.gym.ui.work.mquery.sms.MemberQuerySmsActivity
import com.dorritix.gym.util.CSAnalysis
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.dialog.MemberQueryFilterMenuTipDialog
import com.dorritix.gym.widget.refresh.CSXRecyclerView
import kotlin.Pair

/**
 * Registers itself as the list's loading listener and as the filter fragment's submit callback, so
 * `onRefresh`, `onLoadMore` and `onMenuSubmit` are driven by those components.
 */
class MemberQueryActivity : BaseActivityWrapperStandard(),
    IMQFragmentView, XRecyclerView.LoadingListener, MQWorkFilterMenuSelectCallback {
    override fun layoutResId(): Int {
        return R.layout.activity_member_query
    }

    companion object {
        fun obtain(context: Context): Intent {
            return Intent(context, MemberQueryActivity::class.java)
        }
    }

    /**
     * The query sent to the presenter. It is created in `init` and replaced as a whole by
     * `onMenuSubmit`; the search button hands a `copy()` of it to the search screen.
     */
    private var filter: MQWorkFilterMenuBean? = null
    /**
     * Created by the first `onLoadedFilterConf` and then reused. `visibleMenuDialog` adds it under
     * `FLAG_SHOW_DIALOG_MENU` the first time it is shown, and after that only shows or hides it.
     */
    private var fmFilterMenu: FmMQWorkFilterMenu? = null
    /**
     * Backing list shared with `MQFragmentListAdapter`. `onLoaded` changes it in place and then
     * notifies the adapter; it holds a single `empty()` item when a first page returns nothing.
     */
    private val datas = ArrayList<FmMQWorkUserListBean>()
    private val presenter = MemberQueryUserDetailPresenter()
    /**
     * 1-based number of the page most recently requested.
     */
    private var page = 1

    /**
     * Tag used to find the already-added menu fragment in `supportFragmentManager`.
     */
    private val FLAG_SHOW_DIALOG_MENU = "MemberQueryFragment"

    override fun init() {
        presenter.attach(this)

        findViewById<CSImageView>(R.id.fm_header_back).setOnClickListener { finish() }

        // Closes the filter overlay before opening search, so it is not left open on return.
        findViewById<TextView>(R.id.fm_work_mq_search_button).setOnClickListener {
            visibleMenuDialog(false)
            startActivity(
                CommonSearchMemberActivity.obtain(
                    this,
                    EnumSearchType.MEMBER_QUERY,
                    quBuffer = filter?.copy()
                )
            )
        }

        // The SMS entry is visible only when the locally stored permissions include the
        // new-message permission.
        findViewById<TextView>(R.id.tv_member_query_title_right).visibility =
            if (Constants.obtainLocalAvailablePermission().contains(PermissionConstants.MAIN_MEMBER_SMS_NEW_MESSAGE)) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_member_query_title_right).setOnClickListener {
            startActivity(
                MemberQuerySmsActivity.obtain(this, false)
            )
        }

        findViewById<FrameLayout>(R.id.fm_work_member_query_filter_btn_tip).setOnClickListener {
            val dialog =
                MemberQueryFilterMenuTipDialog.attach()
            dialog.show(supportFragmentManager)
        }
        findViewById<FrameLayout>(R.id.fm_work_member_query_filter_menu_dialog_root).setOnClickListener {
            visibleMenuDialog(false)
        }

        findViewById<CSXRecyclerView>(R.id.fm_work_member_query_filter_result_list).layoutManager =
            LinearLayoutManager(this)
        findViewById<CSXRecyclerView>(R.id.fm_work_member_query_filter_result_list).adapter =
            MQFragmentListAdapter(this, datas)
        // Pull-to-refresh and load-more on the list call back into this activity.
        findViewById<CSXRecyclerView>(R.id.fm_work_member_query_filter_result_list).setLoadingListener(
            this
        )

        setUpMenuDialog()

        // Ensures a filter exists and is initialised before `onRefresh` writes `pageNum` into it
        // and sends the first request.
        if (filter == null) {
            filter = MQWorkFilterMenuBean()
        }
        filter!!.init()
        loading()
        onRefresh()

        CSAnalysis.event("ldd_event_module_member_query")
    }


    /**
     * Toggles the overlay and the menu fragment together. Hiding always resets the strip adapter
     * first, even if the overlay is already hidden. A request for the state already in effect then
     * returns early without a transaction. On the first show the fragment is added into the
     * container; afterwards it is only shown or hidden, so it keeps its state between openings.
     */
    private fun visibleMenuDialog(isShow: Boolean = false) {
        if (!isShow) {//隐藏处理
            if (findViewById<RecyclerView>(R.id.fm_work_member_query_filter_menu).adapter is MQFragmentFilterMenuAdapter) {
                (findViewById<RecyclerView>(R.id.fm_work_member_query_filter_menu).adapter as MQFragmentFilterMenuAdapter).reset()
            }
        }
        if (
            (!isShow && findViewById<FrameLayout>(R.id.fm_work_member_query_filter_menu_dialog_root).visibility == View.GONE)
            || (isShow && findViewById<FrameLayout>(R.id.fm_work_member_query_filter_menu_dialog_root).visibility == View.VISIBLE)
        ) {
            return
        }
        findViewById<FrameLayout>(R.id.fm_work_member_query_filter_menu_dialog_root).visibility =
            (if (isShow) {
                View.VISIBLE
            } else {
                View.GONE
            })

        // Looks up by tag because the fragment is in the manager only after its first show. A hide
        // before that changes only the overlay's visibility.
        val fragment = supportFragmentManager.findFragmentByTag(FLAG_SHOW_DIALOG_MENU)
        val transaction = supportFragmentManager.beginTransaction()
        if (fragment != null) {
            if (isShow) {
                transaction.show(fragment)
            } else {
                transaction.hide(fragment)
            }
        } else {
            if (isShow) {
                transaction.add(
                    R.id.fm_work_member_query_filter_menu_dialog_container,
                    fmFilterMenu!!,
                    FLAG_SHOW_DIALOG_MENU
                )
                transaction.show(fmFilterMenu!!)
            }
        }
        transaction.commit()
    }

    /**
     * Sets up the horizontal strip whose items are (type, label) pairs. `item.first` is the menu
     * type 0–3 passed to the presenter and to `onLoadedFilterConf`.
     */
    private fun setUpMenuDialog() {
        findViewById<RecyclerView>(R.id.fm_work_member_query_filter_menu).layoutManager =
            LinearLayoutManager(this).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
        findViewById<RecyclerView>(R.id.fm_work_member_query_filter_menu).adapter = object :
            MQFragmentFilterMenuAdapter(this, ArrayList<Pair<Int, String>>()) {
            override fun itemClickObtain(
                holder: UnicoViewsHolder?,
                view: View?,
                item: Pair<Int, String>?,
                position: Int
            ) {
                // The base click handling runs first, and `getSelectedPosition()` below is read
                // after it.
                super.itemClickObtain(holder, view, item, position)
                // While the overlay is closed, a click opens a menu. For example, a click on type
                // 2 calls `localFilterMenuJson(2)`; `onLoadedFilterConf(result, 2)` then builds or
                // switches the fragment and shows the overlay. Type 0 skips the request when the
                // fragment already holds manager data.
                if (findViewById<FrameLayout>(R.id.fm_work_member_query_filter_menu_dialog_root).visibility == View.GONE) {//初始化
                    if (item?.first == 0) {
                        if (fmFilterMenu != null && !fmFilterMenu!!.isManageDataEmpty()) {
                            fmFilterMenu?.ofManager()
                            visibleMenuDialog(true)
                            return
                        }
                        presenter.localFilterMenuJson(0)
                    } else {
                        // A null item falls back to type 0.
                        presenter.localFilterMenuJson(item?.first ?: 0)
                    }
                } else {
                    // If no item is selected after the click, the overlay closes instead of
                    // switching.
                    if (getSelectedPosition() < 0) {
                        visibleMenuDialog(false)
                        return
                    }
                    //单切换处理
                    when (item?.first) {
                        0 -> {
                            fmFilterMenu?.let {
                                if (it.isManageDataEmpty()) {
                                    presenter.localFilterMenuJson(0)
                                } else {
                                    it.ofManager()
                                }
                            }
                        }
                        1 -> {
                            fmFilterMenu?.ofMember()
                        }
                        2 -> {
                            fmFilterMenu?.ofMemberShipOrCoach()
                        }
                        3 -> {
                            fmFilterMenu?.ofActive()
                        }
                    }
                    visibleMenuDialog(true)
                }
            }
        }
    }

    /**
     * Always ends the loading indicators. Only a non-null result updates the adapter's total count
     * and merges the page: page 1 replaces `datas`, and later pages append. For example, a page-1
     * result with 0 items leaves `datas` empty, so a single `empty()` item is added for the
     * adapter to show; a non-empty list calls `setNoMore(20)`.
     */
    override fun onLoaded(result: List<FmMQWorkUserListBean>?, totalCount: Int) {
        loadingHide()
        actionRefreshCompleted(
            page,
            findViewById<CSXRecyclerView>(R.id.fm_work_member_query_filter_result_list)
        )

        if (result != null) {
            if (findViewById<CSXRecyclerView>(R.id.fm_work_member_query_filter_result_list).adapter is MQFragmentListAdapter) {
                (findViewById<CSXRecyclerView>(R.id.fm_work_member_query_filter_result_list).adapter as MQFragmentListAdapter).setCount(
                    totalCount
                )
            }

            // Clearing on page 1 also removes a previous `empty()` item.
            if (page == 1 && datas.isNotEmpty()) {
                datas.clear()
            }
            datas.addAll(result)
            if (datas.isEmpty()) {
                datas.add(FmMQWorkUserListBean().empty())
            } else {
                findViewById<CSXRecyclerView>(R.id.fm_work_member_query_filter_result_list).setNoMore(
                    20
                )
            }
            findViewById<CSXRecyclerView>(R.id.fm_work_member_query_filter_result_list).adapter?.notifyDataSetChanged()
        }
    }

    /**
     * The first configuration to arrive creates the fragment, preselected on `selectedType`. Later
     * arrivals pass their data only for type 0, the manager menu; for types 1–3 the fragment just
     * switches view. Only an `ArrayList` result reaches the fragment.
     */
    override fun onLoadedFilterConf(result: List<MQFilterMenuConfBean>?, selectedType: Int) {
        if (result != null) {
            if (result is ArrayList) {
                if (fmFilterMenu == null) {
                    fmFilterMenu =
                        FmMQWorkFilterMenu.instance(
                            result,
                            selectedType
                        )
                    // Routes the fragment's submit to `onMenuSubmit`.
                    fmFilterMenu?.setFilterMenuSelectCallback(this)
                } else {
                    when (selectedType) {
                        0 -> {
                            fmFilterMenu!!.reattachData(result)
                            fmFilterMenu!!.ofManager()
                        }
                        1 -> {
                            fmFilterMenu?.ofMember()
                        }
                        2 -> {
                            fmFilterMenu?.ofMemberShipOrCoach()
                        }
                        3 -> {
                            fmFilterMenu?.ofActive()
                        }
                    }
                }
            }
            // Opens the overlay; if it is already visible, this returns without a transaction.
            visibleMenuDialog(true)
        }
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        // Ends the loading indicators so that a later pull can retry. A failed load-more steps
        // page back, so the retry requests the same page.
        actionRefreshCompleted(
            page,
            findViewById<CSXRecyclerView>(R.id.fm_work_member_query_filter_result_list)
        )
        // For example, a failure while loading page 3 leaves `page` at 2, so the next load-more
        // asks for page 3 again. Page 1 is never decremented.
        if (page > 1) {
            page--
        }
        CSToast.t(this, e.message ?: e.toString())
    }

    override fun onRefresh() {
        // Writing `pageNum` before each request means the presenter always receives the page being
        // asked for. Submitting a new filter therefore starts that filter from page 1.
        page = 1
        filter?.pageNum = page
        presenter.homeUsrList(filter)
    }

    override fun onLoadMore() {
        // Incremented before the request; `onFailed` undoes it.
        page++
        filter?.pageNum = page
        presenter.homeUsrList(filter)
    }

    /**
     * Takes the submitted filter as the new query and passes `isDiffFromOri` to the adapter's
     * count display. It then reloads from page 1 with the progress indicator and closes the
     * overlay, which also resets the strip adapter.
     */
    override fun onMenuSubmit(b: MQWorkFilterMenuBean, isDiffFromOri: Boolean) {
        filter = b
        if (findViewById<CSXRecyclerView>(R.id.fm_work_member_query_filter_result_list).adapter is MQFragmentListAdapter) {
            (findViewById<CSXRecyclerView>(R.id.fm_work_member_query_filter_result_list).adapter as MQFragmentListAdapter).setNeedShowCount(
                isDiffFromOri
            )
        }
        loading()
        onRefresh()
        visibleMenuDialog(false)
    }

}
