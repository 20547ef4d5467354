/*
 * Lists a member's membership cards for a push order and lets the user filter them by a price sort
 * and a card type. The member passed to obtain fills the ids in filterData. Menu picks, refreshes
 * and onResume all change that same filterData, go back to page 1 and ask PushOrderPresenter for
 * the list. The presenter replies through onCardList or onFailed. These hide the loading state and
 * change the shared datas list in place, and the adapter draws that list. Loading more is turned
 * off, so every request is for the first page.
 */
package com.dorritix.gym.ui.work.fm

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.adapter.PushOrderSelectMshipCardListAdapter
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.base.EnumSearchType
import com.dorritix.gym.base.TransitionConstants
import com.dorritix.gym.bean.porder.POMSCardBean
import com.dorritix.gym.bean.req.POMSCardList
import com.dorritix.gym.ui.search.SearchMshipCardActivity
import com.dorritix.gym.ui.work.member.MemberListBean
import com.dorritix.gym.ui.work.porder.POSelectCoachActivity
import com.dorritix.gym.ui.work.porder.PushOrderPresenter
import com.dorritix.gym.ui.work.porder.view.IPOMshipCardList
import com.dorritix.gym.util.dialog.CSMenuExpandBeta
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardSearchBar
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.refresh.CSXRecyclerView
import kotlinx.android.synthetic.main.activity_porder_select_mship_card.*

class POrderSelectMshipCardFragment : BaseKtLazyWithHiddenFragment(),
    IPOMshipCardList, XRecyclerView.LoadingListener {

    companion object {
        /**
         * Puts the member and the push-lesson flag into the fragment's arguments under the keys
         * that initView reads back later. A null member is allowed; the ids in filterData then
         * stay null.
         */
        fun obtain(c: Context, memberExtraInfo: MemberListBean?, isNeedPushLesson: Boolean = false): POrderSelectMshipCardFragment {
            val fragment = POrderSelectMshipCardFragment()
            val bundle = Bundle()
            bundle.putParcelable("memberExtraInfo", memberExtraInfo)
            bundle.putBoolean("isNeedPushLesson", isNeedPushLesson)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 排序参数
     */
    private var indexSort = 0

    /**
     * 类型参数
     */
    private var indexTypes = 0

    // Stays null until initView reads it from the arguments.
    private var memberExtraInfo: MemberListBean? = null

    // The adapter gets this same list object in setupList, and onCardList changes it in place.
    // Giving this field a new list would leave the adapter showing the old one.
    private val datas = ArrayList<POMSCardBean>()

    private var page = 1

    // One request object is reused for every query. The ids are set once in initView, while
    // priceSort, cardType and pageNum change with menu picks and refreshes. The search screen is
    // also handed this object.
    private val filterData = POMSCardList()

    private val presenter = PushOrderPresenter()

    override fun layoutResId(): Int = R.layout.activity_porder_select_mship_card

    override fun initView() {
        memberExtraInfo = arguments?.getParcelable("memberExtraInfo")

        // Attach must come before any request, because data and onResume both call onRefresh,
        // which uses the presenter.
        presenter.attach(this)
        // The ids are set before setupList, because the adapter takes them when it is built, as an
        // empty string when there is no member.
        filterData.targetUserId = memberExtraInfo?.platMemberId()
        filterData.memberId = memberExtraInfo?.clubMemberId()

        setupFilterMenu()
        // The sort tab starts out marked as the active tab.
        apsmc_sort.isSelected = true
        setupList()

        apsmc_search_bar.setOnClickListener {
            startActivity(
                SearchMshipCardActivity.obtain(
                    requireContext(),
                    EnumSearchType.PO_MSHIP_CARD,
                    presenter::class.java.name,
                    filterData
                )
            )
        }

        // 标题右侧按钮仅在需要推课时显示
        apsmc_title.rightEle()?.run {
            // Comparing with true means missing arguments count as false, which hides the button.
            visibility = if (arguments?.getBoolean("isNeedPushLesson") == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        //文字区域
        apsmc_title.rightEle()?.run {
            text = rstr(R.string.porder_select_mship_card_toggle_lesson)
        }
        apsmc_title.rightEle()?.run {
            setOnClickListener {
                startActivity(
                    POSelectCoachActivity.obtain(
                        requireContext(),
                        TransitionConstants.POSelectCoachOrigin.PUSH_ORDER_COACH,Bundle().apply {
                            // The coach screen gets the same member through its own bundle.
                            putParcelable("memberExtraInfo", memberExtraInfo)
                        }
                    )
                )
            }
        }
    }

    override fun data() {
        // Shows the loading state, then runs the first page request.
        loading()
        onRefresh()
    }

    /**
     * 配置筛选排序项目
     */
    private fun setupFilterMenu() {
        // In each pair, first is the value sent as priceSort and second is the menu label. The
        // menu position indexes this list, so entry order ties positions to values: position 1
        // sends 2, and position 2 sends 1.
        val sortData = arrayListOf<Pair<Int, String>>()
        sortData.add(Pair(0, rstr(R.string.porder_select_mship_card_sort_def)))
        sortData.add(Pair(2, rstr(R.string.porder_select_mship_card_sort0)))
        sortData.add(Pair(1, rstr(R.string.porder_select_mship_card_sort1)))

        // Same layout for cardType. For example, position 3 sends 4 and position 4 sends 3;
        // position 0 sends null, meaning all types.
        val typesData = arrayListOf<Pair<Int, String>>()
        typesData.add(Pair(0, rstr(R.string.btn_all)))
        typesData.add(Pair(2, rstr(R.string.porder_select_mship_card_type0)))
        typesData.add(Pair(1, rstr(R.string.porder_select_mship_card_type2)))
        typesData.add(Pair(4, rstr(R.string.porder_select_mship_card_type1)))
        typesData.add(Pair(3, rstr(R.string.porder_select_mship_card_type3)))

        apsmc_sort_container.setOnClickListener {
            // Closes any menu already open, such as the types menu, before opening this one.
            CSMenuExpandBeta.dismiss(requireContext() as AppCompatActivity)
            apsmc_sort.isSelected = true
            apsmc_types.isSelected = false
            apsmc_sort.setCompoundDrawables(
                null,
                null,
                rdr(R.mipmap.icon_porder_mship_card_collapse),
                null
            )
            CSMenuExpandBeta
                .with(requireContext() as AppCompatActivity)
                .data(sortData.map { it -> it.second } as ArrayList<String>)
                .selected(indexSort)
                .listen { _, position, t ->
                    if (indexSort == position) {
                        return@listen
                    }
                    indexSort = position
                    // 0 表示默认排序，不传参数
                    filterData.priceSort =
                        if (sortData[position].first == 0) null else sortData[position].first
                    apsmc_sort.text = t as String
                    loading()
                    onRefresh()
                }
                .whenDismiss {
                    apsmc_sort.setCompoundDrawables(
                        null,
                        null,
                        rdr(R.mipmap.icon_porder_mship_card_expand),
                        null
                    )
                }
                .show(apsmc_sort)
            // Resets the types tab arrow, since its menu was just dismissed.
            apsmc_types.setCompoundDrawables(
                null,
                null,
                rdr(R.mipmap.icon_porder_mship_card_expand),
                null
            )
        }
        apsmc_types_container.setOnClickListener {
            CSMenuExpandBeta.dismiss(requireContext() as AppCompatActivity)
            apsmc_types.isSelected = true
            apsmc_sort.isSelected = false

            CSMenuExpandBeta
                .with(requireContext() as AppCompatActivity)
                .data(typesData.map { it -> it.second } as ArrayList<String>)
                .selected(indexTypes)
                .listen { _, position, t ->
                    if (indexTypes == position) {
                        // Picking the current type again does nothing, as with the sort menu.
                        return@listen
                    }
                    indexTypes = position
                    // 0 表示全部类型，不传参数
                    filterData.cardType =
                        if (typesData[position].first == 0) null else typesData[position].first
                    apsmc_types.text = t as String
                    loading()
                    onRefresh()
                }
                .whenDismiss {
                    apsmc_types.setCompoundDrawables(
                        null,
                        null,
                        rdr(R.mipmap.icon_porder_mship_card_expand),
                        null
                    )
                }
                .show(apsmc_types)
            apsmc_types.setCompoundDrawables(
                null,
                null,
                rdr(R.mipmap.icon_porder_mship_card_collapse),
                null
            )
            // Resets the sort tab arrow, since its menu was just dismissed.
            apsmc_sort.setCompoundDrawables(
                null,
                null,
                rdr(R.mipmap.icon_porder_mship_card_expand),
                null
            )
        }
    }

    private fun setupList() {
        apsmc_card_list.setLoadingListener(this)
        apsmc_card_list.layoutManager = LinearLayoutManager(requireContext())
        // With loading more off, page never moves past 1 and onLoadMore is never triggered by
        // scrolling.
        apsmc_card_list.isLoadingMoreEnabled = false
        // The adapter takes the ids as they are now; later changes to filterData ids would not
        // reach it.
        apsmc_card_list.adapter = PushOrderSelectMshipCardListAdapter(
            requireContext(),
            datas,
            filterData.targetUserId ?: "",
            filterData.memberId ?: ""
        )
    }

    // Ends the loading and refresh indicators and leaves the current list as it was.
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(page, apsmc_card_list)
    }

    override fun onLoadMore() {
    }

    override fun onCardList(b: List<POMSCardBean>?) {
        loadingHide()
        actionRefreshCompleted(page, apsmc_card_list)
        // A first-page result replaces the old rows instead of adding to them.
        if (page == 1 && datas.isNotEmpty()) {
            datas.clear()
        }
        datas.addAll(b ?: arrayListOf())
        // When no cards come back, a single item with -1 goes into the list so the adapter still
        // has a row to show. When cards do come back, the list is marked as having no more pages.
        if (datas.isEmpty()) {
            // 空列表时放入占位项
            datas.add(POMSCardBean(-1))
        } else {
            apsmc_card_list.setNoMore(true)
        }
        apsmc_card_list.adapter?.notifyDataSetChanged()
    }

    // Resets both the local page and the request page before fetching, so every refresh starts
    // from the first page.
    override fun onRefresh() {
        page = 1
        filterData.pageNum = 1
        presenter.mshipCardList(filterData)
    }

    override fun onResume() {
        // Refreshes each time the fragment resumes, so the list is fetched again after coming back
        // from the search or coach screens.
        super.onResume()
        onRefresh()
    }
}
