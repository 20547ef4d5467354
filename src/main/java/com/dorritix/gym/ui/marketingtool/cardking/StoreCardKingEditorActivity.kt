/*
 * Builds a request to create a card-king offer from a form and submits it through
 * MarketingPresenter. init attaches the presenter, wires the back arrow, then sets up the form and
 * the submit button. The validity radios and the two date pickers write startTime and endTime into
 * the shared req as the user picks. The text fields are copied into req only when submit is
 * tapped. The presenter's answer arrives in onCardKingCreate or onFailed, and both end the loading
 * state that submit started.
 */
package com.dorritix.gym.ui.marketingtool.cardking

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.view.Gravity
import android.view.View

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.req.ReqMarketingStoreCardKingCreate
import com.dorritix.gym.ui.marketingtool.MarketingPresenter
import com.dorritix.gym.ui.marketingtool.v.IStoreCardKingCreate
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.callback.ICSLoadingDelayCallback
import com.dorritix.gym.widget.datepicker.CSDatePicker
import com.dorritix.gym.widget.datepicker.CSDateUtils
import kotlinx.android.synthetic.main.activity_store_cardking_editor.*

/**
 * # 创建次卡王
 */
class StoreCardKingEditorActivity : BaseActivityWrapperStandard(), IStoreCardKingCreate {

    companion object {
        fun obtain(c: Context) = Intent(c, StoreCardKingEditorActivity::class.java)
    }

    // Attached in init so that onCardKingCreate and onFailed reach this activity.
    private val presenter: MarketingPresenter = MarketingPresenter()
    // The single request object for the screen. Radio handlers, picker callbacks and the submit
    // click all mutate it. Dates are held as "yyyy-MM-dd" strings, and null means not chosen yet.
    private val req: ReqMarketingStoreCardKingCreate = ReqMarketingStoreCardKingCreate()
    // Built once in execContent and reused. endTimePicker is instead rebuilt on every tap, because
    // its lower bound depends on the current startTime.
    private var datePicker: CSDatePicker? = null
    private var endTimePicker: CSDatePicker? = null

    override fun layoutResId(): Int = R.layout.activity_store_cardking_editor

    override fun init() {
        // Attached before execBottomButton installs the click that calls cardkingCreate.
        presenter.attach(this)
        asce_title.leftImage()?.setOnClickListener {
            finish()
        }

        execContent()
        execBottomButton()
    }

    /**
     * 提交
     */
    private fun execBottomButton() {
        block_marketing_editor_button.text = rstr(R.string.main_work_marketing_kingcard_create_submit)
        block_marketing_editor_button.setOnClickListener {
            // Fields are read at click time, so edits made after a failed attempt are picked up. A
            // null text becomes an empty name, which the check below rejects.
            req.cardName = asce_card_name.text?.toString()?.trim() ?: ""
            req.restricted = if (asce_radio_time_limit.isSelected) 1 else 0
            // Empty or non-numeric input falls back to 0; for example "abc" gives 0, which the day
            // check then rejects.
            req.day = asce_card_free_days.text?.toString()?.trim()?.toIntOrNull() ?: 0
            req.rack = asce_card_desc.text?.toString()?.trim() ?: ""

            if (req.cardName.isEmpty()) {
                CSToast.t(this, "请填写名称")
                return@setOnClickListener
            }

            // Dates are demanded only for the time-limited option. The unlimited handler nulls
            // both dates, so an unrestricted request carries none.
            if (req.restricted == 1) {
                if (req.startTime.isNullOrEmpty()) {
                    CSToast.t(this, "请选择时间")
                    return@setOnClickListener
                }

                if (req.endTime.isNullOrEmpty()) {
                    CSToast.t(this, "请选择时间")
                    return@setOnClickListener
                }
            }

            // Rejects 0 and negatives; for example "-3" shows a toast and nothing is sent.
            if (req.day <= 0) {
                CSToast.t(this, "请填写有效天数")
                return@setOnClickListener
            }

            // Loading stays up until onFailed hides it or onCardKingCreate replaces it with the
            // success message.
            loading()
            presenter.cardkingCreate(req)
        }
    }

    /**
     * 有效期选择、日期选择器与描述字数统计
     */
    private fun execContent() {

        // The default matches a fresh req: restricted 0 and no dates.
        asce_radio_time_unlimit.isSelected = true

        asce_radio_time_unlimit.setOnClickListener {
            it.isSelected = true
            asce_radio_time_limit.isSelected = false

            asce_radio_time_limit_date_picker_container.visibility = View.GONE
            asce_radio_time_limit_time_picker_container.visibility = View.GONE

            req.startTime = null
            req.endTime = null
        }

        asce_radio_time_limit.setOnClickListener {
            // Tapping the already selected limited radio returns early, so dates already picked
            // are not wiped. Switching over from unlimited resets both date labels and clears the
            // dates.
            if (it.isSelected) {
                return@setOnClickListener
            }
            it.isSelected = true
            asce_radio_time_unlimit.isSelected = false

            req.startTime = null
            req.endTime = null

            asce_card_date.text = rstr(R.string.main_work_marketing_selector_date_start)
            asce_card_time.text = rstr(R.string.main_work_marketing_selector_date_end)
            asce_radio_time_limit_date_picker_container.visibility = View.VISIBLE
            asce_radio_time_limit_time_picker_container.visibility = View.VISIBLE
        }


        // The range runs from now to 315360000000 ms later, which is 3650 days, so no past start
        // date can be picked.
        if (datePicker == null) {
            datePicker = CSDatePicker(
                    this,
                    datePickerCallback,
                    CSDateUtils.currentMillis(),
                    CSDateUtils.currentMillis() + 315360000000
            ).apply {
                setCancelable(true)
                setScrollLoop(false)
                setCanShowPreciseTime(false)
            }
        }

        asce_card_date.setOnClickListener {
            datePicker?.show(
                    CSDateUtils.parse(req.startTime, "yyyy-MM-dd").time
            )
        }


        // The end picker needs a start date first, because its range begins at that start.
        asce_card_time.setOnClickListener {
            if (req.startTime.isNullOrEmpty()) {
                CSToast.t(this, "请选择开始时间")
                return@setOnClickListener
            }


            val startTimeLong = CSDateUtils.parse(req.startTime, "yyyy-MM-dd").time
            // Bounds are start and start plus 3650 days, so the end date can never precede the
            // start.
            endTimePicker = CSDatePicker(
                    this,
                    endTimePickerCallback,
                    startTimeLong,
                    startTimeLong + 315360000000
            ).apply {
                setCancelable(true)
                setScrollLoop(false)
                setCanShowPreciseTime(false)
            }

            endTimePicker?.show(
                    CSDateUtils.parse(req.endTime, "yyyy-MM-dd").time
            )
        }


        // Puts text at the top-left of the multi-line description box.
        asce_card_desc.gravity = Gravity.TOP or Gravity.START

        asce_card_desc.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the current length over 100; for example 37 characters gives "37/100".
                asce_card_desc_char_count.text = SpannableString("${s?.length ?: 0}/100")
            }
        })
    }

    // Picking a start clears endTime and resets the end label, since an end chosen earlier could
    // now fall before the new start.
    private val datePickerCallback = object : CSDatePicker.Callback {
        override fun onTimeSelected(millis: Long) {
            val current = CSDateUtils.format(millis, "yyyy-MM-dd")
            asce_card_date.text = current
            req.startTime = current
            req.endTime = null
            asce_card_time.text = rstr(R.string.main_work_marketing_selector_date_end)
        }
    }
    private val endTimePickerCallback = object : CSDatePicker.Callback {
        override fun onTimeSelected(millis: Long) {
            val current = CSDateUtils.format(millis, "yyyy-MM-dd")
            asce_card_time.text = current
            req.endTime = current
        }
    }

    // On success, shows the success text, then after 2000 ms returns RESULT_OK and closes, so the
    // caller can react.
    override fun onCardKingCreate() {
        loading(
                rstr(R.string.final_toast_operate_success),
                false,
                2000,
                callback = object : ICSLoadingDelayCallback {
                    override fun onDelayCompleted() {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
        )
    }

    // req is left as filled, so the user can correct the form and submit again.
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this,
                e.message)
    }
}
