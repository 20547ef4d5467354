/*
 * Shows a selectable list of tags in a flow layout, where users pick up to a set maximum and
 * return the picks to a click listener. Arguments decide the tag source and the limit: type 1
 * loads member labels with a limit of 5, and type 2 loads coach labels with a limit of 10. When
 * enabled, a trailing entry opens an input dialog for custom tags, and custom tags carry a delete
 * icon. The shared list `datas` backs the adapter, so any change to it is followed by
 * `notifyDataSetChanged` and `countTip`. Hiding the fragment clears every selection.
 */
package com.dorritix.gym.ui.work.mquery.tags

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.bean.work.MaybeMemberLabel
import com.dorritix.gym.bean.work.userquer.tags.MQEmpSelfTagListBean
import com.dorritix.gym.ui.mine.MainMinePresenter
import com.dorritix.gym.ui.work.mquery.MemberQueryUserDetailPresenter
import com.dorritix.gym.ui.work.mship.maybe.CreateMaybeMemberPresenter
import com.dorritix.gym.ui.work.mship.maybe.IMemberLabels
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.FastClickController
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImgVerticalCenterSpan
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CsClickableSpan
import com.dorritix.gym.widget.dialog.IDialogWithInputListener
import com.dorritix.gym.widget.dialog.MemberQueryWithInputDialog
import com.dorritix.gym.widget.tags.Alignment
import com.dorritix.gym.widget.tags.FlowLayoutManager
import java.util.LinkedList
import java.util.Locale

class FmMQUserAddTags :
    BaseKtLazyWithHiddenFragment(),
    IDialogWithInputListener,
    IFmMQUserAddTagView,
    IMemberLabels {


    // true 可以添加自定义标签
    var isNeedAddDiyTag = false

    /**
     * Receives -1 with null when the title's left image is tapped, and 1 with the selected
     * id/content pairs on confirm.
     */
    private var listener: IUserAddTagsClickListener? = null

    /**
     * Backs the adapter directly, and a `LinkedList` allows `addFirst` in `onAddCustom`, so new
     * custom tags go to the front while the add entry stays last.
     */
    val datas = LinkedList<MQUserTagsBean>()

    // 1 代表客户  2 私教
    private var dataType = 0

    /**
     * Assigned in `initView`, so opening the dialog before the view is set up would throw.
     */
    lateinit var dialogAddTag: MemberQueryWithInputDialog

    /**
     * Attached in `initView`, and also used by the delete span and by `onDialogInput` to send tag
     * removal and tag creation requests.
     */
    val presenter = MemberQueryUserDetailPresenter()

    companion object {

        // Because `extra` is merged last with `putAll`, any "type" or "isNeedAddDiyTag" key inside
        // it overrides the explicit parameters.
        fun instance(
            type: Int,
            isNeedAddDiyTag: Boolean = false,
            extra: Bundle? = null
        ): FmMQUserAddTags {
            val f = FmMQUserAddTags()
            val ag = Bundle()
            ag.putBoolean(
                "isNeedAddDiyTag",
                isNeedAddDiyTag
            )
            ag.putInt("type", type)
            if (extra != null) {
                ag.putAll(extra)
            }
            f.arguments = ag
            return f
        }
    }

    override fun layoutResId(): Int {
        return R.layout.layout_fm_mq_user_add_tags
    }

    override fun data() {
        // nop
    }

    override fun initView() {

        // A missing argument falls back to false, so the add entry is only shown when the factory
        // asked for it.
        isNeedAddDiyTag = arguments?.getBoolean("isNeedAddDiyTag") ?: false

        dataType = arguments?.getInt("type", 0) ?: 0

        // Any type other than 1 or 2 keeps the field's initial limit of 10, because that
        // initializer runs at construction, before this method.
        when (dataType) {
            1 -> {
                // 客户
                defInsertTagCountMax = 5
            }
            2 -> {
                // 私教
                defInsertTagCountMax = 10
            }
        }

        presenter.attach(this)

        dialogAddTag = MemberQueryWithInputDialog.with()

        requireView().findViewById<CSStandardBlockTitle>(R.id.op_member_tags_title).leftImage()!!
            .setOnClickListener {
                // Drops rapid repeat taps so the listener is not called twice.
                if (FastClickController.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                listener?.onClickEvent(-1, null)
            }

        requireView().findViewById<CSStandardBlockTitle>(R.id.op_member_tags_title).rightEle()!!
            .setOnClickListener {
                if (FastClickController.isFastDoubleClick()) {
                    return@setOnClickListener
                }

                // Gathers selected tags that have a non-empty id only to test whether anything was
                // picked, and shows a toast and stops when nothing qualifies.
                val ne = ArrayList<String>()
                datas.forEach {
                    if (it.isSelected && !TextUtils.isEmpty(it.tagId)) {
                        ne.add(it.tagId)
                    }
                }
                if (ne.isEmpty()) {
                    activity?.let { c ->
                        CSToast.t(c, "未选择任何标签")
                    }
                    return@setOnClickListener
                }

                // `setupResult` gathers all selected items again and does not use `ne`.
                setupResult()
            }


        val fm = requireView().findViewById<RecyclerView>(R.id.fm_muat_tag_list)

        // 同行排列
        val layoutManager = FlowLayoutManager().setAlignment(Alignment.LEFT)
        // Lets the RecyclerView wrap its height around the flowed rows.
        layoutManager.setAutoMeasureEnabled(true)

        fm.layoutManager = layoutManager

        // Called before the adapter is set, so the add entry is present even before tag data
        // arrives.
        appendDiyEntry()

        requireView().findViewById<RecyclerView>(R.id.fm_muat_tag_list).adapter =
            object : UnicoRecyAdapter<MQUserTagsBean>(
                context,
                datas,
                R.layout.layout_item_query_member_detail_child_list_type0
            ) {
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: MQUserTagsBean?,
                    position: Int,
                    payloads: List<Any>?
                ) {

                    val v =
                        holder?.getView(R.id.item_query_member_detail_child_list_tv_0) as CSTextView?

                    v?.highlightColor = Color.TRANSPARENT

                    // The add entry is the last row only when custom tags are enabled; with 3 tags
                    // plus the entry, position 3 of size 4 is the entry.
                    val isAddEntry = isNeedAddDiyTag && position == datas.size - 1

                    // Rows are recycled, so padding, margins and colours are set on every bind and
                    // never carried over from another row: 38dp side padding for the add entry and
                    // 20dp for normal tags.
                    v?.setPadding(
                        CSSysUtil.dp2px(
                            context,
                            if (isAddEntry) 38f else 20f
                         ),
                        0,
                        CSSysUtil.dp2px(
                            context,
                            if (isAddEntry) 38f else 20f
                         ),
                        0
                     )

                    if (v != null) {
                        // The safe cast skips the size changes when the parent does not supply
                        // margin params.
                        val lp = v.layoutParams as? ViewGroup.MarginLayoutParams
                        lp?.apply {
                            height = CSSysUtil.dp2px(
                                context,
                                45f
                             )
                        }
                        lp?.apply {
                            rightMargin =
                                CSSysUtil.dp2px(
                                    context,
                                    18f
                                 )
                        }
                        lp?.apply {
                            bottomMargin =
                                CSSysUtil.dp2px(
                                    context,
                                    18f
                                 )
                        }

                        v.layoutParams = lp
                     }


                    // Selected tags get white text on a solid green shape, and unselected ones get
                    // green text on a light green shape.
                    if (item?.isSelected == true) {
                        v?.apply {
                            setTextColor(Color.WHITE)
                            setBackgroundResource(R.drawable.shape_corner25_solid_1cae74)
                        }
                    } else {
                        v?.apply {
                            setTextColor(rcolor(R.color.green_1cae74))
                            setBackgroundResource(R.drawable.shape_corner25_solid_1a1cae74)
                        }
                    }

                    val sb = SpannableStringBuilder()
                    val ss = SpannableString(item?.content ?: "")
                    // The clickable span paints its own text colour, so it needs the same
                    // selected/unselected choice as the view's text colour.
                    val spanColor = if (item?.isSelected == true) {
                        rcolor(R.color.grey_f5f5f5)
                    } else {
                        rcolor(R.color.green_1cae74)
                    }

                    // The whole tag text is one clickable span rather than a view click listener,
                    // which lets the delete icon appended later keep its own separate span.
                    ss.setSpan(object : CsClickableSpan(spanColor) {
                        override fun onClick(widget: View) {

                            if (isNeedAddDiyTag) {
                                // On the add entry, the tap opens the input dialog with this
                                // fragment as listener, and the typed text comes back through
                                // `onDialogInput`.
                                if (position == datas.size - 1) {
                                    dialogAddTag
                                        .ofTags().disableEmoji("自定义标签暂不支持添加表情")
                                        .listen(this@FmMQUserAddTags).clear()
                                        .show(childFragmentManager)
                                } else {
                                    // 选中前检查已选数量
                                    if (item?.isSelected == false) {
                                        var total = 0
                                        datas.forEach {
                                            if (it.isSelected) total += 1
                                        }
                                        if (total >= defInsertTagCountMax) {
                                            CSToast.t(context, "已添加${defInsertTagCountMax}个标签，不能继续添加")
                                            return
                                        }
                                    }
                                    item?.apply {
                                        // The whole list is redrawn because a selection change
                                        // alters both the row's colours and the count tip.
                                        isSelected = !isSelected
                                    }
                                    notifyDataSetChanged()
                                    countTip()
                                }

                            } else {
                                // 选中前检查已选数量
                                if (item?.isSelected == false) {
                                    var total = 0
                                    datas.forEach {
                                        if (it.isSelected) total += 1
                                    }
                                    if (total >= defInsertTagCountMax) {
                                        CSToast.t(context, "已添加${defInsertTagCountMax}个标签，不能继续添加")
                                        return
                                    }
                                }
                                item?.apply {
                                    isSelected = !isSelected
                                }
                                notifyDataSetChanged()
                                countTip()
                            }


                        }
                    }, 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    sb.append(ss)


                    if (item?.isDiyTag == true) {
                        // The three spaces get an image span that draws the delete icon,
                        // white-styled when selected and green when not, and a separate clickable
                        // span makes only the icon trigger removal.
                        sb.append("  ")
                        val sp = SpannableString("   ")
                        sp.setSpan(
                            CSImgVerticalCenterSpan(
                                context,
                                if (item.isSelected == true) {
                                    R.mipmap.icon_mq_usr_tag_item_delete
                                } else {
                                    R.mipmap.icon_mq_usr_tag_item_delete_green
                                }
                            ), 0, sp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )

                        sp.setSpan(object : CsClickableSpan() {
                            override fun onClick(widget: View) {
                                // The tag id is sent instead of the position, and
                                // onRemoveCustom later removes the custom tag with that id.
                                presenter.tagRemove(item.tagId)
                            }

                        }, 0, sp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                        sb.append(sp)

                    }


                    if (isAddEntry) {
                        // 最后一个
                        sb.append("  ")

                        val sp = SpannableString("   ")
                        sp.setSpan(
                            CSImgVerticalCenterSpan(
                                context,
                                R.mipmap.icon_mq_usr_tag_item_add
                            ), 0, sp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )

                        sb.append(sp)

                    }

                    v?.apply {
                        // `ClickableSpan`s only react to touches when the `TextView` uses a
                        // `LinkMovementMethod`, and the transparent highlight colour set earlier
                        // hides the tap highlight it would draw.
                        movementMethod = LinkMovementMethod.getInstance()
                        text = sb
                    }

                }
            }

        // Type 1 loads member labels, and type 2 retitles the block and loads coach labels, while
        // other types load nothing.
        when (dataType) {
            1 -> {
                // 客户 建档标签
                setupCreateMaybeMemberLabels()
            }
            2 -> {
                // 私教标签
                requireView().findViewById<CSStandardBlockTitle>(R.id.op_member_tags_title)
                    .centerTitle()?.apply {
                        text = rstr(R.string.mine_club_info_coach_labels)
                    }
                setupCoachLabels()
            }
        }

        // Sets the initial hint, which with nothing selected shows the limit.
        countTip()

    }

    override fun onSubmit() {
        //nop
    }

    /**
     * Rejects text that exactly matches any existing tag's content; otherwise the text is sent for
     * creation, with null sent as an empty string.
     */
    override fun onDialogInput(v: View?, result: String?) {

        // 检测输入标签内容是否存在
       if (checkRepeatContentTag(result)) {
           CSToast.t(requireContext(),"请勿添加重复标签")
           return
       }

        presenter.tagAdd(result ?: "")
    }

    fun setClickEventListener(listener: IUserAddTagsClickListener) {
        this.listener = listener
    }

    /**
     * Rebuilds the list from scratch with every tag unselected, marking tags of type "2" as custom
     * so they get a delete icon, and then re-appends the add entry so it stays last.
     */
    override fun onBaseTags(r: List<MQEmpSelfTagListBean>?) {
        datas.apply {
            if (this.isNotEmpty()) clear()
        }
        r?.forEach {
            datas.add(
                MQUserTagsBean(
                    it.id ?: "",
                    it.tagName ?: "",
                    false,
                    it.type == "2"
                )
            )
        }


        appendDiyEntry()

        requireView().findViewById<RecyclerView>(R.id.fm_muat_tag_list).adapter?.notifyDataSetChanged()
    }

    /**
     * The new tag is placed first and is preselected only while the limit allows it: with a limit
     * of 5 and 4 selected it starts selected, and with 5 selected it starts unselected.
     */
    override fun onAddCustom(r: MQEmpSelfTagListBean?) {
        r?.apply {

            var count = 0
            datas.forEach {
                if (it.isSelected) {
                    count += 1
                }
            }

            datas.addFirst(
                MQUserTagsBean(
                    this.id ?: "",
                    tagName ?: "",
                    count < defInsertTagCountMax,
                    this.type == "2"
                )
            )
            requireView().findViewById<RecyclerView>(R.id.fm_muat_tag_list).adapter?.notifyDataSetChanged()
            countTip()
        }
    }

    override fun onRemoveCustom(tagId: String) {
        // Only custom tags can be removed, so the add-tag entry, whose tagId is "", is never
        // matched.
        datas.removeAll { it.isDiyTag && it.tagId == tagId }

        requireView().findViewById<RecyclerView>(R.id.fm_muat_tag_list).adapter?.notifyDataSetChanged()
        countTip()
    }

    /**
     * Each time the fragment is hidden, all selections are reset and the tip is refreshed, so it
     * reopens with nothing picked.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (hidden) {
            datas.forEach {
                it.isSelected = false
            }
            requireView().findViewById<RecyclerView>(R.id.fm_muat_tag_list).adapter?.notifyDataSetChanged()
            countTip()
        }
    }

    override fun onFailed(e: Throwable, code: Int) {
        CSToast.t(
            requireContext(), e.message ?: e.toString()
        )
    }

    /**
     * Replaced in `initView` for types 1 and 2, and read by the selection check, `onAddCustom` and
     * `countTip`.
     */
    private var defInsertTagCountMax = 10

    /**
     * Counts the selected rows and writes the hint below the list: with none selected the
     * type-specific text gets the limit, and otherwise the second text gets the count and the
     * remaining room, for example 2 selected of 5 gives 2 and 3.
     */
    fun countTip() {

        var amount = 0
        datas.forEach {
            if (it.isSelected) amount += 1
        }

        val tipStr = when (dataType) {
            2 -> {
                rstr(R.string.member_query_add_tag_count_tip_0_coach)
            }
            else -> {
                rstr(R.string.member_query_add_tag_count_tip_0)
            }
        }

        requireView().findViewById<TextView>(R.id.fm_muat_tag_selected_tip).text = if (amount<=0){
                String.format(Locale.getDefault(), tipStr, defInsertTagCountMax)
            }else{
                String.format(Locale.getDefault(),
                    rstr(R.string.member_query_add_tag_count_tip_1),
                    amount,
                    defInsertTagCountMax - amount)
            }
    }

    /**
     * Returns true when any row's content equals the given text, including the add entry's own
     * label; the `return@forEach` only skips to the next item, but the flag stays true.
     */
    private fun checkRepeatContentTag(targetTagContent: String?): Boolean {
        var r = false
        datas.forEach {
            if (it.content == targetTagContent){
                r = true
                return@forEach
            }
        }

        return r
    }


    /**
     * Callers clear or reload `datas` before calling this, so the entry is added once and always
     * ends up last.
     */
    private fun appendDiyEntry() {
        if (isNeedAddDiyTag) {
            // 多一个添加标签
            datas.add(MQUserTagsBean(content = "自定义标签"))
        }
    }

    /**
     * Uses a separate presenter from the `presenter` field, attached to this fragment and asked
     * for member labels.
     */
    private fun setupCreateMaybeMemberLabels() {
        val presenter = CreateMaybeMemberPresenter()
        presenter.attach(this)
        presenter.obtainLabels()
    }

    /**
     * A null list leaves the current rows untouched, and otherwise the labels replace them,
     * unselected, with the add entry appended after.
     */
    override fun onLabels(d: List<MaybeMemberLabel>?) {
        if (d != null) {
            datas.apply {
                if (this.isNotEmpty()) clear()
            }

            d.forEach {
                datas.add(
                    MQUserTagsBean(
                        it.labelId ?: "",
                        it.labelName ?: ""
                    )
                )
            }
            appendDiyEntry()
            requireView().findViewById<RecyclerView>(R.id.fm_muat_tag_list).adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Another separate presenter, attached to this fragment, requests the coach labels.
     */
    private fun setupCoachLabels() {
        val presenter = MainMinePresenter()
        presenter.attach(this)
        presenter.coachLabels()
    }

    /**
     * Sends every selected row as a tagId-to-content pair, including rows whose id is empty, which
     * the confirm check did not count.
     */
    private fun setupResult() {

        val collect = ArrayList<Pair<String, String>?>()

        datas.forEach {
            if (it.isSelected) {
                collect.add(
                    Pair(it.tagId, it.content)
                )
            }
        }

        listener?.onClickEvent(1, collect)
    }


}
