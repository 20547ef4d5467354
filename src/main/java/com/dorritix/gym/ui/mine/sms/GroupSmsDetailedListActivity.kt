/*
 * Shows the SMS usage records for one account: the account id comes from the launch intent,
 * MainGroupSmsPresenter fetches the records, and the result arrives in onLessonDetail or onFailed.
 * Each result replaces the contents of datas, which the adapter reads, and is followed by
 * notifyDataSetChanged. An empty result becomes a single placeholder row. Loading more is turned
 * off, so every fetch reloads the whole list.
 */
package com.dorritix.gym.ui.mine.sms

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperWithList
import com.dorritix.gym.bean.mine.sms.MainGroupSmsBean
import com.dorritix.gym.bean.mine.sms.MainGroupSmsDetailedBean
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSTextView

class GroupSmsDetailedListActivity : BaseActivityWrapperWithList(), IGroupSms {
    /**
     * Handed to the adapter and changed in place; as a val it is never swapped for a new list.
     */
    private val datas = arrayListOf<MainGroupSmsDetailedBean>()
    private val presenter = MainGroupSmsPresenter()
    /**
     * Set once in initPre and reused by every later fetch.
     */
    var accountId = ""
    override fun titleTxt(): CharSequence {
        return rstr(R.string.final_tip_title_sms_info)
    }

    override fun init() {
        super.init()
        // The detail request takes no page argument, so there is nothing further to load.
        mListView()?.isLoadingMoreEnabled = false
        mListView()?.layoutParams = (mListView()?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            topMargin = CSSysUtil.dp2px(this@GroupSmsDetailedListActivity, 10f)
        }
        mListView()?.setBackgroundColor(rcolor(R.color.color_white))
    }

    override fun initPre() {
        // getStringExtra gives null when the extra is absent, and toString turns that into the
        // text "null", which is then sent as the id.
        accountId = intent.getStringExtra("accountId").toString()
        presenter.attach(this)
        // Hidden again in both onLessonDetail and onFailed.
        loading()
        presenter.getAccountByDetail(accountId)
    }

    override fun onResume() {
        super.onResume()
        // Refetches each time the screen comes back into view.
        onRefresh()
    }

    override fun adapter(): BaseRecyclerViewAdapter {
       return  object : UnicoRecyListEmptyAdapter<MainGroupSmsDetailedBean>(this,datas,
           R.layout.item_group_sms_detailed_list){
            override fun convert(
                holder: UnicoViewsHolder?,
                item: MainGroupSmsDetailedBean?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                val tvName = holder?.getView<CSTextView>(R.id.tv_group_sms_detail_name)
                val tvNum = holder?.getView<CSTextView>(R.id.tv_group_sms_detail_num)
                val tvDes = holder?.getView<CSTextView>(R.id.tv_group_sms_detail_des)
                val tvTime = holder?.getView<CSTextView>(R.id.tv_group_sms_detail_date)
                val tvNums = holder?.getView<CSTextView>(R.id.tv_group_sms_detail_nums)
                tvName?.text = "${item?.userName}${item?.type}"
                // Negative amounts keep their own sign in grey, and the rest get a plus sign in
                // green, for example "-3" shows as "-3" and "5" as "+5".
                if (item?.number?.contains("-") == true) {
                    tvNum?.setTextColor(rcolor(R.color.grey_515151))
                    tvNum?.text = item.number
                } else {
                    tvNum?.text = "+${item?.number}"
                    tvNum?.setTextColor(rcolor(R.color.green_1cae74))
                }
                when {
                    // A missing memo hides its row instead of leaving a blank gap.
                    item?.memo.isNullOrEmpty() -> {
                        tvDes?.visibility = View.GONE
                    }
                    else -> {
                        tvDes?.visibility = View.VISIBLE
                        tvDes?.text = item?.memo
                    }
                }

                tvTime?.text = item?.createTime
                // afterFrequency is the remaining count shown inside the template text.
                tvNums?.text = "剩余${item?.afterFrequency}条"
            }

            override fun itemViewType(position: Int): Int {
                // The row type is the item's flagEmpty, which is what lets the placeholder row use
                // the empty view instead of the item layout.
                return list[position].flagEmpty
            }

            override fun emptyView(c: Context): FrameLayout {
                return CSSysUtil.attachListEmptyView(
                    this@GroupSmsDetailedListActivity,
                    text = "暂无明细"
                )
            }

        }

    }

    override fun onLessonDetail(b: MutableList<MainGroupSmsDetailedBean>?) {
        loadingHide()
        refreshComplete()
        // Clearing first makes a refresh replace the old rows.
        if (!datas.isNullOrEmpty()) {
            datas.clear()
        }

        b?.let { datas.addAll(it) }
        if (b.isNullOrEmpty()) {
            // placeholder item (flagEmpty = -1) that shows the empty view
            datas.add(MainGroupSmsDetailedBean(-1))
        }
        mListView()?.adapter?.notifyDataSetChanged()
    }

    /**
     * The current rows stay as they are, and only the message is shown.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        refreshComplete()
        CSToast.t(this, e.message)
    }




    companion object {
        /**
         * Adds no extras, so the caller must put "accountId" on it before starting, since initPre
         * reads it.
         */
        fun obtian(c: Context): Intent {
            return Intent(c, GroupSmsDetailedListActivity::class.java)
        }
    }

    /**
     * Pull-to-refresh repeats the same request for the stored accountId.
     */
    override fun onRefresh() {
        super.onRefresh()
        presenter.getAccountByDetail(accountId)
    }

    /**
     * This screen only requests detail data, so the store-level callback is left empty.
     */
    override fun onLesson(b: MainGroupSmsBean?) {
    }
}
