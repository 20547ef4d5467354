/*
 * Lets an operator bind a device, identified by the MAC passed in the fragment arguments, to one
 * of the stores held in the local database. The store row opens a bottom selector filled from a
 * store list that is loaded once and then cached. Picking a store writes its id into a request
 * buffer that already holds the MAC, and restyles the submit button. Submit checks both buffer
 * fields before sending the buffer through the presenter, whose success or failure callback ends
 * the flow.
 */
package com.dorritix.gym.ui.operation.qr

import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivity
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.bean.req.ReqQrBindDeviceBuffer
import com.dorritix.gym.repo.dao.CSDBHelper
import com.dorritix.gym.repo.dao.entity.MineStores
import com.dorritix.gym.ui.operation.OperationModulePresenter
import com.dorritix.gym.ui.operation.v.IOpQrBindDeviceToStore
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSBottomSelectorDialog
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import kotlinx.coroutines.launch

/**
 * 运营端接口，用于绑定设备至门店
 */
class FmOpQrFuncBindStore : BaseKtLazyWithHiddenFragment(),IOpQrBindDeviceToStore {

    companion object{
        /**
         * Stores the MAC under the "mac" key, which setupInfo reads back.
         */
        fun instance(mac:String):FmOpQrFuncBindStore{
            val f = FmOpQrFuncBindStore()
            val bundle = Bundle()
            bundle.putString("mac",mac)
            f.arguments = bundle
            return f
        }
    }

    /**
     * Store cache in the same order as the selector rows, so a dialog position indexes straight
     * into it.
     */
    private val stores = arrayListOf<MineStores>()

    private val presenter = OperationModulePresenter()

    /**
     * Collects the MAC at setup and the store id on selection; submit needs both to be non-null.
     */
    private val buffer = ReqQrBindDeviceBuffer()

    /**
     * -1 means no store chosen yet and is passed to the dialog as its initial selection.
     */
    private var selectedPosition = -1

    override fun initView() {
        // Attaches this fragment before the submit listener can send any request.
        presenter.attach(this)

        setupInfo()

    }

    override fun data() {

    }

    private fun setupInfo(){
        val mac = if(arguments == null) "" else arguments!!.getString("mac","")
        requireView().findViewById<CSTextView>(R.id.foqfbs_device_info).text = SpannableString("mac: $mac")
        buffer.macLocation = mac

        requireView().findViewById<CSStandardRowBlock>(R.id.foqfbs_store_selector).setOnClickListener{
            obtainList {

                // If the host is not a BaseActivity, the click only loads the list and shows
                // nothing.
                if(requireActivity() is BaseActivity) {
                    CSBottomSelectorDialog.with(requireActivity() as BaseActivity)
                        .title(rstr(R.string.main_op_qr_func_bind_store_hint))
                        .data(ArrayList(stores.map { (it.storeName ?: "") to "" }))
                        .selected(selectedPosition)
                        .listen { _, position, value ->

                            selectedPosition = position

                            // Example: picking the third row gives position 2, so the id comes
                            // from stores[2].
                            buffer.storeId = stores[selectedPosition].storeId
                            val e = requireView().findViewById<CSStandardRowBlock>(R.id.foqfbs_store_selector)
                            e.eleStart()?.setTextColor(
                                rcolor(
                                    R.color.color_black
                                )
                            )
                            e.eleStart()?.text = value as String
                            e.constrainL2R()
                            e.eleStart()?.maxLines = 1
                            e.eleStart()?.ellipsize = TextUtils.TruncateAt.END

                            // Styles the button once a store is chosen; the click listener is
                            // active before that, relying on the null check.
                            requireView().findViewById<CSTextView>(R.id.foqfbs_btn_submit).stylePrimaryColorButton()
                            requireView().findViewById<CSTextView>(R.id.foqfbs_btn_submit).setTextSize(14f)
                        }
                        .show()
                }

            }
        }

        requireView().findViewById<CSTextView>(R.id.foqfbs_btn_submit).setOnClickListener {
            if(buffer.storeId == null || buffer.macLocation == null){
                CSToast.t(requireContext(),"数据异常")
                return@setOnClickListener
            }

            loading()
            presenter.qrEventBindDevice(buffer)
        }

    }

    /**
     * 从数据库获取门店绑定列表信息
     */
    private fun obtainList(callback:()->Unit){
        // Loads once; if the database returns no stores, every later click queries it again.
        if(stores.isEmpty()){
            getCommonScope().launch {
                loading()
                // Clearing first means a repeated load never duplicates entries.
                if(stores.isNotEmpty())
                    stores.clear()
                // A null result from the database is treated as an empty list.
                stores.addAll(CSDBHelper.allStores()?: emptyList())
                loadingHide()
                callback()
            }
        }else{
            callback()
        }
    }

    override fun onQrBindDevice() {
        // Shows the success message with a 3000 ms duration, then closes the host activity from
        // the callback.
        loading("绑定成功",false,3000) {
            requireActivity().finish()
        }
    }

    override fun onFailed(e: Throwable, code: Int) {
        // Hides the loading indicator started by submit before showing the error message.
        loadingHide()
        CSToast.t(requireContext(),e.message)
    }

    override fun layoutResId(): Int = R.layout.fragment_op_qr_func_bind_store
}
