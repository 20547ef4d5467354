/*
 * Shows posters as a horizontal carousel with one page fragment per poster, opening on the page
 * the caller chose and requesting further pages from the presenter when the user reaches the end.
 * The fms and posters lists are kept in step by position. The page-change callback reads both
 * lists and prepares the selected page and its neighbours, while onPosterList appends to both
 * lists and refreshes the adapter. The purchase spec list is always built from the page currently
 * shown.
 */
package com.dorritix.gym.ui.operation.poster

import android.content.Context
import android.content.Intent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.dorritix.gym.R
import com.dorritix.gym.bean.operation.OpPosterListBean
import com.dorritix.gym.bean.operation.OpProductPurchaseSpec
import com.dorritix.gym.bean.operation.OperationCommonProductListBean
import com.dorritix.gym.ui.operation.BaseOpProductDetailActivity
import com.dorritix.gym.ui.operation.OperationModulePresenter
import com.dorritix.gym.ui.operation.v.IOpPosterList
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.to.aboomy.pager2banner.ScaleInTransformer

/**
 * 推荐海报详情页
 */
class OpPosterProductDetailActivity : BaseOpProductDetailActivity(), IOpPosterList {

    private val presenter = OperationModulePresenter()
    /**
     * Page fragments in the same order as posters; the adapter returns these stored instances
     * rather than creating new ones.
     */
    internal val fms = arrayListOf<FmOpPosterDetail>()
    private val posters = arrayListOf<OperationCommonProductListBean>()
    /**
     * Last page of the poster list counted as loaded; it is set from the incoming list size and
     * raised by one before each further request.
     */
    private var curPage = 1
    /**
     * Tab type from the intent, sent back to the presenter with each further page request.
     */
    private var tabMode = ""

    companion object {
        // The page size of the poster list request (ApiOperation.posterList), so the pages
        // counted here are the pages the list loaded.
        const val defRequestPageSize = 20

        /**
         * @param pageIndex 选中的页面索引
         */
        fun obtain(
            c: Context,
            pageIndex: Int,
            tabMode: String,
            posterList: ArrayList<OperationCommonProductListBean>
        ): Intent {
            // These extra keys must match the ones read in init and setupViewPager.
            return Intent(c, OpPosterProductDetailActivity::class.java)
                .putExtra("tabMode", tabMode)
                .putExtra("pageIndex", pageIndex)
                .putParcelableArrayListExtra("posterList", posterList)
        }
    }

    override fun init() {
        presenter.attach(this)

        tabMode = intent.getStringExtra("tabMode") ?: ""
        // The same product type value that the poster list screen sets in initPre.
        setCurProductType(3)

        findViewById<CSStandardBlockTitle>(R.id.aoppd_title).leftImage()?.setOnClickListener { finish() }
        setupViewPager()

        setupBottomBuyNow(
            findViewById<ConstraintLayout>(R.id.aoppd_bottom_container),
            findViewById<ConstraintLayout>(R.id.block_op_product_detail_btn_now)
        )
    }

    /**
     * 看视图页面
     */
    private fun setupViewPager() {
        // Both lists are cleared so that calling this again does not add duplicate pages.
        if (fms.isNotEmpty()) fms.clear()
        if (posters.isNotEmpty()) posters.clear()
        intent.getParcelableArrayListExtra<OperationCommonProductListBean>("posterList")
            ?.let {
                posters.addAll(it)
            }
        val pageSelectedIndex = intent.getIntExtra("pageIndex", 0)
        // Rounds the poster count up to whole pages: 45 posters gives (45 + 19) / 20 = 3, and 0
        // posters gives 0, which is raised to 1.
        curPage = maxOf(1, (posters.size + defRequestPageSize - 1) / defRequestPageSize)


        // A poster with a null productId gets a fragment built from an empty id.
        posters.forEach { fms.add(FmOpPosterDetail.instance(it.productId ?: "")) }

        val pager = findViewById<ViewPager2>(R.id.aoppd_fm_page)
        pager.offscreenPageLimit = 2
        val recyclerView = pager.getChildAt(0) as RecyclerView
        // 设置padding 显示中间的页面
        val padding = (recyclerView.resources.displayMetrics.widthPixels * 0.2107 / 2).toInt()
        recyclerView.setPadding(padding, 0, padding, 0)
        recyclerView.clipToPadding = false

        val compositePageTransformer = CompositePageTransformer()
        // Pages are scaled through the transformer and spaced 15dp apart.
        compositePageTransformer.addTransformer(ScaleInTransformer(0.92f))
        compositePageTransformer.addTransformer(
            MarginPageTransformer(CSSysUtil.dp2px(this, 15f))
        )
        pager.setPageTransformer(compositePageTransformer)

        pager.adapter = (object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = fms.size

            override fun createFragment(position: Int): Fragment = fms[position]
        })
        pager.registerOnPageChangeCallback(pageChangeCallback)
        pager.currentItem = pageSelectedIndex
    }

    /**
     * Reads the fragment at the pager's current position, so fms must hold an entry at that index.
     */
    override fun obtainProductPurchaseSpecList(): ArrayList<OpProductPurchaseSpec> {
        val arr = arrayListOf<OpProductPurchaseSpec>()
        val curPoster =
            fms[findViewById<ViewPager2>(R.id.aoppd_fm_page).currentItem].obtainSpecs()

        // The classification id falls back to an empty string when the specs or their poster info
        // are null.
        setClassificationId(curPoster?.posterListVo?.classificationId ?: "")
        curPoster?.posterFormatVoList?.let {
            it.forEach { value ->
                arr.add(
                    OpProductPurchaseSpec(
                        curPoster.posterListVo?.fullCourseImgUrl,
                        value.formatId,
                        curPoster.posterListVo?.posterName ?: "",
                        value.formatName ?: "",
                        specOriginPrice = value.price?.toDoubleOrNull(),
                        specResultPrice = value.price?.toDoubleOrNull()
                    )
                )
            }
        }

        // Empty when the current page has no specs or no format list.
        return arr
    }

    override fun destroy() {
        super.destroy()
        findViewById<ViewPager2>(R.id.aoppd_fm_page).unregisterOnPageChangeCallback(pageChangeCallback)
    }

    /**
     * Set when a further page is requested, then cleared in attachMoreFms and in onPosterList.
     */
    private var isLoadingPageData = false
    private var isLoadMoreCompleted = false
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {

            // Fetch more only on reaching the last page, when the page count is a multiple of the
            // page size (for example position 39 of 40) and no fetch is running.
            if (position > 0 &&
                position == fms.size - 1 &&
                (position + 1) % defRequestPageSize == 0 &&
                !isLoadingPageData
            ) {
                // Raised before the request, so the presenter is asked for the next page number.
                curPage++
                isLoadingPageData = true
                loading(isCancelable = false)
                attachMoreFms()
            }

            // posters is indexed by the same position as fms, which is why onPosterList grows both
            // lists together.
            setProductId(posters[position].productId ?: "")
            fms[position].setupData()
            CSLogger.e(this@OpPosterProductDetailActivity, "p: $position  classificationId: ${getClassificationId()}")

            // A single page matches both 0 and the last index; the first branch wins and returns
            // early. With 5 pages, position 4 prepares page 3 only, and position 2 prepares pages
            // 1 and 3.
            when (position) {
                0 -> {
                    // 加载当前选中和下一项
                    if (fms.size <= 1) return
                    fms[position + 1].resetScrollY()
                    fms[position + 1].setupData()
                }
                fms.size - 1 -> {
                    // 加载当前选中和前一项
                    if (fms.size <= 1) return
                    fms[position - 1].resetScrollY()
                    fms[position - 1].setupData()
                }
                else -> {
                    if (position - 1 >= 0) {
                        fms[position - 1].resetScrollY()
                        fms[position - 1].setupData()
                    }
                    if (position + 1 <= fms.size - 1) {
                        fms[position + 1].resetScrollY()
                        fms[position + 1].setupData()
                    }
                }
            }
        }
    }

    private fun attachMoreFms() {
        // Results come back through onPosterList, and failures through onFailed.
        presenter.posterList(curPage, tabMode)
        isLoadingPageData = false
    }

    override fun onPosterList(b: MutableList<OpPosterListBean>?) {
        loadingHide()
        // A null result adds no pages, but the adapter is still notified and the loading flag
        // cleared. Each page's poster is added too, as the page-select handler reads both lists
        // by the same position.
        b?.let { it.forEach { value ->
            fms.add(FmOpPosterDetail.instance(value.posterId ?: ""))
            // Only the id is filled in, because the page-select handler reads only productId from
            // this list.
            posters.add(OperationCommonProductListBean(productId = value.posterId))
        } }
        // The whole adapter is refreshed so the pager picks up the new item count.
        findViewById<ViewPager2>(R.id.aoppd_fm_page).adapter?.notifyDataSetChanged()
        isLoadingPageData = false
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }

    override fun layoutResId(): Int = R.layout.activity_op_poster_product_detail
}
