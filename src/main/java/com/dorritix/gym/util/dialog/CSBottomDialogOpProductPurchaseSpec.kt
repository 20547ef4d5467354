/*
 * Lets the user pick specs of an operation product in a bottom sheet. The caller gets a sheet from
 * ofSmsPack, sets title, mode, empty-choice toast, data and listener through the chained setters,
 * then calls show(). onViewCreated reads title once and builds an adapter over the same specs
 * list, so taps change isSelected on those shared spec objects and redraw the list. Confirm
 * collects the selected entries. Because data copies references, the caller's spec objects carry
 * the selection flags too.
 */
package com.dorritix.gym.util.dialog

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.bean.operation.OpProductPurchaseSpec
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet choosing the specs of an operation product to buy (for an SMS package: the stores
 * it is bought for). In single mode one spec is chosen at a time, otherwise each tap toggles a
 * spec; specs already bought cannot be chosen. Confirm hands the chosen specs to the listener and
 * closes; with none chosen it shows the empty-choice toast and stays open.
 */
class CSBottomDialogOpProductPurchaseSpec : BottomSheetDialogFragment() {

    /**
     * Holds the result callback type and the only factory that sets host.
     */
    companion object {
        interface IDialogOpProductPurchaseSpecCallback {
            fun onOpPurchaseSpecSelected(specs: ArrayList<OpProductPurchaseSpec>)
        }

        /**
         * The sheet for an SMS package, shown over the given activity.
         */
        fun ofSmsPack(host: FragmentActivity): CSBottomDialogOpProductPurchaseSpec =
            CSBottomDialogOpProductPurchaseSpec().also { it.host = host }
    }

    /**
     * Set only by ofSmsPack; a sheet built any other way has no host, and show() then does
     * nothing.
     */
    private var host: FragmentActivity? = null
    private var title: CharSequence = ""
    /**
     * Only singleMode writes this, and only to true, so a sheet stays in toggle mode unless that
     * call is made.
     */
    private var isSingle = false
    private var emptyToast: String = ""
    /**
     * The adapter is built over this same list object, so data replaces its contents and never the
     * list itself.
     */
    private val specs = ArrayList<OpProductPurchaseSpec>()
    private var callback: IDialogOpProductPurchaseSpecCallback? = null

    /**
     * Read once in onViewCreated, so it must be set before show.
     */
    fun title(t: CharSequence): CSBottomDialogOpProductPurchaseSpec = apply { title = t }

    fun singleMode(): CSBottomDialogOpProductPurchaseSpec = apply { isSingle = true }

    fun emptyChooseToast(toast: String): CSBottomDialogOpProductPurchaseSpec = apply { emptyToast = toast }

    /**
     * Clearing first makes a second call replace the entries rather than append them; each entry
     * keeps its own isSelected value.
     */
    fun data(list: ArrayList<OpProductPurchaseSpec>): CSBottomDialogOpProductPurchaseSpec = apply {
        specs.clear()
        specs.addAll(list)
    }

    fun listen(cb: IDialogOpProductPurchaseSpecCallback): CSBottomDialogOpProductPurchaseSpec = apply { callback = cb }

    /**
     * Returns silently when there is no host; the class simple name serves as the fragment tag.
     */
    fun show() {
        val fm = host?.supportFragmentManager ?: return
        show(fm, this::class.java.simpleName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is created, for it to apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomDialogTransparent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.core_util_dialog_op_purchase_spec, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sheet is 60% of the screen height; on a 2000 px screen that is 1200 px.
        view.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, (CSSysUtil.getScreenSizeHeight(requireContext()) * 0.6f).toInt())
        view.findViewById<CSTextView>(R.id.core_util_ops_title).text = title
        view.findViewById<RecyclerView>(R.id.core_util_ops_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : UnicoRecyAdapter<OpProductPurchaseSpec>(context, specs, R.layout.core_util_item_op_purchase_spec) {
                override fun convert(holder: UnicoViewsHolder, item: OpProductPurchaseSpec, position: Int, payloads: MutableList<Any>?) {
                    holder.getView<CSImageView>(R.id.core_util_ops_cover)?.let {
                        // A null cover is parsed as an empty Uri; the corner-4 shape is passed as
                        // the placeholder drawable.
                        CSImageLoader.display(it, Uri.parse(item.cover ?: ""), R.drawable.shape_corner4_solid_f4f4f4, isCorner = true, radiusCorner = 4)
                    }
                    holder.getView<CSTextView>(R.id.core_util_ops_name)?.text = item.productName ?: ""
                    holder.getView<CSTextView>(R.id.core_util_ops_subtitle)?.text = item.specSubtitle ?: ""
                    holder.getView<CSTextView>(R.id.core_util_ops_extra)?.text = item.specExtra ?: ""
                    // The price paid for the spec.
                    holder.getView<CSTextView>(R.id.core_util_ops_price)?.text =
                        "¥${CSSysUtil.formatNum(item.specResultPrice ?: 0.0, 2, false, true)}"
                    // For a bought spec the fixed purchased label replaces specEleRight.
                    holder.getView<CSTextView>(R.id.core_util_ops_right)?.text =
                        if (item.isPurchased) "已购买" else item.specEleRight ?: ""
                    holder.getView<CSImageView>(R.id.core_util_ops_radio)?.isSelected = item.isSelected
                    // Bought rows are drawn at half opacity and their taps are ignored in
                    // itemClickObtain.
                    holder.itemView.alpha = if (item.isPurchased) 0.5f else 1f
                }

                override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: OpProductPurchaseSpec?, position: Int) {
                    if (item == null || item.isPurchased) return
                    if (isSingle) {
                        // Compared by identity, so with A selected, tapping B leaves only B
                        // selected; tapping the selected spec again keeps it selected.
                        specs.forEach { it.isSelected = it === item }
                    } else {
                        // In toggle mode a second tap on the same spec unselects it.
                        item.isSelected = !item.isSelected
                    }
                    // A full refresh is needed because in single mode other rows may have lost
                    // their selection.
                    notifyDataSetChanged()
                }
            }
        }
        view.findViewById<CSTextView>(R.id.core_util_ops_confirm).setOnClickListener {
            // The chosen specs go into a new list in list order, so the listener never holds the
            // sheet's own list.
            val chosen = ArrayList(specs.filter { it.isSelected })
            if (chosen.isEmpty()) {
                // With an empty toast string no message shows, but the sheet still stays open.
                if (emptyToast.isNotEmpty()) CSToast.t(requireContext(), emptyToast)
                return@setOnClickListener
            }
            // With no listener set, the sheet still closes.
            callback?.onOpPurchaseSpecSelected(chosen)
            dismiss()
        }
    }
}
