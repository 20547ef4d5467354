/*
 * Builds a bottom-anchored list picker by adding views straight into the activity's content frame
 * rather than opening a Dialog window. The constructor builds a dimming mask and a white panel
 * with a 55dp title above a RecyclerView. Builder calls (data or the of* presets, selected,
 * listen, title) fill shared state that the adapter reads at bind time, so they must come before
 * show(). show() sizes the panel from the row count and attaches mask then panel. A row tap
 * notifies the listeners and a mask tap closes the picker, both through dismiss(), which finds the
 * views by id and removes them.
 */
package com.dorritix.gym.util.dialog

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorritix.gym.R
import com.dorritix.gym.bean.work.MaybeMemberOrigin
import com.dorritix.gym.bean.work.MberManagerClubLevelListBean
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.callback.ICommonDialogListListener
import com.dorritix.gym.util.dialog.callback.IDialogBottomSelectorListener
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView

/**
 * Showing state is tracked only through views with the fixed cspoddd ids in the content frame, so
 * two instances on one activity would see each other's panel as their own.
 */
class CSBottomSelectorDialog(val c: AppCompatActivity) {

    var listener: ICommonDialogListListener? = null // 支持外部listen

    var listener2: IDialogBottomSelectorListener? = null // 支持外部listen
    private var listener3: IDialogBottomSelectorListener? = null // 支持外部listen

    private var title: CharSequence? = null

    /**
     * The adapter holds this same list object, so data() refills it in place instead of
     * reassigning, and the adapter's reference stays valid.
     */
    private val datas = ArrayList<Pair<String, String>>()
    /**
     * A value of -1, or any index outside the list, matches no position, so no row is highlighted;
     * it is compared against each position on every bind.
     */
    var indexSelected = -1

    private var rootContainer: FrameLayout? = null
    private var mask: FrameLayout? = null

    private var listContainer: ConstraintLayout? = null
    private var dialogTitle: CSTextView? = null
    private var listView: RecyclerView? = null
    private var listWrapper: FrameLayout? = null

    init {
        // Both the mask and the panel are added to this content frame, so they draw over the
        // activity's own layout; show() gives them FrameLayout params for it.
        this.rootContainer = c.window.decorView.findViewById(android.R.id.content)

        this.mask = FrameLayout(c)
            .apply {
                // dismiss() and isShowing() find the attached views through these ids, not through
                // the fields.
                this.id = R.id.cspoddd_mask
            }

        this.listContainer = ConstraintLayout(c)
            .apply {
                this.id = R.id.cspoddd_container
            }
            .apply {
                this.setBackgroundColor(
                    ResourcesCompat.getColor(
                        c.resources,
                        R.color.color_white,
                        null
                    )
                )
            }

        this.dialogTitle = CSTextView(c)
            .apply {
                this.id = R.id.cspoddd_title
            }
            .apply {
                // The 55dp title height matches the per-row height show() uses, so the panel
                // height in show() is counted in title-sized units.
                this.layoutParams =
                    ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, CSSysUtil.dp2px(c, 55f)).apply {
                        this.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        this.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        this.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    }
            }.apply {
                this.typeface = Typeface.DEFAULT_BOLD
            }.apply {
                this.textSize = 14f
            }
            .apply {
                this.setTextColor(
                    ResourcesCompat.getColor(
                        c.resources,
                        R.color.colorPrimary,
                        null
                    )
                )
            }
            .apply {
                this.gravity = Gravity.CENTER
            }
            .apply {
                // consume clicks so they don't reach the mask
                this.setOnClickListener {
                }
            }

        this.listView = RecyclerView(c)
            .apply {
                this.id = R.id.cspoddd_list
            }
            .apply {
                this.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            }
            .apply {
                this.layoutManager = LinearLayoutManager(c)
            }
            .apply {
                this.adapter = object : UnicoRecyAdapter<Pair<String, String>>(
                    c,
                    datas,
                    R.layout.item_dialog_porder_discount_detail
                ) {
                    override fun convert(
                        viewHolder: UnicoViewsHolder?,
                        item: Pair<String, String>?,
                        pos: Int,
                        payloads: MutableList<Any>?
                    ) {

                        // Each row's start element shows the label, and the end element shows only
                        // a radio drawable, with its text cleared.
                        val container = viewHolder?.getView<CSStandardRowBlock>(R.id.item_dialog_pdd_content)
                        container?.eleStart()?.text = item?.first ?: ""
                        container
                            ?.eleEnd()
                            ?.apply {
                                // setCompoundDrawables does not size the drawable itself, so its
                                // bounds are set to the intrinsic size first; the third slot puts
                                // it at the end side.
                                this.setCompoundDrawables(
                                    null,
                                    null,
                                    ResourcesCompat.getDrawable(
                                        c.resources,
                                        R.drawable.selector_mber_manage_select_usr_radio,
                                        null
                                    )?.apply {
                                        this.setBounds(
                                            0,
                                            0,
                                            this.intrinsicWidth,
                                            this.intrinsicHeight
                                        )
                                    }, null
                                )
                            }
                            ?.text = ""

                        // With indexSelected = 2, row 2 gets the selected radio state, primary
                        // color and bold text; every other row gets grey, regular text and an
                        // unselected radio.
                        container
                            ?.eleEnd()
                            ?.isSelected = indexSelected == pos

                        container
                            ?.eleStart()
                            ?.setTextColor(
                                ResourcesCompat.getColor(
                                    c.resources,
                                    if (indexSelected == pos) R.color.colorPrimary else R.color.grey_515151,
                                    null
                                )
                            )

                        container
                            ?.eleStart()
                            ?.typeface =
                            if (indexSelected == pos) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                    }

                    // A tap does not update indexSelected; the picker closes, and the caller must
                    // pass the new index through selected() the next time it is shown.
                    override fun itemClickObtain(
                        v: UnicoViewsHolder?,
                        itemView: View,
                        item: Pair<String, String>?,
                        pos: Int
                    ) {
                        // This listener gets the label, or an empty string if the item is null.
                        // listener2 and listener3 get the raw pair. All are called before the
                        // panel is dismissed.
                        listener?.onSelectItem(
                            itemView,
                            pos,
                            item?.first ?: ""
                        )

                        listener2?.onSelectItem(
                            pos,
                            item
                        )

                        listener3?.onSelectItem(
                            pos,
                            item
                        )

                        dismiss()
                    }
                }
            }

        // MATCH_CONSTRAINT height between the title's bottom and the parent's bottom makes the
        // list fill whatever height the panel has below the title. The title must therefore be in
        // the same container, which show() ensures.
        this.listWrapper = FrameLayout(c)
            .apply {
                this.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT).apply {
                    this.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    this.topToBottom = R.id.cspoddd_title
                }
            }
            .apply {
                this.addView(this@CSBottomSelectorDialog.listView)
            }

        // The mask is attached before the panel, so the panel draws above it and only taps outside
        // the panel reach this dismiss handler.
        this.mask?.apply {
            this.setBackgroundColor(
                ResourcesCompat.getColor(
                    c.resources,
                    R.color.black_alpha_p55,
                    null
                )
            )
        }
            ?.apply {
                this.setOnClickListener {
                    dismiss()
                }
            }
    }

    /**
     * Views that are not attached are simply not found, so calling this while hidden does nothing.
     */
    fun dismiss() {
        this.rootContainer
            ?.findViewById<ConstraintLayout>(R.id.cspoddd_container)
            ?.let {

                this.rootContainer?.removeView(
                    it
                )
            }

        this.rootContainer
            ?.findViewById<FrameLayout>(R.id.cspoddd_mask)
            ?.let {

                this.rootContainer?.removeView(
                    it
                )
            }
    }

    companion object {

        fun with(c: AppCompatActivity): CSBottomSelectorDialog {
            return CSBottomSelectorDialog(c)
        }
    }

    /**
     * The incoming rows are copied into the adapter's list, replacing the old ones; an empty list
     * leaves the picker with no rows.
     */
    fun data(datas: ArrayList<Pair<String, String>>): CSBottomSelectorDialog {

        if (this.datas.isNotEmpty()) {
            this.datas.clear()
        }
        this.datas.addAll(datas)
        return this
    }

    /**
     * Preset with two labelled rows whose second values are empty.
     */
    fun ofIdentity(): CSBottomSelectorDialog {

        val rs = ArrayList<Pair<String, String>>()
        rs.add(
            Pair(
                c.resources.getString(R.string.mship_create_maybe_paper_type_idcard),
                ""
            )
        )
        rs.add(
            Pair(
                c.resources.getString(R.string.mship_create_maybe_paper_type_passport),
                ""
            )
        )

        return data(rs)
    }

    /**
     * A null list gives an empty picker, and a null desc becomes an empty label.
     */
    fun ofOriginal(original: List<MaybeMemberOrigin>?): CSBottomSelectorDialog {

        val rs = ArrayList<Pair<String, String>>()

        original?.forEach {
            rs.add(
                Pair(
                    it.desc ?: "",
                    ""
                )
            )
        }
        return data(rs)
    }

    /**
     * A fixed "无" row is inserted at index 0, so the club level at list index i appears at
     * position i + 1, and callers must subtract one.
     */
    fun ofSelectedMemberCon(memCon: List<MberManagerClubLevelListBean>?): CSBottomSelectorDialog {

        val rs = ArrayList<Pair<String, String>>()
        rs.add(
            Pair(
                "无",
                ""
            )
        )
        memCon?.forEach {
            rs.add(
                Pair(
                    it.name ?: "",
                    ""
                )
            )
        }
        return data(rs)
    }

    /**
     * The index is not range-checked; it only affects which row is highlighted.
     */
    fun selected(index: Int): CSBottomSelectorDialog {

        this.indexSelected = index
        return this
    }

    /**
     * Each listener slot holds one listener, so a later call of the same method replaces the
     * earlier one.
     */
    fun listen(l: ICommonDialogListListener): CSBottomSelectorDialog {

        this.listener = l
        return this
    }

    fun listen(l: IDialogBottomSelectorListener): CSBottomSelectorDialog {

        this.listener2 = l
        return this
    }

    /**
     * Fills the third slot, which is notified after the other two on a row tap.
     */
    fun listen1(l: IDialogBottomSelectorListener): CSBottomSelectorDialog {

        this.listener3 = l
        return this
    }

    /**
     * Stored only; it is applied to the title view on the next show(), and an unset title shows as
     * empty text.
     */
    fun title(text: CharSequence): CSBottomSelectorDialog {

        this.title = text
        return this
    }

    /**
     * The picker counts as showing whenever any view with the panel id is found in the content
     * frame.
     */
    private fun isShowing(): Boolean {

        val exist = this.rootContainer
            ?.findViewById<ConstraintLayout?>(R.id.cspoddd_container)

        return exist != null
    }

    /**
     * Acts as a toggle: calling it while the panel is attached closes it instead.
     */
    fun show() {
        if (this.isShowing().not()) {
            try {
                if (datas.isNotEmpty()) {
                    listView?.adapter?.notifyDataSetChanged()
                }

                listContainer
                    ?.apply {

                        // The panel height is (rows + 1) × 55dp, the extra row being the title.
                        // For example, 3 items give 4 × 55 = 220dp, and 8 items are capped at 5.5
                        // rows, giving 6.5 × 55 = 357.5dp, truncated by toInt(). The half row
                        // leaves the next row partly visible.
                        val rows = if (this@CSBottomSelectorDialog.datas.size > 5) {
                            5.5f
                        } else {
                            this@CSBottomSelectorDialog.datas.size.toFloat()
                        }

                        this.layoutParams =
                            FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                ((rows + 1f) * CSSysUtil.dp2px(c, 55f)).toInt()
                            )
                                .apply {
                                    this.gravity = Gravity.BOTTOM
                                }
                    }

                // title
                dialogTitle?.text = title ?: ""

                // content
                listContainer?.removeAllViews()
                // dismiss() detaches only the panel, so the title and wrapper are still its
                // children. They are removed first because adding a view that already has a parent
                // throws.
                listContainer
                    ?.addView(
                        this.dialogTitle
                    )

                listContainer
                    ?.addView(
                        this.listWrapper
                    )

                this.mask?.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

                // The mask must be added before the panel so the panel sits on top of it.
                this.rootContainer?.addView(
                    this.mask
                )
                this.rootContainer?.addView(
                    this.listContainer
                )
            } catch (e: Exception) {
                // Any exception while attaching is only printed; the picker is not retried.
                e.printStackTrace()
            }
        } else {
            dismiss()
        }
    }
}
