/*
 * A lazily loaded fragment pages a list of store marketing activities from MarketingPresenter and
 * shows each one as a card that can open an editor or end the activity. Refresh and load-more both
 * call activityManageList with the mode flag, the type filter and the page. The presenter answers
 * through onActivityList or onFailed, which keep curPage and the shared data list in step; the
 * adapter reads that list directly. Ending an activity, a successful editor result or a new filter
 * each lead back to a page-1 request.
 */
package com.dorritix.gym.ui.marketingtool.actimanage

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.activity.result.contract.ActivityResultContracts

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseLazyFragmentWithListWrapper
import com.dorritix.gym.bean.marketingtool.StoreActisListBean
import com.dorritix.gym.ui.marketingtool.MarketingPresenter
import com.dorritix.gym.ui.marketingtool.v.IStoreActivityFinish
import com.dorritix.gym.ui.marketingtool.v.IStoreActivityMangeList
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSDialogStandard
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView

class FmStoreActiviesList : BaseLazyFragmentWithListWrapper(), IStoreActivityMangeList,
    IStoreActivityFinish {

    companion object {
        /**
         * The mode goes into the arguments, and preInitView reads it back. Mode 1 is sent to the
         * presenter as true, hides the end button and ignores item taps.
         */
        fun instance(mode: Int): FmStoreActiviesList {
            return FmStoreActiviesList().also {
                it.arguments = Bundle().apply {
                    putInt("mode", mode)
                }
            }
        }
    }

    /**
     * Stays 0 unless a mode argument was given.
     */
    private var curMode: Int = 0

    private val presenter = MarketingPresenter()
    private val data = arrayListOf<StoreActisListBean>()

    /**
     * Starts at -1 and is replaced only by attachFilter; it is sent unchanged with every list
     * request.
     */
    private var filterActivityType: Int = -1

    /**
     * Marks an in-flight next-page request so onFailed knows to undo the page increment.
     */
    private var pendingMore = false

    /**
     * Resets to page 1; onActivityList then clears the old rows before adding the new ones.
     */
    override fun onRefresh() {
        pendingMore = false
        curPage = 1
        curPage.let {
            presenter.activityManageList(this.curMode == 1, filterActivityType, it)
        }
    }

    /**
     * For example, curPage goes from 2 to 3 and page 3 is requested; if that fails, onFailed puts
     * it back to 2.
     */
    override fun onLoadMore() {
        pendingMore = true
        curPage += 1
        curPage.let {
            presenter.activityManageList(this.curMode == 1, filterActivityType, it)
        }
    }

    override fun preInitView() {
        super.preInitView()
        curMode = this.arguments?.getInt("mode") ?: 0
        presenter.attach(this)
    }

    override fun initView() {
        super.initView()
        mListContainer()?.setBackgroundColor(rcolor(R.color.grey_f4f4f4))
    }

    /**
     * Once a result has set isLoaded, this skips the request; reload and attachFilter clear the
     * flag to force a fetch.
     */
    override fun data() {
        if (isLoaded) {
            return
        }
        onRefresh()
    }

    /**
     * Hides the loading indicator that the end dialog showed, then reloads from page 1 so the
     * ended activity's new state is listed.
     */
    override fun onActivityFinished() {
        loadingHide()
        onRefresh()
    }

    override fun onActivityList(b: MutableList<StoreActisListBean>) {
        pendingMore = false
        loadingHide()
        actionRefreshCompleted(
            curPage,
            mListView()
        )

        // Page 1 replaces the contents, and later pages append to them.
        if (curPage == 1 && data.isNotEmpty()) data.clear()
        data.addAll(b)

        // With no rows at all, a single placeholder is added; itemViewType reads flagEmpty from
        // each item, which is how the adapter tells this entry apart from real ones.
        if (data.isEmpty()) {
            // placeholder entry that shows the empty view
            data.add(StoreActisListBean(-1))
        } else {
            // Receives the size of the page just returned, not the total row count.
            mListView()?.setNoMore(b.size)
        }
        mListView()?.adapter?.notifyDataSetChanged()

        isLoaded = true
    }

    /**
     * If a next-page request fails, curPage is rolled back so the same page is asked for again. A
     * failed refresh leaves curPage at 1.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        if (pendingMore) {
            pendingMore = false
            curPage -= 1
        }
        CSToast.t(requireContext(), e.message)
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        return object :
            UnicoRecyListEmptyAdapter<StoreActisListBean>(
                requireContext(),
                data,
                R.layout.item_marketing_store_activities_list
            ) {

            override fun convert(
                holder: UnicoViewsHolder?,
                item: StoreActisListBean?,
                position: Int,
                payloads: MutableList<Any>
            ) {

                // Only the last row gets an 80dp bottom margin. Other rows are reset to 0 because
                // holders are recycled.
                holder?.itemView?.layoutParams =
                    (holder?.itemView?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        bottomMargin = if (position == list.size - 1) {
                            CSSysUtil.dp2px(context, 80f)
                        } else {
                            0
                        }
                    }

                val cell =
                    holder?.getView(R.id.item_marketing_store_activities_title) as CSStandardRowBlock?
                val iCover =
                    holder?.getView(R.id.item_marketing_store_activities_cover) as CSImageView?
                val tvDate =
                    holder?.getView(R.id.item_marketing_store_activities_date) as CSTextView?
                val tvDel =
                    holder?.getView(R.id.item_marketing_store_activities_button) as CSTextView?
                val tvPerCount =
                    holder?.getView(R.id.item_marketing_store_activities_person_count) as CSTextView?

                cell?.eleStart()?.text = item?.name ?: ""
                cell?.eleEnd()?.text = item?.activityType() ?: ""

                iCover?.run {
                    CSImageLoader.display(this, (item?.coverImg ?: "").let {
                        Uri.parse(it)
                    })
                }
                tvDate?.text = item?.activityEnableDatePeriod() ?: ""

                // The enrolment count is shown only for type 0 items whose count is above 0.
                val isTicket: Boolean = item?.type == 0

                //报名人数
                if (isTicket && (item?.alreadyEnrollNumber ?: 0) > 0) {
                    tvPerCount?.visibility = View.VISIBLE
                } else {
                    tvPerCount?.visibility = View.GONE
                }

                // The text is set even while the view is hidden.
                tvPerCount?.text =
                    ("报名人数: " + (item?.alreadyEnrollNumber ?: 0).toString()).let {
                        SpannableString(it)
                    }

                // Tapping the count opens the enrolment data screen for this item.
                tvPerCount?.let { tev ->
                    tev.setOnClickListener {
                        startActivity(
                            StoreActisEnterDataActivity.obtain(
                                context,
                                item
                            )
                        )
                    }
                }

                // The button sits 42dp from the top when the count line is visible, and 20dp
                // otherwise.
                tvDel?.layoutParams =
                    (tvDel?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        this.topMargin = CSSysUtil.dp2px(
                            context,
                            if (tvPerCount?.visibility == View.VISIBLE) {
                                42f
                            } else {
                                20f
                            }
                        )
                    }

                tvDel?.visibility = if (curMode == 1) View.GONE else View.VISIBLE

                tvDel?.text = if (curMode == 1) {
                    rstr(R.string.btn_delete)
                } else {
                    "结束"
                }

                // A confirm dialog comes first. Its right button dismisses it, shows loading and
                // sends the id, or "" when the item is null; the answer comes back through
                // onActivityFinished or onFailed.
                tvDel?.setOnClickListener {
                    CSDialogStandard.with()
                        .message("结束后，活动将不能在恢复，需要重新进行创建")
                        .bleft(rstr(R.string.btn_cancel)) { fm, b, v ->
                            fm.dismiss()
                        }
                        .bright("结束") { fm, b, v ->
                            fm.dismiss()
                            loading()
                            presenter.activityFinish(item?.id ?: "")
                        }
                        .show(childFragmentManager)
                }
            }

            override fun itemViewType(position: Int): Int {
                return list[position].flagEmpty
            }

            override fun emptyView(c: Context): FrameLayout {
                return CSSysUtil.attachListEmptyView(context)
            }

            override fun itemClickObtain(
                holder: UnicoViewsHolder?,
                view: View?,
                item: StoreActisListBean?,
                position: Int
            ) {
                // Mode 1 ignores taps. Otherwise the editor is started through launcher, so a
                // RESULT_OK return reloads the list.
                if (curMode == 1) {
                    return
                }
                launcher.launch(StoreActisEditorActivity.obtain(requireContext(), item?.id ?: ""))
            }
        }
    }

    /**
     * This is registered as a property initializer because the Activity Result API requires
     * registration before the fragment reaches STARTED.
     */
    val launcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            reload()
        }
    }

    /**
     * Clears isLoaded and calls data() only when the fragment is prepared; otherwise only the flag
     * changes.
     */
    fun reload() {
        isLoaded = false
        if (isPrepared) {
            data()
        }
    }

    /**
     * Stores the filter and refreshes at once only when the fragment is prepared and visible.
     * Otherwise the cleared isLoaded lets a later data() call fetch with the new filter.
     */
    fun attachFilter(type: Int) {
        filterActivityType = type
        isLoaded = false
        if (isFmPreparedAndVisible) {
            onRefresh()
        }
    }
}
