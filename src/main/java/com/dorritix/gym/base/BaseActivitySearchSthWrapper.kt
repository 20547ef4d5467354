/*
 * Base screen for paged search: init wires the search bar, the result list and an optional tip,
 * and sends every request through the subclass's executeReq(page, keyword). Each keystroke and
 * each IME search action resets page to 1 before requesting. Pull-to-refresh also resets it, while
 * load-more increments it first. onFailed steps page back, so a failed load-more is retried at the
 * same page. The shared page and keyword fields carry state between these callbacks, and preInit
 * is reached only through initPre.
 */
package com.dorritix.gym.base

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.widget.CSStandardSearchBar
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.refresh.CSXRecyclerView

abstract class BaseActivitySearchSthWrapper : BaseActivityWrapperStandard(),
    IBaseView,
    XRecyclerView.LoadingListener {

    abstract fun preInit()

    abstract fun searchType(): EnumSearchType

    abstract fun hint(): CharSequence

    abstract fun adapter(): BaseRecyclerViewAdapter

    override fun layoutResId(): Int {
        return R.layout.activity_common_search
    }

    override fun initPre() {
        preInit()
    }

    /**
     * Set from searchType() when init runs, and null before then.
     */
    protected var originType: EnumSearchType? = null

    /**
     * The JVM getter is renamed to pageValue so it does not clash with the explicit getPage()
     * below, which would otherwise have the same JVM signature.
     */
    @get:JvmName("pageValue")
    protected var page: Int = 1

    protected fun getPage(): Int = page

    /**
     * Written only by the text watcher. Refresh and load-more reuse it, while the IME search
     * action reads the field's text directly.
     */
    protected var keyword: String = ""

    /**
     * first decides whether the tip view is shown and second is its text. It is read once during
     * init.
     */
    abstract fun tip(): Pair<Boolean, CharSequence>

    open fun extendInit() {}

    override fun init() {
        originType = searchType()
        vSearchBar()?.vButton()?.setOnClickListener {
            CSSysUtil.hideKeyboardViaFragment(this, vSearchBar() as View)
            finish()
        }

        vSearchBar().vInputEView()?.hint = hint()
        vSearchBar().vInputEView()?.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // Only IME_ACTION_SEARCH is consumed by returning true. Any other action returns false and
        // gets the default handling.
        vSearchBar().vInputEView()?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Restarts from page 1, like the text watcher below.
                page = 1
                executeReq(page, vSearchBar().vInputEView()?.text?.toString() ?: "")
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        vSearchBar().vInputEView()?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // This runs on every text change, so each keystroke sends a new page-1 request with
            // the full current text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                keyword = s?.toString() ?: ""
                CSLogger.e(this@BaseActivitySearchSthWrapper, "keyword: $keyword")
                page = 1
                executeReq(page, keyword)
            }

        })

        // Focus is requested in a posted runnable, so it runs on the UI thread after init has
        // returned.
        vSearchBar().post {
            vSearchBar().vInputEView()?.isFocusable = true
            vSearchBar().vInputEView()?.isFocusableInTouchMode = true
            vSearchBar().vInputEView()?.requestFocus()
        }

        // This activity is the list's LoadingListener, so the list's pull and load-more gestures
        // call onRefresh and onLoadMore below.
        vContentList().setLoadingListener(this)
        vContentList().layoutManager = LinearLayoutManager(this)
        vContentList().adapter = adapter()
        //初始tip
        tip().let { td ->
            if (td.first) {
                vContentTip().visibility = View.VISIBLE
                vContentTip().text = td.second
            } else {
                vContentTip().visibility = View.GONE
            }
        }
        extendInit()
    }

    abstract fun executeReq(page: Int, keyword: String)

    /**
     * Hides loading and ends the list's refresh or load-more state before showing the error text
     * as a toast.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(page, vContentList())
        // A failed load-more steps back so the same page is requested again.
        if (page > 1) page--
        CSToast.t(this, e.message)
    }

    /**
     * 下拉刷新
     */
    override fun onRefresh() {
        page = 1
        executeReq(1, keyword)
    }

    /**
     * 上拉加载更多
     */
    override fun onLoadMore() {
        // Pre-increment: page moves from 1 to 2 before the call; onFailed steps it back if the
        // request fails.
        executeReq(++page, keyword)
    }


    /**
     * Creates an instance by class name through its no-argument constructor. A null name becomes
     * "", which makes Class.forName throw and returns null. An instance of another type also
     * yields null through the safe cast, as does any other exception.
     */
    inline fun <reified T : BasePresenter<*>> checkClz2Presenter(clzName: String?): T? {
        return try {
            Class.forName(clzName ?: "")
                .newInstance()
                .also { CSLogger.e(this, "clzInstance $it") }
                    as? T
        } catch (e: Exception) {
            null
        }
    }

    fun vSearchBar(): CSStandardSearchBar = findViewById(R.id.ams_search_bar)

    fun vContentList(): CSXRecyclerView = findViewById(R.id.ams_search_content_list)

    fun vContentTip(): CSTextView = findViewById(R.id.ams_search_tip)

    /**
     * The !! throws if the search bar has no button view.
     */
    fun vContentFinish(): CSTextView = vSearchBar().vButton()!!

    fun vContentContainer(): ConstraintLayout = findViewById(R.id.ams_search_content_container)
}
