/*
 * Shows the detail screen for one equipment product. init attaches the presenter, takes the
 * product id from the "productId" extra or a deep-link query parameter, and asks the presenter for
 * the detail. The result comes back through onEquipProductDetail, which fills the banner, name,
 * price, contact button and introduction web view, or through onFailed. Picking a contact in the
 * dialog dials that number and reports the click with the product id. obtain builds the launching
 * Intent with the same extra key that init reads.
 */
package com.dorritix.gym.ui.operation.equip

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.operation.OpEquipBrandHotProductBean
import com.dorritix.gym.bean.operation.OpEquipProductDetailWrapperBean
import com.dorritix.gym.ui.operation.OperationModulePresenter
import com.dorritix.gym.ui.operation.v.IOpEquipProductDetail
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSMediaPreviewHelper
import com.dorritix.gym.util.CSStatusBarUtil
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSDialogOpEquipProductContacts
import com.dorritix.gym.widget.CSImageView
import com.to.aboomy.pager2banner.IndicatorView
import kotlinx.android.synthetic.main.activity_op_equip_product_detail.*

/*
DES:器材商品详情
 */
class OpEquipProductDetailActivity: BaseActivityWrapperStandard(), IOpEquipProductDetail {

    private val presenter = OperationModulePresenter()

    private var productId = ""

    override fun init() {
        presenter.attach(this)

        CSStatusBarUtil.transparent(this,aoepd_title)
        aoepd_title.leftImage()?.setOnClickListener { finish() }

        // A missing extra becomes "", so productId is never null.
        productId = intent.getStringExtra("productId") ?: ""

        // A data Uri takes priority over the extra. If the Uri has no productId parameter,
        // productId becomes "" even when an extra was supplied.
        if(intent.data!=null){
            productId = intent.data?.getQueryParameter("productId") ?: ""
        }

        // This runs even when productId is "".
        presenter.equipProductDetail(productId)

    }

    private fun setupBasicInfo(info: OpEquipBrandHotProductBean?){
        aoepd_product_name.text = info?.productName ?: ""
        aoepd_product_price.text = info?.obtainPriceTxt(this) ?: ""
    }

    override fun onEquipProductDetail(b: OpEquipProductDetailWrapperBean?) {
        loadingHide()

        setupBanner(b?.productImgUrlList ?: ArrayList())

        setupBasicInfo(b?.industryProductVo)

        // The button shows only when there is at least one contact, so a null list hides it too.
        aoepd_product_btn_contact.visibility = if (b?.manufactorContactsVoList.orEmpty().isNotEmpty())
                View.VISIBLE else View.GONE

        // The list is captured when the result is bound. Each new callback replaces the click
        // listener and its list.
        val list = b?.manufactorContactsVoList ?: ArrayList()
        aoepd_product_btn_contact.setOnClickListener {

            CSDialogOpEquipProductContacts
                    .with(this)
                    .data(list)
                    .listen { d ->
                        if (d?.contactsMobile.orEmpty().isNotEmpty()) {
                            CSSysUtil.callMobile(this, d?.contactsMobile ?: "")
                        }
                        presenter.analysisEquipDetailContactClick(productId, d.contactsId ?: "")
                    }.show()

        }

        aoepd_product_web.executeData(b?.industryProductVo?.productIntroduce)


    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }

    //设置轮播图
    private fun setupBanner(banner: List<String>) {

        val circleIndicator = IndicatorView(this)
                .setIndicatorColor(0)
                .setIndicatorRadius(2.5f)
                .setIndicatorRatio(1.0f)
                .setIndicatorSelectedRadius(2.5f)
                .setIndicatorSelectedRatio(1.8f)
                .setIndicatorSelectorColor(0)
                .setIndicatorStyle(3)
                .setIndicatorSpacing(5.0f)

        // Puts a 2dp gap, converted to pixels, under the indicator.
        val params = circleIndicator.params
        params.bottomMargin = CSSysUtil.dp2px(this,2f)
        circleIndicator.params = params


        aoepd_product_cover.setIndicator(circleIndicator)
        aoepd_product_cover.setAutoPlay(false)
        // The banner gets a mutable copy of the URLs and reuses the home-page banner item layout.
        // Autoplay is off, so pages change only when swiped.
        aoepd_product_cover.setAdapter(object : UnicoRecyAdapter<String>(this, banner.toMutableList(), R.layout.item_main_home_banner) {

            override fun convert(holder: UnicoViewsHolder?, item: String?, position: Int, payloads: MutableList<Any?>?) {

                // A null URL is parsed as an empty Uri, so the loader gets an empty path rather
                // than null.
                val view = holder?.getView(R.id.item_main_home_banner_image_view) as CSImageView?
                CSImageLoader.display(view!!, Uri.parse(item ?: ""), R.drawable.shape_corner5_solid_f4f4f4, false, true, 5)
            }

            override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: String?, position: Int) {
                // The preview opens from the banner view, given the tapped URL and its index.
                CSMediaPreviewHelper
                        .with(context)
                        .medias(item)
                        .position(position)
                        .view(aoepd_product_cover)
                        .go()

            }
        })


    }


    override fun layoutResId(): Int = R.layout.activity_op_equip_product_detail

    companion object {
        /**
         * The extra key must stay "productId" to match what init reads.
         */
        fun obtain(c: Context, productId: String): Intent {
            return Intent(c, OpEquipProductDetailActivity::class.java)
                    .putExtra("productId", productId)
        }
    }
}
