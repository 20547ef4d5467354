/*
 * Shows a dialog with a fixed list of label and description text pairs for the member query filter
 * menu. onCreate applies the dialog style and onCreateView inflates the layout. onViewCreated then
 * feeds the pairs from tips() into a vertical RecyclerView through an anonymous UnicoRecyAdapter.
 * Callers create the dialog with attach() and display it with show(fm). Tapping the content closes
 * it.
 */
package com.dorritix.gym.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder

class MemberQueryFilterMenuTipDialog : DialogFragment() {
    companion object {
        /**
         * Returns a fresh instance with no arguments, since all content comes from tips() and
         * nothing needs to be passed in.
         */
        fun attach(): MemberQueryFilterMenuTipDialog {
            return MemberQueryFilterMenuTipDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL,
            R.style.AppDialogStandard
        )

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_mq_home_filter_menu_tip, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout manager is set before the adapter, and LinearLayoutManager defaults to a
        // vertical list.
        requireView().findViewById<RecyclerView>(R.id.dialog_mq_home_filter_menu_tip_list)
            .layoutManager = LinearLayoutManager(context)
        // The list is kept in a local so convert can compare each position against list.size.
        val list = tips()
        requireView().findViewById<RecyclerView>(R.id.dialog_mq_home_filter_menu_tip_list).adapter =
            object :
                UnicoRecyAdapter<Pair<String, String>>(
                    context,
                    list,
                    R.layout.item_dialog_mq_home_filter_menux_tip_list
                ) {
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: Pair<String, String>?,
                    position: Int,
                    payloads: List<Any>?
                ) {
                    // The last item gets no bottom spacing
                    holder?.itemView?.apply {
                        val lp = holder.itemView?.layoutParams as? ViewGroup.MarginLayoutParams
                        // With the seven tips, position 6 gets a margin of 0 and positions 0 to 5
                        // get 12dp converted to pixels by CSSysUtil.dp2px. Both branches assign a
                        // value, so a recycled row never keeps a stale margin.
                        lp?.bottomMargin = if (position == list.size - 1) {
                            0
                        } else {
                            CSSysUtil.dp2px(context, 12f)
                        }
                        // Assigning layoutParams back is what makes the view apply the changed
                        // margin.
                        layoutParams = lp
                    }
                    val tv0 = holder?.getView<TextView>(R.id.item_dialog_mq_home_filter_menux_tip_tv0)
                    val tv1 =
                        holder?.getView<TextView>(R.id.item_dialog_mq_home_filter_menux_tip_tv1)
                    // Colour and size are reapplied on every bind, so the label is green and the
                    // description grey, both at 12sp.
                    tv0?.setTextColor(ContextCompat.getColor(context, R.color.green_1cae74))
                    tv0?.textSize = 12f
                    tv1?.setTextColor(ContextCompat.getColor(context, R.color.grey_515151))
                    tv1?.textSize = 12f


                    // A null item gives empty strings, and the label always ends with a colon and
                    // a space.
                    tv0?.text = "${item?.first ?: ""}: "
                    tv1?.text = "${item?.second ?: ""}"
                }
            }

        // The listener sits on the root view, so a tap anywhere on the dialog content dismisses
        // it.
        view.setOnClickListener {
            dismiss()
        }

    }

    fun show(fm: FragmentManager) {
        show(fm, "MemberQueryFilterMenuTipDialog")
    }

    /**
     * The order of the adds is the display order, and there are seven entries.
     */
    private fun tips(): ArrayList<Pair<String, String>> {
        return ArrayList<Pair<String, String>>().apply {
            add("未成交会员" to "在APP或SaaS中注册，且没有购买会籍卡的会员")
            add("新会员" to "会员首次开卡时间小于等于90天的有效会员")
            add("沉睡会员" to "连续30天以上未到店锻炼的会员")
            add("小白会员" to "月出勤1-3次（包含3次）")
            add("资深会员" to "月出勤4-7次（包含7次）")
            add("重度会员" to "月出勤8-11次（包含11次）")
            add("超重度会员" to "月出勤12次以上的会员")
        }
    }

}
