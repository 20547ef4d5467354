/*
 * Base class for data screens whose title row has two elements: the end element shows the current
 * store and, when more than one store exists, opens a dropdown to switch stores; the start element
 * shows the chosen date range and opens a date filter dialog. Choices are kept in the fields
 * below. Each change is reported through triggerSelectedStore or triggerSelectedDate, which
 * subclasses implement. setupCalendarAndStores wires both elements, and the store part runs only
 * when isNeedSelectDate is true. obtainSelectedDateFormat renders the current date choice in the
 * same style as the title.
 */
package com.dorritix.gym.ui.data

import android.text.SpannableString
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.repo.dao.CSDBHelper
import com.dorritix.gym.repo.dao.entity.MineStores
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSDataFilterSelectDateDialog
import com.dorritix.gym.util.dialog.CSMenuExpandBeta
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.datepicker.CSDateUtils
import kotlinx.coroutines.launch

abstract class BaseMainDataChildFragment : BaseKtLazyWithHiddenFragment() {


    /**
     * Starts empty and is filled from CSLocalRepo.curStoreId() once the store list loads. After
     * that it changes only when the user picks a different enabled store.
     */
    var selectedStoreId = ""
    /**
     * Position in the list from CSDBHelper.allStores(). It stays 0 if the current store id is not
     * found, so the menu then highlights the first store.
     */
    var indexSelectedStore = 0
    /**
     * 0 is daily, 1 is monthly and any other value is custom, matching the title prefixes and
     * obtainSelectedDateFormat.
     */
    private var selectedDateDialogType = 0
    /**
     * Both bounds default to the current time, so before any pick the title shows today as a daily
     * report.
     */
    protected var selectedDateStart: Long = System.currentTimeMillis()
    protected var selectedDateEnd: Long = System.currentTimeMillis()


    protected fun setupCalendarAndStores(
        title: CSStandardRowBlock,
        isNeedSelectDate: Boolean = true
    ) {
        // One line, at most half the screen width, with a trailing ellipsis, so a long store name
        // cannot crowd the date element.
        title.eleEnd()?.maxLines = 1
        title.eleEnd()?.maxWidth = CSSysUtil.getScreenSizeWidth(requireContext()) / 2
        title.eleEnd()?.ellipsize = TextUtils.TruncateAt.END

        if (isNeedSelectDate)
            getCommonScope().launch {
                val allStores = CSDBHelper.allStores()
                title.eleEnd()?.text = CSLocalRepo.curStoreName()
                selectedStoreId = CSLocalRepo.curStoreId()
                // If several stores share the id, the last match wins.
                allStores?.forEachIndexed { index, mineStores ->
                    if (mineStores.storeId == selectedStoreId) indexSelectedStore = index
                }
                val stringArray: ArrayList<String> = arrayListOf()
                allStores?.forEach {
                    // Null names become empty entries, so positions in stringArray line up with
                    // allStores and the listener can index allStores by the menu position.
                    stringArray.add(it.storeName ?: "")
                }
                // The arrow and click handler are set only for two or more stores. With one store
                // or none, the element shows the name and nothing else.
                if ((allStores?.size ?: 0) > 1) {
                    title.eleEnd()?.setCompoundDrawables(
                        rdr(R.mipmap.icon_main_data_home_store), null,
                        rdr(R.mipmap.icon_main_data_home_expand), null
                    )
                    title.eleEnd()?.setOnClickListener { anchor ->
                        val dialog = CSMenuExpandBeta.with((requireActivity() as AppCompatActivity))

                        // A click while the menu is showing closes it and restores the expand
                        // arrow, so the element toggles.
                        if (dialog.isShowing()) {
                            title.eleEnd()?.setCompoundDrawables(
                                rdr(R.mipmap.icon_main_data_home_store), null,
                                rdr(R.mipmap.icon_main_data_home_expand), null
                            )
                            dialog.dismiss()
                            return@setOnClickListener
                        }
                        dialog
                            .data(stringArray)
                            .selected(indexSelectedStore)
                            .listen { _, position, _ ->
                                // a disabled store cannot be selected
                                if (allStores?.get(position)?.isStoreDisabled == true) {
                                    // The toast is shown and nothing is stored, so the previous
                                    // store stays selected.
                                    CSToast.t(requireContext(), rstr(R.string.final_tip_store_toggle_unopen))
                                    return@listen
                                }

                                indexSelectedStore = position
                                allStores?.get(indexSelectedStore)
                                    .let {
                                        // Picking the store already selected returns before
                                        // triggerSelectedStore, so no reload happens, although
                                        // indexSelectedStore was already updated.
                                        if (it?.storeId == selectedStoreId) {
                                            return@listen
                                        } else {
                                            title.eleEnd()?.text = it?.storeName
                                            selectedStoreId = it?.storeId ?: ""
                                        }
                                    }
                                triggerSelectedStore(selectedStoreId)
                            }
                            .whenDismiss {
                                title.eleEnd()?.setCompoundDrawables(
                                    rdr(R.mipmap.icon_main_data_home_store), null,
                                    rdr(R.mipmap.icon_main_data_home_expand), null
                                )
                            }
                            .show(anchor)
                        // The arrow flips to collapse as the menu opens, and whenDismiss flips it
                        // back.
                        title.eleEnd()?.setCompoundDrawables(
                            rdr(R.mipmap.icon_main_data_home_store), null,
                            rdr(R.mipmap.icon_main_data_home_collapse), null
                        )
                    }
                }
            }

        title.eleStart()
            ?.let {
                // Initial title in the daily style: dashes become dots, matching the "yyyy.MM.dd"
                // text written later for type 0.
                val ss = CSDateUtils.format(selectedDateStart, "yyyy-MM-dd")
                val str = "日报" + ss.replace("-", ".")
                val sp = SpannableString(str)
                it.text = sp
            }

        title.eleStart()
            ?.setOnClickListener { anchor ->
                CSDataFilterSelectDateDialog
                    .with((requireActivity() as AppCompatActivity), true)
                    .data(selectedDateStart, selectedDateEnd)
                    .type(selectedDateDialogType)
                    .selected(if (selectedDateDialogType == 0) selectedDateStart else 0)
                    .listen { _, start, end, type ->
                        selectedDateDialogType = type as Int
                        selectedDateStart = start
                        selectedDateEnd = end
                        // For a monthly pick in the current month the end is moved back 86400000
                        // ms (24 h) to yesterday, but not before the start (on the 1st the range is
                        // that day alone). endStr and nowStrEnd below still use the raw end.
                        if (type == 1 && CSDateUtils.isCurMonth(selectedDateEnd)) {
                            //如果选择的时间是当前月 则EndDate 为当天前推一天
                            selectedDateEnd = (System.currentTimeMillis() - CSDateUtils.UNIT_MILLIS_TIME_DAY).coerceAtLeast(selectedDateStart)
                        }
                        val startStr = CSDateUtils.format(selectedDateStart, "yyyy.MM.dd")
                        val endStr = CSDateUtils.format(end, "yyyy.MM.dd")
                        val nowStr = CSDateUtils.now("yyyy年M月")
                        val nowStrEnd = CSDateUtils.format(end, "yyyy年M月")
                        title.eleStart()?.text = if (type == 0) "日报${startStr}"
                        else if (type ==1){
                            // If the raw end falls in the current month, the title shows a MM.dd
                            // range ending at the adjusted end. Otherwise it shows only the year
                            // and month of start.
                            if (nowStr == nowStrEnd)
                                "月报" + CSDateUtils.format(start, "MM.dd") + "-" + CSDateUtils.format(selectedDateEnd, "MM.dd")
                            else
                                "月报" + CSDateUtils.format(start, "yyyy年M月")
                        }
                        else "自定义" + CSDateUtils.format(start, "MM.dd") + "-" + CSDateUtils.format(
                            end, "MM.dd"
                        )
                        // The fields are assigned before this call, so the subclass reads the new
                        // range.
                        triggerSelectedDate()
                        CSLogger.e(this@BaseMainDataChildFragment, "start: $startStr  end: $endStr now：$nowStr")
                    }
                    .show(anchor)
            }
    }


    /**
     * Called after every confirmed date pick, with selectedDateStart, selectedDateEnd and the type
     * already updated.
     */
    abstract fun triggerSelectedDate()

    fun obtainSelectedDateFormat(): String {
        return when (selectedDateDialogType) {
            0 -> CSDateUtils.format(selectedDateStart, "yyyy.MM.dd")
            // A monthly choice shows only the month of selectedDateStart; selectedDateEnd is
            // ignored.
            1 -> CSDateUtils.format(selectedDateStart, "yyyy年M月")
            else -> {
                CSDateUtils.format(selectedDateStart, "MM.dd") + "-" + CSDateUtils.format(
                    selectedDateEnd, "MM.dd"
                )
            }
        }
    }

    /**
     * Receives the newly selected id, called only when it differs from the previous one and the
     * store is not disabled.
     */
    abstract fun triggerSelectedStore(storeId: String)
}
