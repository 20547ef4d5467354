/*
 * Builds the screen for creating, editing or only viewing a store ad, and can attach an SMS
 * marketing template to it. init asks the presenter for the ad settings. onAdSettings then builds
 * all the form handlers. In edit mode it also requests the ad detail, and onAdDetail fills req and
 * runs the setup again. Every handler writes into the shared req, which tracks location, dates,
 * material, priority and template. Publishing reads the upload URLs and template fields, validates
 * them and sends req.copy() through adCreate. Success arrives in onAdOverviewCreate and failures
 * in onFailed.
 */
package com.dorritix.gym.ui.marketingtool.ad

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.google.gson.Gson
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.marketingtool.StoreAdDetailBean
import com.dorritix.gym.bean.marketingtool.StoreAdSettingsWrapperBean
import com.dorritix.gym.bean.marketingtool.StoreSmsTemplateOvListBean
import com.dorritix.gym.bean.req.ReqMarketingStoreAdCreate
import com.dorritix.gym.bean.req.ReqStoreSmsTemplateCreate
import com.dorritix.gym.ui.marketingtool.MarketingPresenter
import com.dorritix.gym.ui.marketingtool.v.IStoreAdOverviewCreate
import com.dorritix.gym.ui.marketingtool.v.IStoreAdOverviewDetail
import com.dorritix.gym.ui.marketingtool.v.IStoreAdSettings
import com.dorritix.gym.ui.marketingtool.v.IStoreSmsTemplateList
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSBottomSelectorDialog
import com.dorritix.gym.util.dialog.CSDialogStandard4Input
import com.dorritix.gym.widget.CSEditTextScrollClash
import com.dorritix.gym.widget.CSEditTextView
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDatePicker
import com.dorritix.gym.widget.datepicker.CSDateUtils
import com.dorritix.gym.widget.media.IMediaSelectorViewCallback
import com.dorritix.gym.widget.media.MediaContentSelector2OSSView
import java.util.Locale

/**
 * The four view interfaces are the callbacks MarketingPresenter uses to deliver settings, ad
 * detail, the SMS template list and the create result back to this activity.
 */
class StoreAdEditorActivity : BaseActivityWrapperStandard(), IStoreAdOverviewDetail, IStoreSmsTemplateList,
    IStoreAdOverviewCreate, IStoreAdSettings {

    companion object {
        /**
         * A null or empty adId opens the screen in create mode, and any other value opens that ad
         * for editing. With onlyCheck true the publish button is hidden, and the form is disabled
         * once the detail has loaded.
         */
        fun obtain(c: Context, adId: String? = null, onlyCheck: Boolean = false): Intent {
            return Intent(c, StoreAdEditorActivity::class.java)
                .putExtras(Bundle().apply {
                    this.putString("adId", adId)
                    this.putBoolean("onlyCheck", onlyCheck)
                })
        }
    }

    override fun layoutResId(): Int {
        return R.layout.activity_store_ad_editor
    }

    /**
     * Stays null until onAdSettings runs. The location list, cover sizes, material_list and
     * priority options are all read from it.
     */
    private var adSettings: StoreAdSettingsWrapperBean? = null
    /**
     * Set to true only in onAdSettings when an adId was passed. It decides whether setup shows the
     * values from req or picks defaults.
     */
    private var isEditor = false
    private var onlyCheck = false
    private val presenter = MarketingPresenter()
    /**
     * Every dialog and picker handler writes into this single request object. For templateId, "-1"
     * means no template, "" means a custom template typed in here, and any other value is the id
     * of an existing template.
     */
    val req = ReqMarketingStoreAdCreate()

    /**
     * Holds the SMS template menu from the last onSmsTempList. An empty list means it hasn't been
     * fetched yet, so the selector loads it before opening.
     */
    private val smsTemplateMenuData = arrayListOf<StoreSmsTemplateOvListBean>()

    /**
     * Filled by execPriority only when the settings offer more than one priority.
     */
    private val priorityMenuData = arrayListOf<String>()

    /**
     * Shared by every media selector, and it only reports failures. The uploaded URLs are read
     * from each view's uploadRemoteFileUrl at submit time instead of being captured here.
     */
    private val mediaCallback: (IMediaSelectorViewCallback) = object : IMediaSelectorViewCallback {

        override fun onFailed(e: Throwable?) {
            CSToast.t(this@StoreAdEditorActivity, e?.message)
        }

        override fun onUpload(localPath: String, remotePath: String) {
        }
    }

    /**
     * The presenter has to be attached before any request goes out. The rest of the setup waits
     * for the settings callback, because the form's choices come from those settings.
     */
    override fun init() {
        presenter.attach(this)
        findViewById<CSStandardBlockTitle>(R.id.asae_title).leftImage()?.setOnClickListener {
            finish()
        }
        findViewById<CSStandardBlockTitle>(R.id.asae_title).centerTitle()?.also {
            // The title depends only on whether an adId was passed, so an empty string counts as
            // create mode.
            val adId = intent.extras?.getString("adId")
            it.text = rstr(
                if (adId.isNullOrEmpty()) {
                    R.string.main_work_marketing_ad_create
                } else {
                    R.string.main_work_marketing_ad_editor
                }
            )
        }
        onlyCheck = intent.extras?.getBoolean("onlyCheck") ?: false
        // New ads start with the "-1" no-template value. In edit mode the detail can replace it
        // later through fromAdDetail.
        req.templateId = "-1"
        findViewById<CSTextView>(R.id.block_marketing_editor_button).text = rstr(R.string.btn_publish)
        findViewById<CSTextView>(R.id.block_marketing_editor_button).isVisible = !onlyCheck
        // CSEditTextScrollClash is attached as the touch listener of the SMS content field.
        findViewById<CSEditTextView>(R.id.asae_ad_sms_template_content).setOnTouchListener(CSEditTextScrollClash(findViewById(R.id.asae_ad_sms_template_content)))
        loading()
        presenter.adStoreSettings()
    }

    /**
     * Wires the location, date, priority, media type, media selectors and duration controls. It
     * runs once after the settings arrive, and again in edit mode after the detail fills req, when
     * the isEditor branch at the end copies req's values into the views.
     */
    private fun setupPrimaryContent() {
        // Builds (label, advertisetype id) pairs from the settings. The fixed id gets the first
        // label, and every other advertisetype gets the second label.
        val adLocationData = arrayListOf<Pair<String, String>>().apply {
            adSettings?.advertisetype_list?.forEach {
                if (it.advertisetype == "B0FCB7287E1211EAB32B1C6F65839ACB2933") {
                    add(
                        Pair(
                            "运动推广",
                            it.advertisetype ?: ""
                        )
                    )
                } else {
                    add(
                        Pair(
                            "待机推广",
                            it.advertisetype ?: ""
                        )
                    )
                }
            }
        }.also {
            // The click handler captures this list, so it keeps working after this block ends.
            // With no locations from the settings, the click does nothing.
            findViewById<CSTextView>(R.id.asae_ad_mode).setOnClickListener { _ ->
                if (it.isEmpty()) {
                    return@setOnClickListener
                }
                CSBottomSelectorDialog.with(this)
                    .title(rstr(R.string.main_work_marketing_ad_sheet_hint))
                    .data(it)
                    .selected(
                        it.indexOfFirst { item -> item.second == req.adLocationId.toString() }
                    )
                    .listen { _, item ->
                        findViewById<CSTextView>(R.id.asae_ad_mode).text = item.first
                        // A new location can change the cover size in the tips. It also changes
                        // whether the template section shows, which needs both SMS templates
                        // enabled in the settings and this fixed location id.
                        req.adLocationId = item.second
                        showCoverSizeTip()
                        findViewById<LinearLayout>(R.id.asae_ad_template_contaienr).visibility =
                            if (
                                req.isEnableSmsTemplate == true &&
                                req.adLocationId == "B0FCB7287E1211EAB32B1C6F65839ACB2933"
                            ) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                    }
                    .show()
            }
            // A new ad defaults to the first location. With no locations, adLocationId stays null
            // and submit stops with the location toast.
            if (!isEditor) {
                req.adLocationId = it.firstOrNull()?.second
                findViewById<CSTextView>(R.id.asae_ad_mode).text = it.firstOrNull()?.first
                findViewById<LinearLayout>(R.id.asae_ad_template_contaienr).visibility =
                    if (
                        req.isEnableSmsTemplate == true &&
                        req.adLocationId == "B0FCB7287E1211EAB32B1C6F65839ACB2933"
                    ) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }
        }
        findViewById<CSTextView>(R.id.asae_ad_enable_start_date).setOnClickListener {
            // The start date can be picked from now up to five years ahead. The picker opens on
            // the chosen start date, or on today if none is set yet.
            val startTimeLimit = CSDateUtils.currentMillis()
            // selectable range: five years (365-day years)
            val endTimeLimit = CSDateUtils.currentMillis() + 157680000000L
            val showTime = CSDateUtils.parse(req.startTime ?: CSDateUtils.now("yyyy-MM-dd"), "yyyy-MM-dd").time
            obtainDatePicker(startTimeLimit, endTimeLimit, showTime) { time ->
                val timeString = CSDateUtils.format(time, "yyyy-MM-dd")
                req.startTime = timeString
                findViewById<CSTextView>(R.id.asae_ad_enable_start_date).text = timeString
                // Picking a new start date clears the end date. The end date's allowed range is
                // measured from the start, so an old end date could fall outside it.
                req.endTime = null
                findViewById<CSTextView>(R.id.asae_ad_enable_end_date).text =
                    rstr(R.string.main_work_marketing_selector_date_end)
            }
        }
        findViewById<CSTextView>(R.id.asae_ad_enable_end_date).setOnClickListener {
            // The end date needs a start date first, because that start is the lower limit of its
            // range.
            if (req.startTime.isNullOrEmpty()) {
                CSToast.t(this, "请选择开始时间")
                return@setOnClickListener
            }
            val startTimeLimit = CSDateUtils.parse(req.startTime ?: CSDateUtils.now("yyyy-MM-dd"), "yyyy-MM-dd").time
            // The end date can be up to the same five-year span after the start date. For example,
            // it can fall anywhere from the start day until five 365-day years later.
            val endTimeLimit = startTimeLimit + 157680000000L
            val showTime = CSDateUtils.parse(req.startTime ?: CSDateUtils.now("yyyy-MM-dd"), "yyyy-MM-dd").time
            obtainDatePicker(startTimeLimit, endTimeLimit, showTime) { time ->
                val timeString = CSDateUtils.format(time, "yyyy-MM-dd")
                req.endTime = timeString
                findViewById<CSTextView>(R.id.asae_ad_enable_end_date).text = timeString
            }
        }
        findViewById<CSTextView>(R.id.asae_ad_priority).setOnClickListener {
            showDialogPriority()
        }
        // These (label, value) pairs map to materialType. "0" means an image and "1" means a
        // video.
        val mediaTypeData = arrayListOf(
            Pair("图片", "0"),
            Pair("视频", "1")
        )
        findViewById<CSTextView>(R.id.asae_ad_media_type).setOnClickListener {
            CSBottomSelectorDialog.with(this)
                .title(rstr(R.string.main_work_marketing_ad_sheet_hint))
                .data(mediaTypeData)
                .selected(
                    mediaTypeData.indexOfFirst { item -> item.second == req.materialType.toString() }
                )
                .listen { _, item ->
                    findViewById<CSTextView>(R.id.asae_ad_media_type).text = item.first
                    // Picking "1" sets materialType to 1. That shows the video container and hides
                    // the image container, and submit then checks the video and cover instead of
                    // the picture and duration.
                    req.materialType = item.second.toIntOrNull() ?: 0
                    findViewById<LinearLayout>(R.id.asae_ad_img_container).visibility =
                        if (req.materialType == 0) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    findViewById<LinearLayout>(R.id.asae_ad_video_container).visibility =
                        if (req.materialType == 1) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                }
                .show()
        }
        // All three selectors share the same failure toast.
        findViewById<MediaContentSelector2OSSView>(R.id.asae_img_content).setFileExecCallback(mediaCallback)
        findViewById<MediaContentSelector2OSSView>(R.id.asae_video_cover).setFileExecCallback(mediaCallback)
        findViewById<MediaContentSelector2OSSView>(R.id.asae_video_content).setFileExecCallback(mediaCallback)
        // Called here so the tips match the default or restored location as soon as the form is
        // built.
        showCoverSizeTip()
        val durationData = arrayListOf(
            Pair("15秒", "15"),
            Pair("30秒", "30"),
            Pair("45秒", "45"),
            Pair("60秒", "60")
        )
        findViewById<CSTextView>(R.id.asae_ad_img_duration).setOnClickListener {
            CSBottomSelectorDialog.with(this)
                .title(rstr(R.string.main_work_marketing_ad_sheet_hint))
                .data(durationData)
                .selected(
                    durationData.indexOfFirst { item -> item.second == req.duration.toString() }
                )
                .listen { _, item ->
                    findViewById<CSTextView>(R.id.asae_ad_img_duration).text = item.first
                    // Picking "30秒" stores 30. Until something is picked, duration is null, and
                    // submit treats that as 0, so an image ad won't publish.
                    req.duration = item.second.toIntOrNull()
                }
                .show()
        }
        // Edit mode only. Each label is looked up from req's stored value, so a value that isn't
        // in a list leaves that text null.
        if (isEditor) {
            findViewById<CSTextView>(R.id.asae_ad_mode).text = adLocationData.firstOrNull() { it.second == req.adLocationId.toString() }?.first
            findViewById<LinearLayout>(R.id.asae_ad_template_contaienr).visibility =
                if (
                    req.isEnableSmsTemplate == true &&
                    req.adLocationId == "B0FCB7287E1211EAB32B1C6F65839ACB2933"
                ) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            findViewById<CSTextView>(R.id.asae_ad_media_type).text = mediaTypeData.firstOrNull() { it.second == req.materialType.toString() }?.first
            findViewById<LinearLayout>(R.id.asae_ad_img_container).visibility =
                if (req.materialType == 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            findViewById<LinearLayout>(R.id.asae_ad_video_container).visibility =
                if (req.materialType == 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            findViewById<CSTextView>(R.id.asae_ad_img_duration).text = durationData.firstOrNull() { it.second == req.duration.toString() }?.first
            findViewById<CSEditTextView>(R.id.asae_ad_name).setText(req.adName ?: "")
            if (!req.startTime.isNullOrEmpty()) {
                findViewById<CSTextView>(R.id.asae_ad_enable_start_date).text = req.startTime ?: ""
            }
            if (!req.endTime.isNullOrEmpty()) {
                findViewById<CSTextView>(R.id.asae_ad_enable_end_date).text = req.endTime ?: ""
            }
            // Shows the ad's existing media. Submit reads uploadRemoteFileUrl back from these
            // views, so it can send the same URLs again without a new upload.
            findViewById<MediaContentSelector2OSSView>(R.id.asae_img_content).attachRemoteUrl(req.picture)
            findViewById<MediaContentSelector2OSSView>(R.id.asae_video_cover).attachRemoteUrl(req.coverPicture)
            findViewById<MediaContentSelector2OSSView>(R.id.asae_video_content).attachRemoteUrl(req.video)
        }
    }

    /**
     * Shows the cover size of the chosen ad location in both cover tips. A location without a
     * size leaves the tips as they are.
     */
    private fun showCoverSizeTip() {
        (adSettings?.advertisetype_list?.firstOrNull { it.advertisetype == req.adLocationId }?.obtainEquipSize())?.also {
            // A size of (1080, 1920) gives "（封面图尺寸1080*1920，大小不超过2M）", and both tips get the same
            // text.
            val extraTip = "（封面图尺寸${it.first}*${it.second}，大小不超过2M）"
            findViewById<CSTextView>(R.id.asae_img_content_tip).text = extraTip
            findViewById<CSTextView>(R.id.asae_video_cover_tip).text = extraTip

            findViewById<CSTextView>(R.id.asae_img_content_tip).isVisible = true
            findViewById<CSTextView>(R.id.asae_video_cover_tip).isVisible = true
        }
    }

    /**
     * Wraps CSDatePicker between the given limits and opens it at showTime. The chosen time in
     * milliseconds is passed to block.
     */
    private fun obtainDatePicker(startTimeLimit: Long, endTimeLimit: Long, showTime: Long, block: (Long) -> (Unit)): CSDatePicker {
        return CSDatePicker(
            this,
            {
                block.invoke(it)
            },
            startTimeLimit,
            endTimeLimit
        ).apply {
            setCancelable(true)
            setScrollLoop(false)
            setCanShowPreciseTime(false)
            show(showTime)
        }
    }

    /**
     * Wires the template selector, the character counter, the short-link insert and the template
     * cover upload. In edit mode, if the detail set a real template id, it also loads the list so
     * that template's fields can be filled and locked.
     */
    private fun setupTemplate() {
        findViewById<CSTextView>(R.id.asae_ad_tmeplates_selector).setOnClickListener {
            // The first click fetches up to 200 templates. onSmsTempList then opens the selector,
            // and later clicks reuse the cached menu.
            if (smsTemplateMenuData.isEmpty()) {
                loading()
                presenter.smstempList(page = 1, size = 200)
            } else {
                showDialogSmsTemplate()
            }
        }
        // Each call adds a watcher, so in edit mode two watchers write the same count.
        findViewById<CSEditTextView>(R.id.asae_ad_sms_template_content).addTextChangedListener(
            object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Shows the current length against 700. For example, 12 typed characters show
                    // "12/700".
                    findViewById<CSTextView>(R.id.asae_ad_sms_template_content_char_count).text =
                        SpannableString("${s?.length ?: 0}/700")
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
        )
        findViewById<CSImageView>(R.id.asae_ad_sms_template_content_short_link).setOnClickListener {
            CSDialogStandard4Input
                .with()
                .hint("http(s)://")
                .title("链接地址")
                .bleft(rstr(R.string.btn_cancel)) { fragment, _, _ ->
                    fragment.dismiss()
                }
                .bright("插入") { fragment, _, obj ->
                    val url = obj as String
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        CSToast.t(this, "请输入正确网址")
                        return@bright
                    }
                    fragment.dismiss()
                    // The dialog is dismissed before the request starts, so any error appears as a
                    // toast on this screen.
                    execShortLink(url)
                }
                .show(supportFragmentManager)
        }
        findViewById<MediaContentSelector2OSSView>(R.id.asae_ad_template_cover).setFileExecCallback(mediaCallback)

        // In edit mode with a template id set (not the "-1" of no template), the list is fetched in
        // mode 1. That fills the template fields and locks them instead of opening the selector.
        if (isEditor && req.templateId != null && req.templateId != "" && req.templateId != "-1") {
            presenter.smstempList(page = 1, size = 200, mode = 1)
        }
    }

    /**
     * Asks the presenter to shorten url, then inserts the result at the cursor of the SMS content
     * field. An error or an empty result only shows a toast.
     */
    private fun execShortLink(url: String) {
        loading()
        presenter.shortLink(url) { result, throwable ->
            loadingHide()
            if (throwable != null) {
                CSToast.t(this, throwable.message)
                return@shortLink
            }
            if (result.isNullOrEmpty()) {
                CSToast.t(this, "数据异常")
                return@shortLink
            }
            // The link is wrapped in spaces so it doesn't run into the text on either side, and
            // the watcher updates the count.
            findViewById<CSEditTextView>(R.id.asae_ad_sms_template_content).text?.insert(
                findViewById<CSEditTextView>(R.id.asae_ad_sms_template_content).selectionStart,
                " $result "
            )
        }
    }

    /**
     * Fills the remaining-SMS label by passing the presenter's count to the string resource's
     * format, using the default locale.
     */
    private fun execSmsCount() {
        presenter.messageRemainCount { remain ->
            findViewById<CSTextView>(R.id.asae_ad_sms_remain_count).text = String.format(
                Locale.getDefault(),
                rstr(R.string.main_work_marketing_smstemp_sms_count_remain),
                remain
            )
        }
    }

    /**
     * Sets the publish handler. It is called only from onAdSettings, so the listener is set once.
     * Each tap reads the current view values into req before checking them.
     */
    private fun submit() {
        findViewById<CSTextView>(R.id.block_marketing_editor_button).setOnClickListener {
            // These are the URLs that have finished uploading. A file still uploading leaves its
            // field empty, so the matching check below fails with an "uploading" toast.
            req.picture = findViewById<MediaContentSelector2OSSView>(R.id.asae_img_content).uploadRemoteFileUrl
            req.coverPicture = findViewById<MediaContentSelector2OSSView>(R.id.asae_video_cover).uploadRemoteFileUrl
            req.video = findViewById<MediaContentSelector2OSSView>(R.id.asae_video_content).uploadRemoteFileUrl
            req.adName = findViewById<CSEditTextView>(R.id.asae_ad_name).text?.trim()?.toString() ?: ""

            // This is true whenever templateId isn't "-1". A custom or existing template then gets
            // stDto rebuilt from the template fields, and with no template stDto stays as it was.
            if (req.templateId.isNullOrEmpty() || req.templateId != "-1") {
                req.stDto = ReqStoreSmsTemplateCreate().apply {
                    this.templateName = findViewById<CSEditTextView>(R.id.asae_ad_template_name).text?.trim()?.toString() ?: ""
                    this.imgUrl = findViewById<MediaContentSelector2OSSView>(R.id.asae_ad_template_cover).uploadRemoteFileUrl
                    this.smsTemplateName = findViewById<CSEditTextView>(R.id.asae_ad_sms_template_name).text?.trim()?.toString() ?: ""
                    this.smsTemplateContent = findViewById<CSEditTextView>(R.id.asae_ad_sms_template_content).text?.trim()?.toString() ?: ""
                }
            }

            // The checks run in the order name, location, dates, then the type-specific media.
            // Only the first failure is shown.
            if (req.adName.isNullOrEmpty()) {
                CSToast.t(this, "请输入推广内容名称")
                return@setOnClickListener
            }
            if (req.adLocationId == null) {
                CSToast.t(this, "请选择推广位置")
                return@setOnClickListener
            }
            if (req.startTime.isNullOrEmpty() || req.endTime.isNullOrEmpty()) {
                CSToast.t(this, "请选择投放时间")
                return@setOnClickListener
            }
            // Image ads need a duration above zero and a picture. Video ads need a cover and a
            // video. Any other materialType skips both checks.
            if (req.materialType == 0) {
                if ((req.duration ?: 0) <= 0) {
                    CSToast.t(this, "请选择图片时长")
                    return@setOnClickListener
                }
                if (req.picture.isNullOrEmpty()) {
                    CSToast.t(this, "宣传图片未选择或正在上传")
                    return@setOnClickListener
                }
            } else if (req.materialType == 1) {
                if (req.coverPicture.isNullOrEmpty()) {
                    CSToast.t(this, "视频封面未选择或正在上传")
                    return@setOnClickListener
                }
                if (req.video.isNullOrEmpty()) {
                    CSToast.t(this, "视频未选择或正在上传")
                    return@setOnClickListener
                }
            }
            // The template fields are required only for the fixed location with a custom template
            // (null or ""). An existing template id or "-1" skips these checks.
            if (req.adLocationId == "B0FCB7287E1211EAB32B1C6F65839ACB2933" && (req.templateId == null || req.templateId == "")) {
                if (req.stDto?.templateName.isNullOrEmpty()) {
                    CSToast.t(this, "请输入营销模板名称")
                    return@setOnClickListener
                }
                if (req.stDto?.imgUrl.isNullOrEmpty()) {
                    CSToast.t(this, "营销模板图片未选择或正在上传")
                    return@setOnClickListener
                }
                if (req.stDto?.smsTemplateName.isNullOrEmpty()) {
                    CSToast.t(this, "请输入短信模板名称")
                    return@setOnClickListener
                }
                if (req.stDto?.smsTemplateContent.isNullOrEmpty()) {
                    CSToast.t(this, "请输入短信模板内容")
                    return@setOnClickListener
                }
            }
            // Adds the material_list of the chosen location from the settings. A location not
            // found there leaves it null.
            req.material_list = adSettings?.advertisetype_list?.firstOrNull { it.advertisetype == req.adLocationId }?.material_list
            CSLogger.e(this@StoreAdEditorActivity, "req.json: ${Gson().toJson(req.copy())}")
            loading()
            // Loading stays on until onAdOverviewCreate or onFailed.
            presenter.adCreate(req.copy())
        }
    }

    /**
     * The detail arrives after the first setup pass in onAdSettings, so both setup methods and
     * execPriority run again here with req now filled in.
     */
    override fun onAdDetail(b: StoreAdDetailBean?) {
        loadingHide()
        req.fromAdDetail(b)
        setupPrimaryContent()
        setupTemplate()
        execPriority(adSettings?.obtainPriority() ?: emptyList())
        // Disabling comes after the setup above, so in view-only mode the fields show the ad's
        // data before they are locked.
        if (onlyCheck) {
            disableAll()
        }
    }

    /**
     * The menu always starts with two fixed entries: "空" with id "-1" for no template, and "自定义"
     * with id "" for a custom template. Only fetched templates with state 0 are added after them.
     * For example, five results with three in state 0 give a menu of five.
     */
    override fun onSmsTempList(b: MutableList<StoreSmsTemplateOvListBean>, mode: Int) {
        loadingHide()
        if (smsTemplateMenuData.isNotEmpty()) {
            smsTemplateMenuData.clear()
        }
        smsTemplateMenuData.add(
            StoreSmsTemplateOvListBean(
                templateName = "空",
                id = "-1"
            )
        )
        smsTemplateMenuData.add(
            StoreSmsTemplateOvListBean(
                templateName = "自定义",
                id = ""
            )
        )
        smsTemplateMenuData.addAll(
            b.filter {
                it.state == 0
            }
        )
        // Mode 1 is the edit-mode request from setupTemplate. It fills and locks the fields for
        // req.templateId instead of opening the selector.
        if (mode == 1) {
            fillContentAndDisableSmsTemplate()
        } else {
            showDialogSmsTemplate()
        }
    }

    /**
     * On success, loading shows the success text with 2000L as its delay, and its completion block
     * closes the screen.
     */
    override fun onAdOverviewCreate() {
        loading(
            rstr(R.string.final_toast_operate_success),
            false,
            2000L
        ) {
            finish()
        }
    }

    /**
     * The settings are stored before any setup, because every setup step reads them.
     */
    override fun onAdSettings(b: StoreAdSettingsWrapperBean?) {
        adSettings = b
        req.isEnableSmsTemplate = b?.isEnableSmsTemplate ?: false
        loadingHide()
        val adId = intent.extras?.getString("adId") ?: ""
        // In edit mode, the setup below runs before the detail arrives, and onAdDetail runs it
        // again once req has been filled.
        if (adId.isNotEmpty()) {
            isEditor = true
            req.id = adId

            presenter.adDetail(adId)
        }
        setupPrimaryContent()
        setupTemplate()
        submit()
        execSmsCount()
        execPriority(b?.obtainPriority() ?: emptyList())
    }

    /**
     * This is the shared failure path for every presenter request. It clears loading and shows the
     * error message.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }

    /**
     * Lists the cached menu as (name, id) pairs. A null templateId highlights the "" custom entry,
     * because the elvis is applied before the comparison.
     */
    private fun showDialogSmsTemplate() {
        CSBottomSelectorDialog.with(this)
            .title(rstr(R.string.main_work_marketing_ad_sheet_hint))
            .data(
                smsTemplateMenuData.map { Pair(it.templateName ?: "", it.id ?: "") }
                    .toCollection(arrayListOf())
            )
            .selected(
                smsTemplateMenuData.indexOfFirst { it.id == req.templateId ?: "" }
            )
            .listen { _, item ->
                findViewById<CSTextView>(R.id.asae_ad_tmeplates_selector).text = item.first
                // Only "-1" hides the template fields. Both the custom entry and existing
                // templates show them.
                findViewById<LinearLayout>(R.id.asae_ad_template_content_container).visibility =
                    if (item.second == "-1") {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                // Clearing stDto makes submit rebuild it from the fields for the new choice.
                req.stDto = null
                req.templateId = item.second
                // Custom and no-template reset the fields to empty and editable. An existing
                // template fills its saved values and locks them.
                if (item.second == "" || item.second == "-1") {
                    clearSmsTemplate()
                } else {
                    fillContentAndDisableSmsTemplate()
                }
            }
            .show()
    }

    /**
     * Empties the template fields, resets the counter to "0/700", and makes the fields editable
     * again with the input background.
     */
    private fun clearSmsTemplate() {
        findViewById<CSEditTextView>(R.id.asae_ad_template_name).setText("")
        findViewById<MediaContentSelector2OSSView>(R.id.asae_ad_template_cover).clear()
        findViewById<CSEditTextView>(R.id.asae_ad_sms_template_name).setText("")
        findViewById<CSEditTextView>(R.id.asae_ad_sms_template_content).setText("")
        findViewById<CSTextView>(R.id.asae_ad_sms_template_content_char_count).text = SpannableString("0/700")
        findViewById<CSEditTextView>(R.id.asae_ad_template_name).isEnabled = true
        findViewById<MediaContentSelector2OSSView>(R.id.asae_ad_template_cover).isEnabled = true
        findViewById<CSEditTextView>(R.id.asae_ad_sms_template_name).isEnabled = true
        findViewById<CSImageView>(R.id.asae_ad_sms_template_content_short_link).isEnabled = true
        findViewById<CSEditTextView>(R.id.asae_ad_sms_template_content).run {
            this.isFocusable = true
            this.isFocusableInTouchMode = true
        }
        findViewById<FrameLayout>(R.id.aste_template_content_root).setBackgroundResource(R.drawable.selector_marketing_input_backgroud)
    }

    /**
     * Looks up req.templateId in the cached menu and copies that template's values into the
     * fields. It then locks them with the read-only background.
     */
    private fun fillContentAndDisableSmsTemplate() {
        // If the id isn't in the cached menu, the fields are set from null values and the counter
        // shows "0/700", but they are still locked.
        val target = smsTemplateMenuData.firstOrNull { it.id == req.templateId }
        target?.templateName?.also {
            findViewById<CSTextView>(R.id.asae_ad_tmeplates_selector).text = target.templateName ?: ""
        }
        findViewById<CSEditTextView>(R.id.asae_ad_template_name).setText(target?.templateName)
        findViewById<MediaContentSelector2OSSView>(R.id.asae_ad_template_cover).attachRemoteUrl(target?.imgUrl)
        findViewById<CSEditTextView>(R.id.asae_ad_sms_template_name).setText(target?.smsTemplateName)
        findViewById<CSEditTextView>(R.id.asae_ad_sms_template_content).setText(target?.smsTemplateContent)
        findViewById<CSTextView>(R.id.asae_ad_sms_template_content_char_count).text = SpannableString("${target?.smsTemplateContent?.length ?: 0}/700")

        findViewById<CSEditTextView>(R.id.asae_ad_template_name).isEnabled = false
        findViewById<MediaContentSelector2OSSView>(R.id.asae_ad_template_cover).isEnabled = false
        findViewById<CSEditTextView>(R.id.asae_ad_sms_template_name).isEnabled = false
        findViewById<CSImageView>(R.id.asae_ad_sms_template_content_short_link).isEnabled = false
        findViewById<CSEditTextView>(R.id.asae_ad_sms_template_content).run {
            this.isFocusable = false
            this.isFocusableInTouchMode = false
        }
        findViewById<FrameLayout>(R.id.aste_template_content_root).setBackgroundResource(R.drawable.shape_corner4_solid_f4f4f4_stroke1_e1e1e1)
    }

    /**
     * Zero or one option hides the priority row. With ["1","2","3"], the row shows and those three
     * become the choices.
     */
    private fun execPriority(src: List<String>) {
        if (src.size <= 1) {
            findViewById<LinearLayout>(R.id.asae_ad_priority_contaienr).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.asae_ad_priority_contaienr).visibility = View.VISIBLE
            if (priorityMenuData.isNotEmpty()) {
                priorityMenuData.clear()
            }
            priorityMenuData.addAll(src)
        }
        // Edit mode shows the ad's stored priority even when the row is hidden.
        if (isEditor && req.priority != null && req.priority != "") {
            findViewById<CSTextView>(R.id.asae_ad_priority).text = req.priority
        }
    }

    /**
     * With no options cached, which is the case whenever execPriority got one option or fewer, the
     * click does nothing.
     */
    private fun showDialogPriority() {
        if (priorityMenuData.isEmpty()) {
            return
        }
        CSBottomSelectorDialog.with(this)
            .title(rstr(R.string.main_work_marketing_ad_sheet_hint))
            .data(
                priorityMenuData.map { Pair(it, it) }
                    .toCollection(arrayListOf())
            )
            .selected(
                priorityMenuData.indexOfFirst { it == (req.priority ?: "") }
            )
            .listen { _, item ->
                findViewById<CSTextView>(R.id.asae_ad_priority).text = item.first
                req.priority = item.second
            }
            .show()
    }

    /**
     * Used only in view-only mode. It locks every field, including the template section, and gives
     * the template content the read-only background. The publish button is left alone because init
     * already hid it.
     */
    private fun disableAll() {
        findViewById<CSEditTextView>(R.id.asae_ad_name).isEnabled = false
        findViewById<CSTextView>(R.id.asae_ad_mode).isEnabled = false
        findViewById<CSTextView>(R.id.asae_ad_enable_start_date).isEnabled = false
        findViewById<CSTextView>(R.id.asae_ad_enable_end_date).isEnabled = false
        findViewById<CSTextView>(R.id.asae_ad_priority).isEnabled = false
        findViewById<CSTextView>(R.id.asae_ad_media_type).isEnabled = false
        findViewById<CSTextView>(R.id.asae_ad_img_duration).isEnabled = false
        findViewById<MediaContentSelector2OSSView>(R.id.asae_img_content).isEnabled = false
        findViewById<MediaContentSelector2OSSView>(R.id.asae_video_cover).isEnabled = false
        findViewById<MediaContentSelector2OSSView>(R.id.asae_video_content).isEnabled = false
        findViewById<CSTextView>(R.id.asae_ad_tmeplates_selector).isEnabled = false
        findViewById<CSEditTextView>(R.id.asae_ad_template_name).isEnabled = false
        findViewById<MediaContentSelector2OSSView>(R.id.asae_ad_template_cover).isEnabled = false
        findViewById<CSEditTextView>(R.id.asae_ad_sms_template_name).isEnabled = false
        findViewById<CSImageView>(R.id.asae_ad_sms_template_content_short_link).isEnabled = false
        findViewById<CSEditTextView>(R.id.asae_ad_sms_template_content).run {
            this.isFocusable = false
            this.isFocusableInTouchMode = false
        }
        findViewById<FrameLayout>(R.id.aste_template_content_root).setBackgroundResource(R.drawable.shape_corner4_solid_f4f4f4_stroke1_e1e1e1)
    }
}
