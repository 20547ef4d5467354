/*
 * Lists the store's training lessons with how many staff completed each, as a lazily loaded paged
 * list. onRefresh and onLoadMore request store lesson progress by curPage through the presenter
 * attached in initView. onStoreLessons merges each answer into datas, clearing it on page 1 and
 * appending otherwise, and onFailed steps a load-more page back. Tapping a row opens the
 * staff-management detail for its courseId, and an empty result becomes one placeholder item.
 */
package com.dorritix.gym.ui.operation.tralsn

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseLazyFragmentWithListWrapper
import com.dorritix.gym.bean.operation.MineTrainLessonStaffManageListBean
import com.dorritix.gym.ui.operation.OperationModulePresenter
import com.dorritix.gym.ui.operation.v.ITralsnStoreLesson
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView

class FmMineTrainLessonStaffManage:BaseLazyFragmentWithListWrapper(),ITralsnStoreLesson{

    /**
     * Same instance the adapter renders; it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private val datas = arrayListOf<MineTrainLessonStaffManageListBean>()
    private val presenter = OperationModulePresenter()

    override fun initView() {
        super.initView()
        presenter.attach(this)
    }

    override fun adapter()=object : UnicoRecyListEmptyAdapter<MineTrainLessonStaffManageListBean>(requireContext(),datas,R.layout.item_mine_train_lesson_staff_manage){

        override fun itemClickObtain(
            holder: UnicoViewsHolder?,
            view: View?,
            item: MineTrainLessonStaffManageListBean?,
            position: Int
        ) {
            // Uses the adapter's context; a null courseId becomes an empty string.
            startActivity(TrainLessonStaffManageDetailActivity.obtain(context,item?.courseId?:""))
        }

        override fun itemViewType(position: Int): Int {
            return list[position].flagEmpty
        }

        override fun emptyView(c: Context?): FrameLayout {
            return CSSysUtil.attachListEmptyView(requireContext())
        }

        override fun convert(
            holder: UnicoViewsHolder?,
            item: MineTrainLessonStaffManageListBean?,
            position: Int,
            payloads: MutableList<Any>?
        ) {
            //已完成数量
            val countCompleted=holder?.getView<CSTextView>(R.id.item_mine_train_lesson_count_completed)
            //分割线
            val line=holder?.getView<View>(R.id.item_mine_train_lesson_staff_line)
            // The divider shows between rows and is hidden only after the last one.
            line?.visibility=if (position==list.size-1) View.GONE else View.VISIBLE
            //封面
            val cover=holder?.getView<CSImageView>(R.id.item_mine_train_lesson_staff_cover)
            //标题
            val title=holder?.getView<CSTextView>(R.id.item_mine_train_lesson_staff_title)
            //课时数量
            val count=holder?.getView<CSTextView>(R.id.item_mine_train_lesson_count)

            val titleStr=item?.courseName?:""

            cover?.let {
                CSImageLoader.display(it,Uri.parse(item?.fullImgUrl?:""),
                    R.drawable.shape_corner4_solid_f4f4f4,
                    isFillet = true,strokeWidth = 4)
            }
            title?.text=SpannableString(titleStr)
            // A null hour count shows as 0; for example 12 hours gives "12" followed by the
            // lesson-count string.
            count?.text=SpannableString("${item?.classHourNum?:0}"+
                    rstr(R.string.op_tralsn_mine_lesson_count))
            // A completed count above zero is drawn entirely in the primary color, e.g. 5 gives
            // the number, the person unit and the completed text with one span over the full
            // length. Otherwise a zero line with the same person unit is drawn in grey.
            if ((item?.completeNum?:0)>0){
                countCompleted?.text=SpannableString("${item?.completeNum?:0}"+
                        rstr(R.string.unit_person)
                        +rstr(R.string.op_tralsn_mine_progress_completed)).apply {
                    setSpan(ForegroundColorSpan(rcolor(R.color.colorPrimary)),
                    0,
                    this.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }else{
                countCompleted?.text=SpannableString("0"+
                rstr(R.string.unit_person)+"完成").apply {
                    setSpan(ForegroundColorSpan(rcolor(R.color.grey_515151)),
                    0,
                    this.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }

    }

    override fun onRefresh() {
        // Page 1 tells onStoreLessons to replace the current rows.
        curPage=1
        presenter.storeLessonProgress(curPage)
    }

    override fun onLoadMore() {
        // Pre-incremented so the request asks for the next page; onFailed undoes it.
        presenter.storeLessonProgress(++curPage)
    }

    override fun onStoreLessons(b: MutableList<MineTrainLessonStaffManageListBean>?) {
        isLoaded=true
        loadingHide()
        // Runs before the list changes, with curPage still naming the page just answered.
        actionRefreshCompleted(curPage,mListView())

        if (curPage==1&&datas.isNotEmpty()){
            datas.clear()
        }

        // A null page is treated as an empty one.
        if (b!=null){
            datas.addAll(b)
        }

        // An empty list gets one placeholder built from -1; otherwise setNoMore receives this
        // page's size, or 0 when the page was null.
        if (datas.isEmpty()){
            datas.add(MineTrainLessonStaffManageListBean(-1))
        }else{
            mListView()?.setNoMore(b?.size?:0)
        }

        mListView()?.adapter?.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(curPage,mListView())
        // Returns to the last page that loaded, so retrying load-more asks for the same page
        // again; page 1 is left as it is.
        if (curPage>1) curPage--
        CSToast.t(requireContext(),e.message)
    }

    override fun data() {
        super.data()
        // The first call loads page 1 behind the loading indicator; later calls keep what is
        // already loaded.
        if (!isLoaded){
            loading()
            onRefresh()
        }
    }

    companion object{
        fun instance()= FmMineTrainLessonStaffManage().apply {
            arguments=Bundle.EMPTY
        }
    }


}
