/*
 * Base for lazy-loading list fragments. initView finds the list inside the fragment's view and
 * gives it a vertical LinearLayoutManager, the subclass's adapter() and this fragment as loading
 * listener, then lets the subclass fill the bottom container. Pull-to-refresh sets curPage back to
 * 1 and load-more increments it, so a subclass override that calls super has curPage updated
 * before it builds its request. isLoaded is a flag kept for subclasses.
 */
package com.dorritix.gym.base

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.widget.refresh.CSXRecyclerView

/**
 * 懒加载的列表 fragment：下拉刷新/上拉加载的列表，列表下方可扩展的底部容器
 * 子类提供 adapter()，在 onRefresh/onLoadMore 中按 curPage 请求数据
 */
abstract class BaseLazyFragmentWithListWrapper : BaseKtLazyWithHiddenFragment(),
    XRecyclerView.LoadingListener {

    //当前页数；属性与 getCurPage()/setCurPage() 两种写法都在用
    @get:JvmName("curPageValue")
    @set:JvmName("setCurPageValue")
    var curPage: Int = 1

    /**
     * The JvmName on the property's getter and setter keeps them from clashing on the JVM with
     * these plain accessor functions.
     */
    fun getCurPage(): Int = curPage

    fun setCurPage(page: Int) {
        curPage = page
    }

    //是否已加载过数据；属性与 isLoaded()/setLoaded() 两种写法都在用
    @get:JvmName("isLoadedValue")
    @set:JvmName("setLoadedValue")
    var isLoaded: Boolean = false

    fun isLoaded(): Boolean = isLoaded

    fun setLoaded(loaded: Boolean) {
        isLoaded = loaded
    }

    override fun layoutResId(): Int = R.layout.template_fragment_lazy_list

    /**
     * The lookups go through view, so this only works once the fragment's view exists; a null
     * lookup skips its step without error.
     */
    override fun initView() {
        mListView()?.let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter()
            it.setLoadingListener(this)
        }
        mBottomContainer()?.let { extendBottomContainer(it) }
    }

    override fun data() {
    }

    abstract fun adapter(): BaseRecyclerViewAdapter?

    /**
     * 在列表下方的容器中加入底部视图(如批量操作按钮)
     */
    open fun extendBottomContainer(v: ConstraintLayout) {
    }

    /**
     * 当前的筛选请求参数，供宿主带到搜索页
     */
    open fun needBuffer(): Any? = null

    /**
     * These lookups return null before the view is created or after it is destroyed.
     */
    fun mListView(): CSXRecyclerView? = view?.findViewById(R.id.tfll_list)

    fun mListContainer(): ConstraintLayout? = view?.findViewById(R.id.tfll_list_container)

    fun mBottomContainer(): ConstraintLayout? = view?.findViewById(R.id.tfll_bottom_container)

    /**
     * The cast picks the actionRefreshCompleted overload that takes View?, so this call does not
     * resolve back to itself.
     */
    fun actionRefreshCompleted(page: Int, list: CSXRecyclerView?) {
        actionRefreshCompleted(page, list as View?)
    }

    /**
     * Refresh starts again from the first page; after loading pages 1 to 3, curPage goes back to
     * 1.
     */
    override fun onRefresh() {
        curPage = 1
    }

    /**
     * After a refresh, the first load-more makes curPage 2.
     */
    override fun onLoadMore() {
        curPage++
    }
}
