/*
 * Binds course-package beans into rows of a list that can show an empty-state view, for choosing a
 * package to push as an order to a member. For each row, convert fills the image, name, usage
 * scope, booking range and price, and wires the detail text to open the package detail screen.
 * Tapping the row itself opens the order screen with the package and the member ids taken from
 * memberExtraInfo.
 */
package com.dorritix.gym.adapter

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.FrameLayout

import com.dorritix.gym.R
import com.dorritix.gym.bean.porder.PoCoursePackageBean
import com.dorritix.gym.ui.work.member.MemberListBean
import com.dorritix.gym.ui.work.porder.PushOrderPackageActivity
import com.dorritix.gym.ui.work.porder.PushOrderPackageDetailActivity
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView

import java.util.ArrayList

/**
 * memberExtraInfo may be null; clicks then pass a null platform member id and an empty club member
 * id.
 */
class PushOrderSelectPackageListAdapter(
    c: Context,
    d: ArrayList<PoCoursePackageBean>,
    var memberExtraInfo: MemberListBean?
) : UnicoRecyListEmptyAdapter<PoCoursePackageBean>(c, d, R.layout.item_course_package_fm) {


    override fun convert(
        holder: UnicoViewsHolder?,
        item: PoCoursePackageBean?,
        position: Int,
        payloads: MutableList<Any>?
    ) {

        val image = holder?.getView(R.id.item_iv_package_fm_img) as CSImageView?
        val name = holder?.getView(R.id.item_tv_package_name) as CSTextView?
        val scope = holder?.getView(R.id.item_tv_package_num) as CSTextView?
        val signRange = holder?.getView(R.id.item_tv_package_range) as CSTextView?
        val price = holder?.getView(R.id.item_tv_package_price) as CSTextView?
        val detail = holder?.getView(R.id.item_tv_package_detail) as CSTextView?

        CSImageLoader.display(
            image!!,
            Uri.parse(item?.thumb ?: ""),
            R.mipmap.icon_placenholder_select_package_def,
            false,
            true,
            4
        )

        name?.text = item?.name

        // packageType 1 shows a validity period in days, so validDays 30 gives "有效期30天"; any other
        // type, including a null item, shows the group-class count from subscribeNum.
        if (item?.packageType == 1) {
            scope?.text = "有效期${item.validDays}天"
        } else {
            scope?.text = "团操课${item?.subscribeNum}次"

        }

        // subscribeRange 1 means every group class of the store can be booked; otherwise the text
        // names tempNum course kinds.
        if (item?.subscribeRange == 1) {
            signRange?.text = "支持预约门店下所有团操课"
        } else {
            signRange?.text = "支持预约${item?.tempNum}种课程"
        }

        // A null salePrice is shown as a formatted 0.0.
        price?.text =
            "¥ ${CSSysUtil.formatNum(item?.salePrice ?: 0.0)}"

        detail?.setOnClickListener {
            context.startActivity(
                PushOrderPackageDetailActivity.obtain(
                    context,
                    item
                )
            )
        }

    }

    override fun itemClickObtain(
        holder: UnicoViewsHolder?,
        view: View?,
        item: PoCoursePackageBean?,
        position: Int
    ) {

        // The package id falls back to an empty string when the item has none, while the item
        // itself must be non-null here.
        context.startActivity(
            PushOrderPackageActivity.obtain(
                context,
                memberExtraInfo?.platMemberId(),
                item?.id ?: "",
                item!!,
                memberExtraInfo?.clubMemberId() ?: ""
            )
        )

    }

    /**
     * The view type is read from the item's own flagEmpty rather than computed here.
     */
    override fun itemViewType(position: Int): Int {

        return list[position].flagEmpty

    }

    override fun emptyView(c: Context?): FrameLayout {
        return CSSysUtil.attachListEmptyView(context)
    }
}
