/*
 * Creates or edits a store activity by filling one ReqMarketingStoreActisCreate from date pickers,
 * text fields and media uploaders, checking it, and sending req.copy() to MarketingPresenter. init
 * attaches the presenter, sets up both mode toggles and the submit button, and asks for details
 * when the launch intent carries a non-empty activityId. onActivityDetail then sets isEditor,
 * copies the detail into req and runs both toggle setups again so they fill the views. While
 * isEditor is true, the type radios and activity date pickers ignore taps, and the enrollment
 * pickers open only if their saved time is still after the screen opened. Presenter callbacks
 * either finish with RESULT_OK after a success message or hide the loading state and show the
 * error as a toast.
 */
package com.dorritix.gym.ui.marketingtool.actimanage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.marketingtool.StoreActivityDetailBean
import com.dorritix.gym.bean.req.ReqMarketingStoreActisCreate
import com.dorritix.gym.ui.marketingtool.MarketingPresenter
import com.dorritix.gym.ui.marketingtool.v.IStoreActivityCreate
import com.dorritix.gym.ui.marketingtool.v.IStoreActivityDetail
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.widget.CSEditTextView
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDatePicker
import com.dorritix.gym.widget.datepicker.CSDateUtils
import com.dorritix.gym.widget.media.IMediaSelectorViewCallback
import com.dorritix.gym.widget.media.MediaContentSelector2OSSView

/**
 * Implements both view interfaces so the one presenter can deliver detail, create and failure
 * results to this screen.
 */
class StoreActisEditorActivity : BaseActivityWrapperStandard(),
    IStoreActivityDetail, IStoreActivityCreate {

    companion object {
        /**
         * A null or empty activityId opens the screen in create mode, because init reads a missing
         * extra as "".
         */
        fun obtain(c: Context, activityId: String?): Intent {
            val intent = Intent(c, StoreActisEditorActivity::class.java)
            val bundle = Bundle()
            bundle.putString("activityId", activityId)
            intent.putExtras(bundle)
            return intent
        }
    }

    /**
     * Becomes true only in onActivityDetail. After that, the type radios and activity date pickers
     * ignore taps, the enrollment pickers check their saved times, and submit calls activityUpdate
     * instead of activityCreate.
     */
    private var isEditor = false

    /**
     * Attached to this screen at the start of init, before any request can be made.
     */
    private val presenter = MarketingPresenter()

    /**
     * Shared by every listener. Pickers write their date strings into it at once, but text fields
     * and uploaded image URLs are copied into it only when submit is tapped.
     */
    val req = ReqMarketingStoreActisCreate()

    /**
     * Read once, when the activity object is built. Every "now" bound the pickers use stays fixed
     * to the time the screen opened, however long it stays open.
     */
    private val currentMillis = CSDateUtils.currentMillis()

    /**
     * The latest time the activity start picker allows: five years after its earliest start, one
     * minute after the screen opened. The enrollment pickers use it as their limit while no
     * activity end is chosen. 365*5*24*60*60 = 157,680,000 fits in an Int, and multiplying by
     * 1000L makes it the Long 157,680,000,000 ms.
     */
    private val latestActivityStartTs = currentMillis + 60 * 1000 + (365 * 5 * 24 * 60 * 60 * 1000L)

    override fun layoutResId(): Int {
        return R.layout.activity_store_actis_editor
    }

    /**
     * The toggles are set up before details are requested, so every listener already exists. When
     * the detail arrives, onActivityDetail runs both setups again in edit mode.
     */
    override fun init() {
        presenter.attach(this)
        findViewById<CSStandardBlockTitle>(R.id.aste_title).leftImage()?.setOnClickListener {
            finish()
        }
        // On this first run req.type is still null, which the toggle reads as 0, so the sign-in
        // mode starts selected.
        execToggleType()
        execToggleDetailType()
        findViewById<CSTextView>(R.id.block_marketing_editor_button).text = rstr(R.string.btn_submit)
        val activityId = intent.extras?.getString("activityId") ?: ""
        // An empty id means create mode: no detail request is made, and the title uses the create
        // string.
        if (activityId.isNotEmpty()) {
            presenter.activityDetail(activityId)
        }
        findViewById<CSStandardBlockTitle>(R.id.aste_title).centerTitle()?.setText(
            rstr(
                if (activityId.isEmpty()) R.string.main_work_marketing_actmanage_title
                else R.string.main_work_marketing_actmanage_title_edit
            )
        )
        // Only registers the click listener; nothing is checked or sent until the button is
        // tapped.
        submit()
    }

    /**
     * Syncs the two mode radios and the sign-in container with req.type, registers the mode and
     * date listeners, and fills the form from req when isEditor is true. In edit mode it runs
     * twice, and the second run replaces the listeners. A type other than 0 or 1 leaves the views
     * as they are.
     */
    private fun execToggleType() {
        when (req.type ?: 0) {
            0 -> {
                findViewById<CSTextView>(R.id.asae_mode_radio_signin).isSelected = true
                findViewById<CSTextView>(R.id.asae_mode_radio_ad).isSelected = false
                findViewById<LinearLayout>(R.id.asae_signin_mode_container).visibility =
                    View.VISIBLE
            }
            1 -> {
                findViewById<CSTextView>(R.id.asae_mode_radio_ad).isSelected = true
                findViewById<CSTextView>(R.id.asae_mode_radio_signin).isSelected = false
                findViewById<LinearLayout>(R.id.asae_signin_mode_container).visibility = View.GONE
            }
            else -> {
            }
        }
        // Tapping sets req.type at once, but submit sets the type again from the ad radio's
        // selected state.
        findViewById<CSTextView>(R.id.asae_mode_radio_signin).setOnClickListener {
            if (isEditor) return@setOnClickListener
            it.isSelected = true
            findViewById<CSTextView>(R.id.asae_mode_radio_ad).isSelected = false
            req.type = 0
            findViewById<LinearLayout>(R.id.asae_signin_mode_container).visibility = View.VISIBLE
        }
        findViewById<CSTextView>(R.id.asae_mode_radio_ad).setOnClickListener {
            if (isEditor) return@setOnClickListener
            it.isSelected = true
            findViewById<CSTextView>(R.id.asae_mode_radio_signin).isSelected = false
            req.type = 1
            findViewById<LinearLayout>(R.id.asae_signin_mode_container).visibility = View.GONE
        }
        // The picker opens at the saved start, or at the current minute if none is chosen. The
        // chosen milliseconds are stored as a minute-precision string.
        findViewById<CSTextView>(R.id.asae_act_date_start).setOnClickListener {
            if (isEditor) return@setOnClickListener
            // The earliest start is one minute after the screen opened, and the range spans five
            // years up to latestActivityStartTs.
            val minTs = currentMillis + 60 * 1000
            obtainDatePicker(minTs, latestActivityStartTs, CSDateUtils.parse(
                req.activityStartTime ?: CSDateUtils.now("yyyy-MM-dd HH:mm"),
                "yyyy-MM-dd HH:mm"
            ).time) {
                req.activityStartTime = CSDateUtils.format(it, "yyyy-MM-dd HH:mm")
                findViewById<CSTextView>(R.id.asae_act_date_start).text =
                    req.activityStartTime
            }
        }

        findViewById<CSTextView>(R.id.asae_act_date_end).setOnClickListener {
            if (isEditor) return@setOnClickListener
            // The earliest end is one minute after the chosen start, or after now if no start is
            // chosen. For example, a start of 10:00 gives an earliest end of 10:01 and a latest
            // end five 365-day years after that. Changing the start later does not clear an
            // earlier end; the check in submit rejects an end at or before the start.
            val minTs = CSDateUtils.parse(
                req.activityStartTime ?: CSDateUtils.now("yyyy-MM-dd HH:mm"),
                "yyyy-MM-dd HH:mm"
            ).time + 60 * 1000
            obtainDatePicker(
                minTs, minTs + (365 * 5 * 24 * 60 * 60 * 1000L),
                CSDateUtils.parse(
                    req.activityEndTime ?: CSDateUtils.now("yyyy-MM-dd HH:mm"),
                    "yyyy-MM-dd HH:mm"
                ).time
            ) {
                req.activityEndTime = CSDateUtils.format(it, "yyyy-MM-dd HH:mm")
                findViewById<CSTextView>(R.id.asae_act_date_end).text = req.activityEndTime
            }
        }

        //报名开始
        findViewById<CSTextView>(R.id.asae_act_signin_date_start).setOnClickListener {
            // The enrollment start may be no later than one minute before the activity end. With
            // no end chosen, that limit is the latest time the activity start picker allows.
            val maxTs = req.activityEndTime?.let {
                CSDateUtils.parse(it, "yyyy-MM-dd HH:mm").time - 60 * 1000
            } ?: latestActivityStartTs
            // In edit mode the picker opens only while the saved enrollment start is still after
            // the time the screen opened. Once that time has passed, tapping does nothing.
            if (isEditor) {
                if (currentMillis < CSDateUtils.parse(req.enrollStartTime, "yyyy-MM-dd HH:mm").time) {
                    obtainDatePicker(
                        currentMillis, maxTs, CSDateUtils.parse(
                            req.enrollStartTime ?: CSDateUtils.now("yyyy-MM-dd HH:mm"),
                            "yyyy-MM-dd HH:mm"
                        ).time
                    ) {
                        req.enrollStartTime = CSDateUtils.format(it, "yyyy-MM-dd HH:mm")
                        findViewById<CSTextView>(R.id.asae_act_signin_date_start).text =
                            req.enrollStartTime
                    }
                }
            } else {
                // In create mode the lower bound is the screen-open time itself, without the
                // one-minute margin the activity start uses.
                obtainDatePicker(
                    currentMillis, maxTs,
                    CSDateUtils.parse(
                        req.enrollStartTime ?: CSDateUtils.now("yyyy-MM-dd HH:mm"),
                        "yyyy-MM-dd HH:mm"
                    ).time
                ) {
                    req.enrollStartTime = CSDateUtils.format(it, "yyyy-MM-dd HH:mm")
                    findViewById<CSTextView>(R.id.asae_act_signin_date_start).text =
                        req.enrollStartTime
                }
            }
        }
        //报名结束日期
        findViewById<CSTextView>(R.id.asae_act_signin_date_end).setOnClickListener {
            // The enrollment end must fall between the enrollment start and the activity end. With
            // no activity end chosen, the limit is the latest time the activity start picker
            // allows, as for the enrollment start. The picker opens at minTs, not at the saved
            // enrollment end.
            val minTs = CSDateUtils.parse(
                req.enrollStartTime ?: CSDateUtils.now("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"
            ).time
            val maxTs = req.activityEndTime?.let {
                CSDateUtils.parse(it, "yyyy-MM-dd HH:mm").time
            } ?: latestActivityStartTs
            // The saved enrollment end follows the same rule in edit mode: it can be changed only
            // while it is still after the time the screen opened.
            if (isEditor) {
                if (currentMillis < CSDateUtils.parse(
                        req.enrollEndTime, "yyyy-MM-dd HH:mm"
                    ).time
                ) {
                    obtainDatePicker(minTs, maxTs, minTs) {
                        req.enrollEndTime =
                            CSDateUtils.format(it, "yyyy-MM-dd HH:mm")
                        findViewById<CSTextView>(R.id.asae_act_signin_date_end).text =
                            req.enrollEndTime
                    }
                }
            } else {
                obtainDatePicker(minTs, maxTs, minTs) {
                    req.enrollEndTime = CSDateUtils.format(it, "yyyy-MM-dd HH:mm")
                    findViewById<CSTextView>(R.id.asae_act_signin_date_end).text =
                        req.enrollEndTime
                }
            }
        }
        // onUpload keeps nothing, because submit reads the cover URL from the view's
        // uploadRemoteFileUrl. Upload failures appear only as a toast.
        findViewById<MediaContentSelector2OSSView>(R.id.asae_act_cover).setFileExecCallback(object :
            IMediaSelectorViewCallback {
            override fun onUpload(localPath: String, remotePath: String) {
            }

            override fun onFailed(e: Throwable?) {
                CSToast.t(this@StoreActisEditorActivity, e?.message)
            }
        })
        // True only on the second call, from onActivityDetail, so the form is filled from the
        // loaded req.
        if (isEditor) {
            findViewById<CSEditTextView>(R.id.asae_name).setText(req.name ?: "")
            findViewById<CSTextView>(R.id.asae_act_date_start).text = req.activityStartTime
            findViewById<CSTextView>(R.id.asae_act_date_end).text = req.activityEndTime
            findViewById<CSTextView>(R.id.asae_act_signin_date_start).text = req.enrollStartTime
            findViewById<CSTextView>(R.id.asae_act_signin_date_end).text = req.enrollEndTime
            // With no stored number the count field stays blank instead of showing 0.
            if (req.enrollNumber != null)
                findViewById<CSEditTextView>(R.id.asae_signin_available_person_count).setText(
                    (req.enrollNumber ?: 0).toString()
                )
            findViewById<MediaContentSelector2OSSView>(R.id.asae_act_cover).attachRemoteUrl(
                req.coverImg
            )
        }
    }

    /**
     * Builds and shows a cancelable, non-looping picker with precise time, limited to minTs..maxTs
     * and opened at initTs; the callback gets the chosen milliseconds. Every caller ignores the
     * returned picker.
     */
    private fun obtainDatePicker(minTs: Long, maxTs: Long, initTs: Long, callback: (Long) -> Unit): CSDatePicker {
        return CSDatePicker(
            this,
            { callback(it) },
            minTs, maxTs
        ).apply {
            this.setCancelable(true)
            this.setScrollLoop(false)
            this.canShowPreciseTime = true
            this.show(initTs)
        }
    }

    /**
     * Works like execToggleType for the detail type: 0 shows the default text fields and 1 shows
     * the custom image container. Unlike the mode radios, these stay clickable in edit mode.
     */
    private fun execToggleDetailType() {
        when (req.detailType ?: 0) {
            0 -> {
                findViewById<CSTextView>(R.id.asae_detail_type_radio_sysdef).isSelected = true
                findViewById<CSTextView>(R.id.asae_detail_type_radio_custom).isSelected = false
                findViewById<ConstraintLayout>(R.id.sae_act_detail_custom_container).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.sae_act_detail_sysdef_container).visibility =
                    View.VISIBLE
            }
            1 -> {
                findViewById<CSTextView>(R.id.asae_detail_type_radio_custom).isSelected = true
                findViewById<CSTextView>(R.id.asae_detail_type_radio_sysdef).isSelected = false
                findViewById<ConstraintLayout>(R.id.sae_act_detail_custom_container).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.sae_act_detail_sysdef_container).visibility =
                    View.GONE
            }
            else -> {
            }
        }

        // Sets req.detailType at once, but submit sets it again from the custom radio's selected
        // state.
        findViewById<CSTextView>(R.id.asae_detail_type_radio_sysdef).setOnClickListener {
            it.isSelected = true
            findViewById<CSTextView>(R.id.asae_detail_type_radio_custom).isSelected = false
            req.detailType = 0
            findViewById<LinearLayout>(R.id.sae_act_detail_sysdef_container).visibility =
                View.VISIBLE
            findViewById<ConstraintLayout>(R.id.sae_act_detail_custom_container).visibility =
                View.GONE
        }
        findViewById<CSTextView>(R.id.asae_detail_type_radio_custom).setOnClickListener {
            it.isSelected = true
            findViewById<CSTextView>(R.id.asae_detail_type_radio_sysdef).isSelected = false
            req.detailType = 1
            findViewById<LinearLayout>(R.id.sae_act_detail_sysdef_container).visibility =
                View.GONE
            findViewById<ConstraintLayout>(R.id.sae_act_detail_custom_container).visibility =
                View.VISIBLE
        }
        //文字个数，系统默认描述
        findViewById<CSEditTextView>(R.id.asae_act_detail_desc).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            // The counter shows the raw length over 200, before any trimming. For example, 57
            // characters, including trailing spaces, show as "57/200".
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<CSTextView>(R.id.asae_act_detail_desc_char_count).text =
                    SpannableString("${text?.length ?: 0}/200")
            }
        })
        // Like the cover: a successful upload is read later from uploadRemoteFileUrl, and a
        // failure is only shown as a toast.
        findViewById<MediaContentSelector2OSSView>(R.id.asae_act_detail_custom_image).setFileExecCallback(
            object : IMediaSelectorViewCallback {
                override fun onUpload(localPath: String, remotePath: String) {
                }

                override fun onFailed(e: Throwable?) {
                    CSToast.t(this@StoreActisEditorActivity, e?.message)
                }
            })
        // Fills both detail layouts, whatever the type, so switching radios in edit mode still
        // shows the loaded values.
        if (isEditor) {
            findViewById<CSEditTextView>(R.id.asae_act_detail_type).setText(req.mainTitle)
            findViewById<CSEditTextView>(R.id.asae_act_detail_subtype).setText(req.subTitle)
            findViewById<CSEditTextView>(R.id.asae_act_detail_desc).setText(req.activityInfo)
            findViewById<CSTextView>(R.id.asae_act_detail_desc_char_count).text =
                (SpannableString("${req.activityInfo?.length ?: 0}/200"))
            findViewById<MediaContentSelector2OSSView>(R.id.asae_act_detail_custom_image).attachRemoteUrl(
                req.personalImg
            )
        }
    }

    /**
     * isEditor is set before the toggles run again, so they take their edit branches and lock the
     * locked controls. req.id is assigned from the bean before setupReqData writes the other
     * fields.
     */
    override fun onActivityDetail(b: StoreActivityDetailBean?) {
        loadingHide()
        isEditor = true
        req.id = b?.id
        b?.setupReqData(req)
        execToggleType()
        execToggleDetailType()
    }

    /**
     * The success message is shown for 2000 ms before RESULT_OK is returned to the caller and the
     * screen closes.
     */
    override fun onActivityCreated() {
        loading(rstr(R.string.final_toast_operate_success), false, 2000) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Handles failures from any presenter call, both detail loading and submit, by clearing the
     * loading state.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }

    /**
     * Reads the form into req, then checks it in a fixed order. The first failing check shows a
     * toast and returns before loading starts, so nothing is sent.
     */
    private fun submit() {
        findViewById<CSTextView>(R.id.block_marketing_editor_button).setOnClickListener {
            // The cover URL is read from the view at submit time. If the view has no URL, the
            // cover check below stops the submit.
            req.coverImg =
                findViewById<MediaContentSelector2OSSView>(R.id.asae_act_cover).uploadRemoteFileUrl
            req.name = findViewById<CSEditTextView>(R.id.asae_name).text?.toString()?.trim() ?: ""
            // A blank or non-numeric count becomes 0. For example, "abc" gives 0, which the
            // sign-in check below rejects.
            req.enrollNumber = (findViewById<CSEditTextView>(
                R.id.asae_signin_available_person_count
            ).text?.toString()?.toIntOrNull() ?: 0)
            // Taken from the ad radio's selected state, so anything other than ad counts as type
            // 0.
            req.type =
                (if (findViewById<CSTextView>(R.id.asae_mode_radio_ad).isSelected) 1 else 0)
            req.detailType =
                (if (findViewById<CSTextView>(R.id.asae_detail_type_radio_custom).isSelected) 1 else 0)
            // Only the fields of the chosen detail type are read again. The other type's fields
            // keep whatever req already held, such as values loaded in edit mode.
            when (req.detailType) {
                0 -> {
                    req.mainTitle =
                        findViewById<CSEditTextView>(R.id.asae_act_detail_type).text?.toString()?.trim()
                            ?: ""
                    req.subTitle =
                        findViewById<CSEditTextView>(R.id.asae_act_detail_subtype).text?.toString()?.trim()
                            ?: ""
                    req.activityInfo =
                        findViewById<CSEditTextView>(R.id.asae_act_detail_desc).text?.toString()?.trim()
                            ?: ""
                }
                1 -> {
                    req.personalImg =
                        findViewById<MediaContentSelector2OSSView>(R.id.asae_act_detail_custom_image).uploadRemoteFileUrl
                }
            }
            if (req.name.isNullOrEmpty()) {
                CSToast.t(this, "请输入活动名称")
                return@setOnClickListener
            }
            if (req.activityStartTime.isNullOrEmpty() || req.activityEndTime.isNullOrEmpty()) {
                CSToast.t(this, "请选择活动时间")
                return@setOnClickListener
            }
            // Equal times are rejected too: a start and end both at 10:00 fail this check.
            if (CSDateUtils.parse(req.activityEndTime, "yyyy-MM-dd HH:mm").time <=
                CSDateUtils.parse(req.activityStartTime, "yyyy-MM-dd HH:mm").time
            ) {
                CSToast.t(this, "请选择活动时间")
                return@setOnClickListener
            }
            // The enrollment times and count are required only in sign-in mode. The ad type skips
            // all three checks.
            if (req.type == 0) {
                if (req.enrollStartTime.isNullOrEmpty()) {
                    CSToast.t(this, "请选择报名时间")
                    return@setOnClickListener
                }
                if (req.enrollEndTime.isNullOrEmpty()) {
                    CSToast.t(this, "请选择报名时间")
                    return@setOnClickListener
                }
                if ((req.enrollNumber ?: 0) <= 0) {
                    CSToast.t(this, "请输入有效报名人数")
                    return@setOnClickListener
                }
            }
            if (req.coverImg.isNullOrEmpty()) {
                CSToast.t(this, "活动封面图片未选择或正在上传")
                return@setOnClickListener
            }
            // Each detail type checks only its own fields, matching the fields read into req
            // above.
            when (req.detailType) {
                0 -> {
                    if (req.mainTitle.isNullOrEmpty()) {
                        CSToast.t(this, "请输入标题")
                        return@setOnClickListener
                    }
                    if (req.subTitle.isNullOrEmpty()) {
                        CSToast.t(this, "请输入副标题")
                        return@setOnClickListener
                    }
                    if (req.activityInfo.isNullOrEmpty()) {
                        CSToast.t(this, "请输入活动介绍")
                        return@setOnClickListener
                    }
                }
                1 -> {
                    if (req.personalImg.isNullOrEmpty()) {
                        CSToast.t(this, "自定义图片未选择或正在上传")
                        return@setOnClickListener
                    }
                }
            }
            // Loading is shown first; it is cleared by onFailed, or ends with the success message
            // in onActivityCreated.
            loading()
            if (isEditor) {
                presenter.activityUpdate(req.copy())
            } else {
                presenter.activityCreate(req.copy())
            }
        }
    }

}
