/*
 * Shows the staff member's own training lessons as a paged list that loads lazily on first display
 * and can be re-sorted. The presenter is attached in initView, and onRefresh and onLoadMore
 * request a page using the current sortType and curPage. Results land in onMineLesson, which
 * replaces the list on page 1 and appends on later pages, while onFailed steps the page back.
 * Tapping a row opens the lesson detail for its courseId, and an empty result is shown through a
 * single placeholder item instead of an empty list.
 */
package com.dorritix.gym.ui.operation.tralsn

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseLazyFragmentWithListWrapper
import com.dorritix.gym.bean.operation.MineTrainLessonListBean
import com.dorritix.gym.ui.operation.OperationModulePresenter
import com.dorritix.gym.ui.operation.v.ITralsnMineLesson
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView

/**
 * d:员工名下
 */
class FmMineTrainLessonStaff:BaseLazyFragmentWithListWrapper(),ITralsnMineLesson{

    /**
     * Same instance the adapter renders; it is changed in place and then the adapter is notified,
     * so it must not be reassigned.
     */
    private val datas = arrayListOf<MineTrainLessonListBean>()
    private val presenter = OperationModulePresenter()

    //排序方式
    private var sortType=1

    override fun initView() {
        super.initView()
        // Registers this fragment as the presenter's view, so loaded pages reach onMineLesson or
        // onFailed.
        presenter.attach(this)
    }

    override fun adapter()= object :UnicoRecyListEmptyAdapter<MineTrainLessonListBean>(requireContext(), datas, R.layout.item_mine_train_lesson_list){

        override fun itemClickObtain(
            holder: UnicoViewsHolder?,
            view: View?,
            item: MineTrainLessonListBean?,
            position: Int
        ) {
            // A null item or courseId still navigates, passing an empty string as the id.
            startActivity(OpTralsnDetailActivity.obtain(requireContext(), 1, item?.courseId?:"", true))

        }

        override fun itemViewType(position: Int): Int {
            // The row type comes from each item's flagEmpty, which lets the placeholder added in
            // onMineLesson render as the empty view.
            return list[position].flagEmpty
        }

        override fun emptyView(c: Context?): FrameLayout {
            return CSSysUtil.attachListEmptyView(requireContext())
        }

        override fun convert(
            holder: UnicoViewsHolder?,
            item: MineTrainLessonListBean?,
            position: Int,
            payloads: MutableList<Any>?
        ) {
            val progress = holder?.getView<ProgressBar>(R.id.item_mine_train_lesson_progressbar)
            val line = holder?.getView<View>(R.id.item_mine_train_lesson_line)
            // Hides the divider only under the last row; with three rows, positions 0 and 1 show
            // it and position 2 does not.
            line?.visibility=if (position==list.size-1) View.GONE else View.VISIBLE
            //封面
            val cover = holder?.getView<CSImageView>(R.id.item_mine_train_lesson_cover)
            //标题
            val title = holder?.getView<CSTextView>(R.id.item_mine_train_lesson_title)
            //进度文字
            val progressTxt = holder?.getView<CSTextView>(R.id.item_mine_train_lesson_progress_txt)

            cover?.let {
                CSImageLoader.display(it,Uri.parse(item?.fullImgUrl?:""),
                    R.drawable.shape_corner4_solid_f4f4f4
                    ,isFillet = true,strokeWidth = 4)
            }

            title?.text= SpannableString(item?.courseName?:"")
            progressTxt?.text = item?.progressTxt(context)?:""
            // A null item or progress falls back to 0, and the value is truncated to Int for the
            // bar.
            progress?.progress = (item?.progress()?:0).toInt()
        }

    }

    override fun onRefresh() {
        // Resetting to page 1 makes onMineLesson clear the old rows when the answer arrives.
        curPage=1
        presenter.mineLessons(sortType,curPage)
    }

    override fun onLoadMore() {
        // curPage is advanced before the request, so a failure has to step it back, as onFailed
        // does.
        presenter.mineLessons(sortType,++curPage)
    }

    override fun onMineLesson(b: List<MineTrainLessonListBean>) {
        isLoaded=true
        loadingHide()
        // Called while curPage still names the page just received.
        actionRefreshCompleted(curPage,mListView())

        // Page 1 replaces everything, including an earlier empty placeholder; later pages append.
        if (curPage==1&&datas.isNotEmpty()){
            datas.clear()
        }

        b.forEach {
            if (it!=null){
                datas.add(it)
            }
        }
        // With no rows at all, one placeholder built from -1 keeps the list non-empty; otherwise
        // this page's size is handed to setNoMore.
        if (datas.isEmpty()){
            datas.add(MineTrainLessonListBean(-1))
        }else{
            mListView()?.setNoMore(b.size)
        }
        mListView()?.adapter?.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(curPage,mListView())
        // A failed load-more returns to the last page loaded, so the next attempt requests it again.
        if (curPage>1) curPage--
        CSToast.t(requireContext(),e.message)
    }

    override fun data() {
        super.data()
        // Only the first call, or the first after isLoaded is cleared, shows the loading indicator
        // and fetches page 1.
        if (!isLoaded){
            loading()
            onRefresh()
        }
    }

    /**
     * 设置排序方式并刷新
     * @param type
     */
    fun setSortTypeAndRefresh(type: Int){
        this.sortType=type
        // Clearing isLoaded lets a later data() reload, while onRefresh here fetches page 1 at
        // once with the new sort and without the loading indicator.
        isLoaded=false
        onRefresh()
    }

    companion object{
        fun instance()= FmMineTrainLessonStaff().apply {
            arguments=Bundle.EMPTY
        }
    }
}
