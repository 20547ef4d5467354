/*
 * Shows a screen with a lookup box, a list that refreshes itself, and a tip text with one part in
 * bold. init sets up the back button and status bar, then the lookup and the list, then the tip. A
 * lookup click checks the trimmed input, hides the keyboard and shows loading. After 1200 ms it
 * shows a single-button dialog and clears the input. The list adapter and the Rx interval share
 * the `datas` list, and `destroy` ends the interval.
 */
package com.dorritix.gym.ui.tmp

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.Constants
import com.dorritix.gym.bean.event.ReputationBlockListBean
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSStatusBarUtil
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_event_reputation.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TmpEventReputationActivity: BaseActivityWrapperStandard() {
    companion object {
        fun obtain(c: Context) = Intent(c, TmpEventReputationActivity::class.java)
    }

    /**
     * Holds the interval subscription made in setupBlockList so destroy can dispose it.
     */
    private var disposable: Disposable? = null
    /**
     * The adapter is given this same list instance, so each refresh changes it in place instead of
     * replacing it; otherwise the adapter would keep showing the old rows.
     */
    private val datas = ArrayList<ReputationBlockListBean>()

    override fun layoutResId(): Int = R.layout.activity_event_reputation
    override fun init() {
        aer_title.leftImage()?.setOnClickListener {
            finish()
        }

        CSStatusBarUtil.statusBarColor(this, Color.parseColor("#7F95FF"), isDarkFont = false)

        setupInput()

        setupBlockList()

        // The bold range starts at the first occurrence of the email string in the tip, so that
        // string must appear inside the tip text for the range to be valid.
        aer_report_content.text = SpannableString(rstr(R.string.event_reputation_tip60))
                .apply {
                    val str = rstr(R.string.event_reputation_tip60_email)
                    setSpan(
                            StyleSpan(Typeface.BOLD),
                            indexOf(str),
                            indexOf(str) + str.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
    }

    private fun setupInput() {
        aer_btn_query.setOnClickListener {
            // A null Editable becomes an empty string, so null and whitespace-only input both get
            // the toast below.
            val input = aer_input.text?.toString()?.trim()?.toString() ?: ""
            if (input.isEmpty()) {
                CSToast.t(this, "请输入教练信息")
                return@setOnClickListener
            }

            // The keyboard is hidden only when it is showing, before the loading overlay appears.
            if (CSSysUtil.isKeyboardShowing(this)) {
                CSSysUtil.hideKeyboardViaFragment(this, aer_input)
            }

            loading()
            // delay suspends the coroutine rather than blocking the main thread, so the loading
            // indicator stays responsive for the 1200 ms.
            commonScope.launch {
                delay(1200)
                loadingHide()

                CSDialogSingleBtnTip.with()
                        .title("未检索到相关信息")
                        .show(supportFragmentManager)

                aer_input.setText("")
            }
        }
    }

    private fun setupBlockList() {
        aer_block_list.layoutManager = LinearLayoutManager(this)
        aer_block_list.adapter = object: UnicoRecyAdapter<ReputationBlockListBean>(this,
                datas,
                R.layout.item_event_reputation_block_list
        ) {
            override fun convert(holder: UnicoViewsHolder?, mData: ReputationBlockListBean?, position: Int, payloads: MutableList<Any>) {
                holder?.setTvTxt(R.id.item_event_reputation_block0, mData?.name ?: "")
                holder?.setTvTxt(R.id.item_event_reputation_block1, mData?.idcardNo ?: "")
                holder?.setTvTxt(R.id.item_event_reputation_block2, mData?.type ?: "")
                holder?.setTvTxt(R.id.item_event_reputation_block3, mData?.addr ?: "")

                holder?.getView<View>(R.id.item_event_reputation_block4)?.apply {
                    // Hides the separator view on the last row only; with 3 rows, position 2 gets
                    // GONE and positions 0 and 1 get VISIBLE.
                    visibility = if (position == list.size - 1) View.GONE else View.VISIBLE
                }
            }
        }

        // Reload the block list every 10 seconds
        disposable = Observable.interval(0, 10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Runs on the main thread because of observeOn, so the list is never changed
                    // while the RecyclerView reads it. The first tick comes at once because the
                    // initial delay is 0.
                    if (datas.isNotEmpty()) {
                        datas.clear()
                    }
                    datas.addAll(Constants.eventReputationBlockListData())
                    // A full notify is used because every row may have changed after the clear and
                    // addAll.
                    aer_block_list.adapter?.notifyDataSetChanged()
                }
                .doOnError { CSLogger.e(this, "interval doOnError $it") }
                .subscribe()
    }

    override fun destroy() {
        super.destroy()
        // Disposing stops later ticks from touching the list views after the activity is
        // destroyed.
        disposable?.dispose()
    }
}
