/*
 * A list-screen template built on a fixed layout with a title bar and a CSXRecyclerView. init
 * wires the back button, the title, a linear layout manager, the subclass adapter and this class
 * as the loading listener. Paging state lives in curPage: onRefresh resets it to 1 and onLoadMore
 * increments it. refreshComplete reads curPage to pick which indicator to stop.
 */
package com.dorritix.gym.base

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.refresh.CSXRecyclerView

abstract class BaseActivityWrapperWithList : BaseActivityWrapperStandard(),
    XRecyclerView.LoadingListener {
    //当前页数
    // Read as a property and through getCurPage()/setCurPage().
    @get:JvmName("curPageValue")
    @set:JvmName("setCurPageValue")
    protected var curPage: Int = 1

    /**
     * The JvmName annotations on curPage keep these Java-style accessors from clashing with the
     * property's generated getter and setter.
     */
    protected fun getCurPage(): Int = curPage

    protected fun setCurPage(page: Int) {
        curPage = page
    }

    override fun layoutResId(): Int = R.layout.template_base_wrapper_with_list

    override fun init() {
        // With the default null listener, the back image simply finishes the activity.
        if (clickTitleBackEvent() != null) {
            mTitle().leftImage()?.setOnClickListener(clickTitleBackEvent())
        } else {
            mTitle().leftImage()?.setOnClickListener {
                finish()
            }
        }
        mTitle().centerTitle()?.text = titleTxt()
        //初始化列表
        mListView().layoutManager = LinearLayoutManager(this)
        // adapter() is called once here, so the list keeps that instance.
        mListView().adapter = adapter()
        mListView().setLoadingListener(this)
    }


    open fun clickTitleBackEvent(): View.OnClickListener? {
        return null
    }

    abstract fun titleTxt(): CharSequence

    abstract fun adapter(): BaseRecyclerViewAdapter


    fun refreshComplete() {
        // For example, after two onLoadMore calls curPage is 3, so the load-more footer is
        // stopped.
        if (curPage <= 1) {
            mListView().refreshComplete()
        } else {
            mListView().loadMoreComplete()
        }
    }

    /**
     * Looked up on every call rather than cached.
     */
    fun mTitle(): CSStandardBlockTitle {
        return findViewById(R.id.tbwwl_title)
    }

    fun mListView(): CSXRecyclerView {
        return findViewById(R.id.tbwwl_list)
    }

    // Also read as a property.
    val mListView: CSXRecyclerView
        get() = mListView()

    fun mListContainer(): ConstraintLayout {
        return findViewById(R.id.tbwwl_list_container)
    }


    override fun onRefresh() {
        curPage = 1
    }

    /**
     * There is no upper bound here; stopping at the last page is left to subclasses.
     */
    override fun onLoadMore() {
        curPage++
    }
}
