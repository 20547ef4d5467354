/*
 * Builds a product list screen with a title bar, a recommendation banner, a secondary
 * recommendation grid and a tab strip that pages through fragments supplied by subclasses. init
 * attaches the activity to the presenter and sends requests whose codes depend on curProductType.
 * The presenter answers through onBanner, onTabs, onRecommends, onSubscribeState,
 * onToggledSubscribeState or onFailed, and each of these clears or replaces the loading indicator.
 * curProductType is read in init and again when replies arrive and items are clicked, so the value
 * it holds at those times decides what is requested, shown and opened. The selected state of the
 * title's right element records whether the product is followed.
 */
package com.dorritix.gym.ui.operation

import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.operation.OpCommonBannerListBean
import com.dorritix.gym.bean.operation.OpCommonRecommendsListBean
import com.dorritix.gym.bean.operation.OpCommonTabsListBean
import com.dorritix.gym.bean.operation.OperationTabListBean
import com.dorritix.gym.ui.operation.activities.OpActPlanDetailActivity
import com.dorritix.gym.ui.operation.tralsn.OpTralsnDetailActivity
import com.dorritix.gym.ui.operation.v.IOpCommonTabsAndRecommends
import com.dorritix.gym.ui.operation.v.IOpSubscribeState
import com.dorritix.gym.ui.operation.v.IOpToggleSubscribeState
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSDialogStandard
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.rv.GridSpaceItemDecoration
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView

/**
 * Subclasses supply the title text and the tab fragments, and set curProductType.
 */
abstract class BaseOpProductListActivity : BaseActivityWrapperStandard(),
    IOpCommonTabsAndRecommends, IOpSubscribeState, IOpToggleSubscribeState {
    /**
     * Replies from requests made through this presenter arrive on the interface methods below,
     * once attach has bound the activity.
     */
    val opPresenter = OperationModulePresenter()

    override fun init() {
        // Attaching comes before any request, so that replies have an activity to be delivered to.
        this.opPresenter.attach(this)
        vTitle().centerTitle()?.text = title()
        vTitle().leftImage()?.setOnClickListener { finish() }

        // 仅类型 1、2 支持关注
        if (curProductType == 1 || curProductType == 2) {
            // Inside this branch the type passes through unchanged: type 1 checks with 1 and type
            // 2 with 2.
            opPresenter.checkSubscribeState(
                when (curProductType) {
                    1 -> 1
                    2 -> 2
                    else -> 0
                }
            )
            // The button shows the "subscribe" text until onSubscribeState reports the real state.
            vTitle().rightEle()?.text = rstr(R.string.main_op_product_subscribe)
            vTitle().rightEle()?.setCompoundDrawables(
                rdr(R.drawable.selector_main_op_product_subscribe), null, null, null
            )
            vTitle().rightEle()?.compoundDrawablePadding = CSSysUtil.dp2px(this, 5F)
            // Selected means currently followed. Unfollowing asks for confirmation first, but
            // following toggles at once; in both cases the requested state is the opposite of the
            // current selection.
            vTitle().rightEle()?.setOnClickListener { v ->
                if (v.isSelected) {
                    CSDialogStandard.with()
                        .message("继续关注以获取最新信息\n是否取消关注?")
                        .center()
                        .bleft(rstr(R.string.btn_cancel)) { dialog, _, _ -> dialog.dismiss() }
                        .bright(rstr(R.string.btn_confirm)) { dialog, _, _ ->
                            dialog.dismiss()
                            // The loading shown here is cleared by onFailed or
                            // onToggledSubscribeState, or replaced with a tip by the latter.
                            loading()
                            opPresenter.toggleSubscribeState(
                                when (curProductType) {
                                    1 -> 1
                                    2 -> 2
                                    else -> 0
                                },
                                !v.isSelected
                            )
                        }
                        .show(supportFragmentManager)
                } else {
                    loading()
                    opPresenter.toggleSubscribeState(
                        when (curProductType) {
                            1 -> 1
                            2 -> 2
                            else -> 0
                        },
                        !v.isSelected
                    )
                }
            }
        }

        // Tabs keep the indicator as wide as their content, with grey text normally and the
        // primary color when selected.
        vTabLayout().setTabIndicatorFullWidth(false)
        vTabLayout().setTabTextColors(
            rcolor(R.color.grey_515151),
            rcolor(R.color.colorPrimary)
        )

        // Cleared by whichever reply arrives first (onFailed, onBanner, onTabs or onRecommends).
        loading()
        // This request uses a different numbering from the subscribe calls: type 1 sends 3, type 2
        // sends 2, type 3 sends 1 and any other type sends 0.
        opPresenter.commonTabsAndRecommends(
            when (curProductType) {
                1 -> 3
                2 -> 2
                3 -> 1
                else -> 0
            }
        )
    }

    /**
     * Empty by default; subclasses can override it to customize the title bar.
     */
    open fun extendTitle(v: CSStandardBlockTitle) {}

    /**
     * Empty by default; subclasses can override it to customize the tab strip.
     */
    open fun extendTabLayout(v: TabLayout) {}

    /**
     * Each of these view getters runs findViewById on every call, so nothing is cached.
     */
    fun vTitle(): CSStandardBlockTitle = findViewById(R.id.abopl_title)

    fun vTabLayout(): TabLayout = findViewById(R.id.abopl_header_tab_layout)

    fun vViewPager(): ViewPager = findViewById(R.id.abopl_header_pages)

    fun vBanner(): Banner = findViewById(R.id.abopl_header_recommend_banner)

    fun vSecondaryRecommend(): RecyclerView = findViewById(R.id.abopl_header_recommend_secondary)

    /**
     * 当前产品类型，决定关注按钮、轮播与推荐区域的表现
     */
    var curProductType = 0

    /**
     * The view IDs used by the getters above must exist in this layout.
     */
    override fun layoutResId() = R.layout.activity_base_op_product_list

    /**
     * Shown as the centered text of the title bar during init.
     */
    abstract fun title(): CharSequence

    /**
     * Receives the same list used for the tab views. Tabs are created from that list while the
     * pager counts the returned fragments, so the two lists must have the same length and order.
     */
    abstract fun obtainFragments(tab: ArrayList<OperationTabListBean>): ArrayList<Fragment>

    /**
     * Rebuilds the tab strip and pager from a tab list and its matching fragments.
     */
    private fun setupTabs(titles: ArrayList<OperationTabListBean>, fms: ArrayList<Fragment>) {
        // Clearing the old tabs keeps a repeated onTabs reply from appending a second set.
        if (vTabLayout().tabCount > 0) {
            vTabLayout().removeAllTabs()
        }
        vTabLayout().tabMode = TabLayout.MODE_SCROLLABLE
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
        // state.
        vViewPager().adapter =
            object : FragmentPagerAdapter(
                supportFragmentManager,
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
            ) {
                override fun getCount(): Int {
                    return fms.size
                }

                override fun getItem(position: Int): Fragment {
                    return fms[position]
                }
            }
        if (fms.isNotEmpty()) {
            // Keeps every page alive; for example, 4 fragments give a limit of 3. The check on
            // emptiness stops the limit from becoming -1.
            vViewPager().offscreenPageLimit = fms.size - 1
        }
        //setup tabs
        val mInflater = LayoutInflater.from(this)
        // Each tab gets a custom view. Only index 0 starts in the primary color, to match the
        // first tab being selected.
        titles.forEachIndexed { i, tb ->
            val tabView =
                mInflater.inflate(R.layout.item_op_product_tab_custom_layout, null)
            val tvTitle = tabView.findViewById<CSTextView>(R.id.item_tab_op_product_custom_txt)
            val image = tabView.findViewById<CSImageView>(R.id.item_tab_op_product_custom_img)
            tvTitle.text = tb.tabTitle
            tvTitle.setTextColor(
                rcolor(if (i == 0) R.color.colorPrimary else R.color.grey_515151)
            )
            // A missing icon URL is parsed as an empty string.
            CSImageLoader.display(image, Uri.parse(tb.tabIcon ?: ""), fitCenter = true)
            val tab = vTabLayout().newTab()
            tab.customView = tabView
            vTabLayout().addTab(tab)
        }
        // Swiping the pager selects the matching tab, and the listener below handles the reverse
        // direction.
        vViewPager().addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(vTabLayout()))
        vTabLayout().addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            // Custom tab views do not follow setTabTextColors, so the text color is changed by
            // hand on selection and unselection.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<CSTextView>(R.id.item_tab_op_product_custom_txt)
                    ?.setTextColor(rcolor(R.color.grey_515151))
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to page 0.
                vViewPager().currentItem = tab?.position ?: 0
                tab?.customView?.findViewById<CSTextView>(R.id.item_tab_op_product_custom_txt)
                    ?.setTextColor(rcolor(R.color.colorPrimary))
            }
        })
    }

    /**
     * Any failed request hides the loading and shows the error message as a toast.
     */
    override fun onFailed(e: Throwable, code: Int) = let {
        loadingHide()
        CSToast.t(this, e.message)
    }

    override fun onBanner(b: MutableList<OpCommonBannerListBean>?) = let {
        loadingHide()
        // Semi-transparent dots with a white selected dot; the selected dot is wider because of
        // its 1.8 ratio.
        val indicator = IndicatorView(this).setIndicatorColor(Color.parseColor("#80FFFFFF"))
            .setIndicatorRadius(2.5F)
            .setIndicatorRatio(1F)
            .setIndicatorSelectedRadius(2.5F)
            .setIndicatorSelectedRatio(1.8F)
            .setIndicatorSelectorColor(rcolor(R.color.color_white))
            .setIndicatorStyle(3)
            .setIndicatorSpacing(5F)
        val params = indicator.params
        params.bottomMargin = CSSysUtil.dp2px(this, 2F)
        indicator.setParams(params)
        vBanner().setIndicator(indicator)
        val items = arrayListOf<OpCommonBannerListBean>()
        // Only types 1 and 2 show banner entries. Other types get an empty list, which hides the
        // banner even when data arrives.
        if (curProductType == 1 || curProductType == 2) {
            b?.let { items.addAll(it) }
        }
        // The banner is hidden when there are no items and shown otherwise.
        vBanner().visibility = if (items.isNullOrEmpty()) View.GONE else View.VISIBLE
        vBanner().adapter =
            object : UnicoRecyAdapter<OpCommonBannerListBean>(
                this,
                items,
                R.layout.item_main_home_banner
            ) {
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: OpCommonBannerListBean?,
                    position: Int,
                    payloads: MutableList<Any>?
                ) {
                    // The cast assumes the banner layout contains this CSImageView.
                    val imageView = holder?.getView(R.id.item_main_home_banner_image_view) as CSImageView
                    CSImageLoader.display(
                        imageView,
                        Uri.parse(item?.fullCarouselMapImgUrl ?: ""),
                        R.drawable.shape_corner5_solid_f4f4f4, wCorner = true, radiusInDp = 5
                    )
                }

                override fun itemClickObtain(
                    holder: UnicoViewsHolder?,
                    view: View?,
                    item: OpCommonBannerListBean?,
                    position: Int
                ) {
                    // Entries without a targetId do nothing when tapped.
                    if (item?.targetId.isNullOrEmpty()) {
                        return
                    }
                    // Type 1 opens OpTralsnDetailActivity with 0 and the target id; type 2 opens
                    // OpActPlanDetailActivity with the id as actId. Any other type ignores the
                    // click.
                    when (this@BaseOpProductListActivity.curProductType) {
                        1 -> {
                            startActivity(
                                OpTralsnDetailActivity.obtain(
                                    this@BaseOpProductListActivity,
                                    0,
                                    targetId = item?.targetId ?: ""
                                )
                            )
                        }
                        2 -> {
                            startActivity(
                                OpActPlanDetailActivity.obtain(
                                    this@BaseOpProductListActivity,
                                    actId = item?.targetId ?: ""
                                )
                            )
                        }
                    }
                }
            }
    }

    /**
     * Copies each tab into an OperationTabListBean, replacing a null id, name or icon URL with an
     * empty string. A null list gives an empty strip.
     */
    override fun onTabs(b: MutableList<OpCommonTabsListBean>?) = let {
        loadingHide()
        val items = arrayListOf<OperationTabListBean>()
        b?.forEach {
            items.add(
                OperationTabListBean(
                    it.classificationId ?: "",
                    it.classificationName ?: "",
                    it.fullClassificationImgUrl ?: ""
                )
            )
        }
        // The fragments come from the same list passed as titles, so tabs and pages line up by
        // index.
        setupTabs(
            items,
            this.obtainFragments(items)
        )
    }

    override fun onRecommends(
        special: MutableList<OpCommonRecommendsListBean>?,
        normal: MutableList<OpCommonRecommendsListBean>?
    ) = let {
        // Only type 1 builds the secondary area; for other types the view keeps its layout
        // defaults. Only the normal list is shown.
        loadingHide()
        //次级推荐区域
        if (curProductType == 1) {
            // Two columns with 10dp gaps both across and down.
            vSecondaryRecommend().layoutManager = GridLayoutManager(this, 2)
            // The decoration is added only once, so that repeated replies do not stack the
            // spacing.
            if (vSecondaryRecommend().itemDecorationCount <= 0) {
                vSecondaryRecommend().addItemDecoration(
                    GridSpaceItemDecoration(
                        spanCount = 2,
                        widthInPx = CSSysUtil.dp2px(this, 10F),
                        heightInPx = CSSysUtil.dp2px(this, 10F)
                    )
                )
            }
            val s = arrayListOf<OpCommonRecommendsListBean>()
            normal?.let { s.addAll(it) }
            // The grid is hidden when the normal list is null or empty.
            vSecondaryRecommend().visibility = if (s.isEmpty()) View.GONE else View.VISIBLE
            vSecondaryRecommend().adapter =
                object :
                    UnicoRecyAdapter<OpCommonRecommendsListBean>(
                        this, s, R.layout.item_main_home_banner
                    ) {
                    override fun convert(
                        holder: UnicoViewsHolder?,
                        item: OpCommonRecommendsListBean?,
                        position: Int,
                        payloads: MutableList<Any>?
                    ) {
                        // Reuses the banner item layout but forces each cell to be 66dp tall.
                        holder?.itemView?.apply {
                            layoutParams = layoutParams?.apply {
                                height = CSSysUtil.dp2px(
                                    this@BaseOpProductListActivity, 66F
                                )
                            }
                        }
                        val imageView =
                            holder?.getView(R.id.item_main_home_banner_image_view) as CSImageView
                        CSImageLoader.display(
                            imageView,
                            Uri.parse(item?.fullOrdinaryRecommenderImgUrl ?: ""),
                            R.drawable.shape_corner4_solid_f4f4f4, wCorner = true, radiusInDp = 4
                        )
                    }

                    override fun itemClickObtain(
                        holder: UnicoViewsHolder?,
                        view: View?,
                        item: OpCommonRecommendsListBean?,
                        position: Int
                    ) {
                        // Only type 1 opens a detail screen, using the target id or an empty
                        // string.
                        when (this@BaseOpProductListActivity.curProductType) {
                            1 -> {
                                startActivity(
                                    OpTralsnDetailActivity.obtain(
                                        this@BaseOpProductListActivity,
                                        0,
                                        targetId = item?.targetId ?: ""
                                    )
                                )
                            }
                        }
                    }
                }
        }
    }

    /**
     * Sets both the text and the selected state from the reported flag, which keeps the later
     * toggles consistent.
     */
    override fun onSubscribeState(flag: Boolean) = let {
        loadingHide()
        vTitle().rightEle()?.text =
            rstr(
                if (flag) R.string.main_op_product_subscribed
                else R.string.main_op_product_subscribe
            )
        vTitle().rightEle()?.isSelected = flag
    }

    override fun onToggledSubscribeState(flag: Boolean, followStatus: Int) = let {
        // Flips the current selection instead of reading flag. For example, if the element was
        // selected it becomes unselected and shows the "subscribe" text.
        vTitle().rightEle()?.isSelected = vTitle().rightEle()?.isSelected != true
        vTitle().rightEle()?.text = if (vTitle().rightEle()?.isSelected == true) {
            rstr(R.string.main_op_product_subscribed)
        } else {
            rstr(R.string.main_op_product_subscribe)
        }
        // When followStatus is 1, the loading indicator is replaced by a two-line tip with a 12sp
        // line and an 8sp line, shown with isCancelable false and a delay of 2000. Any other
        // status simply hides the loading.
        if (followStatus == 1) {
            loading(
                SpannableStringBuilder()
                    .append(
                        SpannableString(
                            rstr(R.string.main_op_product_subscribed_tip0)
                        ).apply {
                            this.setSpan(
                                AbsoluteSizeSpan(CSSysUtil.sp2px(this@BaseOpProductListActivity, 12F)),
                                0,
                                this.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    ).append("\n").append(
                        SpannableString(
                            rstr(R.string.main_op_product_subscribed_tip1)
                        ).apply {
                            this.setSpan(
                                AbsoluteSizeSpan(CSSysUtil.sp2px(this@BaseOpProductListActivity, 8F)),
                                0,
                                this.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    ),
                isCancelable = false, delay = 2000
            )
        } else {
            loadingHide()
        }
    }
}
