/*
 * Shows an equipment advisory home screen with three lists: primary recommended brands in a grid,
 * special recommendations as image banners, and a paged list of more companies. init attaches the
 * presenter, wires each RecyclerView to an adapter over its own ArrayList, then requests the
 * common recommendations with argument 4 and the first page of brands. The presenter answers
 * through onRecommends, which rebuilds the two recommendation lists, and onEquipBrandList, which
 * replaces or appends company rows depending on curPage. curPage is shared by onRefresh,
 * onLoadMore and the callbacks, and onFailed steps it back so a failed page can be requested
 * again.
 */
package com.dorritix.gym.ui.operation.equip

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.operation.OpCommonBannerListBean
import com.dorritix.gym.bean.operation.OpCommonRecommendsListBean
import com.dorritix.gym.bean.operation.OpCommonTabsListBean
import com.dorritix.gym.bean.operation.OpEquipAdvisoryRecommend
import com.dorritix.gym.ui.operation.OperationModulePresenter
import com.dorritix.gym.ui.operation.v.IOpCommonTabsAndRecommends
import com.dorritix.gym.ui.operation.v.IOpEquipBrandList
import com.dorritix.gym.ui.web.GlobalWebActivity
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSStatusBarUtil
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.rv.GridSpaceItemDecoration
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.refresh.CSXRecyclerView

/**
 * 运营 - 器械顾问 -《主页》
 */
class OpEquipAdvisorActivity : BaseActivityWrapperStandard(), IOpCommonTabsAndRecommends,
    IOpEquipBrandList,
    XRecyclerView.LoadingListener {

    companion object {
        /**
         * Builds an explicit Intent for this screen; the caller is responsible for starting it.
         */
        fun obtain(c: Context) = Intent(c, OpEquipAdvisorActivity::class.java)

    }

    override fun layoutResId() = R.layout.activity_op_equip_advisory

    /**
     * Attached to this activity in init; results come back through the IOpCommonTabsAndRecommends
     * and IOpEquipBrandList callbacks below.
     */
    private val presenter: OperationModulePresenter =
        OperationModulePresenter()

    /**
     * Backs the grid adapter by reference, so onRecommends clears and refills it in place rather
     * than reassigning it; filled from the "normal" recommendations.
     */
    private val dataRecommendPrimary = ArrayList<OpEquipAdvisoryRecommend>()

    /**
     * Backs the special-recommendation adapter by reference and is filled from the "special"
     * recommendations.
     */
    private val dataRecommendSpecial = ArrayList<OpEquipAdvisoryRecommend>()

    /**
     * Backs the company list adapter and grows page by page; when a load leaves it empty it holds
     * one placeholder item built with -1.
     */
    private val dataMoreCompany = ArrayList<OpEquipAdvisoryRecommend>()

    /**
     * One-based page index for the company list: onRefresh resets it to 1, onLoadMore increments
     * it before requesting, and onFailed decrements it again for pages above 1.
     */
    private var curPage = 1

    /**
     * Adapters are set up before any request is sent, so the callbacks always find an adapter to
     * notify.
     */
    override fun init() {
        //presenter注册
        presenter.attach(this)
        //更改状态栏颜色及文字颜色
        CSStatusBarUtil.statusBarColor(this, rcolor(R.color.color_white), isDarkText = true)
        //标题
        findViewById<CSStandardBlockTitle>(R.id.aoea_title).leftImage()?.setOnClickListener { finish() }
        //推荐品牌 - 主推
        setupRecommendPrimary()
        //推荐品牌 - 特推
        setupRecommendSpecial()
        //更多商户
        setupMoreCompany()
        //请求通用顶部标签和推荐数据
        presenter.commonTabsAndRecommends(4)
        //器械品牌列表刷新一下
        onRefresh()
    }

    private fun setupRecommendPrimary() {
        // Three columns, matching the span count given to the spacing decoration.
        findViewById<RecyclerView>(R.id.aoea_recommend_primary_list).layoutManager = GridLayoutManager(this, 3)
        // Adds 10dp spacing in both directions between the three grid columns.
        findViewById<RecyclerView>(R.id.aoea_recommend_primary_list).addItemDecoration(
            GridSpaceItemDecoration(
                3,
                CSSysUtil.dp2px(this, 10f),
                CSSysUtil.dp2px(this, 10f)
            )
        )
        findViewById<RecyclerView>(R.id.aoea_recommend_primary_list).adapter = object :
            UnicoRecyAdapter<OpEquipAdvisoryRecommend>(this, dataRecommendPrimary, R.layout.item_op_equip_advisor_primary) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: OpEquipAdvisoryRecommend?,
                position: Int,
                payloads: List<Any?>?
            ) {
                val logo: CSImageView? = holder?.getView(R.id.item_equip_recommend_primary_logo)
                val band: CSTextView? = holder?.getView(R.id.item_equip_recommend_primary_band_name)
                logo?.let {
                    // A null logo URL becomes an empty string, so Uri.parse is never handed null.
                    CSImageLoader.display(logo, Uri.parse(item?.fullLogoImgUrl ?: ""))
                }
                band?.let {
                    it.text = item?.manufactorName ?: ""
                }
            }

            override fun itemClickObtain(holder: UnicoViewsHolder?, v: View?, item: OpEquipAdvisoryRecommend?, position: Int) {
                // A null item also counts as an empty id here, so it shows the toast instead of
                // opening the brand detail screen.
                if (item?.manufactorId.isNullOrEmpty()) {
                    CSToast.t(context, "id为空")
                } else {
                    startActivity(
                        OpEquipBrandDetailActivity.obtain(
                            context,
                            item?.manufactorId ?: "",
                            item
                        )
                    )
                }
            }
        }
    }

    private fun setupRecommendSpecial() {
        findViewById<RecyclerView>(R.id.aoea_recommend_special_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.aoea_recommend_special_list).adapter = object :
            UnicoRecyAdapter<OpEquipAdvisoryRecommend>(this, dataRecommendSpecial, R.layout.layout_simple_item_single_image) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: OpEquipAdvisoryRecommend?,
                position: Int,
                payloads: List<Any?>?
            ) {
                val img: CSImageView? = holder?.getView(R.id.simple_item_single_image_view)
                img?.let {
                    // Height and top margin are changed only when the params are
                    // MarginLayoutParams; the item view becomes an 80dp-high image with a 10dp gap
                    // above it.
                    val p = it.layoutParams
                    val mParams: ViewGroup.MarginLayoutParams?
                    mParams = if (p is ViewGroup.MarginLayoutParams) p else null
                    mParams?.let { params ->
                        params.height = CSSysUtil.dp2px(this@OpEquipAdvisorActivity, 80f)
                        params.topMargin = CSSysUtil.dp2px(this@OpEquipAdvisorActivity, 10f)
                    }
                    it.layoutParams = mParams
                }
                img?.let {
                    CSImageLoader.display(img, Uri.parse(item?.fullLogoImgUrl ?: ""), isRoundCorner = true, cornerDp = 4)
                }
            }

            override fun itemClickObtain(holder: UnicoViewsHolder?, v: View?, item: OpEquipAdvisoryRecommend?, position: Int) {
                // Opens the web page only when targetHerf is non-empty; otherwise the click does
                // nothing.
                if (!item?.targetHerf.isNullOrEmpty()) {
                    startActivity(
                        GlobalWebActivity.obtain(
                            context,
                            item?.targetHerf ?: ""
                        )
                    )
                }
            }
        }
    }

    private fun setupMoreCompany() {
        findViewById<CSXRecyclerView>(R.id.aoea_more_company_list).layoutManager = LinearLayoutManager(this)
        // Pull-to-refresh is disabled, so this listener is only reached through load-more at the
        // bottom of the list.
        findViewById<CSXRecyclerView>(R.id.aoea_more_company_list).setPullRefreshEnabled(false)
        findViewById<CSXRecyclerView>(R.id.aoea_more_company_list).setLoadingListener(this)
        findViewById<CSXRecyclerView>(R.id.aoea_more_company_list).adapter = object :
            UnicoRecyListEmptyAdapter<OpEquipAdvisoryRecommend>(this, dataMoreCompany, R.layout.item_op_equip_more_company_list) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: OpEquipAdvisoryRecommend?,
                position: Int,
                payloads: List<Any?>?
            ) {
                // Hides the divider on the last row only; with 5 rows, position 4 hides it and
                // positions 0 to 3 show it.
                holder?.getView<View>(R.id.item_op_equip_more_company_line)?.visibility =
                    if (position == dataMoreCompany.size - 1) View.GONE else View.VISIBLE
                val img: CSImageView? = holder?.getView(R.id.item_op_equip_more_company_logo)
                val title: CSTextView? = holder?.getView(R.id.item_op_equip_more_company_title)
                val extra: CSTextView? = holder?.getView(R.id.item_op_equip_more_company_extra)
                img?.let {
                    CSImageLoader.display(
                        it,
                        Uri.parse(item?.fullLogoImgUrl ?: ""),
                        R.drawable.shape_corner4_solid_f4f4f4,
                        isRoundCorner = true,
                        cornerDp = 4,
                        isCenterCrop = true
                    )
                }
                title?.let {
                    it.text = item?.manufactorName ?: ""
                }

                title?.let {
                    // The certification icon is placed at the end of the title only when
                    // authentication equals 1; any other value, or a null item, clears it.
                    it.setCompoundDrawables(null, null, (if ((item?.authentication == 1)) rdr(R.mipmap.icon_op_equip_more_brand_cert) else null), null)
                }
                extra?.let {
                    // The introduction is limited to two lines and ellipsized at the end.
                    it.text = SpannableString(item?.introduction ?: "")
                    it.maxLines = 2
                    it.ellipsize = TextUtils.TruncateAt.END
                }
            }

            override fun itemClickObtain(holder: UnicoViewsHolder?, v: View?, item: OpEquipAdvisoryRecommend?, position: Int) {
                if (item?.manufactorId.isNullOrEmpty()) {
                    CSToast.t(context, "id为空")
                } else {
                    startActivity(
                        OpEquipBrandDetailActivity.obtain(
                            context,
                            item?.manufactorId ?: "",
                            item
                        )
                    )
                }
            }

            // Each row's view type comes from its flagEmpty value, which the empty-aware adapter
            // uses to tell the placeholder row from real rows.
            override fun itemViewType(position: Int) = dataMoreCompany[position].flagEmpty

            // Supplies the view shown for the placeholder row when the company list has no data.
            override fun emptyView(c: Context): FrameLayout =
                CSSysUtil.attachListEmptyView(this@OpEquipAdvisorActivity)
        }
    }

    override fun onRefresh() {
        // Resetting to 1 makes onEquipBrandList clear the old rows instead of appending to them.
        curPage = 1
        presenter.equipBrandList(curPage)
    }

    override fun onLoadMore() {
        // Pre-increment: from page 1 this requests page 2, and curPage already holds 2 when the
        // result arrives.
        presenter.equipBrandList(++curPage)
    }

    /**
     * Banners are not displayed on this screen, so this callback takes no action.
     */
    override fun onBanner(b: MutableList<OpCommonBannerListBean>?) {
    }

    /**
     * Tabs are not displayed on this screen, so this callback takes no action.
     */
    override fun onTabs(b: MutableList<OpCommonTabsListBean>?) {
    }

    override fun onRecommends(
        special: MutableList<OpCommonRecommendsListBean>?,
        normal: MutableList<OpCommonRecommendsListBean>?
    ) {
        //关闭loading
        loadingHide()
        //主推
        if (dataRecommendPrimary.isNotEmpty()) {
            // Clearing first keeps repeated callbacks from stacking duplicate recommendations.
            dataRecommendPrimary.clear()
        }
        // The "normal" recommendations become primary grid items; targetId becomes manufactorId,
        // which the grid click passes to the brand detail screen.
        normal?.map {
            dataRecommendPrimary.add(
                OpEquipAdvisoryRecommend(
                    manufactorId = it.targetId,
                    manufactorName = it.recommendName,
                    fullLogoImgUrl = it.fullOrdinaryRecommenderImgUrl
                )
            )
        }
        // The grid is hidden when the server returns no normal recommendations.
        findViewById<RecyclerView>(R.id.aoea_recommend_primary_list).visibility =
            if (dataRecommendPrimary.isNotEmpty()) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.aoea_recommend_primary_list).adapter?.notifyDataSetChanged()
        //特推
        if (dataRecommendSpecial.isNotEmpty()) {
            dataRecommendSpecial.clear()
        }
        special?.map {
            // Special items take recommendId as their id and keep targetHerf, which their click
            // opens in the web screen.
            dataRecommendSpecial.add(
                OpEquipAdvisoryRecommend(
                    manufactorId = it.recommendId,
                    manufactorName = it.recommendName,
                    fullLogoImgUrl = it.fullSpecialRecommenderImgUrl,
                    targetHerf = it.targetHerf
                )
            )
        }
        findViewById<RecyclerView>(R.id.aoea_recommend_special_list).visibility =
            if (dataRecommendSpecial.isNotEmpty()) View.VISIBLE else View.GONE
        // After both lists are refreshed, the shared block title is shown if either list is
        // visible and hidden only when both are gone.
        findViewById<RecyclerView>(R.id.aoea_recommend_special_list).adapter?.notifyDataSetChanged()
        //推荐区块标题
        findViewById<ConstraintLayout>(R.id.tmp_block0).visibility =
            if (findViewById<RecyclerView>(R.id.aoea_recommend_special_list).visibility == View.VISIBLE ||
                findViewById<RecyclerView>(R.id.aoea_recommend_primary_list).visibility == View.VISIBLE
            ) View.VISIBLE else View.GONE
    }

    override fun onEquipBrandList(b: MutableList<OpEquipAdvisoryRecommend>?) {
        loadingHide()
        // Only page 1 replaces the list; later pages are appended after the existing rows.
        if (curPage == 1) {
            //首页数据,清空旧列表
            if (dataMoreCompany.isNotEmpty()) {
                dataMoreCompany.clear()
            }
        }
        // A null result adds nothing, so a later page keeps the rows already shown.
        b?.let{
            dataMoreCompany.addAll(it)
        }
        // When rows exist, the size of the page just received, or 0 for a null result, is passed
        // to setNoMore; when nothing exists, one placeholder is added so the empty view appears.
        if (dataMoreCompany.isNotEmpty()) {
            findViewById<CSXRecyclerView>(R.id.aoea_more_company_list).setNoMore(b?.size ?: 0)
        } else {
            //空数据占位项
            dataMoreCompany.add(OpEquipAdvisoryRecommend(-1))
        }
        // Notifies after either branch, so the placeholder or the newly added rows are displayed.
        findViewById<CSXRecyclerView>(R.id.aoea_more_company_list).adapter?.notifyDataSetChanged()
    }

    /**
     * Any failed request hides the loading indicator, ends the list's pending refresh or load-more,
     * steps a failed later page back so the next load-more asks for it again, and shows the
     * exception message as a toast.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(curPage, findViewById<CSXRecyclerView>(R.id.aoea_more_company_list))
        // For example, a failed page 3 leaves curPage at 2, so the next load-more asks for page 3
        // again; page 1 is never stepped back.
        if (curPage > 1) {
            curPage--
        }
        CSToast.t(this, e.message)
    }
}
