package com.dorritix.gym.ui.news

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperWithList
import com.dorritix.gym.bean.message.CSMessageCenterBean
import com.dorritix.gym.bean.message.CSMessageDetailListBean
import com.dorritix.gym.ui.main.CommonPresenter
import com.dorritix.gym.ui.main.IMessageDetailList
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDateUtils

/*********
 * 单条消息列表
 */
class CSMessageDetailActivity : BaseActivityWrapperWithList(), IMessageDetailList {

    companion object {
        //消息类型从消息中心传递
        fun obtain(c: Context, extra:CSMessageCenterBean?): Intent {
            var intent = Intent(c, CSMessageDetailActivity::class.java)
            intent.putExtra("extra", extra)
            return intent
        }
    }

    private var extra:CSMessageCenterBean? = null
    private var presenter = CommonPresenter()

    override fun initPre() {
        super.initPre()

        // The type is read here, before init() runs the first onRefresh(). A missing extra leaves
        // the title empty and requests message type 0.
        extra = intent.getParcelableExtra<CSMessageCenterBean>("extra")

        presenter.attach(this@CSMessageDetailActivity)
    }

    private var datas = ArrayList<CSMessageDetailListBean>()
    override fun init() {
        super.init()
        onRefresh()
    }

    override fun titleTxt(): CharSequence {
        return extra?.title?:""
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        return object : UnicoRecyListEmptyAdapter<CSMessageDetailListBean>(this@CSMessageDetailActivity, datas, R.layout.item_cs_message_detail_list) {

            override fun convert(holder: UnicoViewsHolder?, item: CSMessageDetailListBean?, position: Int, payloads: List<Any>?) {
                val time = holder?.getView(R.id.item_message_detail_tv_time) as CSTextView?
                val title = holder?.getView(R.id.item_message_detail_tv_title) as CSTextView?
                val content = holder?.getView(R.id.item_message_detail_tv_content) as CSTextView?

                if(TextUtils.isEmpty(item?.messageTitle)){
                    title?.visibility = View.GONE
                }else{
                    title?.visibility = View.VISIBLE
                    title?.text = item?.messageTitle?:""
                }

                content?.text = item?.content?:""

                // 当天的消息只显示时分，否则显示日期
                val regData = item?.regdate?:""

                // regdate is expected as "yyyy-MM-dd HH:mm:ss". Today's rows show "HH:mm". Older
                // rows show the date without zero padding, for example month 3 and day 5 as
                // "3月5日".
                val date = CSDateUtils.parse(regData, "yyyy-MM-dd HH:mm:ss")
                val time1 = date.time
                if(CSDateUtils.isToday(time1)){
                    time?.text = CSDateUtils.format(time1, "HH:mm")
                }else{
                    time?.text = CSDateUtils.format(time1, "yyyy年M月d日")
                }
            }

            override fun itemViewType(position: Int): Int {
                return list[position].flagEmpty
            }

            override fun emptyView(c: Context): FrameLayout? {
                return CSSysUtil.attachListEmptyView(this@CSMessageDetailActivity)
            }
        }
    }

    /*
    * 消息列表
    * */
    override fun onMsgDetail(b: List<CSMessageDetailListBean>?) {
        loadingHide()
        // This stops the refresh or load-more indicator. onFailed does the same so the list never
        // stays stuck spinning.
        actionRefreshCompleted(curPage, mListView())

        // Page 1 replaces the list, which also drops an earlier placeholder row. Later pages
        // append.
        if(curPage == 1 && datas.isNotEmpty()){
            datas.clear()
        }
        b?.let { datas.addAll(it) }
        if(datas.isEmpty()){
            // With no rows at all, one placeholder bean built with -1 is shown so the empty view
            // can be rendered.
            datas.add(CSMessageDetailListBean(-1))
        } else mListView()?.setNoMore(b?.size ?: 0)

        mListView()?.adapter?.notifyDataSetChanged()

        if(curPage == 1){
            // Messages are marked read only after the first page loads successfully. Loading more
            // pages does not repeat the call.
            presenter.messageMakeAsRead(extra?.messageType ?: 0)
        }
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        if (curPage > 1) curPage--
        CSToast.t(this@CSMessageDetailActivity, e.message)
    }

    override fun onRefresh() {
        super.onRefresh()
        presenter.messageTypeList(curPage, extra?.messageType ?: 0)
    }

    override fun onLoadMore() {
        super.onLoadMore()
        presenter.messageTypeList(curPage, extra?.messageType ?: 0)
    }
}
