/*
 * Shows recommended operation products in up to two lists, chosen by the productType, tabType and
 * productId arguments. preInitView reads the arguments and attaches the presenter. initView then
 * sets up both lists, asks for activity posters when the type is 2, and loads the first page of
 * the lower list. The presenter answers through the view-interface callbacks, which map their
 * beans into OperationCommonProductListBean, fill the shared lists and notify the adapters. The
 * lower list pages through the page field, which onRefresh, onLoadMore, onFailed and the three
 * list callbacks all read or change.
 */
package com.dorritix.gym.ui.operation

import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.bean.operation.OpActPlanInfoBean
import com.dorritix.gym.bean.operation.OpPosterListBean
import com.dorritix.gym.bean.operation.OperationCommonProductListBean
import com.dorritix.gym.bean.operation.TralsnCourseInfoBean
import com.dorritix.gym.ui.operation.activities.OpActPlanDetailActivity
import com.dorritix.gym.ui.operation.poster.OpPosterProductDetailActivity
import com.dorritix.gym.ui.operation.tralsn.OpTralsnDetailActivity
import com.dorritix.gym.ui.operation.v.IOpActPlanInfoList
import com.dorritix.gym.ui.operation.v.IOpMoreRecommendsPosterOnAct
import com.dorritix.gym.ui.operation.v.IOpPosterList
import com.dorritix.gym.ui.operation.v.ITralsnCourseList
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.BaseViewHolder
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.adapter.MainOperationCommonProductListAdapter
import com.dorritix.gym.util.rv.GridSpaceItemDecoration2
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.refresh.CSXRecyclerView

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * Built through obtain in the companion, so that arguments carry the three keys preInitView reads;
 * the class itself is the listener for the lower list's load-more.
 */
class FmCommonOpRecommends : BaseKtLazyWithHiddenFragment(),
    IOpMoreRecommendsPosterOnAct, XRecyclerView.LoadingListener,
    IOpPosterList, IOpActPlanInfoList, ITralsnCourseList {
    /**
     * Selects the lists, their layout and the presenter call: 1 is the course list, 2 the activity
     * list plus the upper poster grid, and 3 the poster grid. With 0 the lower block is hidden and
     * onRefresh requests nothing.
     */
    private var productType = 0
    private val presenter = OperationModulePresenter()
    private var productId = ""
    var tabType = ""
    /**
     * Backs the upper grid; each onMRPosterOnAct replaces all of its content.
     */
    private val dataPosterWithAct = arrayListOf<OperationCommonProductListBean>()
    /**
     * Backs the lower list for every product type; the adapter is built around this same list, so
     * the callbacks change it in place and then notify.
     */
    private val data = arrayListOf<OperationCommonProductListBean>()
    /**
     * The one-based page of the latest lower-list request; the list callbacks check it to decide
     * between replacing and appending.
     */
    private var page = 1
    /**
     * Attaches the presenter before initView can start any request; a missing arguments bundle
     * leaves empty strings and type 0.
     */
    override fun preInitView() {
        super.preInitView()
        presenter.attach(this)
        productId = arguments?.getString("productId") ?: ""
        tabType = arguments?.getString("tabType") ?: ""
        // The elvis only applies when arguments itself is null; a bundle without the key already
        // yields 0 from getInt.
        productType = arguments?.getInt("productType") ?: 0

        CSLogger.e(this, "tab.type: $tabType")
        CSLogger.e(this, "productId: $productId")
    }

    override fun layoutResId(): Int {
        return R.layout.fragment_common_op_recommends
    }

    /**
     * Both lists are set up before any request, so each adapter is in place before a callback
     * fills its backing list and calls notifyDataSetChanged.
     */
    override fun initView() {
        setupPosterWithActList()
        setupMoreRecommend()
        // Only the activity type has the upper poster grid, so only it asks for posters tied to
        // this productId.
        if (productType == 2) {
            presenter.moreRecommendsPosterWithAct(productId)
        }
        // Reuses the refresh path to load page 1 of the lower list.
        onRefresh()
    }

    /**
     * Hides block0 unless the type is 2; otherwise sets 14dp side margins and a 3-column grid with
     * 10dp gaps over dataPosterWithAct.
     */
    private fun setupPosterWithActList() {
        if (productType != 2) {
            requireView().findViewById<ConstraintLayout>(R.id.tmp_block0).visibility = View.GONE
            return
        }
        requireView().findViewById<ConstraintLayout>(R.id.tmp_block0).visibility = View.VISIBLE
        (requireView().findViewById<RecyclerView>(R.id.fm_op_more_recommends_list0)
            .layoutParams as ViewGroup.MarginLayoutParams).also {
            it.leftMargin = CSSysUtil.dp2px(requireContext(), 14f)
            it.rightMargin = CSSysUtil.dp2px(requireContext(), 14f)
            // The margins are changed on the existing params object, and assigning it back is what
            // makes the view lay out again with them.
            requireView().findViewById<RecyclerView>(R.id.fm_op_more_recommends_list0).layoutParams =
                it
        }
        requireView().findViewById<RecyclerView>(R.id.fm_op_more_recommends_list0).apply {
            layoutManager = GridLayoutManager(requireContext(), 3)
            addItemDecoration(GridSpaceItemDecoration2(3, CSSysUtil.dp2px(requireContext(), 10f)))
            adapter = obtainPosterListAdapter(dataPosterWithAct)
        }
    }

    /**
     * Left empty: loading starts from initView instead.
     */
    override fun data() {

    }

    /**
     * A null or empty list hides block0. minPrice is parsed as both prices, so a non-numeric
     * string gives null for each.
     */
    override fun onMRPosterOnAct(b: MutableList<OpPosterListBean>?) {
        if (dataPosterWithAct.isNotEmpty()) dataPosterWithAct.clear()
        b?.forEach {
            dataPosterWithAct.add(
                OperationCommonProductListBean(
                    productId = it.posterId,
                    cover = it.fullCourseImgUrl,
                    title = it.posterName,
                    unit1IconResId = R.mipmap.icon_op_product_act_check,
                    originalPrice = it.minPrice?.toDoubleOrNull(),
                    curPrice = it.minPrice?.toDoubleOrNull(),
                    isTop = it.flagIsTop(),
                    unit1 = it.showViewValue,
                    isNew = it.flagIsNew()
                )
            )
        }
        // The block is shown and the grid redrawn only if at least one poster was mapped.
        if (dataPosterWithAct.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.fm_op_more_recommends_list0).adapter?.notifyDataSetChanged()
            requireView().findViewById<ConstraintLayout>(R.id.tmp_block0).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.tmp_block0).visibility = View.GONE
        }
    }

    /**
     * Hides block1 for type 0; otherwise sets the heading text per type, a 3-column grid with 14dp
     * margins for type 3 or a vertical list for the rest, and a click-aware adapter over data.
     */
    private fun setupMoreRecommend() {
        if (productType == 0) {
            requireView().findViewById<ConstraintLayout>(R.id.tmp_block1).visibility = View.GONE
            return
        }
        requireView().findViewById<ConstraintLayout>(R.id.tmp_block1).visibility = View.VISIBLE
        // Any type other than 1, 2 or 3 falls back to the same heading as type 1.
        requireView().findViewById<CSTextView>(R.id.tmp_block11).text = when (productType) {
            1 -> rstr(R.string.main_op_more_recommends_tip_more)
            2 -> rstr(R.string.main_op_more_recommends_tip_act)
            3 -> rstr(R.string.main_op_more_recommends_tip_poster1)
            else -> rstr(R.string.main_op_more_recommends_tip_more)
        }
        (requireView().findViewById<CSXRecyclerView>(R.id.fm_op_more_recommends_list1)
            .layoutParams as ViewGroup.MarginLayoutParams).also {
            // Only the poster grid gets new side margins; the other types keep the margins from
            // the layout, but the params are still assigned back.
            if (productType == 3) {
                it.leftMargin = CSSysUtil.dp2px(requireContext(), 14f)
                it.rightMargin = CSSysUtil.dp2px(requireContext(), 14f)
            }
            requireView().findViewById<CSXRecyclerView>(R.id.fm_op_more_recommends_list1).layoutParams =
                it
        }
        requireView().findViewById<CSXRecyclerView>(R.id.fm_op_more_recommends_list1).apply {
            if (productType == 3) {
                layoutManager = GridLayoutManager(requireContext(), 3)
                addItemDecoration(
                    GridSpaceItemDecoration2(
                        3,
                        CSSysUtil.dp2px(requireContext(), 10f)
                    )
                )
            } else {
                layoutManager = LinearLayoutManager(requireContext())
            }
            // Pull-to-refresh is off, so the listener only reaches this fragment through
            // onLoadMore when the list is scrolled to its end.
            setLoadingListener(this@FmCommonOpRecommends)
            setPullRefreshEnabled(false)
            // Types 1 and any unlisted type open OpTralsnDetailActivity with 0 and the item's id,
            // type 2 opens OpActPlanDetailActivity, and a null productId is passed on as an empty
            // string.
            adapter = when (productType) {
                1 -> object :
                    MainOperationCommonProductListAdapter(requireContext(), data, 1) {
                    override fun onClickItemEvent(
                        h: BaseViewHolder,
                        p: Int,
                        itemBean: OperationCommonProductListBean
                    ) {
                        val productId = itemBean.productId
                        startActivity(
                            OpTralsnDetailActivity.obtain(
                                requireContext(),
                                0,
                                productId ?: ""
                            )
                        )
                    }
                }
                2 -> object :
                    MainOperationCommonProductListAdapter(requireContext(), data, 2) {
                    override fun onClickItemEvent(
                        h: BaseViewHolder,
                        p: Int,
                        itemBean: OperationCommonProductListBean
                    ) {
                        val productId = itemBean.productId
                        startActivity(
                            OpActPlanDetailActivity.obtain(
                                requireContext(),
                                productId ?: ""
                            )
                        )
                    }
                }
                // Type 3 reuses the poster grid adapter, this time over data.
                3 -> obtainPosterListAdapter(data)
                else -> object :
                    MainOperationCommonProductListAdapter(requireContext(), data, 1) {
                    override fun onClickItemEvent(
                        h: BaseViewHolder,
                        p: Int,
                        itemBean: OperationCommonProductListBean
                    ) {
                        val productId = itemBean.productId
                        startActivity(
                            OpTralsnDetailActivity.obtain(
                                requireContext(),
                                0,
                                productId ?: ""
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Ends the loading indicator first, then replaces data on page 1 or appends on later pages.
     */
    override fun onPosterList(b: MutableList<OpPosterListBean>?) {
        actionRefreshCompleted(
            page,
            requireView().findViewById<CSXRecyclerView>(R.id.fm_op_more_recommends_list1)
        )
        // For example, page 1 with 10 posters leaves 10 items; after onLoadMore sets page 2,
        // another 10 make 20.
        if (page == 1 && data.isNotEmpty()) {
            data.clear()
        }
        b?.forEach {
            data.add(
                OperationCommonProductListBean(
                    productId = it.posterId,
                    cover = it.fullCourseImgUrl,
                    title = it.posterName,
                    unit1IconResId = R.mipmap.icon_op_product_act_check,
                    originalPrice = it.minPrice?.toDoubleOrNull(),
                    curPrice = it.minPrice?.toDoubleOrNull(),
                    isTop = it.flagIsTop(),
                    unit1 = it.showViewValue,
                    isNew = it.flagIsNew()
                )
            )
        }
        // setNoMore gets the size of this page alone, or 0 when b is null, and it is only called
        // when data holds something; an empty result on page 1 hides the whole block.
        if (data.isNotEmpty()) {
            requireView().findViewById<CSXRecyclerView>(R.id.fm_op_more_recommends_list1)
                ?.setNoMore(b?.size ?: 0)
            requireView().findViewById<CSXRecyclerView>(R.id.fm_op_more_recommends_list1).adapter?.notifyDataSetChanged()
            requireView().findViewById<ConstraintLayout>(R.id.tmp_block1).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.tmp_block1).visibility = View.GONE
        }
    }


    /**
     * Follows the same replace-or-append flow as onPosterList. boutiqueMark equal to 1 marks the
     * item as top, price fills both prices, and the view and order counts go into unit1 and unit2
     * with their icons.
     */
    override fun onActPlanList(b: List<OpActPlanInfoBean>?) {
        actionRefreshCompleted(
            page,
            requireView().findViewById<CSXRecyclerView>(R.id.fm_op_more_recommends_list1)
        )
        if (page == 1 && data.isNotEmpty()) {
            data.clear()
        }
        b?.forEach {
            data.add(
                OperationCommonProductListBean(
                    productId = it.activityProgramId,
                    cover = it.fullCourseImgUrl,
                    title = it.activityProgramName,
                    isTop = it.boutiqueMark == 1,
                    unit1IconResId = R.mipmap.icon_op_product_act_check,
                    originalPrice = it.price?.toDoubleOrNull(),
                    curPrice = it.price?.toDoubleOrNull(),
                    unit1 = it.showViewValue,
                    unit2 = it.showOrderValue,
                    isNew = it.flagIsNew(),
                    unit2IconResId = R.mipmap.icon_op_product_act_buy_count
                )
            )
        }
        if (data.isNotEmpty()) {
            requireView().findViewById<CSXRecyclerView>(R.id.fm_op_more_recommends_list1)
                ?.setNoMore(b?.size ?: 0)
            requireView().findViewById<CSXRecyclerView>(R.id.fm_op_more_recommends_list1).adapter?.notifyDataSetChanged()
            requireView().findViewById<ConstraintLayout>(R.id.tmp_block1).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.tmp_block1).visibility = View.GONE
        }
    }

    /**
     * Same flow as onActPlanList for courses, and it also carries introduce as the subtitle.
     */
    override fun onCourseList(b: List<TralsnCourseInfoBean>?) {
        actionRefreshCompleted(
            page,
            requireView().findViewById<CSXRecyclerView>(R.id.fm_op_more_recommends_list1)
        )
        if (page == 1 && data.isNotEmpty()) {
            data.clear()
        }
        b?.forEach {
            data.add(
                OperationCommonProductListBean(
                    productId = it.courseId,
                    cover = it.fullCourseImgUrl,
                    title = it.courseName,
                    subtitle = it.introduce,
                    isTop = it.boutiqueMark == 1,
                    unit1IconResId = R.mipmap.icon_op_product_act_check,
                    originalPrice = it.price?.toDoubleOrNull(),
                    curPrice = it.price?.toDoubleOrNull(),
                    unit1 = it.showViewValue,
                    unit2 = it.showOrderValue,
                    isNew = it.flagIsNew(),
                    unit2IconResId = R.mipmap.icon_op_product_act_buy_count
                )
            )
        }
        if (data.isNotEmpty()) {
            requireView().findViewById<CSXRecyclerView>(R.id.fm_op_more_recommends_list1)
                ?.setNoMore(b?.size ?: 0)
            requireView().findViewById<CSXRecyclerView>(R.id.fm_op_more_recommends_list1).adapter?.notifyDataSetChanged()
            requireView().findViewById<ConstraintLayout>(R.id.tmp_block1).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.tmp_block1).visibility = View.GONE
        }
    }

    /**
     * Stops the refresh or load indicator and steps page back after a failed load-more, so the
     * same page is asked for again. data stays as it was.
     */
    override fun onFailed(e: Throwable, code: Int) {
        actionRefreshCompleted(
            page,
            requireView().findViewById<CSXRecyclerView>(R.id.fm_op_more_recommends_list1)
        )
        if (page > 1) page--
    }

    /**
     * Resets to page 1 and asks for the list that matches productType; posterList takes page
     * before tabType, unlike the other two calls.
     */
    override fun onRefresh() {
        page = 1
        when (productType) {
            1 -> presenter.tralsnCourseList(tabType, page, productId)
            2 -> presenter.activitiesList(tabType, page, productId)
            3 -> presenter.posterList(page, tabType, productId)
        }
    }

    /**
     * The page is raised before the request; if it fails, onFailed lowers it again, so a failed
     * request for page 3 leaves page at 2.
     */
    override fun onLoadMore() {
        page++
        when (productType) {
            1 -> presenter.tralsnCourseList(tabType, page, productId)
            2 -> presenter.activitiesList(tabType, page, productId)
            3 -> presenter.posterList(page, tabType, productId)
        }
    }

    /**
     * Builds the poster grid adapter used by both lists. It binds the cover with rounded top
     * corners, the top and new badges, unit1 with its icon, and curPrice behind a currency sign.
     */
    private fun obtainPosterListAdapter(d: ArrayList<OperationCommonProductListBean>): BaseRecyclerViewAdapter {
        return object :
            UnicoRecyAdapter<OperationCommonProductListBean>(
                requireContext(),
                d,
                R.layout.item_op_product_poster_list
            ) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: OperationCommonProductListBean?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                holder?.getView<CSImageView>(R.id.item_op_product_poster_cover)?.also {
                    // A null cover is parsed as an empty string, and the placeholder shape is
                    // shown while the image loads.
                    val cover = item?.cover ?: ""
                    CSImageLoader.display(
                        it, Uri.parse(cover),
                        R.drawable.shape_corner4_top_solid_f4f4f4,
                        isRound = true,
                        radius = 4,
                        transformType = RoundedCornersTransformation.CornerType.TOP
                    )
                }
                holder?.getView<View>(R.id.item_op_product_poster_badge_top)?.also {
                    it.visibility = if (item?.flagIsTop() == true) View.VISIBLE else View.GONE
                }
                holder?.getView<View>(R.id.item_op_product_poster_badge_new)?.also {
                    it.visibility = if (item?.flagIsNew() == true) View.VISIBLE else View.GONE
                }
                holder?.getView<CSStandardRowBlock>(R.id.item_op_product_poster_info)?.also {
                    // Sets a 2dp gap between the icon and the text; the icon comes from
                    // unit1IconResId, or 0 when the item is null.
                    it.eleStart()?.compoundDrawablePadding =
                        CSSysUtil.dp2px(requireContext(), 2f)
                    it.eleStart()?.setCompoundDrawables(
                        rdr(item?.unit1IconResId ?: 0),
                        null,
                        null,
                        null
                    )
                    it.eleStart()?.text = item?.unit1 ?: ""
                    // A null curPrice is formatted as 0.0.
                    it.eleEnd()?.text =
                        SpannableString("\u00A5".plus(CSSysUtil.formatNum(item?.curPrice ?: 0.0, vertify = true)))
                }
            }

            /**
             * Opens the poster detail with the tapped position, tabType and the whole backing list
             * d, which is data or dataPosterWithAct depending on the grid.
             */
            override fun itemClickObtain(
                holder: UnicoViewsHolder?,
                view: View?,
                item: OperationCommonProductListBean?,
                position: Int
            ) {
                startActivity(
                    OpPosterProductDetailActivity.obtain(
                        requireContext(),
                        position,
                        tabType,
                        d
                    )
                )
            }
        }
    }

    /**
     * Creates the fragment and stores its inputs under the same keys preInitView reads back.
     */
    companion object {
        fun obtain(productType: Int, tabType: String, productId: String) =
            FmCommonOpRecommends().apply {
                arguments = Bundle().apply {
                    putInt("productType", productType)
                    putString("tabType", tabType)
                    putString("productId", productId)
                }
            }
    }
}
