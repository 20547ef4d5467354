/*
 * Lets the user create an SMS marketing template, or view an existing one read-only. `obtain`
 * builds the Intent with the `onlyCheck` flag and an optional `src` template, and `init` reads
 * them back. In create mode, the submit handler copies the four form fields into the shared `req`,
 * checks them in order and sends `req` through `presenter`. The presenter answers through
 * `onSmsTempCreate` or `onFailed`. In view mode, `reloadData` fills the form from `src`,
 * `disableAll` locks it and the submit button is hidden.
 */
package com.dorritix.gym.ui.marketingtool.smstemp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.marketingtool.StoreSmsTemplateOvListBean
import com.dorritix.gym.bean.req.ReqStoreSmsTemplateCreate
import com.dorritix.gym.ui.marketingtool.MarketingPresenter
import com.dorritix.gym.ui.marketingtool.v.IStoreSmsTemplateCreate
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSDialogStandard4Input
import com.dorritix.gym.widget.CSEditTextScrollClash
import com.dorritix.gym.widget.CSEditTextView
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.media.IMediaSelectorViewCallback
import com.dorritix.gym.widget.media.MediaContentSelector2OSSView
import java.util.Locale

/**
 * 营销工具 - 短信 - 新增 / 查看
 */
class StoreSmsTempEditorActivity : BaseActivityWrapperStandard(), IStoreSmsTemplateCreate {

    /**
     * One request object is reused across clicks; each click overwrites all four fields before
     * validation, so no value lingers from an earlier attempt.
     */
    private val req = ReqStoreSmsTemplateCreate()
    /**
     * Attached first thing in init, so presenter results can reach this activity through
     * IStoreSmsTemplateCreate.
     */
    private val presenter = MarketingPresenter()
    private var onlyCheck = false

    override fun init() {
        presenter.attach(this)
        findViewById<CSStandardBlockTitle>(R.id.aste_title).leftImage()
            ?.setOnClickListener { finish() }
        findViewById<CSTextView>(R.id.block_marketing_editor_button).text = rstr(R.string.btn_submit)

        // If the extras or the key are absent, this falls back to false, so the screen opens in
        // create mode.
        onlyCheck = intent.extras?.getBoolean("onlyCheck") ?: false

        findViewById<CSTextView>(R.id.block_marketing_editor_button)
            .visibility = if (onlyCheck) View.GONE else View.VISIBLE

        execMediaSelector()
        execInputContent()
        findViewById<CSTextView>(R.id.block_marketing_editor_button).setOnClickListener {

            // Null text becomes "" and input is trimmed, so a name made only of spaces fails the
            // empty check below.
            req.templateName = findViewById<CSEditTextView>(R.id.aste_template_name).text?.toString()?.trim() ?: ""
            // Taken from the selector's uploaded remote URL rather than a local path; null or
            // empty is treated as no usable image.
            req.imgUrl = findViewById<MediaContentSelector2OSSView>(R.id.aste_smstemp_cover).uploadRemoteFileUrl
            req.smsTemplateName = findViewById<CSEditTextView>(R.id.aste_smstemp_name).text?.toString()?.trim() ?: ""
            req.smsTemplateContent = findViewById<CSEditTextView>(R.id.aste_template_content).text?.toString()?.trim() ?: ""

            // The checks run in form order and stop at the first failure, so only one toast shows
            // per click.
            if (req.templateName.isNullOrEmpty()) {
                CSToast.t(this@StoreSmsTempEditorActivity, "请输入营销模板名称")
                return@setOnClickListener
            }

            if (req.imgUrl.isNullOrEmpty()) {
                CSToast.t(this@StoreSmsTempEditorActivity, "图片未选择或正在上传")
                return@setOnClickListener
            }

            if (req.smsTemplateName.isNullOrEmpty()) {
                CSToast.t(this@StoreSmsTempEditorActivity, "请输入短信模板名称")
                return@setOnClickListener
            }

            if (req.smsTemplateContent.isNullOrEmpty()) {
                CSToast.t(this@StoreSmsTempEditorActivity, "请输入短信模板内容")
                return@setOnClickListener
            }

            // The loading state shown here ends in onFailed, or is replaced by the success message
            // in onSmsTempCreate.
            loading()
            presenter.smstempCreate(req)
        }

        // Runs in both modes, so the remaining SMS count is shown even when only viewing.
        execSmsCount()

        if (onlyCheck) {
            // The form is filled after the listeners are installed, and only then disabled.
            reloadData(intent.extras?.getParcelable("src"))
            disableAll()
        }
        findViewById<CSEditTextView>(R.id.aste_template_content).setOnTouchListener(
            CSEditTextScrollClash(findViewById(R.id.aste_template_content))
        )
    }

    private fun execMediaSelector() {
        findViewById<MediaContentSelector2OSSView>(R.id.aste_smstemp_cover)?.setFileExecCallback(object :
            IMediaSelectorViewCallback {
            // Upload errors are only toasted; onUpload does nothing, because submit reads
            // uploadRemoteFileUrl directly from the view.
            override fun onFailed(e: Throwable?) {
                CSToast.t(this@StoreSmsTempEditorActivity, e?.message)
            }

            override fun onUpload(localPath: String, remotePath: String) {

            }
        })
    }

    private fun execInputContent() {
        findViewById<CSEditTextView>(R.id.aste_template_content).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the current length against 700, e.g. 25 characters gives "25/700"; this is
                // a display only and does not limit input.
                findViewById<CSTextView>(R.id.aste_template_content_char_count).text =
                    SpannableString("${text?.length ?: 0}/700")
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })


        findViewById<CSImageView>(R.id.aste_template_content_short_link).setOnClickListener {
            CSDialogStandard4Input.with()
                .hint("http(s)://")
                .title("链接地址")
                .bleft(
                    rstr(R.string.btn_cancel)
                ) { dialog, _, _ ->
                    dialog.dismiss()
                }
                .bright("插入") { dialog, _, s ->
                    s as String
                    if (!(s.startsWith("http://") || s.startsWith("https://"))) {
                        CSToast.t(this@StoreSmsTempEditorActivity, "请输入正确网址")
                        return@bright
                    }

                    dialog.dismiss()
                    // The dialog is dismissed before the short-link request starts.
                    execShortLink(s)
                }
                .show(supportFragmentManager)
        }
    }

    /**
     * 创建营销模板结果
     */
    override fun onSmsTempCreate() {
        // Shows the success text for 2000 ms, then closes the screen.
        loading(rstr(R.string.final_toast_operate_success), false, 2000L) {
            finish()
        }
    }

    /**
     * Clears any loading state before showing the error message.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }

    private fun execSmsCount() {
        // The count from the callback is formatted into the string resource using the device's
        // default locale.
        presenter.messageRemainCount {
            findViewById<CSTextView>(R.id.aste_sms_remain_count)
                .text = String.format(
                Locale.getDefault(),
                rstr(R.string.main_work_marketing_smstemp_sms_count_remain),
                it
            )
        }
    }

    /**
     * 短链
     */
    private fun execShortLink(url: String) {
        loading()
        // The loading state is hidden before anything else. An error takes priority, then a null
        // or empty result; only a non-empty result is inserted.
        presenter.shortLink(url) { r, e ->
            loadingHide()
            if (e != null) {
                CSToast.t(this@StoreSmsTempEditorActivity, e.message)
                return@shortLink
            }

            if (r.isNullOrEmpty()) {
                CSToast.t(this@StoreSmsTempEditorActivity, "数据异常")
                return@shortLink
            }

            // Inserts the link with one space on each side at the cursor, e.g. a cursor at 10 puts
            // " link " starting at position 10.
            findViewById<CSEditTextView>(R.id.aste_template_content).text?.insert(
                findViewById<CSEditTextView>(R.id.aste_template_content).selectionStart,
                " $r "
            )
        }
    }

    private fun reloadData(src: StoreSmsTemplateOvListBean?) {
        // A null src leaves every field blank.
        findViewById<CSEditTextView>(R.id.aste_template_name).setText(src?.templateName ?: "")

        findViewById<MediaContentSelector2OSSView>(R.id.aste_smstemp_cover)
            .attachRemoteUrl(src?.imgUrl)
        findViewById<CSEditTextView>(R.id.aste_smstemp_name).setText(src?.smsTemplateName)
        findViewById<CSEditTextView>(R.id.aste_template_content).setText(src?.smsTemplateContent)
        // The counter is set here explicitly, matching the "n/700" format of the text watcher.
        findViewById<CSTextView>(R.id.aste_template_content_char_count).text =
            SpannableString("${findViewById<CSEditTextView>(R.id.aste_template_content).text?.length ?: 0}/700")
    }

    /**
     * The content field is made non-focusable instead of disabled, so it cannot be edited; the
     * grey background marks the read-only state.
     */
    private fun disableAll() {
        findViewById<CSEditTextView>(R.id.aste_template_name).isEnabled = false
        findViewById<MediaContentSelector2OSSView>(R.id.aste_smstemp_cover).isEnabled = false
        findViewById<CSEditTextView>(R.id.aste_smstemp_name).isEnabled = false
        findViewById<CSImageView>(R.id.aste_template_content_short_link).isEnabled = false
        findViewById<CSEditTextView>(R.id.aste_template_content).run {
            isFocusableInTouchMode = false
            isFocusable = false
        }
        findViewById<FrameLayout>(R.id.aste_template_content_root)
            .setBackgroundResource(R.drawable.shape_corner4_solid_f4f4f4_stroke1_e1e1e1)
    }

    override fun layoutResId(): Int = R.layout.activity_sms_temp_editor

    companion object {
        /**
         * By default this opens create mode with no source template.
         */
        fun obtain(c: Context, onlyCheck: Boolean = false, src: StoreSmsTemplateOvListBean? = null): Intent =
            Intent(
                c,
                StoreSmsTempEditorActivity::class.java
            ).putExtras(
                Bundle().apply {
                    // These keys must match the ones read back in init and in the view-mode
                    // branch.
                    putBoolean("onlyCheck", onlyCheck)
                    putParcelable("src", src)
                }
            )
    }
}
