/*
 * Shows a paged three-column grid of posters for one tab type, with top and new badges and a bold
 * price under each cover. The tab type is read from the arguments Bundle made by instance before
 * the view is built. Refresh and load-more ask the presenter for a page, and onPosterList turns
 * each OpPosterListBean into an OperationCommonProductListBean in datas, the list the adapter
 * draws from. When nothing is loaded, a single item built from -1 stands in and a linear layout
 * replaces the grid. Tapping a cell opens the detail screen with its position, the tab type and
 * the whole list.
 */
package com.dorritix.gym.ui.operation.poster

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorritix.gym.R
import com.dorritix.gym.bean.operation.OpPosterListBean
import com.dorritix.gym.bean.operation.OperationCommonProductListBean
import com.dorritix.gym.ui.operation.BaseOpProductListFragment
import com.dorritix.gym.ui.operation.OperationModulePresenter
import com.dorritix.gym.ui.operation.v.IOpPosterList
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.rv.GridSpaceItemDecoration2
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardRowBlock
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class FmOpProductPosterList : BaseOpProductListFragment(), IOpPosterList {

    private val presenter = OperationModulePresenter()
    internal val datas = arrayListOf<OperationCommonProductListBean>()
    /**
     * Stays empty when no argument was given, and is passed unchanged to every page request and to
     * the detail screen.
     */
    internal var tabType: String = ""

    override fun preInitView() {
        super.preInitView()
        tabType = arguments?.getString("tabType") ?: ""
    }

    override fun initView() {
        super.initView()

        presenter.attach(this)

        mListView()?.apply {
            layoutParams = (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                leftMargin = CSSysUtil.dp2px(requireContext(), 14F)
                rightMargin = leftMargin
            }
        }

        // Adds the spacing only while the list has no decoration, so a repeated initView on the
        // same list does not stack a second gap.
        if (mListView()?.itemDecorationCount ?: 0 <= 0) {
            mListView()?.apply {
                val mm = CSSysUtil.dp2px(requireContext(), 10F)
                // The 3 matches the span count of the GridLayoutManager set in onPosterList.
                addItemDecoration(GridSpaceItemDecoration2(3, mm))
            }
        }
    }

    override fun adapter() = object : UnicoRecyListEmptyAdapter<OperationCommonProductListBean>(
        requireContext(),
        datas,
        R.layout.item_op_product_poster_list
    ) {

        override fun convert(
            holder: UnicoViewsHolder?,
            item: OperationCommonProductListBean?,
            position: Int,
            payloads: MutableList<Any>
        ) {
            val cover = holder?.getView(R.id.item_op_product_poster_cover) as CSImageView?
            val badgeTop = holder?.getView<View>(R.id.item_op_product_poster_badge_top)
            val badgeNew = holder?.getView<View>(R.id.item_op_product_poster_badge_new)
            val info =
                holder?.getView(R.id.item_op_product_poster_info) as CSStandardRowBlock?

            cover?.run {
                // A null cover becomes Uri.parse of an empty string, and only the top corners are
                // rounded, so cover and info row read as one card.
                CSImageLoader.display(
                    this,
                    Uri.parse(item?.cover ?: ""),
                    R.drawable.shape_corner4_top_solid_f4f4f4,
                    false,
                    true,
                    4,
                    cornerType = RoundedCornersTransformation.CornerType.TOP
                )
            }

            info?.eleStart()?.apply {
                compoundDrawablePadding = CSSysUtil.dp2px(requireContext(), 2F)
            }
            info?.apply {
                eleStart()?.setCompoundDrawables(
                    rdr(item?.unit1IconResId ?: 0),
                    null,
                    null,
                    null
                )
            }
            info?.eleStart()?.text = item?.unit1 ?: ""
            info?.eleEnd()?.apply {
                // A null price shows as 0.0 formatted through formatNum; the span runs from 0 to
                // length, so the ¥ sign is bold as well.
                val text =
                    "¥${CSSysUtil.formatNum(item?.curPrice ?: 0.0, keep0 = true)}"
                SpannableString(text).apply {
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }.let {
                    this.text = it
                }
            }
            info?.eleStart()?.isSingleLine = true
            info?.eleStart()?.setEllipsize(TextUtils.TruncateAt.END)
            info?.constrainL2R()

            // A null item hides both badges, since the null-safe call is not equal to true.
            badgeTop?.visibility = if (item?.flagIsTop() == true) View.VISIBLE else View.GONE
            badgeNew?.visibility = if (item?.flagIsNew() == true) View.VISIBLE else View.GONE
        }

        override fun itemClickObtain(
            holder: UnicoViewsHolder?,
            view: View?,
            item: OperationCommonProductListBean?,
            position: Int
        ) {
            // The position indexes into the datas list passed alongside it.
            startActivity(OpPosterProductDetailActivity.obtain(requireContext(), position, tabType, datas))
        }

        // The view type comes straight from each item's flagEmpty, which keeps the -1 placeholder
        // apart from real cells.
        override fun itemViewType(position: Int) = list.get(position).flagEmpty


        override fun emptyView(c: Context): FrameLayout? {
            return CSSysUtil.attachListEmptyView(context)
        }
    }

    override fun data() {
        // isLoaded is set only in onPosterList, so a first load that fails is tried again the next
        // time data runs.
        if (!isLoaded) {
            loading()
            onRefresh()
        }
    }

    override fun onPosterList(b: MutableList<OpPosterListBean>?) {
        isLoaded = true
        loadingHide()
        actionRefreshCompleted(curPage, mListView())

        // Page 1 replaces what is shown, and later pages append to it.
        if (curPage == 1 && datas.isNotEmpty()) {
            datas.clear()
        }

        // A null page adds nothing, and a minPrice that is not a number leaves both prices null.
        b?.forEach {
            datas.add(
                OperationCommonProductListBean(
                    productId = it.posterId,
                    cover = it.fullCourseImgUrl,
                    unit1 = it.posterName,
                    isTop = it.flagIsTop(),
                    unit2 = it.showViewValue,
                    unit2IconResId = R.mipmap.icon_op_product_act_check,
                    originalPrice = it.minPrice?.toDoubleOrNull(),
                    curPrice = it.minPrice?.toDoubleOrNull(),
                    isNew = it.flagIsNew()
                )
            )
        }

        // The check is on the whole list. If page 3 comes back empty after two full pages, the
        // grid stays and setNoMore gets 0.
        if (datas.size > 0) {
            mListView()?.layoutManager = GridLayoutManager(requireContext(), 3)
            mListView()?.setNoMore(b?.size ?: 0)
        } else {
            mListView()?.layoutManager = LinearLayoutManager(requireContext())
            // Added only when no real item exists, so the placeholder never sits beside poster
            // cells.
            datas.add(OperationCommonProductListBean(-1))
        }
        mListView()?.adapter?.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        // Takes back the increment made in onLoadMore, so the next load-more asks for the same
        // page again. Page 1 is never lowered.
        if (curPage > 1) {
            curPage--
        }
        CSToast.t(requireContext(), e.message)
    }

    override fun onRefresh() {
        // Resetting to 1 makes onPosterList clear the old items when the reply arrives.
        curPage = 1
        presenter.posterList(curPage, tabType)
    }

    override fun onLoadMore() {
        // The pre-increment means the request carries the next page, and curPage already holds it
        // when the reply is handled.
        presenter.posterList(++curPage, tabType)
    }

    companion object {

        /**
         * The tab type travels in the arguments Bundle, not a constructor, and preInitView reads
         * it back under the same "tabType" key.
         */
        fun instance(tabType: String): FmOpProductPosterList {
            return FmOpProductPosterList().apply {
                val b = Bundle()
                b.putString("tabType", tabType)
                arguments = b
            }
        }
    }
}
