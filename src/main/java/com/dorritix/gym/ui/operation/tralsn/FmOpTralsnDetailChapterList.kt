/*
 * Shows a course's chapters as a vertical list, where each chapter row holds a nested list of its
 * class-hour videos. The chapter list and a purchased flag arrive through the arguments bundle
 * built by instance. preInitView reads the flag, and initView copies the chapters into the shared
 * backing list and refreshes the list. Each video row's icon, name color and right-side label
 * depend on three things: the purchased flag, whether its classHourId equals classHourIdPlaying,
 * and its preview and completion fields. setCurrentPlayingVideoId changes that id and redraws the
 * rows, and taps reach the callback from setVideoItemClickCallback only when the purchase and
 * preview rules allow it.
 */
package com.dorritix.gym.ui.operation.tralsn

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseLazyFragmentWithListWrapper
import com.dorritix.gym.bean.operation.CourseChapterBean
import com.dorritix.gym.bean.operation.CourseChapterChildVideoList
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView

class FmOpTralsnDetailChapterList : BaseLazyFragmentWithListWrapper() {

    companion object {

        /**
         * Packs the flag and the chapters under the keys "isPurchased" and "chapterList". These
         * keys must match the reads in preInitView and initView, or the fragment starts
         * unpurchased and empty.
         */
        fun instance(
            isPurchased: Boolean, chapterList: ArrayList<CourseChapterBean>
        ): FmOpTralsnDetailChapterList {
            FmOpTralsnDetailChapterList().let {
                it.arguments = Bundle().apply {
                    putBoolean("isPurchased", isPurchased)
                    putParcelableArrayList("chapterList", chapterList)
                }
                // This return leaves instance itself from inside the let lambda, handing back the
                // configured fragment.
                return it
            }
        }
    }

    /**
     * Falls back to false when there are no arguments. It decides every branch of video rendering
     * and click handling below.
     */
    internal var isPurchased = false

    /**
     * Stays null until setVideoItemClickCallback is called, so row taps before that do nothing.
     */
    private var videoItemClickCallback: ITralsnVideoItemClickCallback? = null

    /**
     * This is a val handed to the adapter. initView fills it in place and then notifies, instead
     * of swapping in a new list.
     */
    private val data = ArrayList<CourseChapterBean>()

    /**
     * Compared with each video's classHourId while binding, to pick the playing icon, label color
     * and text.
     */
    internal var classHourIdPlaying = ""

    override fun preInitView() {
        super.preInitView()
        isPurchased = arguments?.getBoolean("isPurchased") ?: false
    }

    /**
     * Chapter rows get a 20dp top margin only at position 0, a 60dp bottom margin on the last
     * position and 30dp elsewhere, and 14dp on each side. With three chapters, for example,
     * position 2 gets 60dp below and position 1 gets 30dp.
     */
    override fun adapter(): BaseRecyclerViewAdapter {

        fun context() = requireContext()

        return object : UnicoRecyListEmptyAdapter<CourseChapterBean>(
            context(), data, R.layout.item_fm_op_tralsn_chapter_list
        ) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: CourseChapterBean?,
                position: Int,
                payloads: MutableList<Any>?
            ) {

                // The as? cast means that row params which are not MarginLayoutParams skip every
                // margin assignment through the null-safe calls.
                holder?.itemView?.layoutParams.let {

                    it as? ViewGroup.MarginLayoutParams

                }.apply {
                    this?.topMargin = if (position == 0) CSSysUtil.dp2px(context, 20f) else 0
                    this?.bottomMargin = when (position == list.size - 1) {
                        true -> 60f
                        else -> 30f
                    }.let { CSSysUtil.dp2px(context, it) }
                    this?.leftMargin = CSSysUtil.dp2px(context, 14f)
                    this?.rightMargin = CSSysUtil.dp2px(context, 14f)
                }.let { r ->
                    holder?.itemView?.layoutParams = r
                }

                val tvTitle = holder?.getView(
                    R.id.item_fm_op_tralsn_chapter_title
                ) as CSTextView?

                val rvVideos = holder?.getView(
                    R.id.item_fm_op_tralsn_chapter_video_list
                ) as RecyclerView?

                if (payloads.isNullOrEmpty()) {

                    tvTitle?.text = item?.chapterName ?: ""

                    rvVideos?.layoutManager = LinearLayoutManager(requireContext())
                }

                CSLogger.e(this, "o.convert.p: $position  pls: $payloads")

                // A chapter without a video list gets an empty one, so its nested list shows no
                // rows.
                val videoList = item?.trainClassHourVoList ?: ArrayList<CourseChapterChildVideoList>()

                // A new adapter is attached on every bind. Because of this, notifying the outer
                // list is enough to redraw each chapter's videos against the current
                // classHourIdPlaying.
                rvVideos?.adapter = object : UnicoRecyAdapter<CourseChapterChildVideoList>(
                    context, videoList, R.layout.item_fm_op_tralsn_chapter_videos
                ) {
                    override fun convert(
                        holder: UnicoViewsHolder?,
                        item: CourseChapterChildVideoList?,
                        position: Int,
                        payloads: MutableList<Any>?
                    ) {

                        // Each video row gets a 15dp top margin, with the other margins left as
                        // they are.
                        holder?.itemView?.layoutParams.let {

                            it as? ViewGroup.MarginLayoutParams

                        }.apply {
                            this?.topMargin = CSSysUtil.dp2px(context, 15f)
                        }.let { r ->
                            holder?.itemView?.layoutParams = r
                        }

                        val vState = holder?.getView(
                            R.id.item_fm_tralsn_chapter_video_state
                        ) as CSImageView?

                        val vName = holder?.getView(
                            R.id.item_fm_tralsn_chapter_video_name
                        ) as CSTextView?

                        val tvState = holder?.getView(
                            R.id.item_fm_tralsn_chapter_video_right
                        ) as CSTextView?

                        vName?.text = item?.classHourName ?: ""

                        CSLogger.e(this@FmOpTralsnDetailChapterList, "convert: $classHourIdPlaying")
                        CSLogger.e(this@FmOpTralsnDetailChapterList, "convert.video.id: ${item?.classHourId}")

                        // Picks the label color. For a purchased course: colorPrimary if the row
                        // is playing, grey if it is watched (currentAccountViewComplete == 1),
                        // otherwise 0, a fully transparent color int. For an unpurchased course:
                        // previewable rows are grey while playing and colorPrimary otherwise, and
                        // non-previewable rows get 0. For example, unpurchased, previewable and
                        // not playing gives colorPrimary.
                        val fcState = when (isPurchased) {
                            true -> when (classHourIdPlaying == item?.classHourId) {
                                true -> rcolor(R.color.colorPrimary)
                                else -> when (item?.currentAccountViewComplete) {
                                    //已看完
                                    1 -> rcolor(R.color.grey_8d8b93)
                                    else -> 0
                                }
                            }
                            //未购买
                            else -> when (item?.isAllowPreview == true) {
                                //可试看：课程视频是否可以免费看
                                true -> when (classHourIdPlaying == item?.classHourId) {
                                    true -> rcolor(R.color.grey_8d8b93)
                                    else -> rcolor(R.color.colorPrimary)
                                }
                                //不可试看
                                else -> 0
                            }
                        }

                        when (isPurchased) {
                            //已购买
                            true -> {
                                // In a purchased course every video is enabled, so the icon only
                                // tells playing apart from not playing.
                                vState?.setImageResource(
                                    when (classHourIdPlaying == item?.classHourId) {
                                        true -> R.mipmap.icon_tralsn_video_state_playing
                                        else -> R.mipmap.icon_tralsn_video_state_enable
                                    }
                                )

                                vName?.setTextColor(
                                    rcolor(R.color.color_black)
                                )

                                tvState?.apply {
                                    // The label is hidden only when the video is neither watched
                                    // nor playing. A watched video that is not playing shows tip3
                                    // in grey, and a playing video shows tip2 in colorPrimary.
                                    visibility = when (
                                        //看完后
                                        item?.currentAccountViewComplete != 1
                                                //没播放，如果播放，就变成播放中
                                                && classHourIdPlaying != item?.classHourId
                                    ) {
                                        true -> View.INVISIBLE
                                        else -> View.VISIBLE
                                    }
                                }

                                tvState?.setTextColor(fcState)

                                // The playing state is checked first, so a video that is both
                                // watched and playing shows the playing text.
                                tvState?.text = when (classHourIdPlaying == item?.classHourId) {
                                    //播放中
                                    true -> rstr(R.string.main_op_tralsn_video_list_end_tip2)
                                    else -> when (item?.currentAccountViewComplete == 1) {
                                        true -> rstr(R.string.main_op_tralsn_video_list_end_tip3)
                                        else -> ""
                                    }
                                }
                            }
                            //未购买
                            else -> {
                                // The playing icon wins whenever the id matches, even for a video
                                // that cannot be previewed. Otherwise previewable rows look
                                // enabled and the rest look disabled.
                                vState?.setImageResource(
                                    when (item?.isAllowPreview == true) {
                                        true -> when (classHourIdPlaying == item?.classHourId) {
                                            true -> R.mipmap.icon_tralsn_video_state_playing
                                            else -> R.mipmap.icon_tralsn_video_state_enable
                                        }
                                        else -> when (classHourIdPlaying == item?.classHourId) {
                                            true -> R.mipmap.icon_tralsn_video_state_playing
                                            else -> R.mipmap.icon_tralsn_video_state_disabled
                                        }
                                    }
                                )

                                // In an unpurchased course the name is black for previewable
                                // videos and darker grey for the others.
                                vName?.setTextColor(
                                    rcolor(
                                        when (
                                            item?.isAllowPreview == true
                                        ) {
                                            //课程视频是否可以免费试看
                                            true -> R.color.color_black
                                            else -> R.color.grey_515151
                                        }
                                    )
                                )

                                tvState?.setTextColor(fcState)
                                // Only previewable rows show the label. tip0 is chosen both for a
                                // playing row and for a non-previewable row, but the
                                // non-previewable one stays invisible, so tip0 is seen only on a
                                // previewable row that is playing.
                                tvState?.visibility = when (item?.isAllowPreview == true) {
                                    true -> View.VISIBLE
                                    else -> View.INVISIBLE
                                }

                                tvState?.text = when (classHourIdPlaying == item?.classHourId) {
                                    //普通模式 + 播放中
                                    true -> rstr(R.string.main_op_tralsn_video_list_end_tip0)
                                    else -> when (item?.isAllowPreview == true) {
                                        //普通模式 + 可以试看
                                        true -> rstr(
                                            R.string.main_op_tralsn_video_list_end_tip1
                                        )
                                        //普通模式 + 不能试看
                                        else -> rstr(R.string.main_op_tralsn_video_list_end_tip0)
                                    }
                                }

                            }
                        }

                        // Purchased: every tap calls back with true. Unpurchased and previewable:
                        // allowView 1 always calls back, while allowView 2 calls back only when
                        // allowDuration is above 0.0, with null counted as 0.0. Any other
                        // allowView value, or a non-previewable video, ignores the tap. For
                        // example, allowView 2 with allowDuration 0.0 does nothing.
                        holder?.itemView?.setOnClickListener {
                            when (isPurchased) {
                                //已经购买
                                true -> videoItemClickCallback?.onTralsnVideoClick(item, true)
                                //没有购买
                                else -> when (item?.isAllowPreview == true) {
                                    //可以试看
                                    true -> when (item?.allowView) {
                                        //部分时间可以免费试看
                                        2 -> when ((item?.allowDuration ?: 0.0) > 0.0) {
                                            true -> videoItemClickCallback?.onTralsnVideoClick(item, true)
                                            else -> {}
                                        }
                                        //全部课次可以免费试看
                                        1 -> videoItemClickCallback?.onTralsnVideoClick(item, true)
                                        else -> {}
                                    }
                                    //否则
                                    else -> {}
                                }
                            }
                        }
                    }
                }
            }

            // Each chapter's emptyFlag becomes its view type, and emptyView supplies the layout
            // from CSSysUtil.attachListEmptyView.
            override fun itemViewType(position: Int) = list[position].emptyFlag
            override fun emptyView(c: Context?): FrameLayout = CSSysUtil.attachListEmptyView(requireContext())
        }
    }

    fun setVideoItemClickCallback(callback: ITralsnVideoItemClickCallback) {
        videoItemClickCallback = callback
    }

    /**
     * Notifying the outer adapter rebinds every chapter, and each rebind recreates the nested
     * video adapters, so every icon, color and label follows the new id. If the list view is not
     * available yet, the safe calls skip the refresh, and the stored id is applied at the next
     * bind.
     */
    fun setCurrentPlayingVideoId(classHourId: String) {
        classHourIdPlaying = classHourId
        CSLogger.e(this@FmOpTralsnDetailChapterList, "setCurrentPlayingVideoId: $classHourIdPlaying")
        mListView()?.adapter?.notifyDataSetChanged()
    }

    override fun initView() {
        super.initView()

        CSLogger.e(this@FmOpTralsnDetailChapterList, "initView")

        mListContainer()?.setBackgroundColor(rcolor(R.color.color_white))

        // Both are turned off because the whole list comes from the arguments, with nothing to
        // fetch.
        mListView()?.setPullRefreshEnabled(false)
        mListView()?.setLoadingMoreEnabled(false)
        // Clearing first keeps a repeated initView on the same instance from appending the
        // chapters a second time.
        if (!data.isNullOrEmpty()) data.clear()

        // When the arguments or the "chapterList" key are missing, data stays empty.
        arguments?.getParcelableArrayList<CourseChapterBean>(
            "chapterList"
        )?.let(data::addAll)
        // The refresh runs after the list is filled, because data was changed in place and the
        // adapter is not told otherwise.
        mListView()?.adapter?.notifyDataSetChanged()
    }
}
