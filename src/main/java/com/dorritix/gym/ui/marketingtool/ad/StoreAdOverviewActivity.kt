/*
 * Shows a paged list of store ads where each row can be paused, put back online or reopened in the
 * editor, and a bottom button opens the editor for a new ad. init attaches the presenter and
 * builds the adapter over the shared data list, and each onResume calls onRefresh to request page
 * 1 in pages of 10. List results arrive in onAdOverviewList, pause and enable results in
 * onAdOverviewPause and onAdOverviewEnable, and errors in onFailed. The page and loadingMore
 * fields tie each request to its callback, so a failed load-more can step the page back.
 */
package com.dorritix.gym.ui.marketingtool.ad

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.marketingtool.StoreAdOvListBean
import com.dorritix.gym.ui.marketingtool.MarketingPresenter
import com.dorritix.gym.ui.marketingtool.v.IStoreAdOverviewEnable
import com.dorritix.gym.ui.marketingtool.v.IStoreAdOverviewList
import com.dorritix.gym.ui.marketingtool.v.IStoreAdOverviewPause
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSDialogStandard
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.refresh.CSXRecyclerView

class StoreAdOverviewActivity : BaseActivityWrapperStandard(),
    XRecyclerView.LoadingListener,
    IStoreAdOverviewList,
    IStoreAdOverviewEnable,
    IStoreAdOverviewPause {

    companion object{
        fun obtain(c : Context) = Intent(c,StoreAdOverviewActivity::class.java)
    }
    override fun layoutResId(): Int = R.layout.activity_store_ad_overview

    /**
     * Every list, pause and enable request goes through this presenter, which init attaches to the
     * activity.
     */
    val presenter = MarketingPresenter()
    /**
     * Given to the adapter in execList; onAdOverviewList changes it in place and then calls
     * notifyDataSetChanged.
     */
    private val data = ArrayList<StoreAdOvListBean>()
    /**
     * Page number starting at 1: onRefresh resets it, onLoadMore raises it, and onFailed lowers it
     * again after a failed load-more.
     */
    private var page = 1
    /**
     * True only from onLoadMore until that request's result or failure, so onFailed can tell a
     * load-more failure from a refresh failure.
     */
    private var loadingMore = false


    override fun init() {
        presenter.attach(this)
        findViewById<CSStandardBlockTitle>(R.id.asao_title).leftImage()?.setOnClickListener {
            finish()
        }
        execList()
        findViewById<CSTextView>(R.id.asao_bottom_button).setOnClickListener {
            startActivity(StoreAdEditorActivity.obtain(this@StoreAdOverviewActivity))
        }

    }


    private fun execList(){
        findViewById<CSXRecyclerView>(R.id.asao_content_list).layoutManager = LinearLayoutManager(this)
        findViewById<CSXRecyclerView>(R.id.asao_content_list).setLoadingListener(this)
        findViewById<CSXRecyclerView>(R.id.asao_content_list).adapter = object : UnicoRecyListEmptyAdapter<StoreAdOvListBean>(
            this,data,R.layout.item_marketing_store_ad_list){

            override fun convert(
                holder: UnicoViewsHolder?, item: StoreAdOvListBean?,
                position: Int, payloads: MutableList<Any>?
            ) {
                val itemImage = holder?.getView<CSImageView>(R.id.item_marketing_store_ad_cover)
                val itemType = holder?.getView<CSTextView>(R.id.item_marketing_store_ad_type)
                val itemName = holder?.getView<CSTextView>(R.id.item_marketing_store_ad_name)
                val itemExtra = holder?.getView<CSTextView>(R.id.item_marketing_store_ad_extra)
                val itemState = holder?.getView<CSTextView>(R.id.item_marketing_store_ad_state)
                val itemEvent = holder?.getView<CSTextView>(R.id.item_marketing_store_ad_event_button)

                itemImage?.let {
                    CSImageLoader.display(
                        it,
                        Uri.parse(item?.obtainCover()?:""),
                        0,
                        false,
                        true,
                        4,
                        false,
                        false,0,null,false)
                }
                itemType?.let {
                    it.setBackgroundResource(item?.typeData()?.first?:0)
                }
                itemType?.text = item?.typeData()?.second?:""

                itemName?.text = item?.adName?:""
                itemExtra?.text = item?.obtainExtraInfo()?:""
                itemState?.text = item?.stateDate()?:""

                // A null item gives -1, which no branch of the click handler matches, so tapping
                // its button does nothing.
                val state = item?.state?:-1

                // Only state 0 gets the pause label; 1, 2 and -1 all show the go-online label.
                itemEvent?.text = if(state==0) "暂停" else "上线"

                itemEvent?.setOnClickListener {
                    // State 0 asks to confirm a pause, 1 asks to confirm going back online, and 2
                    // asks whether to edit the ad again. The first two call loading() before the
                    // request so progress shows until the presenter's callback.
                    when(state){
                        0->{
                            CSDialogStandard.with()
                                .center()
                                .message("推广内容正在播出，是否暂停")
                                .bleft(rstr(R.string.btn_cancel)){ dialog, _, _ -> dialog.dismiss() }
                                .bright(rstr(R.string.btn_confirm)){ dialog, _, _->
                                    dialog.dismiss()
                                    loading()
                                    presenter.adPause(item?.id?:"")
                                }
                                .show(supportFragmentManager)
                        }
                        1->{

                            CSDialogStandard.with()
                                .center()
                                .message("是否将暂停的内容重新上线")
                                .bleft(rstr(R.string.btn_cancel)){ dialog, _, _ -> dialog.dismiss() }
                                .bright(rstr(R.string.btn_confirm)){ dialog, _, _->
                                    dialog.dismiss()
                                    loading()
                                    presenter.adEnable(item?.id?:"")
                                }
                                .show(supportFragmentManager)
                        }
                        2->{

                            CSDialogStandard.with()
                                .center()
                                .message("推广内容已过上线日期，是否需要重新上线")
                                .bleft(rstr(R.string.btn_cancel)){ dialog, _, _ -> dialog.dismiss() }
                                .bright(rstr(R.string.btn_confirm)){ dialog, _, _->
                                    dialog.dismiss()
                                    // An ad past its online date goes back to the editor with its
                                    // id instead of sending an enable request.
                                    startActivity(StoreAdEditorActivity.obtain(
                                        this@StoreAdOverviewActivity,item?.id?:""))
                                }
                                .show(supportFragmentManager)
                        }
                    }
                }

            }

            // The view type comes from each item's flagEmpty field, and emptyView below supplies
            // the view for the empty case.
            override fun itemViewType(position: Int): Int = list[position].flagEmpty

            override fun emptyView(c: Context): FrameLayout?  = CSSysUtil.attachListEmptyView(this@StoreAdOverviewActivity)

            override fun itemClickObtain(
                holder: UnicoViewsHolder?,
                view: View?,
                item: StoreAdOvListBean?,
                position: Int
            ) {
                // Row taps open the editor with the id and a true flag, unlike the expired-ad
                // path, which passes only the id.
                startActivity(
                    StoreAdEditorActivity.obtain(
                        this@StoreAdOverviewActivity,
                        item?.id?:"",
                        true
                    )
                )
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on each resume reloads page 1 after the user returns from the editor.
        onRefresh()
    }

    override fun onRefresh() {
        loadingMore = false
        page = 1
        // Page size 10 here must match the 10 passed to setNoMore in onAdOverviewList.
        presenter.adList(page, 10)
    }

    override fun onLoadMore() {
        // The page is raised before the request, and onFailed undoes it if the request fails.
        page++
        loadingMore = true
        presenter.adList(page, 10)
    }


    override fun onAdOverviewList(b: MutableList<StoreAdOvListBean>) {
        loadingMore = false
        loadingHide()
        actionRefreshCompleted(page,findViewById<CSXRecyclerView>(R.id.asao_content_list))
        // Page 1 replaces all rows, including any earlier placeholder. With 25 rows shown, a
        // refresh clears them and then adds the new 10.
        if (page == 1 && !data.isNullOrEmpty()) data.clear()
        data.addAll(b)

        // If the list is still empty, a placeholder row is added so the list shows its empty view.
        // Otherwise setNoMore gets this page's size against 10, for example 4 of 10 on a short
        // last page.
        if(!data.isNullOrEmpty()){
            findViewById<CSXRecyclerView>(R.id.asao_content_list).setNoMore(b.size,10)
        }else{
            // placeholder item rendered as the empty view
            data.add(StoreAdOvListBean(-1))
        }
        findViewById<CSXRecyclerView>(R.id.asao_content_list).adapter?.notifyDataSetChanged()
    }

    override fun onAdOverviewEnable() {
        // On success the message shows for 2000 ms, and then the list reloads from page 1 so the
        // row shows its new state.
        loading(rstr(R.string.final_toast_operate_success),false,2000){
            onRefresh()
        }
    }

    override fun onAdOverviewPause() {
        loading(rstr(R.string.final_toast_operate_success),false,2000){
            onRefresh()
        }

    }


    /**
     * Loading and the refresh indicator end on any failure. Only a load-more steps the page back:
     * if page 3 fails, page returns to 2, so the next load-more asks for page 3 again. A failed
     * refresh leaves page at 1.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(page,findViewById<CSXRecyclerView>(R.id.asao_content_list))
        if (loadingMore) {
            loadingMore = false
            page--
        }
        CSToast.t(this, e.message)
    }
}
