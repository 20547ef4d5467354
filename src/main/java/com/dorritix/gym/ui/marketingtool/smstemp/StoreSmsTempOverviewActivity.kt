/*
 * Shows a paged list of store SMS marketing templates and lets the user create, edit, delete,
 * enable or disable them. All requests go through one MarketingPresenter, which answers through
 * the list, delete, enable, disable and failure callbacks below. Those callbacks share three
 * pieces of state: the data list the adapter draws from, the current page, and the loadingMore
 * flag. The presenter is attached in init, and onResume triggers every list load, so the list is
 * fetched again each time the screen comes back into view. Each successful change to a template
 * reloads the list from page 1.
 */
package com.dorritix.gym.ui.marketingtool.smstemp

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.marketingtool.StoreSmsTemplateOvListBean
import com.dorritix.gym.ui.marketingtool.MarketingPresenter
import com.dorritix.gym.ui.marketingtool.v.IStoreSmsTemplateDelete
import com.dorritix.gym.ui.marketingtool.v.IStoreSmsTemplateDisable
import com.dorritix.gym.ui.marketingtool.v.IStoreSmsTemplateEnable
import com.dorritix.gym.ui.marketingtool.v.IStoreSmsTemplateList
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSDialogStandard
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.refresh.CSXRecyclerView

class StoreSmsTempOverviewActivity : BaseActivityWrapperStandard(),
    XRecyclerView.LoadingListener,
    IStoreSmsTemplateList,
    IStoreSmsTemplateDelete,
    IStoreSmsTemplateEnable,
    IStoreSmsTemplateDisable {

    companion object {
        /**
         * Builds a plain Intent with no extras, so this screen needs no input.
         */
        fun obtain(c: Context): Intent {
            return Intent(c, StoreSmsTempOverviewActivity::class.java)
        }
    }

    /**
     * Must be attached to this activity before any request is sent, because its responses are
     * delivered to the callbacks this class implements.
     */
    private val presenter = MarketingPresenter()

    /**
     * The same list object is handed to the adapter, so any change made here is drawn after
     * notifyDataSetChanged.
     */
    private val data =
        mutableListOf<StoreSmsTemplateOvListBean>()

    /**
     * 1-based page of the last list request. onLoadMore increases it, and a failed load-more rolls
     * it back.
     */
    private var page = 1

    /**
     * Set only while a load-more request is pending, so onFailed can tell a failed next page from
     * a failed refresh.
     */
    private var loadingMore = false

    /**
     * Sends no request itself; the first page is fetched by onRefresh when onResume runs.
     */
    override fun init() {
        presenter.attach(this)
        findViewById<CSStandardBlockTitle>(R.id.asao_title)
            .centerTitle()
            ?.setText(rstr(R.string.main_work_group_marketing_child2))

        findViewById<CSStandardBlockTitle>(R.id.asao_title)
            .leftImage()
            ?.setOnClickListener {
                finish()
            }

        execList()

        findViewById<CSTextView>(R.id.asao_bottom_button)
            .setText(SpannableString("创建模板"))

        findViewById<CSTextView>(R.id.asao_bottom_button)
            .setOnClickListener {
                startActivity(StoreSmsTempEditorActivity.obtain(this))
            }
    }

    private fun execList() {
        findViewById<CSXRecyclerView>(R.id.asao_content_list).run {
            layoutManager = LinearLayoutManager(this@StoreSmsTempOverviewActivity)
            setLoadingListener(this@StoreSmsTempOverviewActivity)

            adapter = object : UnicoRecyListEmptyAdapter<StoreSmsTemplateOvListBean>(
                this@StoreSmsTempOverviewActivity,
                data,
                R.layout.item_marketing_store_sms_template_list
            ) {
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: StoreSmsTemplateOvListBean?,
                    position: Int,
                    payloads: MutableList<Any>?
                ) {
                    // Each view is cast to a nullable type, so a null holder gives nulls and every
                    // setter below is skipped without throwing.
                    val imageCover =
                        holder?.getView(R.id.item_marketing_store_sms_template_cover)
                                as CSImageView?
                    val textTitle =
                        holder?.getView(R.id.item_marketing_store_sms_template_name)
                                as CSTextView?

                    val textExtra =
                        holder?.getView(R.id.item_marketing_store_sms_template_extra)
                                as CSTextView?

                    val textState =
                        holder?.getView(R.id.item_marketing_store_sms_template_state)
                                as CSTextView?

                    val btnDelete =
                        holder?.getView(R.id.item_marketing_store_sms_template_event_button_delete)
                                as CSTextView?

                    val btnLeft =
                        holder?.getView(R.id.item_marketing_store_sms_template_event_button_left)
                                as CSTextView?

                    imageCover?.run {
                        // A null image URL becomes an empty Uri.
                        CSImageLoader.display(
                            this,
                            Uri.parse(item?.imgUrl ?: ""),
                            round = true,
                            radius = 4
                        )
                    }
                    textTitle?.setText(item?.templateName ?: "")
                    // Shows the click count on the first line and the creation time on the second;
                    // a missing count shows 0 and a missing time shows an empty line.
                    textExtra?.setText(
                        SpannableString(
                            "点击次数: ${item?.clicks ?: 0}\n" +
                                    "${item?.createTime ?: ""}"
                        )
                    )
                    // statePair supplies the status label and its colour; with no item the label
                    // is empty and the colour is 0, which is fully transparent.
                    val pair = item?.statePair(context) ?: Pair("", 0)
                    textState?.setText(pair.first)
                    textState?.setTextColor(pair.second.toInt())

                    btnDelete?.setText(rstr(R.string.btn_delete))
                    btnDelete?.setOnClickListener {
                        // Cancel only closes the dialog. Confirm closes it, shows the loading
                        // indicator and asks the presenter to delete by id; a null id is sent as
                        // an empty string. The result arrives in onSmsTempDelete or onFailed.
                        CSDialogStandard.with()
                            .message("删除后，也一并会在已使用此营销模板的推广内容中删除。确定要继续吗？")
                            .center()
                            .bleft(rstr(R.string.btn_cancel)) { fragment, _, _ ->
                                fragment.dismiss()
                            }
                            .bright(rstr(R.string.btn_confirm)) { fragment, _, _ ->
                                fragment.dismiss()
                                this@StoreSmsTempOverviewActivity.loading()
                                presenter.smstempDelete(item?.id ?: "")
                            }
                            .show(this@StoreSmsTempOverviewActivity.supportFragmentManager)
                    }

                    // State 0 is labelled as the disable action ("停用"); state 1 and any other
                    // value are labelled as the enable action ("启用").
                    btnLeft?.setText(
                        when (item?.state) {
                            0 -> "停用"
                            1 -> "启用"
                            else -> "启用"
                        }
                    )
                    btnLeft?.setOnClickListener {
                        // The click follows the same states, except that a state other than 0 or 1
                        // shows the enable label but does nothing when tapped.
                        when (item?.state) {
                            0 -> {
                                CSDialogStandard.with()
                                    .message("停用后，已使用此营销模板的推广内容仍可以继续使用。确定要继续吗?")
                                    .center()
                                    .bleft(rstr(R.string.btn_cancel)) { fragment, _, _ ->
                                        fragment.dismiss()
                                    }
                                    .bright(rstr(R.string.btn_confirm)) { fragment, _, _ ->
                                        fragment.dismiss()
                                        this@StoreSmsTempOverviewActivity.loading()
                                        presenter.smstempDisable(item?.id ?: "")
                                    }
                                    .show(this@StoreSmsTempOverviewActivity.supportFragmentManager)
                            }

                            1 -> {
                                CSDialogStandard.with()
                                    .message("是否启用该营销模板")
                                    .center()
                                    .bleft(rstr(R.string.btn_cancel)) { fragment, _, _ ->
                                        fragment.dismiss()
                                    }
                                    .bright(rstr(R.string.btn_confirm)) { fragment, _, _ ->
                                        fragment.dismiss()
                                        this@StoreSmsTempOverviewActivity.loading()
                                        presenter.smstempEnable(item?.id ?: "")
                                    }
                                    .show(this@StoreSmsTempOverviewActivity.supportFragmentManager)
                            }
                            else -> {
                            }
                        }
                    }
                }

                // Returns the item's own flag as the view type, which lets the base adapter tell
                // the placeholder row apart from real templates.
                override fun itemViewType(position: Int): Int {
                    return list[position].flagEmpty
                }

                override fun emptyView(c: Context?): FrameLayout? =
                    CSSysUtil.attachListEmptyView(this@StoreSmsTempOverviewActivity)

                // Opens the editor with the tapped template. The bottom button opens the same
                // editor without an item.
                override fun itemClickObtain(
                    holder: UnicoViewsHolder?,
                    v: View?,
                    item: StoreSmsTemplateOvListBean?,
                    position: Int
                ) {
                    startActivity(
                        StoreSmsTempEditorActivity.obtain(
                            context,
                            true,
                            item
                        )
                    )
                }
            }
        }
    }

    override fun layoutResId(): Int = R.layout.activity_store_ad_overview

    /**
     * Resets paging to page 1. Old rows stay on screen until the response arrives, because the
     * list is cleared only in onSmsTempList.
     */
    override fun onRefresh() {
        page = 1
        loadingMore = false
        presenter.smstempList(page)
    }

    /**
     * Asks for the next page. For example, after page 2 has loaded, this requests page 3 and marks
     * the request as a load-more.
     */
    override fun onLoadMore() {
        page += 1
        loadingMore = true
        presenter.smstempList(page)
    }

    /**
     * For page 1, any old rows, including an earlier placeholder, are cleared before the new batch
     * is added; later pages are appended. If page 1 returns 0 rows, the list is left with only the
     * placeholder; if page 3 returns 0 rows while earlier rows exist, setNoMore(0) is called
     * instead. The mode argument is not used.
     */
    override fun onSmsTempList(b: MutableList<StoreSmsTemplateOvListBean>, mode: Int) {
        loadingHide()
        loadingMore = false
        // Ends the refresh or load-more indicator, passing the page the response belongs to.
        actionRefreshCompleted(page, findViewById<CSXRecyclerView>(R.id.asao_content_list))
        if (page == 1 && data.isNotEmpty()) {
            data.clear()
        }
        data.addAll(b)
        if (data.isEmpty()) {
            // placeholder entry flagged -1 so the adapter renders its empty view
            data.add(StoreSmsTemplateOvListBean(-1))
        } else {
            // Passes the size of this batch only, not the total number of rows, so the list can
            // decide whether to allow more loading.
            findViewById<CSXRecyclerView>(R.id.asao_content_list).setNoMore(b.size)
        }
        findViewById<CSXRecyclerView>(R.id.asao_content_list).adapter?.notifyDataSetChanged()
    }

    /**
     * Only a failed load-more rolls the page back. For example, if page 3 fails, page returns to
     * 2, so the next onLoadMore asks for page 3 again. A failed refresh keeps page 1 and the rows
     * already shown.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(page, findViewById<CSXRecyclerView>(R.id.asao_content_list))
        if (loadingMore) {
            loadingMore = false
            page -= 1
        }
        CSToast.t(this, e.message)
    }

    /**
     * Shows the success message for 2000 ms in a dialog that cannot be closed by touching outside
     * it, then reloads from page 1 so the deleted template disappears.
     */
    override fun onSmsTempDelete() {
        loading(
            rstr(R.string.final_toast_operate_success),
            canTouchOutside = false,
            delay = 2000
        ) {
            onRefresh()
        }
    }

    override fun onResume() {
        super.onResume()
        // This is the only place the list is loaded when the screen opens; it also picks up
        // changes made in the editor.
        onRefresh()
    }

    /**
     * Same flow as after a delete: the reload shows the template's new state.
     */
    override fun onSmsTempDisable() {
        loading(
            rstr(R.string.final_toast_operate_success),
            canTouchOutside = false,
            delay = 2000
        ) {
            onRefresh()
        }
    }

    /**
     * Same flow as after a disable, here picking up the enabled state.
     */
    override fun onSmsTempEnable() {
        loading(
            rstr(R.string.final_toast_operate_success),
            canTouchOutside = false,
            delay = 2000
        ) {
            onRefresh()
        }
    }
}
