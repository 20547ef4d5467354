package com.dorritix.gym.ui.news

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperWithList
import com.dorritix.gym.base.Constants
import com.dorritix.gym.bean.message.CSMessageCenterBean
import com.dorritix.gym.ui.main.CommonPresenter
import com.dorritix.gym.ui.main.IMessageBox
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSTextView

/********************
 * 消息盒子
 */
class CSNewsIndexActivity : BaseActivityWrapperWithList(), IMessageBox {

    companion object {
        fun obtain(c: Context): Intent {
            return Intent(c, CSNewsIndexActivity::class.java)
        }
    }

    private var datas = ArrayList<CSMessageCenterBean>()
    private var presenter = CommonPresenter()

    override fun init() {
        super.init()

        presenter.attach(this@CSNewsIndexActivity)
        // The message box is one fixed list of types, so there is no paging and refresh always
        // reports page 1.
        mListView()?.setLoadingMoreEnabled(false)

        // Rows come from the local list of message types. Server data only fills in content, date
        // and unread count for types already present here.
        val local = Constants.obtainMessageCenterData()
        datas.addAll(local)
        mListView()?.adapter?.notifyDataSetChanged()
    }

    override fun titleTxt(): CharSequence {
        return rstr(R.string.message_center_title)
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        return object : UnicoRecyAdapter<CSMessageCenterBean>(this@CSNewsIndexActivity, datas, R.layout.item_cs_message_center_index) {

            override fun convert(holder: UnicoViewsHolder?, item: CSMessageCenterBean?, position: Int, payloads: List<Any>?) {
                holder?.itemView?.let {
                    // Margins are set on every bind because views are recycled. The bottom margin
                    // must be reset to 0 so a reused former last row loses its 30dp gap.
                    var params = it.layoutParams as? ViewGroup.MarginLayoutParams
                    params?.leftMargin = CSSysUtil.dp2px(this.context, 12f)
                    params?.rightMargin = CSSysUtil.dp2px(this.context, 12f)
                    params?.bottomMargin = if (position==(this.list.size - 1)) CSSysUtil.dp2px(this.context, 30f) else 0
                    params?.topMargin = CSSysUtil.dp2px(this.context, 15f)

                    it.layoutParams = params
                }
                val title = holder?.getView(R.id.item_cmci_title) as CSTextView?
                val msgDateyTime = holder?.getView(R.id.item_cmci_update_time) as CSTextView?
                val msgContent = holder?.getView(R.id.item_cmci_content) as CSTextView?
                val count = holder?.getView(R.id.item_cmci_num) as CSTextView?

                title?.text = item?.title?:""
                title?.let {
                    val left: Drawable? = ContextCompat.getDrawable(this@CSNewsIndexActivity, item?.iconId?:0)
                    if (left != null) {
                        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                        left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight())
                    }
                    it.setCompoundDrawables(left, null, null, null)
                }

                msgDateyTime?.text = item?.regdate?:""
                msgContent?.text = if(TextUtils.isEmpty(item?.content)) "暂无消息" else item?.content?:""

                //未读数量
                if((item?.num?:0)>0){
                    count?.visibility = View.VISIBLE
                    // Counts above 99 are capped in the text, so 150 shows "99+" and 7 shows "7".
                    count?.text = SpannableString(if((item?.num?:0) > 99) "99+" else (item?.num?:0).toString())
                }else count?.visibility = View.INVISIBLE
            }

            override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: CSMessageCenterBean?, position: Int) {
                // The whole bean is passed on; the detail screen takes its title and messageType
                // from it.
                startActivity(CSMessageDetailActivity.obtain(context, item))
            }
        }
    }

    /********
     * 刷新消息盒子
     */
    override fun onMsgBox(b: List<CSMessageCenterBean>?) {

        actionRefreshCompleted(1, mListView())
        datas.forEach { bean ->
            var mo:CSMessageCenterBean? = null

            b?.forEach {
                // Only the first server entry with a matching messageType is used. Later
                // duplicates are ignored.
                if(mo == null && bean.messageType == it.messageType) mo = it
            }

            // Types missing from the response keep their previous content, date and count.
            if(mo != null){
                bean.content = mo!!.content
                bean.regdate = mo!!.regdate
                bean.num = mo!!.num
            }
        }

        mListView()?.adapter?.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {
        actionRefreshCompleted(1, mListView())
        CSToast.t(this@CSNewsIndexActivity, e?.message)
    }

    override fun onRefresh() {
        presenter.messageBox()
    }

    override fun onResume() {
        super.onResume()
        // This refreshes on every resume, so unread counts update after returning from a detail
        // screen, which marks its type read.
        onRefresh()
    }
}
