/*
 * Shows SMS packages in a three-column grid, asks which store a tapped package is for, and opens
 * checkout for the chosen store. init attaches the presenter, builds the list, shows the loading
 * indicator and requests the products. Each of the four callback methods, onProductList,
 * onPurchaseDesc, onSmsSupportStoreList and onFailed, hides that indicator again. The data list is
 * shared by reference with the adapter, so it is refilled in place and the adapter is notified. A
 * tap on a package with an id starts the store query. The store reply opens a bottom dialog, and
 * its selection is totalled and handed to the checkout screen.
 */
package com.dorritix.gym.ui.work.sms

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.operation.OpProductPurchaseSpec
import com.dorritix.gym.bean.operation.OpPurchasePreOrderBuffer
import com.dorritix.gym.bean.operation.OpSMSProductListBean
import com.dorritix.gym.bean.operation.OpSMSSupportStoreList
import com.dorritix.gym.ui.operation.OperationModulePresenter
import com.dorritix.gym.ui.operation.checkout.OpPurchaseCheckoutOrderActivity
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSStatusBarUtil
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSBottomDialogOpProductPurchaseSpec
import com.dorritix.gym.util.rv.GridSpaceItemDecoration
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import java.math.BigDecimal

class OpSMSProductListActivity : BaseActivityWrapperStandard(), IPurchaseSMSProduct,
    ISMSSupportStoreList {

    companion object {

        /**
         * Builds a plain explicit intent for this screen with no extras, so the screen always
         * starts from an empty list.
         */
        fun obtain(c: Context): Intent {
            return Intent(c, OpSMSProductListActivity::class.java)
        }

    }

    /**
     * The adapter holds this same list instance, so onProductList must change its contents in
     * place rather than reassign it.
     */
    private val data: ArrayList<OpSMSProductListBean> = arrayListOf()

    val presenter = OperationModulePresenter()

    override fun layoutResId() = R.layout.activity_op_sms_product_list

    override fun init() {
        // Attaching comes first so the presenter already has this view when smsProductList is
        // called at the end of init.
        presenter.attach(this)
        // 沉浸式头部
        CSStatusBarUtil.statusBarColor(this, rcolor(R.color.colorPrimary), 0, false)
        // 左侧按钮
        findViewById<CSStandardBlockTitle>(R.id.aospl_title).leftImage()?.setOnClickListener { finish() }
        setupList()
        // The indicator shown here is cleared by whichever callback answers, including onFailed.
        loading()
        presenter.smsProductList()
    }

    private fun setupList() {
        findViewById<RecyclerView>(R.id.aospl_content_list).isFocusable = false
        findViewById<RecyclerView>(R.id.aospl_content_list).layoutManager = GridLayoutManager(this, 3)
        // The 10dp spacing is added only when the list has no decoration yet, so calling setupList
        // again does not stack extra gaps.
        if (findViewById<RecyclerView>(R.id.aospl_content_list).itemDecorationCount <= 0) {
            findViewById<RecyclerView>(R.id.aospl_content_list)
                .addItemDecoration(
                    GridSpaceItemDecoration(
                        3,
                        CSSysUtil.dp2px(this, 10f),
                        CSSysUtil.dp2px(this, 10f)
                    )
                )
        }
        // The adapter reads the shared data list: convert fills each cell, and itemClickObtain
        // handles taps.
        findViewById<RecyclerView>(R.id.aospl_content_list).adapter = object : UnicoRecyAdapter<OpSMSProductListBean>(
            this@OpSMSProductListActivity,
            data,
            R.layout.item_op_sms_product_list
        ) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: OpSMSProductListBean?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                val cover = holder?.getView<CSImageView>(R.id.item_op_sms_product_cover)
                val productName = holder?.getView<CSTextView>(R.id.item_op_sms_product_content)
                val productGift = holder?.getView<CSTextView>(R.id.item_op_sms_product_gift)
                // 赠送短信?
                if (item?.giveSmsNum ?: 0 > 0 && item?.isShowSmsNum == 1) {
                    productGift?.visibility = View.VISIBLE
                    productGift?.text =
                        SpannableString("赠" + (item?.giveSmsNum ?: 0).toString() + rstr(R.string.unit_sms))
                } else {
                    productGift?.visibility = View.GONE
                }

                // A null item yields an empty name instead of null text.
                productName?.text = item?.obtainContent(this@OpSMSProductListActivity) ?: ""

                cover?.let {
                    // A null image URL is parsed as an empty Uri, and the given drawable is passed
                    // as the placeholder.
                    CSImageLoader.display(
                        it, Uri.parse(item?.fullPublicityImgUrl ?: ""),
                        R.drawable.shape_corner2_stroke1_a0c4e8_solid_f3f9ff,
                        networkScheme = true,
                        crop = 2
                    )
                }
            }

            // 选择短信商品套餐
            override fun itemClickObtain(
                holder: UnicoViewsHolder?,
                view: View?,
                item: OpSMSProductListBean?,
                position: Int
            ) {
                // Taps on packages with a null or empty smsSetMealId do nothing, and no loading
                // indicator appears for them.
                if ((item?.smsSetMealId)?.isNotEmpty() == true) {
                    // 查询该套餐可用门店
                    loading()
                    // The tapped package goes along with the query, and onSmsSupportStoreList
                    // builds its dialog from the srcProduct it receives.
                    presenter.smsSupportStores(item)
                }
            }
        }
    }

    // 返回短信商品套餐列表
    override fun onProductList(products: List<OpSMSProductListBean>) {
        loadingHide()
        // The old items are dropped before the new ones are added, so an empty product list leaves
        // the grid empty.
        if (data.isNotEmpty()) data.clear()
        data.addAll(products)
        findViewById<RecyclerView>(R.id.aospl_content_list).adapter?.notifyDataSetChanged()
    }

    override fun onPurchaseDesc(desc: String) {
        loadingHide()
        // With an empty description, both the text and the tmp_block2 view are hidden; otherwise
        // both are shown.
        if (desc.isEmpty()) {
            findViewById<CSTextView>(R.id.tmp_block2).visibility = View.GONE
            findViewById<CSTextView>(R.id.aospl_purchase_desc).visibility = View.GONE
            return
        }
        findViewById<CSTextView>(R.id.tmp_block2).visibility = View.VISIBLE
        findViewById<CSTextView>(R.id.aospl_purchase_desc).visibility = View.VISIBLE
        findViewById<CSTextView>(R.id.aospl_purchase_desc).text = desc
    }

    // 查询支持 srcProduct 商品套餐对应门店列表返回
    override fun onSmsSupportStoreList(
        stores: List<OpSMSSupportStoreList>,
        srcProduct: OpSMSProductListBean?
    ) {
        // Logs the source package at error level before building the dialog.
        CSLogger.e(this, "onSmsSupportStoreList srcProduct: ${srcProduct}")
        loadingHide()
        // 选定的商品可用门店
        CSBottomDialogOpProductPurchaseSpec.ofSmsPack(this)
            .title(rstr(R.string.main_op_purchase_dialog_spec_title0))
            .singleMode().emptyChooseToast("请选择门店")
            .data(arrayListOf<OpProductPurchaseSpec>().apply {
                // Each store becomes one spec, keyed by the store id. Every spec gets the same
                // package price as both its origin and result price. With smsNum 1000 and
                // giveSmsNum 200, specExtra reads "1000条送200条\n1200条".
                stores.forEach { store ->
                    val product = OpProductPurchaseSpec(
                        cover = srcProduct?.fullPublicityImgUrl ?: "",
                        specId = store.id ?: "",
                        productName = "营销短信",
                        specSubtitle = store.storeName ?: "",
                        specExtra = "${srcProduct?.smsNum ?: 0}条送${srcProduct?.giveSmsNum ?: 0}条\n${
                            ((srcProduct?.smsNum
                                ?: 0) + (srcProduct?.giveSmsNum ?: 0))
                        }条",
                        specEleRight = "还剩${store.surplusTotalSmsNum ?: 0}条",
                        specOriginPrice = (srcProduct?.smsPrice ?: 0.0),
                        specResultPrice = (srcProduct?.smsPrice ?: 0.0)
                    )
                    add(product)
                }
            })
            .listen(object : CSBottomDialogOpProductPurchaseSpec.Companion.IDialogOpProductPurchaseSpecCallback {
                // 短信商品转结账
                override fun onOpPurchaseSpecSelected(specs: ArrayList<OpProductPurchaseSpec>) {
                    // The prices are summed as BigDecimal, built with valueOf from each double,
                    // and a null price counts as 0. Each spec above has equal origin and result
                    // prices. For example, two specs at 9.9 give totals of 19.8 and 19.8, and a
                    // difference of 0.
                    var originTotal = BigDecimal.ZERO
                    var resultTotal = BigDecimal.ZERO
                    for (spec in specs) {
                        originTotal = originTotal.add(BigDecimal.valueOf(spec.specOriginPrice ?: 0.0))
                        resultTotal = resultTotal.add(BigDecimal.valueOf(spec.specResultPrice ?: 0.0))
                    }
                    // Opens checkout with the original total, the difference between the original
                    // and result totals, the result total, and the package id (empty if there is
                    // no source product), along with the selected specs.
                    startActivity(
                        OpPurchaseCheckoutOrderActivity.obtain(
                            this@OpSMSProductListActivity,
                            OpPurchasePreOrderBuffer(
                                7,
                                originTotal.toDouble(),
                                originTotal.minus(resultTotal).toDouble(),
                                resultTotal.toDouble(),
                                srcProduct?.smsSetMealId ?: ""
                            ),
                            specs
                        )
                    )
                }
            }).show()
    }

    /**
     * Every failure hides the indicator and shows the exception message as a toast.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }
}
