/*
 * Shows a paged list of to-do approval items, each with its time, bold title, store name, content,
 * and a status-dependent label and button. Loading runs through PushOrderPresenter: onRefresh
 * resets curPage to 1, onLoadMore advances it, and both call workTodoList. Results arrive in
 * onWorkTodo, which replaces or extends datas and redraws the adapter, while onFailed rolls the
 * page back. The list reloads on every onResume. Only pending items (status 0) open
 * ExApproveDetailActivity from their button.
 */
package com.dorritix.gym.ui.work.todo

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperWithList
import com.dorritix.gym.bean.work.MainWorkTodoListBean
import com.dorritix.gym.ui.work.busi.exapprove.ExApproveDetailActivity
import com.dorritix.gym.ui.work.porder.PushOrderPresenter
import com.dorritix.gym.util.CSAnalysis
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView

class MainWorkTodoListActivity : BaseActivityWrapperWithList(), IMainWorkTodoList {

    companion object {

        fun obtian(c: Context): Intent {
            return Intent(c, MainWorkTodoListActivity::class.java)
        }
    }

    /**
     * Backing list shared with the adapter. It is filled in place, so the adapter sees every
     * change once it is notified.
     */
    private val datas = mutableListOf<MainWorkTodoListBean>()

    private val presenter = PushOrderPresenter()

    override fun titleTxt(): CharSequence {
        return rstr(R.string.main_work_header_todo_left)
    }

    override fun init() {
        super.init()


        // Attaching before any request lets workTodoList results reach this view.
        presenter.attach(this)


        // Insets the list 12dp on each side. Assigning layoutParams back is what applies the new
        // margins.
        mListView().let {
            (it?.layoutParams as? ConstraintLayout.LayoutParams).let { lp ->
                lp?.leftMargin = CSSysUtil.dp2px(this, 12f)
                lp?.rightMargin = CSSysUtil.dp2px(this, 12f)
                it?.layoutParams = lp
            }
        }


        CSAnalysis.event("ldd_event_todo")
    }

    override fun onResume() {
        super.onResume()

        // Reloading from page 1 on each resume shows status changes made elsewhere, for example
        // after handling an item in the detail screen.
        onRefresh()
    }

    override fun adapter(): BaseRecyclerViewAdapter {

        return object : UnicoRecyListEmptyAdapter<MainWorkTodoListBean>(
            this@MainWorkTodoListActivity,
            datas,
            R.layout.item_work_todo_list
        ) {

            override fun itemViewType(position: Int): Int {

                // The row's flagEmpty is used as its view type. onWorkTodo sets it to -1 on the
                // placeholder row.
                return list[position].flagEmpty
            }

            override fun emptyView(c: Context): FrameLayout? {

                return CSSysUtil.attachListEmptyView(
                    this@MainWorkTodoListActivity,
                    msg = "\u6682\u65e0\u4ee3\u529e"
                )
            }

            override fun convert(holder: UnicoViewsHolder?, item: MainWorkTodoListBean?, position: Int, payloads: MutableList<Any>?) {

                // Every bound row gets a 12dp top gap.
                holder?.itemView?.let {
                    (it.layoutParams as? ViewGroup.MarginLayoutParams).let { lp ->
                        lp?.topMargin = CSSysUtil.dp2px(this@MainWorkTodoListActivity, 12f)
                        it.layoutParams = lp
                    }
                }


                val tvTime = holder?.getView(R.id.item_work_todo_msg_time) as CSTextView?
                val tvTitleInfo = holder?.getView(R.id.item_work_todo_title_info) as CSStandardRowBlock?
                val tvContent = holder?.getView(R.id.item_work_todo_msg_content) as CSTextView?
                val tvBtnAction = holder?.getView(R.id.item_work_todo_btn_doit) as CSTextView?
                val tvTodoState = holder?.getView(R.id.item_work_todo_todo_state) as CSTextView?


                tvTime?.text = item?.obtainCreateTime()
                // The title is kept to one line of about 13 ems and ends with an ellipsis. The
                // bold span covers its whole length, and a null title becomes an empty span.
                tvTitleInfo?.eleStart()?.setMaxEms(13)
                tvTitleInfo?.eleStart()?.maxLines = 1
                tvTitleInfo?.eleStart()?.ellipsize = TextUtils.TruncateAt.END
                tvTitleInfo?.eleStart()?.text = SpannableString(item?.obtainTitle()
                    ?: "").let {

                    it.setSpan(StyleSpan(Typeface.BOLD), 0, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    it
                }
                tvTitleInfo?.eleEnd()?.text = item?.storeName ?: ""
                tvContent?.text = item?.obtainContent(context)
                // Status 0 hides the label. Status 1 shows the granted text, primary colour and
                // icon. Status 2 shows the denied text, red and icon. Any other value, or null,
                // shows a grey label with no text and no icon.
                tvTodoState?.visibility = if (item?.status == 0) View.GONE else View.VISIBLE
                tvTodoState?.text = when (item?.status) {
                    1 -> rstr(R.string.order_detail_step_approve_grant)
                    2 -> rstr(R.string.order_detail_step_approve_denied)
                    else -> ""
                }
                tvTodoState?.setTextColor(rcolor(when (item?.status) {
                    1 -> R.color.colorPrimary
                    2 -> R.color.red_e35447
                    else -> R.color.grey_8d8b93
                }))
                tvTodoState?.setCompoundDrawables(when (item?.status) {
                    1 -> rdr(R.mipmap.icon_work_todo_state_grant)
                    2 -> rdr(R.mipmap.icon_work_todo_state_rejected)
                    else -> null
                }, null, null, null)
                // Status 0 gets an outlined primary button with the "now" text. Every other
                // status, null included, gets a grey filled button with the completed text.
                tvBtnAction?.setBackgroundResource(if (item?.status == 0) R.drawable.shape_corner15_stroke1_1cae74 else R.drawable.shape_corner15_solid_c6c6c6)
                tvBtnAction?.setTextColor(if (item?.status == 0) rcolor(R.color.colorPrimary) else rcolor(R.color.color_white))
                tvBtnAction?.text = rstr(if (item?.status == 0) R.string.main_work_todo_btn_now else R.string.md_lesson_ov_history_state_completed)
                tvBtnAction?.setOnClickListener {

                    // Clicks on non-pending rows do nothing. Passing this check also lets item be
                    // used as non-null below.
                    if (!(item?.status == 0)) return@setOnClickListener

                    // A null handleId is sent as an empty string.
                    startActivity(ExApproveDetailActivity.obtain(context!!, 1, (item.handleId
                            ?: "")))
                }
            }
        }
    }

    override fun onWorkTodo(list: MutableList<MainWorkTodoListBean>?, count: Int) {

        loadingHide()
        // This runs with the page that was requested, before any rollback.
        actionRefreshCompleted(curPage, mListView())

        // A refresh drops the old rows, including any placeholder, before the new page is added.
        if (curPage == 1 && !datas.isNullOrEmpty()) datas.clear()
        list?.let { datas.addAll(it) }

        // a single placeholder row makes the adapter show its empty view
        if (datas.isEmpty()) datas.add(MainWorkTodoListBean(flagEmpty = -1))
        else mListView()?.setNoMore(list?.size ?: 0)

        // A full redraw is used because rows may have been cleared, appended or replaced by the
        // placeholder.
        mListView()?.adapter?.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {

        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        // A failed later page is requested again on the next load-more.
        if (curPage > 1) curPage--
        CSToast.t(this, e.message)
    }

    override fun onRefresh() {

        curPage = 1
        // The page is reset before the request, so a refresh always fetches the first page.
        presenter.workTodoList(curPage)
    }

    override fun onLoadMore() {

        // The page is advanced before the request. If that request fails, onFailed steps it back.
        curPage++
        curPage.let { presenter.workTodoList(it) }
    }
}
