/*
 * Shows a paged, pull-to-refresh list of follow-up records for one member, with a round button for
 * creating a new record. setupData stores the member info, and data() or onRefresh then asks the
 * presenter for page 1 using that member's ids. onLoadMore asks for the following pages. Replies
 * arrive through onMFRecord or onFailed, the callbacks of the interface this fragment implements;
 * these update page, datas and isLoaded, then redraw the adapter. Tapping a row or the create
 * button opens Invite2StoreRecordDetail for a result, and an OK result from either reloads page 1.
 */
package com.dorritix.gym.ui.work.member

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.bean.member.MDBasicInfo
import com.dorritix.gym.bean.member.MDFollowUpBean
import com.dorritix.gym.ui.work.follow.invite.Invite2StoreRecordDetail
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar
import com.dorritix.gym.widget.refresh.CSXRecyclerView
import kotlinx.android.synthetic.main.template_fragment_list.*

class MemberFollowUpFragment : BaseKtLazyWithHiddenFragment(), IMemberFollowUpRecord,
    XRecyclerView.LoadingListener {

    companion object {
        /**
         * Stores the flag under "sms_isNotEdit", which initView reads back; passing true hides the
         * create button.
         */
        fun obtain(isNotEdit: Boolean): MemberFollowUpFragment {
            val f = MemberFollowUpFragment()
            val b = Bundle()
            b.putBoolean("sms_isNotEdit", isNotEdit)
            f.arguments = b
            return f
        }
    }

    // Becomes true only after onMFRecord gets a non-null list, and setupData sets it back to
    // false. data() checks it so that becoming visible again does not reload.
    private var isLoaded = false
    // Holds 0 until the first refresh and counts from 1 after that. onLoadMore raises it before
    // the request, and onFailed lowers it again when a later page fails.
    private var page = 0
    // Serves as the adapter's backing list, since it is passed to the adapter's constructor. After
    // a load that leaves it empty, it holds a single MDFollowUpBean(-1) so the adapter still has
    // one row.
    private val datas = ArrayList<MDFollowUpBean>()
    // Supplies the member, store and club ids for every request and is handed to the create
    // screen. While it is null, each request sends empty strings for those ids.
    private var extraInfo: MDBasicInfo? = null


    override fun layoutResId(): Int {
        return R.layout.template_fragment_list
    }

    // Created together with the fragment but only attached in initView, so it must not be used
    // before initView runs.
    private val presenter = MemberDetailPresenter()

    // Nullable because arguments?.getBoolean yields null when no arguments were set. Only an
    // explicit true hides the create button.
    private var isNotEdit: Boolean? = false

    // isNotEdit must be read before setupCreateFollowButton, because the button's visibility is
    // decided once, when it is built.
    override fun initView() {
        presenter.attach(this)

        isNotEdit = arguments?.getBoolean("sms_isNotEdit", false)

        setupList()
        setupCreateFollowButton()
    }


    // Lazy-load hook: it refreshes only when the current member's records have not yet loaded
    // successfully.
    override fun data() {
        if (!isLoaded) {
            onRefresh()
        }
    }

    private fun setupList() {
        template_fl_refresh_layout.setLoadingListener(this)
        template_fl_refresh_layout.layoutManager = LinearLayoutManager(requireActivity())
        // The adapter reads datas directly, so later changes to datas become visible after
        // notifyDataSetChanged.
        template_fl_refresh_layout.adapter =
            object : UnicoRecyListEmptyAdapter<MDFollowUpBean>(
                requireActivity(),
                datas,
                R.layout.item_member_detail_follow_up
            ) {
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: MDFollowUpBean?,
                    position: Int,
                    payloads: MutableList<Any>?
                ) {
                    // Gives the last row an 80dp bottom margin and every other row 0. The reset to
                    // 0 matters because holders are recycled, and a holder that once showed the
                    // last row would otherwise keep its 80dp gap.
                    holder?.itemView?.let {
                        val t = holder?.itemView?.layoutParams as? ViewGroup.MarginLayoutParams
                        t?.bottomMargin =
                            if (position == list.size - 1) CSSysUtil.dp2px(
                                context,
                                80f
                            ) else 0
                        it.layoutParams = t
                    }

                    val regTime = holder?.getView<CSTextView>(R.id.item_md_fu_tv_regtime)
                    val avatar = holder?.getView<CSUserAvatar>(R.id.item_md_fu_user_avatar)
                    val author = holder?.getView<CSStandardRowBlock>(R.id.item_md_fu_user_name)
                    val content = holder?.getView<CSTextView>(R.id.item_md_fu_content)
                    val extraInfo = holder?.getView<CSTextView>(R.id.item_md_fu_invite_info)

                    // Makes the whole section title bold on every bind.
                    holder?.getView<CSTextView>(R.id.item_md_fu_tv_content_title)?.let {
                        val str =
                            SpannableString(rstr(R.string.invite2_store_record_detail_fu_content_title))
                        str.setSpan(
                            StyleSpan(Typeface.BOLD),
                            0,
                            str.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        it.text = str
                    }

                    // ---------------------------------------------------------------
                    //                        顶栏
                    // ---------------------------------------------------------------
                    regTime?.text =
                        item?.createTime ?: ""

                    avatar?.loadImage(item?.avatar)

                    // Joins the type name and user name with a dash, using empty strings for
                    // missing parts. For example, a null userName with type name X gives "X-".
                    author?.eleStart()
                        ?.let {
                            it.text = SpannableString(
                                "${item?.functionTypeName() ?: ""}-${item?.userName ?: ""}"
                            )
                        }

                    author?.eleEnd()?.let {
                        // A status of 2 shows state0 in the primary colour. A status of 1, any
                        // other value or null shows state1 in orange. The colour is set inside
                        // each branch before the text is assigned.
                        it.text = when (item?.toStoreStatus) {
                            2 -> {
                                author.eleEnd()?.setTextColor(rcolor(R.color.colorPrimary))
                                rstr(R.string.md_folloup_instore_state0)
                            }
                            1 -> {
                                author.eleEnd()?.setTextColor(rcolor(R.color.orange_ffa447))
                                rstr(R.string.md_folloup_instore_state1)
                            }
                            else -> {
                                author?.eleEnd()?.setTextColor(rcolor(R.color.orange_ffa447))
                                rstr(R.string.md_folloup_instore_state1)
                            }
                        }
                    }

                    // ---------------------------------------------------------------
                    //                        主体
                    // ---------------------------------------------------------------
                    content?.text =
                        if (TextUtils.isEmpty(item?.description)) rstr(R.string.mber_invite2_store_detail_instore_content_empty)
                        else item?.description ?: ""

                    // ---------------------------------------------------------------
                    //                        邀约信息
                    // ---------------------------------------------------------------
                    val ssb = SpannableStringBuilder()

                    // Only statuses 1, 2 and 3 add styled text. Any other value, or a null item,
                    // leaves this part empty.
                    when (item?.inviteStatus) {
                        1 -> {
                            val str =
                                SpannableString(rstr(R.string.md_folloup_contact_member))
                            str.setSpan(
                                ForegroundColorSpan(rcolor(R.color.orange_ffa447)),
                                0,
                                str.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            str.setSpan(
                                StyleSpan(Typeface.BOLD),
                                0,
                                str.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            ssb.append(str)
                        }
                        2 -> {
                            val str =
                                SpannableString(rstr(R.string.md_folloup_invited))
                            str.setSpan(
                                ForegroundColorSpan(rcolor(R.color.orange_ffa447)),
                                0,
                                str.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            str.setSpan(
                                StyleSpan(Typeface.BOLD),
                                0,
                                str.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            ssb.append(str)
                        }
                        3 -> {
                            val str =
                                SpannableString(rstr(R.string.followup_overview_today_invite_success))
                            str.setSpan(
                                ForegroundColorSpan(rcolor(R.color.colorPrimary)),
                                0,
                                str.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            str.setSpan(
                                StyleSpan(Typeface.BOLD),
                                0,
                                str.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            ssb.append(str)

                            // Two spaces separate the success label from the in-store time.
                            ssb.append("  ")

                            // item is non-null here because this branch only runs when
                            // item?.inviteStatus equals 3. The time is newToStoreTime if it is
                            // non-empty, otherwise toStoreTime, otherwise "". For example, "" and
                            // null give the label followed by ": " and nothing else.
                            ssb.append(
                                SpannableString(
                                    rstr(R.string.followup_overview_today_invite_instore_time)
                                            + ": " +
                                            if (!TextUtils.isEmpty(item.newToStoreTime)) item.newToStoreTime else if (item.toStoreTime == null) "" else item.toStoreTime
                                ).apply {
                                    setSpan(
                                        ForegroundColorSpan(rcolor(R.color.grey_515151)),
                                        0,
                                        this.length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }
                            )
                        }
                    }

                    // The newline is appended even when the invite part is empty, so in that case
                    // the next-time line is preceded by a blank line.
                    if (!TextUtils.isEmpty(item?.nextTime)) {
                        ssb.append("\n")
                        val str =
                            SpannableString("${rstr(R.string.invite2_store_record_detail_next_fu_time)}: ${item?.nextTime}")
                        str.setSpan(
                            StyleSpan(Typeface.BOLD),
                            0,
                            str.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        ssb.append(str)
                    }

                    // This local extraInfo is the row's view and shadows the fragment's extraInfo
                    // field inside convert.
                    extraInfo?.text = ssb


                }

                // Opens the detail screen in non-create mode with the tapped record, under request
                // code 20310. onActivityResult reloads page 1 when that screen returns OK.
                override fun itemClickObtain(
                    holder: UnicoViewsHolder?,
                    view: View?,
                    item: MDFollowUpBean?,
                    position: Int
                ) {
                    startActivityForResult(
                        Invite2StoreRecordDetail.obtain(
                            context,
                            false,
                            "",
                            null,
                            item
                        ),
                        20310
                    )
                }

                // Uses each item's flagEmpty as its view type, which is how the placeholder row
                // added in onMFRecord can be drawn differently.
                override fun itemViewType(position: Int): Int {
                    return list[position].flagEmpty
                }

                // Ignores the passed Context and builds the empty view from the fragment's own
                // context.
                override fun emptyView(c: Context): FrameLayout {
                    return CSSysUtil.attachListEmptyView(requireContext())
                }

            }
    }

    // Pins the button to the container's bottom-end corner, 110dp above the bottom edge and 15dp
    // from the right edge.
    private fun setupCreateFollowButton() {
        val btn = CSImageView(template_fl_bottom_container.context)
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            this.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            this.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID

            this.bottomMargin = CSSysUtil.dp2px(requireContext(), 110f)
            this.rightMargin = CSSysUtil.dp2px(requireContext(), 15F)
        }
        btn.layoutParams = params

        btn.setBackgroundResource(R.drawable.shape_oval_solid_ffffff)

        btn.setImageResource(R.mipmap.icon_member_detail_follow_up_create)

        btn.visibility = if (isNotEdit == true) View.GONE else View.VISIBLE

        // Opens the detail screen in create mode with the current member info and no record, under
        // request code 20130.
        btn.setOnClickListener {
            startActivityForResult(
                Invite2StoreRecordDetail.obtain(
                    it.context,
                    true,
                    "",
                    extraInfo,
                    null
                ), 20130
            )
        }
        template_fl_bottom_container.addView(btn)
    }

    // Stops the refresh or load-more indicator and undoes onLoadMore's increment, so the next
    // load-more asks for the same page again. For example, if page 3 fails, page becomes 2, and
    // the next onLoadMore requests 3 again. A failure on page 1 leaves page at 1.
    override fun onFailed(e: Throwable, code: Int) {
        actionRefreshCompleted(page, template_fl_refresh_layout)
        if (page > 1) page--
        CSToast.t(requireContext(), e.message)
    }

    // A null list only stops the indicator, leaving datas unchanged and isLoaded false. On page 1,
    // earlier rows are cleared before the new ones are added.
    override fun onMFRecord(b: ArrayList<MDFollowUpBean>?) {
        actionRefreshCompleted(page, template_fl_refresh_layout)
        b?.let {
            if (page == 1 && datas.isNotEmpty()) datas.clear()

            datas.addAll(b)

            // For example, if page 1 returns an empty list, datas ends up holding only the
            // placeholder, and setNoMore is not called. Otherwise setNoMore receives this page's
            // item count, not the total.
            if (datas.isEmpty()) {
                datas.add(MDFollowUpBean(-1))
            } else {
                template_fl_refresh_layout.setNoMore(b.size)
            }

            template_fl_refresh_layout.adapter?.notifyDataSetChanged()

            isLoaded = true
        }


    }

    // Always restarts from page 1, and onMFRecord then replaces datas instead of appending to it.
    override fun onRefresh() {
        page = 1
        presenter.followUpRecord(
            page,
            extraInfo?.clubMemberId() ?: "",
            extraInfo?.mStoreId() ?: "",
            extraInfo?.mClubId() ?: ""
        )
    }

    // Increments page before the request. onFailed undoes this if the request fails.
    override fun onLoadMore() {
        presenter.followUpRecord(
            ++page,
            extraInfo?.clubMemberId() ?: "",
            extraInfo?.mStoreId() ?: "",
            extraInfo?.mClubId() ?: ""
        )
    }

    // Sets isLoaded back to false so a new member is fetched from page 1. The load starts here
    // only when isFmPreparedAndVisible is true; otherwise it waits for a later data() call.
    fun setupData(b: MDBasicInfo?) {
        isLoaded = false
        extraInfo = b
        if (isFmPreparedAndVisible) {
            data()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the create request (20130) and the row request (20310) reload page 1, but only when
        // the screen returns RESULT_OK.
        if (requestCode in arrayListOf(20130, 20310) && resultCode == Activity.RESULT_OK) {
            onRefresh()
        }
    }


}
