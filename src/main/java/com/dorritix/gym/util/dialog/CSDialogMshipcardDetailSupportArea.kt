/*
 * Shows, in a full dialog, the areas where a membership card is supported, grouped by store. A
 * caller gets the dialog through with(...), which picks the activity's or the fragment's fragment
 * manager. The caller then fills the store list with data(...) and calls show(). Each store row
 * renders a title and a nested two-column grid of its area names, or a single greyed placeholder
 * when the store lists none. data(...) calls no notify on any adapter, so entries added after the
 * list is displayed are not announced to it.
 */
package com.dorritix.gym.util.dialog

import android.os.Bundle
import android.text.SpannableString
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivity
import com.dorritix.gym.base.BaseFragment
import com.dorritix.gym.bean.porder.CardSupportAreas
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSTextView

/**
 * The manager may be null only because of the default argument; show() force-unwraps it, so a
 * dialog built without one throws NullPointerException when shown.
 */
class CSDialogMshipcardDetailSupportArea(private val fm: FragmentManager? = null) : CSBaseDialog() {

    companion object {
        /**
         * Activity variant: the dialog goes through the activity's support fragment manager.
         */
        fun with(c: BaseActivity): CSDialogMshipcardDetailSupportArea {
            return CSDialogMshipcardDetailSupportArea(c.supportFragmentManager)
        }

        /**
         * Fragment variant: uses the child fragment manager, so the dialog belongs to that
         * fragment rather than its host activity.
         */
        fun with(c: BaseFragment): CSDialogMshipcardDetailSupportArea {
            return CSDialogMshipcardDetailSupportArea(c.childFragmentManager)
        }
    }

    /**
     * Store entries shared by data(...) and the outer list adapter; this list object is never
     * replaced, only cleared and refilled.
     */
    private val data: ArrayList<CardSupportAreas> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The app's standard dialog theme is set in onCreate, before the dialog and its view are
        // created.
        setStyle(STYLE_NORMAL, R.style.AppDialogStandard)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_mshipcard_detail_support_area, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The right button only closes the dialog; it reports nothing back.
        requireView().findViewById<CSTextView>(R.id.dialog_base_button_right).setOnClickListener {
            dismiss()
        }
        // Stores are stacked vertically, and each row holds its own grid.
        requireView().findViewById<RecyclerView>(R.id.dialog_content_list).layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(
                requireContext()
            )
        requireView().findViewById<RecyclerView>(R.id.dialog_content_list).adapter =
            object : UnicoRecyAdapter<CardSupportAreas>(
                requireContext(),
                data,
                R.layout.item_dialog_mshipcard_detail_support_area
            ) {
                // Binds one store row: its top spacing, its title and a newly built nested adapter
                // for its area names. A new GridLayoutManager and a new inner adapter are assigned
                // on every bind, so a recycled row never keeps the previous store's areas.
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: CardSupportAreas?,
                    position: Int,
                    payloads: MutableList<Any>?
                ) {
                    // Only margin layout params are kept; the first item gets no top margin
                    holder?.itemView?.run {
                        this.layoutParams = (this.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                            this.topMargin =
                                if (position == 0) 0 else CSSysUtil.dp2px(
                                    requireContext(),
                                    10f
                                )
                        }
                    }
                    // A missing store name still gives a title of just the colon, so null becomes
                    // ":".
                    holder?.getView<CSTextView>(R.id.item_dialog_mdsa_title)?.text =
                        SpannableString("${item?.storeName ?: ""}:")
                    val adapterChild =
                        holder?.getView<RecyclerView>(R.id.item_dialog_mdsa_content)?.also {
                            // Two columns: area names fill left then right, so five areas make
                            // three rows, the last with one cell.
                            it.layoutManager = GridLayoutManager(requireContext(), 2)
                        }
                    val dataChild: ArrayList<String> = ArrayList()
                    // Null and empty area lists are treated alike: both show the single
                    // placeholder string instead of an empty grid.
                    if (item?.areas.isNullOrEmpty()) {
                        dataChild.add(rstr(R.string.porder_mship_card_detail_support_area_empty))
                    } else {
                        // The empty fallback is never reached here, because the null case went to
                        // the branch above; it only satisfies the nullable type.
                        dataChild.addAll(item?.areas ?: ArrayList())
                    }
                    adapterChild?.adapter = object : UnicoRecyAdapter<String>(
                        requireContext(),
                        dataChild,
                        R.layout.layout_simple_item_1
                    ) {
                        override fun convert(
                            h: UnicoViewsHolder?,
                            b: String?,
                            p: Int,
                            pl: MutableList<Any>?
                        ) {
                            h?.itemView?.run {
                                this.layoutParams = (this.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                                    // Every area cell, including the first, gets 13dp of top
                                    // spacing.
                                    this.topMargin = CSSysUtil.dp2px(
                                        requireContext(), 13f
                                    )
                                }
                            }
                            val textView = h?.getView<CSTextView>(R.id.layout_simple_item_text_1)
                            textView?.textSize = 13f
                            textView?.gravity = Gravity.START
                            textView?.text = (b ?: "")
                            textView?.setTextColor(
                                when (b == rstr(R.string.porder_mship_card_detail_support_area_empty)) {
                                    true -> rcolor(R.color.grey_8d8b93)
                                    else -> rcolor(R.color.grey_515151)
                                }
                            )
                            textView?.compoundDrawablePadding = CSSysUtil.dp2px(requireContext(), 8f)
                            // Only the left drawable is set. The placeholder row has none, so its
                            // text is not pushed aside by the 8dp padding.
                            textView?.setCompoundDrawables(
                                when (b == rstr(R.string.porder_mship_card_detail_support_area_empty)) {
                                    true -> null
                                    else -> rdr(R.mipmap.icon_mshipcard_support_vip_area_child)
                                },
                                null,
                                null,
                                null
                            )
                        }
                    }
                }
            }
    }

    fun data(d: List<CardSupportAreas>?): CSDialogMshipcardDetailSupportArea {
        // Clears and refills the same list instance, so a null argument leaves the dialog with no
        // stores. Returns the dialog for chaining.
        if (data.isNotEmpty()) {
            data.clear()
        }
        if (d != null) {
            data.addAll(d)
        }
        return this
    }

    fun show() {
        // The transaction is tagged with the class's simple name.
        this.show(this.fm!!, this::class.java.simpleName)
    }
}
