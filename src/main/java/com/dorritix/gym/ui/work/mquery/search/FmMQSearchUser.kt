/*
 * Looks up users by typed text and shows each hit as a name line and a mobile line, with the
 * matched part in bold. Typing, or the keyboard's search action, resets page to 1 and calls
 * search, which passes the key and page to the presenter. Results come back through onSearched and
 * errors through onFailed. The list's load-more callback asks for the next page and appends it.
 * The page counter, the result list and targetKey are shared by these callbacks and the adapter,
 * and the cancel button resets them before the fragment removes itself from its parent.
 */
package com.dorritix.gym.ui.work.mquery.search

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.bean.work.userquer.MQSearchUsrBean
import com.dorritix.gym.bean.work.userquer.MQWorkFilterMenuBean
import com.dorritix.gym.ui.work.mquery.MemberQueryUserDetailPresenter
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSViewUtils
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.refresh.CSXRecyclerView

class FmMQSearchUser : BaseKtLazyWithHiddenFragment(), IFmMQSearchUsrView,
        XRecyclerView.LoadingListener {

    companion object {
        /**
         * Stores the filter bean as a Parcelable under the "buffer" key, where initView reads it
         * back.
         */
        fun instance(buffer: MQWorkFilterMenuBean?): FmMQSearchUser {
            val c = FmMQSearchUser()
            val bd = Bundle()
            bd.putParcelable("buffer", buffer)
            c.arguments = bd
            return c
        }
    }

    /**
     * Must be attached in initView before any search runs, because the results arrive through this
     * fragment's view callbacks.
     */
    private val presenter = MemberQueryUserDetailPresenter()
    /**
     * This list is handed to the adapter, and each change to it here is followed by
     * notifyDataSetChanged.
     */
    private val destDatas: MutableList<MQSearchUsrBean> = arrayListOf()
    /**
     * Holds the last key sent to the presenter, and convert bolds its first occurrence in each
     * row.
     */
    var targetKey: String? = null

    /**
     * Page numbers start at 1: a new search resets to 1, load-more adds 1, and a failure above
     * page 1 takes 1 back.
     */
    private var page: Int = 1
    private var buffer: MQWorkFilterMenuBean? = null

    override fun data() {

    }

    override fun initView() {
        // Reads the arguments only when no bean is already held, so a bean that is already set is
        // not replaced.
        if (buffer == null) {
            buffer = arguments?.getParcelable("buffer")
        }
        presenter.attach(this)

        requireView().findViewById<TextView>(R.id.fm_work_mq_search_btn_cancel).setOnClickListener {
            hide()
        }

        initInput()

        // Pull-to-refresh is off, so only load-more reaches this listener, and onRefresh stays
        // empty.
        requireView().findViewById<CSXRecyclerView>(R.id.fm_work_mq_search_result_list).setPullRefreshEnabled(false)
        requireView().findViewById<CSXRecyclerView>(R.id.fm_work_mq_search_result_list).setLoadingListener(this)
//        manager
        requireView().findViewById<CSXRecyclerView>(R.id.fm_work_mq_search_result_list).layoutManager =
                LinearLayoutManager(requireContext())
        //adapter
        requireView().findViewById<CSXRecyclerView>(R.id.fm_work_mq_search_result_list).adapter =
                object : UnicoRecyListEmptyAdapter<MQSearchUsrBean>(requireContext(), destDatas, R.layout.item_mq_search_usr_list) {
                    override fun convert(
                            holder: UnicoViewsHolder?,
                            item: MQSearchUsrBean?,
                            position: Int,
                            payloads: MutableList<Any>?
                    ) {
                        // Builds two lines of text: the name in black at 15sp, then the mobile
                        // number on a new line.
                        val tv = holder?.getView<TextView>(R.id.item_mq_search_usr_tv_content)

                        val ssb = SpannableStringBuilder()

                        val idc = "${item?.name ?: ""}"
                        val id = SpannableString(idc)
                        id.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(context, 15f)), 0, id.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        id.setSpan(ForegroundColorSpan(Color.BLACK), 0, id.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // With a null key, indexOf("") returns 0 and the bold span covers zero
                        // characters. For example, name "Anna Lee" and key "Lee" give index 5, so
                        // characters 5 to 8 are bold.
                        val idi = id.indexOf(targetKey ?: "")
                        if (idi > -1) {
                            id.setSpan(StyleSpan(Typeface.BOLD), idi, idi + (targetKey?.length
                                    ?: 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        ssb.append(id)

                        // The leading newline puts the mobile number on a second line, so any
                        // match index here is at least 1.
                        val namec = "\n${item?.mobile ?: ""}"
                        val name = SpannableString(namec)
                        val namei = name.indexOf(targetKey ?: "")
                        if (namei > -1) {
                            // The mobile line is set to black only when it contains the key;
                            // otherwise it keeps the TextView's own color.
                            name.setSpan(ForegroundColorSpan(Color.BLACK), 0, name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            name.setSpan(StyleSpan(Typeface.BOLD), namei, namei + (targetKey?.length
                                    ?: 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        ssb.append(name)

                        tv?.text = ssb
                    }

                    override fun itemClickObtain(
                            holder: UnicoViewsHolder?,
                            view: View?,
                            item: MQSearchUsrBean?,
                            position: Int
                    ) {
                    }

                    override fun itemViewType(position: Int): Int {
                        // The view type comes from each item's flagEmpty; onSearched adds a bean
                        // built with -1 when a search leaves the list empty.
                        return list[position].flagEmpty
                    }

                    override fun emptyView(c: Context?): FrameLayout {
                        // Shows the placeholder image with the no-data string, and throws if the
                        // adapter passes a null context.
                        return CSViewUtils.createEmptyView(
                                c!!, R.mipmap.icon_place_holder_sport_overview_empty,
                                resources.getString(R.string.main_work_op_member_search_no_data)
                        )
                    }
                }
    }

    private fun initInput() {
        requireView().findViewById<EditText>(R.id.fm_work_mq_search_button)
                .addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {

                    }

                    override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                    ) {

                    }

                    // Runs on every keystroke, so each non-empty edit starts a fresh page-1
                    // request; emptying the field only hides the clear button and leaves the list
                    // as it is.
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        requireView().findViewById<ImageView>(R.id.fm_work_mq_search_btn_clear)
                                .visibility = if (s?.isNotEmpty() == true) View.VISIBLE else View.GONE


                        if (s?.isNotEmpty() == true) {
                            page = 1
                            search(s.toString())
                        }
                    }
                })

        // Posting waits until the EditText has been attached before the keyboard is shown.
        requireView().findViewById<EditText>(R.id.fm_work_mq_search_button).post {
            CSSysUtil.showKeyboard(requireActivity())
        }

        requireView().findViewById<ImageView>(R.id.fm_work_mq_search_btn_clear).setOnClickListener {
            val ed = requireView().findViewById<EditText>(R.id.fm_work_mq_search_button)
            if (ed.text.isNotEmpty()) {
                // Setting empty text fires onTextChanged with an empty value, which hides the
                // clear button and sends no request.
                requireView().findViewById<EditText>(R.id.fm_work_mq_search_button).setText("")
            }

            requireView().findViewById<ImageView>(R.id.fm_work_mq_search_btn_clear).visibility = View.GONE
            // Clearing the list leaves it with no placeholder row, so the list shows nothing until
            // the next search.
            if (destDatas.isNotEmpty()) {
                destDatas.clear()
                requireView().findViewById<CSXRecyclerView>(R.id.fm_work_mq_search_result_list)
                        .adapter?.notifyDataSetChanged()
            }
        }

        requireView().findViewById<EditText>(R.id.fm_work_mq_search_button)
                .setOnEditorActionListener { _, actionId, event ->
                    return@setOnEditorActionListener when (actionId) {
                        EditorInfo.IME_ACTION_SEARCH -> {
                            val search =
                                    requireView().findViewById<EditText>(R.id.fm_work_mq_search_button).text.trim()

                            // A blank query returns false, so the keyboard handles the action
                            // itself; a non-empty one repeats the search with trimmed text and
                            // consumes the event.
                            if (search.isNotEmpty()) {
                                page = 1
                                search(search.toString())
                                return@setOnEditorActionListener true
                            }
                            false
                        }
                        else -> false
                    }
                }
    }

    private fun search(targetKey: String?) {
        // Returns early on null or blank input; "  " trims to "" and sends no request. The key is
        // stored untrimmed, so typing "Lee " makes targetKey "Lee ".
        if (targetKey?.trim()?.toString() ?: "" == "") {
            return
        }
        this.targetKey = targetKey
        buffer?.searchStr = targetKey
        // The check above ensures the key is not null here.
        presenter.search(targetKey!!, page)
    }

    override fun onSearched(result: MutableList<MQSearchUsrBean>?) {
        // Stops the list's loading indicator first, so it ends even when result is null.
        actionRefreshCompleted(page, requireView().findViewById<CSXRecyclerView>(R.id.fm_work_mq_search_result_list))

        result ?: return

        // Page 1 replaces the list and later pages append to it. If page 1 returns no items, the
        // list ends up holding one -1 placeholder; if page 2 returns none after 20 rows, the list
        // keeps its 20 rows.
        if (page == 1 && destDatas.isNotEmpty()) {
            destDatas.clear()
        }

        destDatas.addAll(result)
        if (destDatas.isEmpty()) {
            destDatas.add(MQSearchUsrBean(-1))
        }

        requireView().findViewById<CSXRecyclerView>(R.id.fm_work_mq_search_result_list)
                .adapter?.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {
        actionRefreshCompleted(page, requireView().findViewById<CSXRecyclerView>(R.id.fm_work_mq_search_result_list))
        // Rolls back the page that failed, so if page 3 fails, page becomes 2 and the next
        // load-more asks for page 3 again; page 1 stays at 1.
        if (page > 1) {
            page--
        }
    }

    override fun onRefresh() {

    }

    override fun onLoadMore() {
        val search =
                requireView().findViewById<EditText>(R.id.fm_work_mq_search_button).text.trim()

        if (search.isNotEmpty()) {
            // The page is raised before the request; a blank field sends no request and leaves the
            // page unchanged.
            page++
            search(search.toString())
        }
    }

    private fun hide() {
        // Resets paging and empties the list so the fragment starts clean if it is shown again.
        page = 1
        if (destDatas.isNotEmpty()) {
            destDatas.clear()
        }

        requireView().findViewById<CSXRecyclerView>(R.id.fm_work_mq_search_result_list)
                .adapter?.notifyDataSetChanged()

        // The fragment removes itself only when it sits inside a parent fragment; commit schedules
        // the removal rather than running it at once.
        parentFragment?.childFragmentManager?.let {
            it.beginTransaction().remove(this).commit()
        }
    }

    override fun layoutResId(): Int {
        return R.layout.fm_mq_search_user
    }
}
