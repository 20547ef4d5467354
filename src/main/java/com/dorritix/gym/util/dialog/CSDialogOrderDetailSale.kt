/*
 * Shows a cancelable dialog that lists the sales people attached to an order, each with an amount,
 * a percentage and an icon chosen by type. The list is handed in through whenData(), and a dismiss
 * listener through whenDismiss(), before show() is called. The list is read only once, when
 * onViewCreated builds the RecyclerView adapter, so calling whenData() after the view exists does
 * not change the rows already shown. Closing happens through the button, back or outside touch,
 * and each of these reaches onDismiss and the dismiss listener.
 */
package com.dorritix.gym.util.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.bean.work.busi.OrderDetailSaleBean
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.callback.IDialogClickRightBtnListener
import com.dorritix.gym.util.dialog.callback.IDialogDismissListener
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView

class CSDialogOrderDetailSale: CSBaseDialog() {

    companion object {
        fun with(): CSDialogOrderDetailSale {
            return CSDialogOrderDetailSale()
        }
    }

    private var listenClose: IDialogClickRightBtnListener? = null

    private var listenDismiss: IDialogDismissListener? = null

    /**
     * Null until whenData() is called; the adapter receives whatever value this holds when the
     * view is created.
     */
    private var sales: ArrayList<OrderDetailSaleBean>?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppDialogStandard)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_order_detail_saler, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because the dialog is cancelable, back or outside touch also closes it, and that path
        // also reaches onDismiss.
        setCancelable(true)

        requireView().findViewById<CSTextView>(R.id.tv_dialog_order_detail_btn).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<RecyclerView>(R.id.rl_dialog_sale).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rl_dialog_sale).adapter = object : UnicoRecyListEmptyAdapter<OrderDetailSaleBean>(context, sales, R.layout.item_order_detail_dialog_sale) {
            override fun convert(holder: UnicoViewsHolder?, item: OrderDetailSaleBean?, position: Int, payloads: MutableList<Any>?) {
                val name = holder?.getView<CSTextView>(R.id.tv_sale_name)
                val price = holder?.getView<CSTextView>(R.id.tv_sale_price)
                val header = holder?.getView<CSImageView>(R.id.tv_header_sale_tip)
                name?.text = item?.saleName
                // A null amount or percent becomes 0.0 before formatting to two places, so missing
                // data still shows a number rather than failing.
                price?.text = "${CSSysUtil.formatNum(item?.amount?.toDouble()?:0.0, 2)}元 (${CSSysUtil.formatNum(item?.percent?.toDouble()?:0.0, 2)}%)"
                // Only type 1 gets the main icon; any other type, including null, gets the other
                // icon.
                header?.setImageDrawable(rdr(if (item?.type == 1) R.mipmap.icon_dialog_sale_main else R.mipmap.icon_dialog_sale_pre))
            }

            // The placeholder comes from CSSysUtil.attachListEmptyView, using the adapter's
            // context rather than the parameter c.
            override fun emptyView(c: Context?): FrameLayout {
                return CSSysUtil.attachListEmptyView(context)
            }

            override fun itemViewType(position: Int): Int {
                // The position is returned as the view type, so no two rows share a type.
                return position
            }
        }
    }

    fun doOnClose(listener: IDialogClickRightBtnListener): CSDialogOrderDetailSale {
        this.listenClose = listener
        return this
    }

    fun whenDismiss(listener: IDialogDismissListener): CSDialogOrderDetailSale {
        this.listenDismiss = listener
        return this
    }

    fun whenData(sales: ArrayList<OrderDetailSaleBean>): CSDialogOrderDetailSale {
        this.sales = sales
        return this
    }

    /**
     * The listener fires after the base dismissal for every way the dialog closes.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listenDismiss?.onIDismiss()
    }

    fun show(fm: FragmentManager) {
        // The class's simple name is used as the fragment tag.
        show(fm, javaClass.simpleName)
    }
}
