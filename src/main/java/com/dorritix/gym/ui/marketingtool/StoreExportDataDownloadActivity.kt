/*
 * Shows a paged list of data-export records and lets the user open the download URL of a finished
 * export. The intent supplies a mode and an optional extraId. On refresh or load-more, mode 1
 * sends the reqCardKing request object to MarketingPresenter, and mode 2 sends extraId plus the
 * page number. Results come back through onCardKingExportList or onSAEnterDataExportList. Both map
 * the beans into wrappers in the shared data list that the adapter renders. The page counter kept
 * by the base class drives clearing versus appending, and onFailed rolls it back.
 */
package com.dorritix.gym.ui.marketingtool

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.widget.FrameLayout

import androidx.core.view.isVisible

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperWithList
import com.dorritix.gym.bean.marketingtool.StoreCardKingDataExportListBean
import com.dorritix.gym.bean.marketingtool.StoreExportDataDownloadListBean
import com.dorritix.gym.bean.marketingtool.StoreExportDataDownloadListWrapper
import com.dorritix.gym.bean.req.ReqMarketingStoreCardKingExportList
import com.dorritix.gym.ui.marketingtool.v.IStoreActivityEnterDataExportList
import com.dorritix.gym.ui.marketingtool.v.IStoreCardKingExportList
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView

class StoreExportDataDownloadActivity : BaseActivityWrapperWithList(),
    IStoreActivityEnterDataExportList, IStoreCardKingExportList {

    /**
     * Picks which list is requested and the row label: 1 uses reqCardKing, 2 uses extraId, and any
     * other value requests nothing.
     */
    private var mode: Int = 0

    /**
     * Created only for mode 1, so for other modes it stays null and the mode-1 branches do
     * nothing.
     */
    private var reqCardKing: ReqMarketingStoreCardKingExportList? = null

    private val presenter by lazy { MarketingPresenter() }

    /**
     * Shared by the adapter and both result callbacks; after an empty result it holds one
     * placeholder wrapper built with -1.
     */
    private val data by lazy { ArrayList<StoreExportDataDownloadListWrapper>() }

    /**
     * Read only by mode 2 requests.
     */
    private var extraId: String = ""

    companion object {
        /**
         * A null extraId is put into the bundle as null and later read back in init as an empty
         * string.
         */
        fun obtain(c: Context, mode: Int, extraId: String? = null): Intent {
            return Intent(c, StoreExportDataDownloadActivity::class.java)
                .putExtras(Bundle().apply {
                    putInt("mode", mode)
                    putString("extraId", extraId)
                })
        }
    }

    override fun titleTxt() =
        rstr(R.string.main_work_marketing_actmanage_export_data)

    override fun adapter(): BaseRecyclerViewAdapter {
        return object : UnicoRecyListEmptyAdapter<StoreExportDataDownloadListWrapper>(
            this,
            data,
            R.layout.item_store_export_data_download_list
        ) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: StoreExportDataDownloadListWrapper?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                // Every view lookup tolerates a null holder through safe calls. The divider is
                // hidden on the last row, so with 3 rows only positions 0 and 1 show one.
                val itemState = holder?.getView(R.id.item_store_export_data_download_state)
                    as CSStandardRowBlock?
                val itemDate =
                    holder?.getView(R.id.item_store_export_data_download_date) as CSTextView?
                val itemButton =
                    holder?.getView(R.id.item_store_export_data_download_button)
                        as CSTextView?
                val itemLine =
                    holder?.getView(R.id.item_store_export_data_download_line)
                        as View?
                itemLine?.isVisible = position != list.size - 1

                itemState?.let {
                    // The label depends on the screen's mode, not on the item, so every row shows
                    // the same text.
                    it.eleStart()?.text = when (mode) {
                        1 -> "查询时间"
                        2 -> "报名时间"
                        else -> "其他"
                    }
                }
                itemDate?.text = item?.date ?: ""
                // stateName yields a text and colour pair; when it is null the text is empty and
                // the colour falls back to grey.
                val stateWrapper = item?.stateName(context)
                itemState?.eleEnd()?.text = stateWrapper?.first ?: ""
                itemState?.eleEnd()?.setTextColor(stateWrapper?.second ?: rcolor(R.color.grey_9b9b9b))
                itemButton?.text = SpannableString("下载")
                // The download button is shown only when state is 2. The listener is still
                // attached, but a hidden button receives no clicks.
                itemButton?.isVisible = item?.state == 2
                itemButton?.setOnClickListener {
                    CSSysUtil.browserTo(context, item?.url)
                }
            }


            /**
             * The row type comes straight from each wrapper's flagEmpty, which lets the
             * placeholder row use emptyView.
             */
            override fun itemViewType(position: Int): Int {
                return list[position].flagEmpty
            }

            override fun emptyView(c: Context): FrameLayout {
                return CSSysUtil.attachListEmptyView(context)
            }
        }
    }

    override fun init() {
        super.init()
        presenter.attach(this)
        mListContainer()?.setBackgroundColor(rcolor(R.color.color_white))
        // A missing mode reads as 0, which matches no branch, so nothing is requested.
        mode = intent.extras?.getInt("mode") ?: 0
        extraId = intent.extras?.getString("extraId") ?: ""
        when (mode) {
            1 -> {
                reqCardKing = ReqMarketingStoreCardKingExportList()
            }
        }
        // Loads the first page as soon as the screen is set up.
        onRefresh()
    }

    override fun onRefresh() {
        // Resetting to page 1 makes the result callback replace the old rows instead of appending
        // to them.
        setCurPage(1)
        when (mode) {
            1 -> {
                reqCardKing?.also {
                    it.pageNum = getCurPage()
                    presenter.cardkingEnterDataExportList(it)
                }
            }
            2 -> {
                presenter.activityEnterDataExportList(extraId, getCurPage())
            }
        }
    }

    override fun onLoadMore() {
        // The page is advanced before the request is sent; onFailed undoes this if the request
        // fails.
        setCurPage(getCurPage() + 1)
        when (mode) {
            1 -> {
                reqCardKing?.also {
                    it.pageNum = getCurPage()
                    presenter.cardkingEnterDataExportList(it)
                }
            }
            2 -> {
                presenter.activityEnterDataExportList(extraId, getCurPage())
            }
        }
    }

    /**
     * api获取导出数据下载列表接口
     */
    override fun onSAEnterDataExportList(b: MutableList<StoreExportDataDownloadListBean>) {
        loadingHide()
        actionRefreshCompleted(getCurPage(), mListView())
        // The first page replaces the list, and later pages append to it.
        if (getCurPage() == 1) {
            if (data.isNotEmpty()) {
                data.clear()
            }
        }
        data.addAll(b.map {
            StoreExportDataDownloadListWrapper(
                date = it.searchConditions,
                state = it.status,
                url = it.sourceUrl
            )
        })
        // With nothing to show, one placeholder row is added. Otherwise setNoMore receives this
        // page's size rather than the total.
        if (data.isEmpty()) {
            data.add(StoreExportDataDownloadListWrapper(-1))
        } else {
            mListView()?.setNoMore(b.size)
        }
        mListView()?.adapter?.notifyDataSetChanged()
    }

    /**
     * 卡王导出数据列表接口
     */
    override fun onCardKingExportList(b: MutableList<StoreCardKingDataExportListBean>) {
        // Same handling as onSAEnterDataExportList, only with a different bean type.
        loadingHide()
        actionRefreshCompleted(getCurPage(), mListView())
        if (getCurPage() == 1) {
            if (data.isNotEmpty()) {
                data.clear()
            }
        }
        data.addAll(b.map {
            StoreExportDataDownloadListWrapper(
                date = it.searchConditions,
                state = it.status,
                url = it.sourceUrl
            )
        })
        if (data.isEmpty()) {
            data.add(StoreExportDataDownloadListWrapper(-1))
        } else {
            mListView()?.setNoMore(b.size)
        }
        mListView()?.adapter?.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(getCurPage(), mListView())
        // For example, if loading page 3 fails, the counter returns to 2, so the next load-more
        // asks for page 3 again; page 1 is never decremented.
        if (getCurPage() > 1) {
            setCurPage(getCurPage() - 1)
        }
        CSToast.t(this, e.message)
    }
}
