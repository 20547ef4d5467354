/*
 * Shows a club's order list in a RecyclerView, where position 0 is a header row and every later
 * position maps to datas[position - 1]. getItemViewType picks the row kind: 999 for the header,
 * otherwise each order's flagEmpty. onCreateViewHolder then builds the matching holder, and
 * onBindViewHolder fills only order rows. Binding chooses the image, title and people line by the
 * order's type, and builds the quantity and price lines as styled spans. Row taps are passed to
 * clickItemEvent, which does nothing here and is open for subclasses.
 */
package com.dorritix.gym.adapter

import android.content.Context
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat

import com.dorritix.gym.R
import com.dorritix.gym.bean.work.busi.OrderDetailBean
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.BaseViewHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView

import java.util.ArrayList
import java.util.Locale

/**
 * The context is kept for inflating views, reading resources and converting dp and sp to pixels.
 */
open class ClubOrderManagerFmListAdapter(val c: Context, datas: ArrayList<OrderDetailBean>) :
    BaseRecyclerViewAdapter() {

    /**
     * The inflater is created once from c and reused for every header and order row.
     */
    private val inflater = LayoutInflater.from(c)

    /**
     * This is the same list object the caller passed in, since a Kotlin assignment does not copy
     * it, so the caller's later changes to it show up in counts and binding.
     */
    val datas : ArrayList<OrderDetailBean> = datas

    /**
     * The header holder sets its filter button to GONE once, when it is created, and
     * onBindViewHolder never touches it again.
     */
    private inner class VhHeader(v: View) : BaseViewHolder(v) {
        val btnFilter: CSTextView = v.findViewById(R.id.block_mmf_filter_button)

        init {
            btnFilter.visibility = View.GONE
        }
    }

    /**
     * Each view of an order row is looked up once here, so later binds of a recycled row only set
     * values on the stored references.
     */
    private inner class VhCont(v: View) : BaseViewHolder(v) {
        val image: CSImageView = v.findViewById<View>(R.id.img_club_order_mag_image) as CSImageView
        val imageBtmTip: CSTextView = v.findViewById(R.id.img_club_order_mag_image_btm_tip)
        val payResult: CSTextView = v.findViewById<View>(R.id.tv_club_order_mag_pay_result) as CSTextView
        val data: CSTextView = v.findViewById<View>(R.id.tv_club_order_mag_data) as CSTextView
        val orderName: CSTextView = v.findViewById<View>(R.id.tv_club_order_mag_order_name) as CSTextView
        val nameOrName: CSTextView = v.findViewById<View>(R.id.tv_club_order_mag_name_and_name) as CSTextView
        val price: CSTextView = v.findViewById<View>(R.id.tv_club_order_mag_price) as CSTextView
        val salesName: CSTextView = v.findViewById<View>(R.id.tv_club_order_mag_sales_name) as CSTextView
        val priceStatus: CSTextView = v.findViewById<View>(R.id.tv_club_order_mag_price_status) as CSTextView
        val num: CSTextView = v.findViewById<View>(R.id.tv_club_order_mag_num) as CSTextView

        init {
            // The quantity text is right-aligned, so the "xN" count and any gift line below it end
            // at the same edge.
            num.gravity = Gravity.END
        }
    }

    /**
     * This holder has no fields and is never bound, so the empty view shows exactly as it was
     * built.
     */
    private inner class VhEmpty(v: View) : BaseViewHolder(v)

    /**
     * viewType comes from getItemViewType: 999 gives the header, -1 gives the empty view, and any
     * other value gives an order row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val v: View
        val vh: BaseViewHolder
        when (viewType) {
            999 -> {
                v = inflater.inflate(R.layout.block_member_manager_fragment_header_filter, parent, false)
                vh = VhHeader(v)
            }
            -1 -> {
                // The empty view is built from the context alone, and parent is not passed in.
                v = CSSysUtil.attachListEmptyView(c)
                vh = VhEmpty(v)
            }
            else -> {
                v = inflater.inflate(R.layout.item_club_order_manage_membership_stytle, parent, false)
                vh = VhCont(v)
            }
        }
        return vh
    }

    /**
     * Header and empty holders fall through untouched. Position p reads datas[p - 1] because the
     * header takes position 0, so p = 1 binds datas[0].
     */
    override fun onBindViewHolder(vh: BaseViewHolder, p: Int) {
        if (vh is VhCont) {
            val b = datas[p - 1]
            // The image width is reset to 99dp, converted to pixels, on every bind.
            val lp = vh.image.layoutParams
            lp.width = CSSysUtil.dp2px(c, 99f)
            vh.image.layoutParams = lp
            // Types 2, 6, 7 and 9 load productImg with a placeholder that depends on the type.
            // Types 1, 3, 4 and 5 show fixed drawables, and 8 picks its picture by store support.
            // Any other type, null included, falls back to a grey rounded shape.
            when (b.type) {
                //会员卡
                1 ->
                    CSImageLoader.display(
                        vh.image,
                        R.mipmap.bg_porder_mship_card0,
                        isRound = true
                    )

                //课程
                2 ->
                    CSImageLoader.display(
                        vh.image,
                        Uri.parse(b.productImg ?: ""),
                        R.mipmap.icon_rect_place_holder_img,
                        isRound = true,
                        round = 4
                    )

                //淋浴券
                3 ->
                    CSImageLoader.display(
                        vh.image,
                        R.mipmap.icon_rect_place_holder_img_shower
                    )

                //柜子租赁
                4 ->
                    CSImageLoader.display(
                        vh.image,
                        R.mipmap.icon_rect_place_holder_img_locker
                    )

                5 ->
                    CSImageLoader.display(
                        vh.image,
                        R.mipmap.icon_rect_place_holder_img_commission,
                        isRound = true,
                        round = 4
                    )

                6 ->
                    CSImageLoader.display(
                        vh.image,
                        Uri.parse(b.productImg ?: ""),
                        R.mipmap.icon_placeholder_order_nomain_pros,
                        isRound = true,
                        round = 4
                    )

                //定制套餐
                7 ->
                    CSImageLoader.display(
                        vh.image,
                        Uri.parse(b.productImg ?: ""),
                        R.mipmap.icon_placenholder_select_package_def,
                        isRound = true,
                        round = 4
                    )
                //储值卡
                9 ->
                    CSImageLoader.display(
                        vh.image,
                        Uri.parse(b.productImg ?: ""),
                        R.mipmap.icon_deposit_def,
                        isRound = true,
                        round = 4
                    )
                // A supportStoreType of 1 gives the solo picture. Both 2 and any other value,
                // including null, give the duo picture.
                8 -> {
                    CSImageLoader.display(
                        vh.image,
                        resPic = when (b.supportStoreType) {
                            1 -> R.mipmap.push_valid_card_img_solo
                            2 -> R.mipmap.push_valid_card_img_duo
                            else -> R.mipmap.push_valid_card_img_duo
                        },
                        isRound = true,
                        round = 4
                    )
                }
                else ->
                    vh.image.setImageResource(R.drawable.shape_corner4_solid_f4f4f4)
            }

            // The state label is computed by the bean, which is given the app resources.
            vh.payResult.text = b.obtainOrderState(c.resources)
            // A null update time shows as a blank string.
            vh.data.text = b.updateTime ?: ""
            when (b.type) {
                //柜子租赁
                4 -> {
                    // For locker rentals the title is the area name put directly before the locker
                    // number, so area "A" and locker "12" give "A12". With a null or empty area,
                    // only the locker number shows.
                    vh.orderName.text =
                        if (b.areaName.isNullOrEmpty()) b.lockerNo else "${b.areaName}${b.lockerNo}"
                }
                else -> vh.orderName.text = b.name ?: ""
            }
            // The people line depends on the type. Types other than 1, 2 and 7 leave the buffer
            // empty, which also clears any text left on a recycled row.
            val nameAndName = StringBuffer()
            when (b.type) {
                //会员卡 会员|所属销售：
                1 -> nameAndName.append(b.memberName ?: "")
                    .append("|")
                    .append(c.resources.getString(R.string.md_basic_info_seller))
                    .append(":")
                    .append(
                        if (!TextUtils.isEmpty(b.advisorName ?: "")) {
                            // This shows the advisor, or "--" when the name is null or empty. A
                            // member with no advisor gives "<member>|<seller label>:--".
                            b.advisorName ?: ""
                        } else {
                            "--"
                        }
                    )
                //课程订单
                2 -> {
                    // Course orders split by productDetailType. Type 6 shows only the coach, 11
                    // and 12 show the member and the swim tracking coach, and all others show the
                    // member and the following coach.
                    when (b.productDetailType) {
                        6 -> {
                            // Detail type 6 leaves out the member name entirely and shows the
                            // instructor, or "--" when that is null or empty.
                            nameAndName.append(c.resources.getString(R.string.md_basic_info_coach))
                                .append(":")
                                .append(
                                    if (b.instructorName.isNullOrEmpty()) "--" else b.instructorName
                                        ?: ""
                                )
                        }
                        //私教游泳和私教游泳多人课程
                        11, 12 -> {
                            // The label between the bar and the colon is a literal in code, not
                            // read from resources like the other branches.
                            nameAndName.append(b.memberName ?: "")
                                .append("|" + "跟进泳教" + ":")
                                .append(
                                    if (!TextUtils.isEmpty(b.trackInstructorName)) {
                                        b.trackInstructorName ?: ""
                                    } else {
                                        "--"
                                    }
                                )
                        }
                        else -> {
                            nameAndName.append(b.memberName ?: "")
                                .append("|")
                                .append(c.resources.getString(R.string.club_order_detail_text_follow_coach))
                                .append(":")
                                .append(
                                    if (!TextUtils.isEmpty(b.trackInstructorName)) {
                                        b.trackInstructorName ?: ""
                                    } else {
                                        "--"
                                    }
                                )
                        }
                    }
                }
                //定制套餐
                7 ->
                    nameAndName.append(b.memberName ?: "")
                        .append("|")
                        .append(c.resources.getString(R.string.club_order_detail_text_follow_coach))
                        .append(":")
                        .append(
                            if (!TextUtils.isEmpty(b.trackInstructorName)) {
                                b.trackInstructorName ?: ""
                            } else {
                                "--"
                            }
                        )
            }

            vh.nameOrName.text = nameAndName
            // The seller line shows "--" when userName is null or empty.
            vh.salesName.text = SpannableString(
                c.resources.getString(R.string.club_order_detail_text_seller) + ":" + if (b.userName.isNullOrEmpty()) "--" else b.userName ?: ""
            )
            // A null price is formatted as zero behind the currency sign.
            vh.price.text = SpannableString("¥" + CSSysUtil.formatNum(b.price ?: 0.00, isTwoPoint = true))
            // A single builder first makes the quantity text, then is cleared and reused for the
            // price line.
            val builder = SpannableStringBuilder()
            builder.apply {
                append(
                    SpannableString("x" + (b.number ?: 0))
                )
                // The gift line is added only for course orders whose giveAwayNum is above zero. A
                // null count counts as 0, so it adds no line.
                if (b.type == 2 && (b.giveAwayNum ?: 0) > 0) {
                    // The gift text starts on a new line inside parentheses, with the count placed
                    // into the resource format. For example, number 10 with 2 gifts gives "x10",
                    // then a second line built with 2.
                    append(
                        SpannableString(
                            String.format(
                                Locale.getDefault(),
                                "\n(" + c.resources.getString(R.string.club_order_detail_lesson_present_count_1) + ")",
                                b.giveAwayNum ?: 0
                            )
                        ).apply {
                            // Both the red colour and the 10sp size cover only the gift text, from
                            // 0 to its own length, and leave the "xN" part in the default style.
                            setSpan(
                                ForegroundColorSpan(
                                    ResourcesCompat.getColor(
                                        c.resources,
                                        R.color.red_f24c4c,
                                        null
                                    )
                                ), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            setSpan(
                                AbsoluteSizeSpan(CSSysUtil.sp2px(c, 10f)),
                                0,
                                length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    )
                }
            }
            vh.num.text = builder

            // The builder is emptied so the price line starts from nothing.
            builder.clear()
            builder.apply {
                // The first part is the total label with the original price from b.originPrice(),
                // styled grey at 14sp.
                append(
                    SpannableString(
                        c.resources.getString(R.string.club_order_detail_text_total_price) + "¥" +
                                CSSysUtil.formatNum(b.originPrice(), isTwoPoint = true)
                    ).apply {
                        setSpan(
                            ForegroundColorSpan(
                                ResourcesCompat.getColor(
                                    c.resources,
                                    R.color.grey_c6c6c6,
                                    null
                                )
                            ), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            AbsoluteSizeSpan(CSSysUtil.sp2px(c, 14f)),
                            0,
                            length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                )
                // A plain space separates the total from the paid label and carries no span.
                append(" ")
                // append returns the same builder, so inside apply the later append(ss) lands
                // right after the paid label. The label itself keeps the default style.
                append(c.resources.getString(R.string.club_order_detail_text_amount_real_pay) + "¥ ").apply {

                    // The shown amount is computed by the bean, with a null actualAmount passed in
                    // as zero.
                    val ss = SpannableString(
                        b.obtainTargetPrice(b.actualAmount ?: 0.00)
                    )
                    // Only the paid number is enlarged to 16sp and turned red, because the spans
                    // cover ss and nothing else.
                    ss.setSpan(
                        AbsoluteSizeSpan(CSSysUtil.sp2px(c, 16f)),
                        0,
                        ss.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    ss.setSpan(
                        ForegroundColorSpan(
                            ResourcesCompat.getColor(
                                c.resources,
                                R.color.red_f24c4c,
                                null
                            )
                        ), 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    append(ss)
                }
            }
            // The finished line reads "<total label>¥<original> <paid label>¥ <amount>".
            vh.priceStatus.text = builder

            // The listener is set again on every bind, so a recycled row reports the bean and
            // position of its current bind.
            vh.itemView.setOnClickListener { clickItemEvent(vh, b, p) }


            // Only course orders of detail types 5, 10, 11 and 12 get a caption under the image; other
            // rows hide it, since a reused row may still show a lesson's caption.
            if (b.type == 2 && when (b.productDetailType) {
                    5, 10, 11, 12 -> true
                    else -> false
                }
            ) {
                vh.imageBtmTip.visibility = View.VISIBLE
                // Type 12 gets the multi-person swim label and 11 the single swim label. Type 10
                // gets the multi-person coach label, and 5 falls to the single coach label.
                vh.imageBtmTip.text = c.resources.getString(
                    when (b.productDetailType) {
                        12 -> if (b.productDetailType == 12) R.string.swimcoach_lesson_type_multi else R.string.swimcoach_lesson_type_single
                        11 -> if (b.productDetailType == 12) R.string.swimcoach_lesson_type_multi else R.string.swimcoach_lesson_type_single
                        10 -> if (b.productDetailType == 10) R.string.coach_lesson_type_multi else R.string.coach_lesson_type_single
                        else -> R.string.coach_lesson_type_single
                    }
                )
            } else {
                vh.imageBtmTip.visibility = View.GONE
            }

        }
    }

    override fun getItemCount(): Int {
        // The extra one is the header, so an empty list still yields one row, the header alone.
        return datas.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Any position other than 0 returns the order's own flagEmpty, so the data decides whether
        // that row is an order or the empty view (-1).
        return if (position == 0)
            999
        else {
            datas[position - 1].flagEmpty
        }
    }

    /**
     * This receives the tapped holder, its bean and the adapter position, counted with the header,
     * so datas index p - 1 matches b.
     */
    open fun clickItemEvent(holder: BaseViewHolder, b: OrderDetailBean, p: Int) {}
    open fun clickFilterButton() {}

}
