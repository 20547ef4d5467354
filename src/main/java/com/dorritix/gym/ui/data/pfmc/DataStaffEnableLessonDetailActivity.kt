/*
 * Shows one staff member's consumed-lesson count in a header card, above a paged list of the
 * lessons behind it, for either private or swim coaching. obtain packs an LsnType and a parcelable
 * buffer into the Intent. initPre reads the type, and extendCardContainer then uses it with the
 * buffer to fill the header and the shared bufferEnableLesson query. eventFirstLoad and
 * eventLoadMore send that query to the presenter, and onDSDEnableLesson merges each result into
 * datas before redrawing. initPre must run before extendCardContainer, because both the title and
 * courseType depend on lsnType.
 */
package com.dorritix.gym.ui.data.pfmc

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.text.SpannableString
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.jcodecraeer.xrecyclerview.LoadingMoreFooter
import com.dorritix.gym.R
import com.dorritix.gym.bean.data.DataStaffDetailEnableLessonListBean
import com.dorritix.gym.ui.data.v.IDataStaffDetailEnableLesson
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSStandardColumnDivideLine
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView

import kotlinx.parcelize.Parcelize

class DataStaffEnableLessonDetailActivity : BaseDataStaffDetailActivity(), IDataStaffDetailEnableLesson {

    private val datas: MutableList<DataStaffDetailEnableLessonListBean> = mutableListOf()
    /**
     * Default used until initPre reads the intent.
     */
    private var lsnType: LsnType = LsnType.COACH

    override fun initPre() {
        super.initPre()
        val anyType = intent.getSerializableExtra("lsnType")
        // A missing extra, or one that is not an LsnType, falls back to COACH, giving the
        // private-lesson title and courseType 2.
        lsnType = (anyType as? LsnType) ?: LsnType.COACH
    }

    override fun extendCardContainer(
        tvTitle: CSTextView,
        tvDate: CSTextView,
        tvCount: CSTextView
    ) {
        // The buffer may be null; every field then falls back to an empty string, so the title
        // reads "的私教课消课数量(节)" and the count stays blank.
        val buffer = intent.getParcelableExtra<DataStaffEnableLessonDetailBuffer>("buffer")
        var title = ""
        title += (buffer?.staffName ?: "") + "的"
        title += if (lsnType == LsnType.SWIMCOACH) "泳教课" else "私教课"
        title += "消课数量(节)"
        tvTitle.run { text = SpannableString(title) }
        val count = buffer?.count ?: ""
        tvCount.text = count
        val date = "数据统计时间:" + (buffer?.date ?: "")
        tvDate.run { text = SpannableString(date) }

        // These fields are the query the presenter receives on every load, so they must be filled
        // before the first request.
        bufferEnableLesson.storeId = buffer?.storeId
        bufferEnableLesson.coachId = buffer?.staffId
        bufferEnableLesson.startTime= buffer?.startTime
        bufferEnableLesson.endTime = buffer?.endTime
        // SWIMCOACH maps to course type 4; every other type, including the COACH default, maps to
        // 2.
        bufferEnableLesson.courseType = if (lsnType == LsnType.SWIMCOACH) 4 else 2

        // A single-space hint blanks the footer text once no more pages exist, without removing
        // the footer.
        if (mListView().footView is LoadingMoreFooter) {
            val loadingMoreFooter = mListView().footView as LoadingMoreFooter
            loadingMoreFooter.setNoMoreHint(" ")
        }
    }

    override fun setupTitle(): CharSequence {
        return rstr(R.string.main_data_staff_detail_enable_lesson)
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        return object : UnicoRecyListEmptyAdapter<DataStaffDetailEnableLessonListBean>(
            this,
            datas,
            R.layout.layout_simple_item_3
        ) {
            override fun convert(
                holder: UnicoViewsHolder?,
                itemData: DataStaffDetailEnableLessonListBean?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                // Only the last row gets a 40dp bottom margin; with three rows, position 2 gets it
                // and positions 0 and 1 get 0. The margin is set both ways because holders are
                // reused across positions.
                val lReal = if (position != list.size - 1) {
                    0
                } else {
                    CSSysUtil.dp2px(context, 40F)
                }
                holder?.itemView?.run {
                    val lp = holder.itemView.layoutParams
                    val lpReal = (lp as? ViewGroup.MarginLayoutParams)
                    lpReal?.run {
                        bottomMargin = lReal
                    }
                    layoutParams = lpReal
                }

                val lineCs = holder?.getView(R.id.layout_simple_item_3_line) as CSStandardColumnDivideLine?
                val blockCs = holder?.getView(R.id.layout_simple_item_3_block) as CSStandardRowBlock?

                val w = CSSysUtil.dp2px(context, 15F)

                lineCs?.run {
                    val lp = lineCs.layoutParams
                    val lpReal = (lp as? ViewGroup.MarginLayoutParams)
                    lpReal?.run {
                        height = CSSysUtil.dp2px(context, 1F)
                        leftMargin = w
                        rightMargin = w
                    }
                    layoutParams = lpReal
                }
                // The divider is hidden under the last row, matching the extra bottom margin given
                // to that row above.
                lineCs?.visibility = if (position != list.size - 1) View.VISIBLE else View.GONE

                blockCs?.run {
                    val lp = blockCs.layoutParams
                    val lpReal = (lp as? ViewGroup.MarginLayoutParams)
                    lpReal?.run {
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                        topMargin = w
                        bottomMargin = w
                    }
                    layoutParams = lpReal
                }

                blockCs?.run {
                    blockCs.setPadding(w, 0, w, 0)
                }

                // A null item, or null text, shows as an empty string rather than failing.
                blockCs?.eleStart()?.text = itemData?.obtainLeftTxt(context) ?: ""
                blockCs?.eleStart()?.setLineSpacing(0F, 1.2F)
                blockCs?.eleEnd()?.gravity = Gravity.END
                blockCs?.eleEnd()?.text = itemData?.obtainRightTxt(context) ?: ""
                blockCs?.eleEnd()?.setLineSpacing(0F, 1.2F)
            }

            override fun itemViewType(position: Int): Int {
                // Each row's flagEmpty is its view type; the placeholder added in
                // onDSDEnableLesson is built with -1.
                return list[position].flagEmpty
            }

            override fun emptyView(c: Context): FrameLayout {
                return CSSysUtil.attachListEmptyView(
                    this@DataStaffEnableLessonDetailActivity,
                    text = rstr(R.string.main_data_staff_detail_enable_lesson_empty)
                )
            }
        }
    }

    /**
     * The first load and load-more send the same bufferEnableLesson object; nothing here changes
     * it between calls.
     */
    override fun eventFirstLoad() {
        presenter.staffDataDetailEnableLesson(bufferEnableLesson)
    }

    override fun eventLoadMore() {
        presenter.staffDataDetailEnableLesson(bufferEnableLesson)
    }

    /**
     * On page 1 the old rows are cleared, so a refresh replaces the list; later pages append to
     * it. A null batch adds nothing. If the list is still empty after merging, one placeholder
     * with -1 is added. Otherwise setNoMore receives the size of this batch alone, not the total.
     */
    override fun onDSDEnableLesson(b: MutableList<DataStaffDetailEnableLessonListBean>?) {
        loadingHide()
        actionRefreshCompleted(page, mListView())
        if (page == 1 && datas.isNotEmpty()) {
            datas.clear()
        }
        b?.run { datas.addAll(this) }
        if (datas.isEmpty()) {
            datas.add(DataStaffDetailEnableLessonListBean(-1))
        } else {
            mListView().setNoMore(b?.size ?: 0)
        }
        mListView().adapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * The extra keys "buffer" and "lsnType" must match the keys read in extendCardContainer
         * and initPre.
         */
        fun obtain(
            c: Context,
            lsnType: LsnType,
            buffer: DataStaffEnableLessonDetailBuffer
        ): Intent {
            return Intent(c, DataStaffEnableLessonDetailActivity::class.java)
                .putExtra("buffer", buffer)
                .putExtra("lsnType", lsnType)
        }

        /**
         * Parcelable, so it can travel as an Intent extra; every field defaults to an empty string
         * and stays nullable.
         */
        @Parcelize
        data class DataStaffEnableLessonDetailBuffer(
            var staffId: String? = "",
            var staffName: String? = "",
            var date: String? = "",
            var startTime: String? = "",
            var endTime: String? = "",
            var count: String? = "",
            var storeId: String? = ""
        ) : Parcelable
    }

}
