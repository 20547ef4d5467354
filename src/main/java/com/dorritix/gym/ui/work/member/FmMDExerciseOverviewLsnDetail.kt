/*
 * Shows a member's completed lessons for one sport view type as a paged list of cards. preInitView
 * reads the type and member from the arguments and, only for COACH, TUAN and SWIMCOACH, builds one
 * request object and attaches a presenter to this fragment. onRefresh and onLoadMore set the page
 * on that shared request and pass it to the presenter, which answers through onCompletedLesson or
 * onFailed. onCompletedLesson turns each lesson into a card whose title is the lesson period and
 * whose nested lines are the styled course name, coach and store. For any other type no request
 * exists, so no data is ever asked for.
 */
package com.dorritix.gym.ui.work.member

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jcodecraeer.xrecyclerview.LoadingMoreFooter
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseLazyFragmentWithListWrapper
import com.dorritix.gym.bean.member.MDBasicInfo
import com.dorritix.gym.bean.member.MDExerciseOVDetailBean
import com.dorritix.gym.bean.req.ReqMemberDetailCompletedLesson
import com.dorritix.gym.bean.work.CoachCalendarListBean
import com.dorritix.gym.bean.work.userquer.overview.MQSportViewType
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSStandardRowBlock

class FmMDExerciseOverviewLsnDetail : BaseLazyFragmentWithListWrapper(), IMDCompletedLesson {

    companion object {
        /**
         * The Bundle keys written here must match the ones preInitView reads back, or curType and
         * memberInfo come out null.
         */
        fun instance(type: MQSportViewType, memberInfo: MDBasicInfo?): FmMDExerciseOverviewLsnDetail {
            val fragment = FmMDExerciseOverviewLsnDetail()
            val args = Bundle()
            args.putSerializable("sportOVType", type)
            args.putParcelable("memberInfo", memberInfo)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The adapter is built on this same list, so callbacks change it in place and then call
     * notifyDataSetChanged instead of handing over a new list.
     */
    private val datas = arrayListOf<MDExerciseOVDetailBean>()

    private var curType: MQSportViewType? = null
    private var memberInfo: MDBasicInfo? = null

    private var lessonPresenter: MemberDetailPresenter? = null
    /**
     * One request is reused for every page; between calls only pageNum changes. It stays null for
     * types other than COACH, TUAN and SWIMCOACH.
     */
    private var bufferLesson: ReqMemberDetailCompletedLesson? = null

    override fun preInitView() {
        curType = arguments?.getSerializable("sportOVType") as? MQSportViewType
        memberInfo = arguments?.getParcelable<MDBasicInfo>("memberInfo")

        mListContainer()?.setBackgroundColor(rcolor(R.color.grey_f4f4f4))

        // The no-more hint is set only when the footer is a LoadingMoreFooter; any other footer
        // keeps its own text.
        if (mListView()?.footView is LoadingMoreFooter) {
            (mListView()?.footView as LoadingMoreFooter).setNoMoreHint(
                resources.getString(R.string.refresh_nomore_loading)
            )
        }

        // Only these three types get a request and a presenter. Other types leave both null, so
        // onRefresh and onLoadMore change curPage but send nothing.
        if (curType == MQSportViewType.COACH || curType == MQSportViewType.TUAN || curType == MQSportViewType.SWIMCOACH) {
            bufferLesson = ReqMemberDetailCompletedLesson()
            bufferLesson?.memberId = memberInfo?.clubMemberId()
            bufferLesson?.storeId = memberInfo?.mStoreId() ?: ""

            lessonPresenter = MemberDetailPresenter()
            lessonPresenter?.attach(this)
        }

        // Sets the course type code on the request: COACH gives 2, TUAN gives 1 and SWIMCOACH
        // gives 4. The other branch leaves it unset.
        when (curType) {
            MQSportViewType.COACH -> {
                bufferLesson?.courseType = 2
            }
            MQSportViewType.TUAN -> {
                bufferLesson?.courseType = 1
            }
            MQSportViewType.SWIMCOACH -> {
                bufferLesson?.courseType = 4
            }
            else -> {}
        }
    }

    /**
     * Shows the loading state, then asks for page 1 through onRefresh.
     */
    override fun data() {
        loading()
        onRefresh()
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        return object : UnicoRecyListEmptyAdapter<MDExerciseOVDetailBean>(
            requireContext(), datas, R.layout.item_mq_sport_overview_detail_list
        ) {
            override fun itemViewType(position: Int): Int {
                return list[position].flagEmpty
            }

            override fun emptyView(c: Context): FrameLayout {
                return CSSysUtil.attachListEmptyView(requireContext())
            }

            override fun convert(
                holder: UnicoViewsHolder?,
                item: MDExerciseOVDetailBean?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                // Holders are recycled, so the margin is set on every bind: 12dp above the first
                // card only and 0 on every other card.
                holder?.itemView?.let {
                    val params = it.layoutParams as? ViewGroup.MarginLayoutParams
                    params?.topMargin =
                        if (position == 0) CSSysUtil.dp2px(requireContext(), 12f) else 0
                    it.layoutParams = params
                }

                val vTitle = holder?.getView(R.id.item_mq_sport_ov_tv_title) as? CSStandardRowBlock
                val vContent = holder?.getView(R.id.item_mq_sport_ov_content) as? RecyclerView

                // Every title property is reset on each bind because a recycled holder keeps the
                // styling of the row it showed before.
                vTitle?.eleStart()?.text = item?.title ?: ""
                vTitle?.eleStart()?.compoundDrawablePadding =
                    CSSysUtil.dp2px(context, 5f)
                vTitle?.eleStart()?.setCompoundDrawables(null, null, null, null)
                vTitle?.eleStart()?.setTextColor(rcolor(R.color.grey_8d8b93))
                vTitle?.eleStart()?.setTextSize(12f)
                vTitle?.eleStart()?.setTypeface(Typeface.DEFAULT)
                vTitle?.eleEnd()?.text = ""

                // A new layout manager and a new nested adapter are made on every bind. The nested
                // list is the item's child lines, or an empty list when child is null.
                vContent?.layoutManager = LinearLayoutManager(context)
                val cList = item?.child ?: arrayListOf()
                vContent?.adapter = object : UnicoRecyAdapter<CharSequence>(
                    context, cList, R.layout.layout_simple_item_1
                ) {
                    override fun convert(
                        holder: UnicoViewsHolder?,
                        item: CharSequence?,
                        position: Int,
                        payloads: MutableList<Any>?
                    ) {
                        val vText = holder?.getView(R.id.layout_simple_item_text_1) as? TextView

                        // Each nested line is aligned to the start, with 5dp above it and 7dp
                        // below it.
                        vText?.gravity = Gravity.START
                        vText?.let {
                            val params = it.layoutParams as? ViewGroup.MarginLayoutParams
                            params?.topMargin = CSSysUtil.dp2px(requireContext(), 5f)
                            params?.bottomMargin = CSSysUtil.dp2px(requireContext(), 7f)
                            it.layoutParams = params
                        }

                        vText?.text = item
                    }
                }
            }
        }
    }

    /**
     * On page 1 the old rows are cleared first, so a refresh replaces the list. Later pages
     * append. The count argument is not read.
     */
    override fun onCompletedLesson(beans: MutableList<CoachCalendarListBean>?, count: Int, type: Int?) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        if (curPage == 1) {
            if (datas.isNotEmpty()) datas.clear()
        }
        // Only type values 1, 2 and 3 are turned into cards. Any other value adds nothing, so on
        // page 1 the list ends up holding just the empty marker.
        if (type == 2 || type == 1 || type == 3) {
            beans?.let {
                it.forEach { subItem ->
                    val list = arrayListOf<CharSequence>()
                    // The course name line spans its whole length in the primary color, at 16sp,
                    // in bold. A null name gives an empty string with zero-length spans.
                    val head = SpannableString(subItem.courseName ?: "")
                    val rcoler = rcolor(R.color.colorPrimary)
                    val cspan1 = ForegroundColorSpan(rcoler)

                    head.setSpan(cspan1, 0, head.length, SPAN_EXCLUSIVE_EXCLUSIVE)

                    val absoluteSize = CSSysUtil.sp2px(requireContext(), 16f)
                    val span2 = AbsoluteSizeSpan(absoluteSize)
                    head.setSpan(span2, 0, head.length, SPAN_EXCLUSIVE_EXCLUSIVE)

                    val style = StyleSpan(Typeface.BOLD)
                    head.setSpan(style, 0, head.length, SPAN_EXCLUSIVE_EXCLUSIVE)

                    list.add(head)

                    // The coach and store lines follow the same pattern, label + ": " + value in
                    // grey at 12sp. A null value leaves only the label and the colon.
                    val coach = SpannableString(rstr(R.string.md_exrd_ov_detail_lesson_coach) + ": ${subItem.instructorName ?: ""}")
                    val coachColor = rcolor(R.color.grey_8d8b93)
                    val cspan2 = ForegroundColorSpan(coachColor)
                    coach.setSpan(cspan2, 0, coach.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                    val absoluteSize1 = CSSysUtil.sp2px(requireContext(), 12f)
                    val span1 = AbsoluteSizeSpan(absoluteSize1)
                    coach.setSpan(span1, 0, coach.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                    list.add(coach)

                    val store = SpannableString(rstr(R.string.md_exrd_ov_detail_lesson_store) + ": ${subItem.storeName ?: ""}")
                    val storeColor = rcolor(R.color.grey_8d8b93)
                    val cspan3 = ForegroundColorSpan(storeColor)
                    store.setSpan(cspan3, 0, store.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                    val absoluteSize2 = CSSysUtil.sp2px(requireContext(), 12f)
                    val span3 = AbsoluteSizeSpan(absoluteSize2)
                    store.setSpan(span3, 0, store.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                    list.add(store)

                    // The lesson period becomes the card title rather than a nested line,
                    // formatted with the pattern "yyyy/MM/dd HH:mm".
                    val date = rstr(R.string.md_exrd_ov_detail_lesson_date_period) + ": ${subItem.lessonStartAndEndTime("yyyy/MM/dd HH:mm")}"

                    datas.add(MDExerciseOVDetailBean(
                        title = date,
                        child = list
                    ))
                }
            }
        }

        // When no rows have built up, a single bean built from -1 is added as the row that
        // flagEmpty reads. Otherwise setNoMore gets the size of this page only: a second page with
        // 0 lessons passes 0 even though datas still holds page 1.
        if (datas.isEmpty()) {
            datas.add(MDExerciseOVDetailBean(
                -1
            ))
        } else {
            mListView()?.setNoMore(beans?.size ?: 0)
        }

        // The whole adapter is redrawn, since rows may have been cleared, appended or replaced by
        // the marker.
        mListView()?.adapter?.notifyDataSetChanged()
    }

    /**
     * Leaves datas as they were, steps curPage back after a failed load-more, and shows the error
     * message as a toast.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        // Rolling back means the next onLoadMore asks for the same page again: if page 3 fails,
        // curPage drops to 2 and the retry sends 3.
        if (curPage > 1) curPage--
        CSToast.t(requireContext(), e.message)
    }

    override fun onRefresh() {
        // Setting page 1 here also makes onCompletedLesson clear the old rows when the answer
        // arrives.
        curPage = 1
        bufferLesson?.pageNum = curPage
        bufferLesson?.let {
            lessonPresenter?.memberCompletedLesson(it)
        }
    }

    override fun onLoadMore() {
        // The page is raised before the request is sent, and onFailed lowers it again if that
        // request fails.
        curPage++
        bufferLesson?.pageNum = curPage
        bufferLesson?.let {
            lessonPresenter?.memberCompletedLesson(it)
        }
    }
}
