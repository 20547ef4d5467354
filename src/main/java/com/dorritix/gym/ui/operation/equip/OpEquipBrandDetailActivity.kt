/*
 * Shows one equipment brand: its logo, name, certification badge, region and introduction at the
 * top, then a paged two-column grid of the brand's products below. init reads the brand id, draws
 * the header from any brand info passed in, sets up the grid and asks the presenter for the brand
 * detail. The detail callback redraws the header and calls onRefresh, so the product list always
 * loads after the detail. Product pages reach onEquipBrandProducts, which appends them to a list
 * that curPage and the adapter both depend on, and onFailed rolls curPage back.
 */
package com.dorritix.gym.ui.operation.equip

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.operation.OpEquipAdvisoryRecommend
import com.dorritix.gym.bean.operation.OpEquipBrandDetailWrapperBean
import com.dorritix.gym.bean.operation.OpEquipBrandHotProductBean
import com.dorritix.gym.ui.operation.OperationModulePresenter
import com.dorritix.gym.ui.operation.v.IOpEquipBrandDetail
import com.dorritix.gym.ui.operation.v.IOpEquipBrandProductList
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.rv.GridSpaceItemDecoration2
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.refresh.CSXRecyclerView

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * 品牌-厂商
 */
class OpEquipBrandDetailActivity : BaseActivityWrapperStandard(), IOpEquipBrandDetail,
    IOpEquipBrandProductList, XRecyclerView.LoadingListener {
    companion object {
        /**
         * Builds the launch intent; the keys "brandId" and "brandInfo" must match the ones init
         * reads, and bInfo may be null, which leaves the header blank until the detail response
         * arrives.
         */
        fun obtain(
            c: Context,
            brandId: String,
            bInfo: OpEquipAdvisoryRecommend? = null
        ): Intent {
            return Intent(c, OpEquipBrandDetailActivity::class.java)
                .putExtra("brandId", brandId)
                .putExtra("brandInfo", bInfo)
        }
    }

    private var brandDetailWrapper: OpEquipBrandDetailWrapperBean? = null
    /**
     * Lazy, and attached to this view in init before any request is made.
     */
    private val presenter: OperationModulePresenter by lazy { OperationModulePresenter() }
    /**
     * The list handed to the product adapter; onEquipBrandProducts changes it in place and then
     * notifies the adapter.
     */
    private val datas: ArrayList<OpEquipBrandHotProductBean> by lazy { arrayListOf<OpEquipBrandHotProductBean>() }
    private var brandId: String = ""
    /**
     * One-based page number sent with every product-list request.
     */
    private var curPage = 1

    override fun layoutResId(): Int {
        return R.layout.activity_op_equip_brand_detail
    }

    override fun init() {
        presenter.attach(this)
        findViewById<CSStandardBlockTitle>(R.id.aoebd_title).leftImage()?.run {
            setOnClickListener {
                finish()
            }
        }
        brandId = intent.getStringExtra("brandId") ?: ""
        // A launch URI takes priority: its brandId query parameter replaces the extra, and an
        // absent parameter gives an empty id.
        if (intent.data != null) {
            val uri = intent.data
            brandId = uri?.getQueryParameter("brandId") ?: ""
        }
        // The first draw uses whatever brand info came with the intent; a null here gives an empty
        // logo URI and blank texts.
        setupBasicInfo(brandInfo = intent.getParcelableExtra<OpEquipAdvisoryRecommend>("brandInfo"))
        setupHotProducts()
        //初始化所有的数据
        loading()
        // The detail response drives onEquipBrandDetail, which then starts the first product page.
        presenter.equipBrandDetail(brandId = brandId)
    }

    private fun setupBasicInfo(brandInfo: OpEquipAdvisoryRecommend?) {
        CSImageLoader.display(
            view = findViewById<CSImageView>(R.id.aoebd_brand_info_cover),
            uri = Uri.parse(brandInfo?.fullLogoImgUrl ?: ""),
            error = R.drawable.shape_corner4_solid_f4f4f4,
            centerCrop = true,
            rounded = 4,
            skipMemoryCache = true
        )
        findViewById<CSTextView>(R.id.aoebd_brand_info_title).text =
            brandInfo?.manufactorName ?: ""
        // Sets the gap between the name and the certification icon on its right.
        findViewById<CSTextView>(R.id.aoebd_brand_info_title).compoundDrawablePadding = CSSysUtil.dp2px(this, 5f)
        findViewById<CSTextView>(R.id.aoebd_brand_info_title).run {
            // The icon appears only when authentication equals 1; any other value, or missing
            // info, clears it.
            setCompoundDrawables(null, null,
                if (brandInfo?.authentication == 1) rdr(R.mipmap.icon_op_equip_more_brand_cert) else null,
                null)

        }
        findViewById<CSTextView>(R.id.aoebd_brand_info_subtitle).text = SpannableString(
            "${brandInfo?.provinceName ?: ""}${brandInfo?.cityName ?: ""}")
        // The label and the introduction text are shown or hidden together, so an empty
        // introduction leaves no orphan label.
        if (brandInfo?.introduction.isNullOrEmpty()) {
            findViewById<CSTextView>(R.id.tmp_block01).visibility = View.GONE
            findViewById<CSTextView>(R.id.aoebd_brand_busi_region).visibility = View.GONE
        } else {
            findViewById<CSTextView>(R.id.tmp_block01).visibility = View.VISIBLE
            findViewById<CSTextView>(R.id.aoebd_brand_busi_region).visibility = View.VISIBLE
            findViewById<CSTextView>(R.id.aoebd_brand_busi_region).text = SpannableString(
                brandInfo?.introduction ?: "")
        }
    }

    private fun setupHotProducts() {
        findViewById<CSXRecyclerView>(R.id.aoebd_brand_product_hot_list).run {
            // Two columns with 10dp spacing; onEquipBrandProducts may later swap this manager for
            // a linear one.
            layoutManager = GridLayoutManager(this@OpEquipBrandDetailActivity, 2)
            addItemDecoration(GridSpaceItemDecoration2(2, CSSysUtil.dp2px(this@OpEquipBrandDetailActivity, 10f)))
            // Pull-to-refresh is off, so only load-more calls back here; onRefresh runs only from
            // code.
            setPullRefreshEnabled(false)
            setLoadingListener(this@OpEquipBrandDetailActivity)
            adapter = object :
                UnicoRecyListEmptyAdapter<OpEquipBrandHotProductBean>(this@OpEquipBrandDetailActivity,
                    datas,
                    R.layout.item_op_equip_brand_hot_product_list) {
                override fun convert(holder: UnicoViewsHolder?,
                                     item: OpEquipBrandHotProductBean?,
                                     position: Int,
                                     payloads: MutableList<Any>?) {
                    // The views are cast to nullable types, so a missing view skips its binding
                    // instead of throwing.
                    val cover = holder?.getView(R.id.item_op_equip_hot_product_cover) as CSImageView?
                    val title = holder?.getView(R.id.item_op_equip_hot_product_title) as CSTextView?
                    val price = holder?.getView(R.id.item_op_equip_hot_product_price) as CSTextView?
                    cover?.run {
                        CSImageLoader.display(this,
                            Uri.parse(item?.fullFirstImgUrl ?: ""),
                            R.drawable.shape_corner4_top_solid_f4f4f4,
                            centerCrop = true,
                            rounded = 4,
                            corner = RoundedCornersTransformation.CornerType.TOP)
                    }
                    title?.run {
                        text = item?.productName ?: ""
                    }
                    price?.text = item?.obtainPriceTxt(context) ?: ""
                }

                override fun itemClickObtain(holder: UnicoViewsHolder?,
                                             itemView: View?,
                                             item: OpEquipBrandHotProductBean?,
                                             position: Int) {
                    // A tap opens the product's detail page, passing an empty id if the product id
                    // is null.
                    startActivity(OpEquipProductDetailActivity.obtain(context, item?.productId
                        ?: ""))
                }

                // The view type is each item's flagEmpty; the placeholder added for an empty
                // result carries -1.
                override fun itemViewType(position: Int): Int {
                    return list[position].flagEmpty
                }

                override fun emptyView(c: Context): FrameLayout {
                    return CSSysUtil.attachListEmptyView(context)
                }
            }
        }
    }

    override fun onEquipBrandDetail(b: OpEquipBrandDetailWrapperBean?) {
        // Kept in a field, then the header is redrawn from the returned manufacturer data, which
        // replaces the intent's brand info.
        brandDetailWrapper = b
        loadingHide()
        setupBasicInfo(b?.manufactorVo)
        onRefresh()
    }

    override fun onEquipBrandProducts(b: List<OpEquipBrandHotProductBean>?) {
        loadingHide()
        // A first page replaces old rows; later pages append. For example, refreshing after two
        // loaded pages clears them before adding the new page 1.
        if (curPage == 1 && datas.isNotEmpty()) {
            datas.clear()
        }
        b?.run { datas.addAll(this) }
        if (datas.isNotEmpty()) {
            // This page's size ends the load-more, and a short page ends paging.
            findViewById<CSXRecyclerView>(R.id.aoebd_brand_product_hot_list).setNoMore(b?.size ?: 0)
        } else {
            // With no rows at all, load-more stops and one placeholder bean flagged -1 is added so
            // the adapter has a row to show.
            findViewById<CSXRecyclerView>(R.id.aoebd_brand_product_hot_list).setLoadingMoreEnabled(false)
            datas.add(OpEquipBrandHotProductBean(-1))
        }

        val emptyItem = datas.firstOrNull {
            it.flagEmpty == -1
        }
        // While the placeholder is present the list uses one linear column, so that row spans the
        // full width; otherwise the two-column grid comes back.
        if (emptyItem != null) {
            findViewById<CSXRecyclerView>(R.id.aoebd_brand_product_hot_list).layoutManager =
                LinearLayoutManager(this)
        } else {
            findViewById<CSXRecyclerView>(R.id.aoebd_brand_product_hot_list).layoutManager =
                GridLayoutManager(this, 2)
        }
        findViewById<CSXRecyclerView>(R.id.aoebd_brand_product_hot_list).adapter?.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(curPage, findViewById<CSXRecyclerView>(R.id.aoebd_brand_product_hot_list))
        // Undoes the step that onLoadMore made, so a retry asks for the same page: load-more moves
        // curPage from 1 to 2, the request fails, curPage drops back to 1, and the next load-more
        // asks for page 2 again.
        if (curPage > 1) curPage--
        CSToast.t(this, e.message)
    }


    override fun onRefresh() {
        // Resets to page 1 so the next response clears the list.
        curPage = 1
        presenter.equipProductListByBrand(brandId, curPage)
    }

    override fun onLoadMore() {
        // Moves forward before the request; onFailed moves it back if the request fails.
        ++curPage
        presenter.equipProductListByBrand(brandId, curPage)
    }

}
