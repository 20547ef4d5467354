/*
 * Shows a paged, pull-to-refresh list of followed members, where each row has the display name,
 * last store visit, last class, private and swim lesson counts, membership or card details, and a
 * follow toggle. Every resume calls onRefresh, which resets page to 1 and asks PushOrderPresenter
 * for that page. The result arrives in onWorkFollowList, which replaces or appends to datas and
 * redraws the adapter. page and loadingMore are shared between onRefresh, onLoadMore and onFailed,
 * so a failed load-more can roll its page back. The toggle sends a follow or unfollow request and
 * flips the row at once; the outcome is reported through onWorkFollow, onWorkFollowBack or
 * onFailed.
 */
package com.dorritix.gym.ui.work.todo

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.EnumSearchType
import com.dorritix.gym.bean.work.MainWorkTodoFollowListBean
import com.dorritix.gym.ui.search.CommonSearchMemberActivity
import com.dorritix.gym.ui.work.member.MemberDetailActivity
import com.dorritix.gym.ui.work.porder.PushOrderPresenter
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar
import com.dorritix.gym.widget.datepicker.CSDateUtils
import com.luck.picture.lib.tools.ToastUtils
import kotlinx.android.synthetic.main.activity_work_tobe_follow_list.*

class MainWorkTodoFollowListActivity : BaseActivityWrapperStandard() , IMainWorkFollowList, XRecyclerView.LoadingListener{

    companion object {
        /**
         * Builds a plain explicit intent with no extras, so the screen needs no arguments from its
         * caller.
         */
        fun obtian(c: Context) = Intent(c, MainWorkTodoFollowListActivity::class.java)
    }

    // Backing list handed to the adapter by reference: it is changed in place and then announced
    // with notifyDataSetChanged. When nothing has loaded, it holds a single placeholder whose
    // flagEmpty is -1.
    private val datas = arrayListOf<MainWorkTodoFollowListBean>()

    private val presenter = PushOrderPresenter()

    // One-based page number. onRefresh resets it to 1, onLoadMore increments it before the
    // request, and onFailed steps it back after a failed load-more.
    private var page = 1

    // True only while a load-more request is outstanding, so onFailed knows whether the page
    // counter must be undone.
    private var loadingMore = false

    // Only wires views, the presenter and the adapter here; the first data load comes from
    // onResume.
    override fun init() {
        presenter.attach(this)
        // The list sits in a ConstraintLayout (activity_work_tobe_follow_list): its params take the
        // horizontal margins.
        cs_work_follow_list?.layoutParams = (cs_work_follow_list?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            leftMargin = CSSysUtil.dp2px(this@MainWorkTodoFollowListActivity, 12f)
            rightMargin = CSSysUtil.dp2px(this@MainWorkTodoFollowListActivity, 12f)
        }
        fm_header_back.setOnClickListener {
            finish()
        }
        tv_member_query_title_right.setOnClickListener {
            // Tapping the title's right side opens an info dialog that explains what following
            // means.
            CSDialogSingleBtnTip.with().title(rstr(R.string.main_work_header_follow_tip))
                    .message(rstr(R.string.main_work_header_follow_tip_info)).show(supportFragmentManager)
        }
        cs_work_follow_list_search.setOnClickListener {
            // Opens member search in the MEMBER_FOLLOW mode rather than listing inline.
            startActivity(CommonSearchMemberActivity.obtain(this, EnumSearchType.MEMBER_FOLLOW))
        }
        cs_work_follow_list.setPullRefreshEnabled(true)
        // Pull-to-refresh and load-more events come back to this activity's onRefresh and
        // onLoadMore.
        cs_work_follow_list.setLoadingListener(this)

        cs_work_follow_list.layoutManager = LinearLayoutManager(this)
        cs_work_follow_list.adapter = object : UnicoRecyListEmptyAdapter<MainWorkTodoFollowListBean>(this, datas, R.layout.item_work_todo_follow_list) {

            override fun emptyView(c: Context): FrameLayout {
                return CSSysUtil.attachListEmptyView(this@MainWorkTodoFollowListActivity, R.mipmap.icon_work_todo_follow_empty, "暂未关注任何会员")
            }

            override fun convert(holder: UnicoViewsHolder?, item: MainWorkTodoFollowListBean?, position: Int, payloads: MutableList<Any>?) {

                // Each row gets a 12dp top margin, so rows are spaced apart inside the list's 12dp
                // side margins.
                holder?.itemView?.layoutParams = (holder?.itemView?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    topMargin = CSSysUtil.dp2px(this@MainWorkTodoFollowListActivity, 12f)
                }

                val cs_unico_item_usr_name = holder?.getView(R.id.item_follow_usr_name) as? CSTextView
                val cs_unico_item_usr_right1 = holder?.getView(R.id.item_follow_usr_right1) as? CSTextView
                val cs_unico_item_usr_type = holder?.getView(R.id.item_follow_usr_type) as? CSTextView
                val cs_unico_item_usr_right2 = holder?.getView(R.id.item_follow_usr_right2) as? CSTextView
                val cs_unico_item_usr_right3 = holder?.getView(R.id.item_follow_usr_right3) as? CSTextView
                val cs_unico_item_usr_data = holder?.getView(R.id.item_follow_usr_data) as? CSTextView
                val cs_unico_item_usr_status = holder?.getView(R.id.tv_work_follow_status) as? CSTextView
                val cs_unico_item_usr_avatar = holder?.getView(R.id.item_follow_usr_avatar) as? CSUserAvatar
                val cs_unico_item_sex = holder?.getView(R.id.item_follow_sex) as? CSTextView
                cs_unico_item_usr_avatar?.loadImage(item?.avatar, sex = item?.sex?.toIntOrNull() ?: -1)
                // If a remark exists, it comes first and the real name follows in parentheses,
                // e.g. remark "Ann" and name "Li" give "Ann(Li)". An empty or null remark shows
                // only the name.
                val usrName = StringBuilder().apply {
                    if (item?.remark.isNullOrEmpty()) {
                        append(item?.name ?: "")
                    } else {
                        append(item?.remark ?: "")
                        append("(${item?.name})")
                    }
                }
                cs_unico_item_usr_name?.text = usrName
                // Timestamps come in as "yyyy-MM-dd HH:mm:ss" and are shown as "yyyy/MM/dd HH:mm".
                // A null or empty value shows fixed placeholder text instead of a date.
                cs_unico_item_usr_data?.text = "最近到店:${if (item?.lastEntryStoreTime.isNullOrEmpty()){"未到店锻炼"}else{CSDateUtils.format(CSDateUtils.parse(item?.lastEntryStoreTime ?: "", "yyyy-MM-dd HH:mm:ss").time, "yyyy/MM/dd HH:mm")}}"
                cs_unico_item_usr_right3?.text = "最近上课:${if (item?.lastSchoolTime.isNullOrEmpty()){"未上课"}else{CSDateUtils.format(CSDateUtils.parse(item?.lastSchoolTime ?: "", "yyyy-MM-dd HH:mm:ss").time, "yyyy/MM/dd HH:mm")}}"
                // Builds two lines. For coachNumber and swimNumber, -1 and -2 map to fixed labels
                // for a non-member and a former member, and any other value is printed as a lesson
                // count, e.g. 5 becomes "5节".
                val type = StringBuilder().apply {
                    val coach = item?.coachNumber
                    append("私教: ${if (coach == -1){
                        "非私教会员"
                    }else if (coach == -2){
                        "历史私教会员"
                    }else{
                        "${item?.coachNumber}节"
                    }}\n")
                    val swim = item?.swimNumber
                    append("泳教: ${if (swim == -1){
                        "非泳教会员"
                    }else if (swim == -2){
                        "历史泳教会员"
                    }else{
                        "${item?.swimNumber}节"
                    }}")
                }

                cs_unico_item_usr_type?.text = type
                // type 0 shows the join date and type 2 the expiry date, both as "yyyy/MM/dd".
                // Every other type falls to the card branch, which fills right1 and right2 from
                // the card day and times counts.
                if (item?.type == 0) {
                    cs_unico_item_usr_right1?.text = "潜在会员"
                    cs_unico_item_usr_right2?.text = CSDateUtils.format(CSDateUtils.parse(item.joinDate ?: "", "yyyy-MM-dd HH:mm:ss").time, "yyyy/MM/dd").let {
                        "添加时间:$it"
                    }
                } else if (item?.type == 2) {
                    cs_unico_item_usr_right1?.text = "历史会员"
                    cs_unico_item_usr_right2?.text = CSDateUtils.format(CSDateUtils.parse(item.expiredTime ?: "", "yyyy-MM-dd HH:mm:ss").time, "yyyy/MM/dd").let {
                        "过期时间:$it"
                    }
                } else {
                    // The number before the "/" is highlighted in color and size
                    if ((item?.dateCardDays ?: 0) > 0) {
                        cs_unico_item_usr_right1?.visibility = View.VISIBLE
                        // The span ends at indexOf("/") - 1 and is exclusive, so it covers only
                        // the digits: in "30天/期限卡" the "/" is at index 3, and the span 0..2 colors
                        // and enlarges "30" but not "天".
                        cs_unico_item_usr_right1?.text = SpannableString("${item?.dateCardDays}天/期限卡").apply {
                            setSpan(ForegroundColorSpan(rcolor(R.color.red_f24c4c)), 0, this.indexOf("/") - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@MainWorkTodoFollowListActivity, 16f)), 0, this.indexOf("/") - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    } else {
                        cs_unico_item_usr_right1?.visibility = View.GONE
                    }
                    // This runs after the period-card block and writes the same view, so a positive
                    // freeCardDays replaces the period card. Otherwise right1 stays as that block
                    // left it: the period card, or hidden if dateCardDays is not positive.
                    if ((item?.freeCardDays ?: 0) > 0) {
                        cs_unico_item_usr_right1?.visibility = View.VISIBLE
                        cs_unico_item_usr_right1?.text = SpannableString("${item?.freeCardDays}天/体验卡").apply {
                            setSpan(ForegroundColorSpan(rcolor(R.color.red_f24c4c)), 0, this.indexOf("/") - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@MainWorkTodoFollowListActivity, 16f)), 0, this.indexOf("/") - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                    // Times cards use right2 and are colored green rather than red. The view is
                    // hidden when the count is zero, negative or null.
                    if ((item?.timesCardTimes ?: 0) > 0) {
                        cs_unico_item_usr_right2?.visibility = View.VISIBLE
                        cs_unico_item_usr_right2?.text = SpannableString("${item?.timesCardTimes}次/次卡").apply {
                            setSpan(ForegroundColorSpan(rcolor(R.color.green_1cae74)), 0, this.indexOf("/") - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@MainWorkTodoFollowListActivity, 16f)), 0, this.indexOf("/") - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    } else {
                        cs_unico_item_usr_right2?.visibility = View.GONE
                    }
                }
                // sexIcon is used directly as a drawable resource id; the !! throws
                // NullPointerException if item or sexIcon is null.
                cs_unico_item_sex?.setBackgroundResource(item?.sexIcon!!)


                // followState 1 gives a grey background, grey text and the ex_follow string; any
                // other value gives green with white text and the follow string. The click handler
                // below sets these same three styles when it flips the state.
                cs_unico_item_usr_status?.setBackgroundResource(if (item?.followState == 1) {
                    R.drawable.shape_corner2_f4f5f7
                } else {
                    R.drawable.shape_corner2_1cae74
                })
                cs_unico_item_usr_status?.setTextColor(rcolor(if (item?.followState == 1) {
                    R.color.color_bdc3c8
                } else {
                    R.color.white
                }))

                cs_unico_item_usr_status?.text = rstr(if (item?.followState == 1) {
                    R.string.work_todo_follow_status_ex_follow
                } else {
                    R.string.work_todo_follow_status_follow
                })
                // The label flips as soon as the request is sent, before the presenter reports
                // back. The item's followState is updated at the same time.
                cs_unico_item_usr_status?.setOnClickListener {
                    // followState 1 sends an unfollow request (0), and any other value a follow
                    // request (1).
                    if (item?.followState == 1) {
                        loading()
                        // The request is keyed by memberId, while row taps open the detail screen
                        // with id, so the two fields serve different calls.
                        presenter.workTodoFollow(item.memberId.toString(), 0)
                        item.followState = 0
                        cs_unico_item_usr_status.setBackgroundResource(R.drawable.shape_corner2_1cae74)
                        cs_unico_item_usr_status.setTextColor(rcolor(R.color.white))
                        cs_unico_item_usr_status.text = rstr(R.string.work_todo_follow_status_follow)
                    } else {
                        loading()
                        presenter.workTodoFollow(item?.memberId.toString(), 1)
                        item?.followState = 1
                        cs_unico_item_usr_status.setBackgroundResource(R.drawable.shape_corner2_f4f5f7)
                        cs_unico_item_usr_status.setTextColor(rcolor(R.color.color_bdc3c8))
                        cs_unico_item_usr_status.text = rstr(R.string.work_todo_follow_status_ex_follow)
                    }
                }
            }

            override fun itemViewType(position: Int): Int {
                // Reads the view type from the item's flagEmpty, so the -1 placeholder added in
                // onWorkFollowList is told apart from real rows.
                return list[position].flagEmpty
            }

            override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: MainWorkTodoFollowListBean?, position: Int) {
                // Opens the member detail screen with the item's id, or an empty string when it is
                // null.
                startActivity(MemberDetailActivity.obtain(this@MainWorkTodoFollowListActivity, item?.id ?: ""))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means follow changes made in the search or detail screens show
        // up when the user returns here.
        onRefresh()
    }

    // Handles both refresh and load-more results. On page 1 the old rows, including any
    // placeholder, are cleared first; later pages are appended. If the list is still empty
    // afterwards, the placeholder is added instead of calling setNoMore.
    override fun onWorkFollowList(followList: MutableList<MainWorkTodoFollowListBean>?) {
        loadingHide()
        loadingMore = false
        actionRefreshCompleted(page, cs_work_follow_list)
        if (page == 1 && datas.isNotEmpty()) {
            datas.clear()
        }
        followList?.let {
            datas.addAll(it)
        }

        if (datas.isEmpty()) {
            // Placeholder item that makes the adapter show its empty view
            datas.add(MainWorkTodoFollowListBean(flagEmpty = -1))
        } else {
            // Passes only the size of the page just returned, not the total list size.
            cs_work_follow_list?.setNoMore(followList?.size ?: 0)
        }
        cs_work_follow_list?.adapter?.notifyDataSetChanged()
    }

    override fun onWorkFollow(result: String?) {
        loadingHide()
        // Only shows a toast; the row already changed when it was tapped.
        ToastUtils.s(this, "关注成功")
    }

    override fun onWorkFollowBack(result: String?) {
        loadingHide()
        ToastUtils.s(this, "取消成功")
    }

    // Serves every request, so the page is only rolled back when loadingMore shows a load-more
    // failed: e.g. a failed page 3 sets page back to 2, and the next load-more asks for page 3
    // again.
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(page, cs_work_follow_list)
        if (loadingMore) {
            loadingMore = false
            page--
        }
        CSToast.t(this, e.message)
    }

    // Clears loadingMore as well, so a refresh that fails never decrements page below 1.
    override fun onRefresh() {
        loading()
        page = 1
        loadingMore = false
        presenter.workTodoFollowList(page)
    }

    override fun onLoadMore() {
        loading()
        // The page is bumped before the request; onFailed undoes this if the request fails.
        page++
        loadingMore = true
        presenter.workTodoFollowList(page)
    }

    override fun layoutResId(): Int {
        return R.layout.activity_work_tobe_follow_list
    }
}
