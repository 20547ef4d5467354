/*
 * Shows a ranked list of users for a follow-up overview request, fetched through the presenter and
 * drawn by a ranking adapter. The request body comes from the fragment arguments in initView, or
 * later from setupOvBuffer, which clears the loaded flag and reloads at once if the fragment is
 * prepared and visible. onRefresh sends the request to presenter.overview, and the onOverview
 * callback refills the datas list the adapter reads, then notifies it. Tapping a row opens a
 * detail screen with the request narrowed to that row's user.
 */
package com.dorritix.gym.ui.work.follow.detail

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.widget.FrameLayout
import com.dorritix.gym.R
import com.dorritix.gym.bean.req.ReqFollowUpTodayOv
import com.dorritix.gym.bean.work.fu.FUTodayOverview
import com.dorritix.gym.bean.work.fu.FollowUpTodayOvUsrRank
import com.dorritix.gym.ui.work.follow.v.IFUOverview
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar

class MberFollowUpDetailT0WithClubFragment: BaseFollowUpDetailFragment(), IFUOverview {
    /**
     * Backing list shared by the adapter and onOverview; it is rebuilt on every overview result.
     */
    private val datas = arrayListOf<FollowUpTodayOvUsrRank>()

    /**
     * 概览接口请求体
     */
    var buffer: ReqFollowUpTodayOv? = null


    companion object {
        fun instance(buffer: ReqFollowUpTodayOv): MberFollowUpDetailT0WithClubFragment {
            return MberFollowUpDetailT0WithClubFragment().apply { arguments = Bundle().apply { putParcelable("buffer", buffer) } }
        }
    }

    override fun initView() {
        super.initView()
        mListView()?.apply {
            setLoadingMoreEnabled(false)
        }
        // Arguments are read only when buffer is still null, so a buffer already given through
        // setupOvBuffer is kept; isDatePeriod is false when start and end times are equal, e.g. a
        // single-day query.
        if (buffer == null) {
            buffer = this.arguments?.getParcelable("buffer") as ReqFollowUpTodayOv?
            isDatePeriod = buffer?.startTime != buffer?.endTime
        }
    }

    override fun data() {
        super.data()
        // Requests only once per load cycle; setupOvBuffer calls setLoaded(false) to allow a new
        // request.
        if (!isLoaded()) {
            loading()
            onRefresh()
        }
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        return object : UnicoRecyListEmptyAdapter<FollowUpTodayOvUsrRank>(context, datas, R.layout.item_fm_mber_followup_detail_t0_with_club) {
            override fun convert(holder: UnicoViewsHolder?, item: FollowUpTodayOvUsrRank?, position: Int, payloads: MutableList<Any>?) {
                // Hides the divider under the last row only.
                val line = holder?.getView(R.id.item_fmfdt0wc_line) as View?
                line?.visibility = if(position == list.size - 1) View.GONE else View.VISIBLE

                val name = holder?.getView(R.id.item_fmfdt0wc_nickname) as CSTextView?
                val avatar = holder?.getView(R.id.item_fmfdt0wc_avatar) as CSUserAvatar?
                val top = holder?.getView(R.id.item_fmfdt0wc_rank_index) as CSTextView?
                val bottom = holder?.getView(R.id.item_fmfdt0wc_rank_top) as CSImageView?
                val value = holder?.getView(R.id.item_fmfdt0wc_person_count) as CSTextView?

                name?.text = item?.userName ?: ""
                avatar?.loadImage(item?.avatar, sex = item?.sex ?: -1, isVip = false)

                // Rows 0 to 2 show a medal image and hide the number; from row 3 on the number
                // shows instead, e.g. position 3 shows "4".
                bottom?.visibility = if(position <= 2) View.VISIBLE else View.GONE
                top?.visibility = if(position > 2) View.VISIBLE else View.GONE
                if (position <= 2) {
                    when(position) {
                        0 -> bottom?.setImageResource(R.mipmap.icon_mber_followup_detailt0_wclub_rank1)
                        1 -> bottom?.setImageResource(R.mipmap.icon_mber_followup_detailt0_wclub_rank2)
                        2 -> bottom?.setImageResource(R.mipmap.icon_mber_followup_detailt0_wclub_rank3)
                    }
                }
                top?.text = SpannableString((position + 1).toString())

                // inviteType picks the count field: 1 uses inviteFaNum, 2 uses inviteSuNum, and
                // any other value, including a null buffer, uses finishNum; a missing count shows
                // as 0.
                when(buffer?.inviteType) {
                    1 -> value?.text = SpannableString("${item?.inviteFaNum ?: 0} ${rstr(R.string.unit_person)}")
                    2 -> value?.text = SpannableString("${item?.inviteSuNum ?: 0} ${rstr(R.string.unit_person)}")
                    else -> value?.text = SpannableString("${item?.finishNum ?: 0} ${rstr(R.string.unit_person)}")
                }
            }

            override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: FollowUpTodayOvUsrRank?, position: Int) {
                // Sends the copied request with userId set to the tapped row's user; with a null
                // buffer the activity gets a null extra.
                startActivity(MberFollowUpT0WithClubDetailActivity.obtain(context, buffer?.copy()?.apply { userId = item?.userId }))
            }

            override fun itemViewType(position: Int): Int {
                // The view type comes from the item's flagEmpty, which lets the empty-capable
                // adapter choose between a normal row and the empty view.
                return list[position].flagEmpty
            }

            override fun emptyView(c: Context): FrameLayout {
                return CSSysUtil.attachListEmptyView(requireContext())
            }
        }
    }

    /**
     * Replaces the request, marks the data stale and reloads immediately only when the fragment is
     * prepared and visible; otherwise the next data() call reloads.
     */
    fun setupOvBuffer(buffer: ReqFollowUpTodayOv?) {
        this.buffer = buffer
        setLoaded(false)
        isDatePeriod = buffer?.startTime != buffer?.endTime
        if (isFmPreparedAndVisible()) {
            data()
        }
    }

    override fun onRefresh() {
        // Does nothing while buffer is null.
        buffer?.run { presenter.overview(this) }
    }

    override fun onOverview(b: FUTodayOverview?) {
        // Marked loaded before the list is filled, so data() will not send the request again.
        setLoaded(true)

        actionRefreshCompleted(curPage, mListView())
        loadingHide()

        if (datas.isNotEmpty()) datas.clear()
        b?.mcds?.forEach { it?.run { datas.add(it) } }
        // With no rows, a single placeholder item built from -1 is added so the adapter can show
        // its empty view instead of a blank list.
        if (datas.isEmpty()) datas.add(FollowUpTodayOvUsrRank(-1))
        mListView()?.adapter?.notifyDataSetChanged()
    }
}
