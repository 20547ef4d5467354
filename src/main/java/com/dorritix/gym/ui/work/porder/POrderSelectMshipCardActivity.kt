/*
 * Lists membership cards for the member passed in the intent so one can be picked for a pushed
 * order, with a sort menu and a card-type menu above the list. `init` reads the member, attaches
 * the presenter, copies the member's id into the shared `filterData`, wires the menus, list,
 * search bar and title button, then shows loading and calls `onRefresh`. Every filter change and
 * every pull-to-refresh resets paging to 1 and passes `filterData` to `presenter.mshipCardList`.
 * Results return through `onCardList` or `onFailed`, which both hide loading and end the refresh
 * before the list is updated.
 */
package com.dorritix.gym.ui.work.porder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.adapter.PushOrderSelectMshipCardListAdapter
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.EnumSearchType
import com.dorritix.gym.base.TransitionConstants
import com.dorritix.gym.bean.porder.POMSCardBean
import com.dorritix.gym.bean.req.POMSCardList
import com.dorritix.gym.ui.search.SearchMshipCardActivity
import com.dorritix.gym.ui.work.member.MemberListBean
import com.dorritix.gym.ui.work.porder.view.IPOMshipCardList
import com.dorritix.gym.util.dialog.CSMenuExpandBeta
import kotlinx.android.synthetic.main.activity_porder_select_mship_card.*

/**
 * 选择推单会籍卡
 */
class POrderSelectMshipCardActivity : BaseActivityWrapperStandard(), IPOMshipCardList, XRecyclerView.LoadingListener {

    companion object {
        /**
         * The extra keys here must match the ones `init` reads. `isNeedPushLesson` defaults to
         * false, which hides the title's right element.
         */
        fun obtain(c: Context, memberExtraInfo: MemberListBean?, isNeedPushLesson: Boolean = false): Intent =
                Intent(c, POrderSelectMshipCardActivity::class.java)
                        .putExtra("memberExtraInfo", memberExtraInfo)
                        .putExtra("isNeedPushLesson", isNeedPushLesson)
    }

    private var memberExtraInfo: MemberListBean? = null
    // `indexSort` and `indexTypes` are positions in the menu lists, not the values sent in the
    // request. Index 0 is the default or "all" entry in both menus.
    private var indexSort: Int = 0
    private var indexTypes: Int = 0
    // This same list instance is handed to the adapter in `setupList`, so it is only cleared and
    // refilled, never reassigned.
    private val datas: ArrayList<POMSCardBean> = ArrayList()
    private var page = 1
    // This one request object holds the member, sort, type and page, and is also passed to the
    // search screen.
    private val filterData = POMSCardList()
    private val presenter = PushOrderPresenter()
    override fun init() {
        apsmc_title.leftImage()?.setOnClickListener { finish() }
        memberExtraInfo = intent.getParcelableExtra("memberExtraInfo") as MemberListBean?
        presenter.attach(this)
        // If no member was passed, `targetUserId` stays null.
        filterData.targetUserId = memberExtraInfo?.platMemberId()

        //排序与类型筛选
        setupFilterMenu()
        //默认排序
        apsmc_sort.isSelected = true

        // This call must come after `targetUserId` is set, because the adapter takes the ids once,
        // when it is created. A null id falls back to "".
        setupList()
        apsmc_search_bar.setOnClickListener {
            // Search receives the presenter's class name and the current `filterData`, so it
            // starts with the same sort and type.
            startActivity(SearchMshipCardActivity.obtain(
                    this,
                    EnumSearchType.PO_MSHIP_CARD,
                    presenter::class.java.name,
                    filterData
            ))
        }

        apsmc_title.rightEle()?.visibility = if (intent.getBooleanExtra("isNeedPushLesson", false)) View.VISIBLE else View.GONE
        apsmc_title.rightEle()?.text = rstr(R.string.porder_select_mship_card_toggle_lesson)
        apsmc_title.rightEle()?.setOnClickListener {
            startActivity(
                    POSelectCoachActivity.obtain(
                            this,
                            TransitionConstants.POSelectCoachOrigin.PUSH_ORDER_COACH,
                            Bundle().apply {
                                putParcelable("memberExtraInfo", memberExtraInfo)
                            }
                    )
            )
        }

        // This first load uses default sort and all types, because `priceSort` and `cardType` are
        // still unset.
        loading()
        onRefresh()
    }

    private fun setupFilterMenu() {
        // Each pair holds the request value and the menu label. The menu shows only labels, so the
        // chosen index maps back to a value; for example, index 1 sends `priceSort` 2.
        val sort = ArrayList<Pair<Int?, String>>()
        sort.add(Pair(0, rstr(R.string.porder_select_mship_card_sort_def)))
        sort.add(Pair(2, rstr(R.string.porder_select_mship_card_sort0)))
        sort.add(Pair(1, rstr(R.string.porder_select_mship_card_sort1)))
        // Position and value differ here: index 2 sends 1, index 3 sends 4 and index 4 sends 3.
        // Value 0 means "all" and is sent as null.
        val typeList = ArrayList<Pair<Int?, String>>()
        typeList.add(Pair(0, rstr(R.string.btn_all)))
        typeList.add(Pair(2, rstr(R.string.porder_select_mship_card_type0)))
        typeList.add(Pair(1, rstr(R.string.porder_select_mship_card_type2)))
        typeList.add(Pair(4, rstr(R.string.porder_select_mship_card_type1)))
        typeList.add(Pair(3, rstr(R.string.porder_select_mship_card_type3)))


        apsmc_sort_container.setOnClickListener {
            // Any open menu is closed first, so only one dropdown shows at a time.
            CSMenuExpandBeta.dismiss(this)
            apsmc_sort.isSelected = true
            apsmc_types.isSelected = false
            apsmc_sort.setCompoundDrawables(null, null, rdr(R.mipmap.icon_porder_mship_card_collapse), null)
            CSMenuExpandBeta.with(this)
                    .data(sort.map { it.second } as ArrayList<String>)
                    .selected(indexSort)
                    .listen { _, index, b ->
                        if (indexSort == index) return@listen
                        // Picking the entry that is already selected returns before this line, so
                        // it does not reload.
                        indexSort = index
                        filterData.priceSort = if (sort[index].first == 0) null else sort[index].first
                        apsmc_sort.text = b as String
                        loading()
                        onRefresh()
                    }
                    .whenDismiss {
                        // Closing the menu in any way turns the arrow back to expand.
                        apsmc_sort.setCompoundDrawables(null, null, rdr(R.mipmap.icon_porder_mship_card_expand), null)
                    }.show(apsmc_sort)
            // The type arrow is reset to expand while the sort menu is open.
            apsmc_types.setCompoundDrawables(null, null, rdr(R.mipmap.icon_porder_mship_card_expand), null)
        }
        apsmc_types_container.setOnClickListener {
            CSMenuExpandBeta.dismiss(this)
            apsmc_types.isSelected = true
            apsmc_sort.isSelected = false
            CSMenuExpandBeta.with(this)
                    .data(typeList.map { it.second } as ArrayList<String>)
                    .selected(indexTypes)
                    .listen { _, index, b ->
                        if (indexTypes == index) return@listen
                        indexTypes = index
                        filterData.cardType = if (typeList[index].first == 0) null else typeList[index].first
                        apsmc_types.text = b as String
                        loading()
                        onRefresh()
                    }
                    .whenDismiss {
                        apsmc_types.setCompoundDrawables(null, null, rdr(R.mipmap.icon_porder_mship_card_expand), null)
                    }.show(apsmc_types)
            apsmc_types.setCompoundDrawables(null, null, rdr(R.mipmap.icon_porder_mship_card_collapse), null)
            apsmc_sort.setCompoundDrawables(null, null, rdr(R.mipmap.icon_porder_mship_card_expand), null)
        }
    }

    private fun setupList() {
        apsmc_card_list.setLoadingListener(this)
        apsmc_card_list.layoutManager = LinearLayoutManager(this)
        // Only the first page is loaded. `onLoadMore` is empty and `page` stays 1.
        apsmc_card_list.setLoadingMoreEnabled(false)
        apsmc_card_list.adapter = PushOrderSelectMshipCardListAdapter(
                this,
                datas,
                filterData.targetUserId ?: "",
                filterData.memberId ?: ""
        )
    }

    override fun layoutResId(): Int {
        return R.layout.activity_porder_select_mship_card
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        // Even on failure the refresh indicator must be stopped, or the list would keep spinning.
        actionRefreshCompleted(page, apsmc_card_list)
    }

    override fun onCardList(b: List<POMSCardBean>?) {
        loadingHide()
        actionRefreshCompleted(page, apsmc_card_list)
        // A page-1 result replaces the old rows instead of adding to them.
        if (page == 1 && datas.isNotEmpty()) datas.clear()
        if (b != null) {
            datas.addAll(b)
        }
        // When there are no rows, the adapter gets exactly one placeholder row.
        if (datas.isEmpty()) {
            //-1代表空view
            datas.add(POMSCardBean(-1))
        } else {
            // "No more" is set only when there are real cards.
            apsmc_card_list.setNoMore(true)
        }
        apsmc_card_list.adapter?.notifyDataSetChanged()
    }

    override fun onLoadMore() {

    }

    // Resetting both the field and the request keeps the local page number and the one sent to the
    // server the same.
    override fun onRefresh() {
        page = 1
        filterData.pageNum = 1
        presenter.mshipCardList(filterData)
    }
}
