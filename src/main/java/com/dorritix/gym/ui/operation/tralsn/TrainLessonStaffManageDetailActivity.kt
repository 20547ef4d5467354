/*
 * Shows a paged list of staff progress for one course, filtered by a store chosen from the title
 * bar. initPre reads courseId from the intent. init attaches the presenter and resolves the store
 * from the local database on commonScope, and only after that does it run the first refresh.
 * onRefresh and onLoadMore send courseId, selectedStoreId and curPage to the presenter, which
 * answers through onStoreStaffList or onFailed. Those callbacks update the shared data list and
 * the paging state.
 */
package com.dorritix.gym.ui.operation.tralsn

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperWithList
import com.dorritix.gym.bean.operation.MineTrainLessonStaffManageDetailListBean
import com.dorritix.gym.repo.dao.CSDBHelper
import com.dorritix.gym.repo.dao.entity.MineStores
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.operation.OperationModulePresenter
import com.dorritix.gym.ui.operation.v.ITralsnStoreStaffList
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSMenuExpandBeta
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView

import kotlinx.coroutines.launch

class TrainLessonStaffManageDetailActivity: BaseActivityWrapperWithList(),
    ITralsnStoreStaffList {

    companion object {

        fun obtain(c: Context, courseId: String): Intent {
            return Intent(c, TrainLessonStaffManageDetailActivity::class.java).putExtra("courseId", courseId)
        }
    }

    /**
     * This is the position of the chosen store in the title menu's store list. It stays -1 until
     * setupTitleBar runs, and it is also -1 if no store matches the saved id.
     */
    var indexSelectedStore = -1
    /**
     * This store id is sent with every progress request. It stays empty until setupTitleBar
     * resolves it.
     */
    var selectedStoreId = ""

    override fun titleTxt(): CharSequence {
        return CSLocalRepo.curStoreName()
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        return object : UnicoRecyListEmptyAdapter<MineTrainLessonStaffManageDetailListBean>(this, data, R.layout.item_mine_train_lesson_staff_manage_detail) {
            override fun convert(holder: UnicoViewsHolder?,
                                 item: MineTrainLessonStaffManageDetailListBean?,
                                 position: Int,
                                 payloads: MutableList<Any>?) {
                val pbProgress = holder?.getView(R.id.item_mine_tralsn_staff_manage_detail_progress)
                        as ProgressBar?
                val line = holder?.getView<View>(R.id.item_mine_tralsn_staff_manage_detail_line)
                // The divider is hidden only on the last row. With 3 rows, positions 0 and 1 show
                // it and position 2 hides it.
                line?.visibility = if (position == list.size-1) View.GONE else View.VISIBLE
                val ivAvatar = holder?.getView(R.id.item_mine_tralsn_staff_manage_detail_avatar)
                        as CSImageView?
                val tvName = holder?.getView(R.id.item_mine_tralsn_staff_manage_detail_name)
                        as CSTextView?
                val tvState = holder?.getView(R.id.item_mine_tralsn_staff_manage_detail_state)
                        as CSTextView?
                if (null != ivAvatar) CSImageLoader.display(ivAvatar,
                    Uri.parse(item?.avatar ?: ""), R.drawable.shape_oval_solid_f4f4f4,
                    crop = true, circle = true)
                // The span runs from 0 to the full length, so the whole name is bold. A missing
                // name gives an empty, zero-length span.
                tvName?.text = SpannableString("${item?.name ?: ""}").apply {
                    setSpan(StyleSpan(Typeface.BOLD), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                pbProgress?.progress = item?.progress() ?: 0
                val progressTxt = "${item?.progressTxt(context) ?: ""}"
                tvState?.text = progressTxt
                // The state text is coloured primary only when it exactly equals the completed
                // string. Any other progress text is grey.
                tvState?.setTextColor(rcolor(if (progressTxt == rstr(R.string.op_tralsn_mine_progress_completed))
                    R.color.colorPrimary else R.color.grey_515151))
            }

            override fun itemViewType(position: Int): Int {
                // The view type comes from each item's flagEmpty, so the placeholder row added
                // when the list is empty can differ from staff rows.
                return list[position].flagEmpty
            }

            override fun emptyView(c: Context): FrameLayout {
                return CSSysUtil.attachListEmptyView(this@TrainLessonStaffManageDetailActivity)
            }
        }
    }

    override fun init() {
        super.init()
        mListContainer()?.setBackgroundColor(rcolor(R.color.color_white))
        // The presenter is attached before any request, so its callbacks always have a view to
        // report to.
        presenter.attach(this)
        // The first load waits for the store lookup, so it sends the resolved selectedStoreId
        // instead of the empty default.
        setupTitleBar {
            onRefresh()
        }
    }

    override fun onRefresh() {
        // Resetting to page 1 makes onStoreStaffList replace the list instead of appending to it.
        curPage = 1
        presenter.storeStaffLessonProgress(courseId, selectedStoreId, curPage)
    }

    override fun onLoadMore() {
        // The page number is raised before the request, and onFailed lowers it again if the
        // request fails.
        curPage++
        presenter.storeStaffLessonProgress(courseId, selectedStoreId, curPage)
    }

    private val data = arrayListOf<MineTrainLessonStaffManageDetailListBean>()

    private val presenter = OperationModulePresenter()
    private var courseId = ""

    override fun initPre() {
        super.initPre()
        courseId = intent.getStringExtra("courseId") ?: ""
    }

    override fun onStoreStaffList(b: List<MineTrainLessonStaffManageDetailListBean>?) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        // Only a page 1 result clears the list, so load-more pages are appended.
        if (curPage == 1 && data.isNotEmpty()) data.clear()
        b?.let { data.addAll(it) }
        if (data.isEmpty()) {
            // When the list is still empty, one placeholder row is added and setNoMore is skipped.
            data.add(MineTrainLessonStaffManageDetailListBean(-1))
        } else {
            // setNoMore gets the size of this page only. For example, if page 3 returns nothing
            // while 20 rows are shown, it gets 0. A null page also counts as 0.
            mListView()?.setNoMore(b?.size ?:0 )
        }
        mListView()?.adapter?.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        // This undoes the increment from onLoadMore, so the next load-more retries the same page.
        // Page 1 is never lowered.
        if (curPage > 1) curPage--
        CSToast.t(this, e.message)
    }

    // 加载门店列表并初始化标题栏的门店切换
    private fun setupTitleBar(onScopeCompleted: () -> Unit) {
        val activity = this
        // The click listener captures this list, so the menu shows the stores loaded in this run.
        val dbStores = arrayListOf<MineStores>()
        commonScope.launch {
            // A null result from the database is treated as no stores.
            val list = CSDBHelper.allStores() ?: mutableListOf()
            if (dbStores.isNotEmpty())  dbStores.clear()
            dbStores.addAll(list)
            // The arrow icon and the store menu are set up only when there is more than one store.
            if (dbStores.size > 1) {
                mTitle()?.centerTitle()?.compoundDrawablePadding = CSSysUtil.dp2px(activity, 5f)
                mTitle()?.centerTitle()?.setCompoundDrawables(null, null,
                        rdr(R.mipmap.icon_title_state_expand),
                        null)
            } else {
                mTitle()?.centerTitle()?.setCompoundDrawables(null, null, null, null)
            }
            var curId = CSLocalRepo.curStoreId()
            // If no store is saved, the first store that is not disabled is stored as current. If
            // every store is disabled, empty id and name are saved and curId becomes empty.
            if (TextUtils.isEmpty(curId) && dbStores.isNotEmpty()) {
                val store = dbStores.firstOrNull {
                    !it.isStoreDisabled
                }
                CSLocalRepo.put("sp.key_storeId", store?.storeId ?: "")
                CSLocalRepo.put("sp.key_storeName", store?.storeName ?: "")
                curId = store?.storeId ?: ""
            }
            selectedStoreId = curId ?: ""
            indexSelectedStore = dbStores.indexOfFirst {
                it.storeId == curId
            }
            // The title stays empty when no store matches curId.
            mTitle()?.centerTitle()?.text = dbStores.find{
                it.storeId == curId
            }?.storeName ?: ""
            if (dbStores.size > 1) {
                mTitle()?.centerTitle()?.setOnClickListener {
                    CSMenuExpandBeta.with(activity)
                        .data(dbStores.map {
                            it.storeName ?: ""
                        })
                        .selected(indexSelectedStore)
                        .listen { anchor, index, value ->
                            val info = dbStores[index]
                            // Picking a disabled store shows a toast and leaves the current
                            // selection and list unchanged.
                            if (info.isStoreDisabled) {
                                CSToast.t(activity, rstr(R.string.final_tip_store_toggle_unopen))
                                return@listen
                            }
                            // The index and id are updated before onRefresh, so the new request
                            // uses the chosen store.
                            indexSelectedStore = index
                            selectedStoreId = info.storeId ?: ""
                            // The menu items are the store names, so the chosen value is shown as
                            // the title.
                            mTitle()?.centerTitle()?.text = (value as String)
                            loading()
                            onRefresh()
                        }
                        .whenDismiss {
                            // The expand arrow is restored when the menu closes, however it was
                            // dismissed.
                            mTitle()?.centerTitle()?.setCompoundDrawables(null, null,
                                rdr(R.mipmap.icon_title_state_expand),
                                null)
                        }
                        .show(it)
                    // The collapse arrow is shown while the menu is open.
                    mTitle()?.centerTitle()?.setCompoundDrawables(null, null,
                        rdr(R.mipmap.icon_title_state_collapse),
                        null)
                }
            } else {
                mTitle()?.centerTitle()?.setOnClickListener(null)
            }
            // This runs inside the coroutine, after the store has been resolved and the title set.
            onScopeCompleted()
        }
    }
}
