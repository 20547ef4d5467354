/*
 * Lets the user pick a new avatar image and a birthday on the profile edit screen. In init the
 * presenter is attached to this activity, and then the click listeners are wired. The avatar row
 * opens a bottom list dialog: the second entry starts camera capture, the third opens the gallery,
 * and the first entry does nothing. The chosen files are only logged. The birthday row opens a
 * date-only picker, and the picked date is written into that row as yyyy-MM-dd. The presenter
 * callbacks only hide the loading indicator.
 */
package com.dorritix.gym.ui.mine.profile

import android.content.Context
import android.content.Intent
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.ui.mine.MainMinePresenter
import com.dorritix.gym.ui.mine.club.IProfileEdit
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSMediaHelper
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.callback.IMediaChooseCallback
import com.dorritix.gym.util.dialog.CSDialogList4Bottom
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.datepicker.CSDatePicker
import com.dorritix.gym.widget.datepicker.CSDateUtils
import java.io.File

/**
 * 功能：个人信息编辑
 */
class MineProfileActivity : BaseActivityWrapperStandard(),
    CSDatePicker.Callback,
    IProfileEdit {

    /**
     * Created with the activity, but it only delivers onEdited and onFailed here after init has
     * attached it.
     */
    private val presenter = MainMinePresenter()

    override fun init() {
        presenter.attach(this)

        setupClickEvent()
    }

    private fun setupClickEvent() {
        // 头像操作点击事件
        findViewById<ConstraintLayout>(R.id.amp_btn_avatar_container).setOnClickListener {
            // Picked entries are matched by position. Index 0 is the full-view label, which falls
            // through to else, so tapping it just closes the dialog with no action.
            CSDialogList4Bottom.with()
                .data(
                    arrayListOf(
                        rstr(R.string.mine_profile_avatar_click_full),
                        rstr(R.string.mine_profile_avatar_click_capture),
                        rstr(R.string.mine_profile_avatar_click_gallery)
                    )
                )
                .listen { index, value ->
                    when (index) {
                        1 -> {
                            mediaChoose(true)
                        }

                        2 -> {
                            mediaChoose(false)
                        }

                        else -> {
                            // do nothing
                        }
                    }
                }
                .show(supportFragmentManager)
        }

        // 用户生日点击事件
        val csDatePicker = CSDatePicker(
            this,
            this,
            "1900-01-01 00:00",
            CSDateUtils.now("yyyy-MM-dd HH:mm")
        )
        // The picker's range is fixed once, when setupClickEvent runs: from 1900-01-01 00:00 up to
        // the time this screen was set up, not the time the picker is opened.
        csDatePicker.setTitle(rstr(R.string.dialog_date_picker_birthday_title))
        csDatePicker.setScrollLoop(false)
        // The wheels do not wrap past either end, and only the date is offered, so the timestamp
        // in onTimeSelected carries no chosen time of day.
        csDatePicker.setCanShowPreciseTime(false)
        findViewById<CSStandardRowBlock>(R.id.amp_btn_birthday_container).setOnClickListener {
            // The picker opens at the current time minus ten seconds (10 * 1000 ms). For example,
            // now = 1,000,000 ms opens it at 990,000 ms.
            csDatePicker.show(System.currentTimeMillis() - 10 * 1000)
        }
    }

    /**
     * true goes to the camera and false to the gallery. Both paths report to the same callback
     * object.
     */
    private fun mediaChoose(capture: Boolean) {
        val callback = object : IMediaChooseCallback {
            override fun onCancel() {
                CSToast.t(this@MineProfileActivity, rstr(R.string.btn_cancel))
            }

            // A null list and an empty list both do nothing. Each returned file is only logged and
            // is not uploaded or shown.
            override fun onResult(result: List<File>?) {
                result?.forEach {
                    CSLogger.e("mediaChoose result: ${it}")
                }
            }
        }
        if (capture) {
            CSMediaHelper.capture(this@MineProfileActivity, callback = callback)
        } else {
            CSMediaHelper.gallery(
                this@MineProfileActivity,
                callback = callback
            )
        }
    }

    override fun onTimeSelected(timestamp: Long) {
        CSLogger.e("onTimeSelected: ${CSDateUtils.format(timestamp, "yyyy-MM-dd")}")
        // If the row has no end element, eleEnd() is null and the row keeps its old text.
        findViewById<CSStandardRowBlock>(R.id.amp_btn_birthday_container).eleEnd()
            ?.setText(CSDateUtils.format(timestamp, "yyyy-MM-dd"))
    }

    // region presenter callback

    override fun onEdited() {
        // Only the loading indicator is hidden. The screen is not updated here.
        loadingHide()
    }

    override fun onFailed(e: Throwable, code: Int) {
        // The error and the code are ignored apart from hiding the loading indicator.
        loadingHide()
    }

    // endregion

    override fun layoutResId(): Int = R.layout.activity_mine_profile

    companion object {
        /**
         * Builds the explicit intent for this screen. The caller has to start it.
         */
        fun obtain(c: Context): Intent = Intent(c, MineProfileActivity::class.java)
    }
}
