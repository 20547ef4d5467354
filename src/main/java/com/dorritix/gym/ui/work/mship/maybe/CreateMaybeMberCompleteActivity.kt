/*
 * Runs the follow-up screen after a prospective member is saved. From here the user can start
 * another creation, close the screen, attach a face photo or push an order. A face photo comes
 * either from the camera, returned through onActivityResult, or from the gallery callback. Both
 * paths reach uploadFace, which uploads the file in a coroutine and sends the returned url through
 * editPresenter. The presenter answers through onEdited or onFailed. memberInfo is read from the
 * intent in init and feeds both the upload request and the push-order screen. selectedFaceImg
 * holds the face url once an update succeeds.
 */
package com.dorritix.gym.ui.work.mship.maybe

import android.content.Context
import android.content.Intent
import android.view.View

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.Constants
import com.dorritix.gym.base.PermissionConstants
import com.dorritix.gym.bean.member.MDBasicInfo
import com.dorritix.gym.bean.req.CreateMaybeMember
import com.dorritix.gym.bean.req.MemberRecoveryDays
import com.dorritix.gym.ui.work.fm.POrderSelectMshipCardActivitys
import com.dorritix.gym.ui.work.member.IMemberEditor
import com.dorritix.gym.ui.work.member.MemberDetailPresenter
import com.dorritix.gym.util.CSMediaHelper
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.callback.IMediaChooseCallback
import com.dorritix.gym.util.dialog.CSDialogList4Bottom
import com.dorritix.gym.util.trd.CSOSSHelper
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar

import java.io.File

import kotlinx.coroutines.launch

class CreateMaybeMberCompleteActivity : BaseActivityWrapperStandard(), IMemberEditor {

    /**
     * 1. 如果有人脸录入权限,显示人脸照片入口
     * 2. 如果有推送合同权限,显示推送合同入口
     */

    companion object {

        /**
         * memberInfo defaults to null; the screen then opens with no ids, so the upload request
         * and the push-order screen receive null.
         */
        fun obtain(c: Context, memberInfo: MDBasicInfo? = null): Intent {
            return Intent(c, CreateMaybeMberCompleteActivity::class.java).putExtra("memberInfo", memberInfo)
        }

    }

    override fun layoutResId(): Int = R.layout.activity_create_maybe_member_complete

    private var memberInfo: MDBasicInfo? = null

    /**
     * Attached in init; its update results come back through onEdited or onFailed.
     */
    protected val editPresenter: MemberDetailPresenter = MemberDetailPresenter()

    override fun init() {
        val rtBack = findViewById<CSStandardBlockTitle>(R.id.acmmc_title).leftImage()
        rtBack?.setOnClickListener {
            finish()
        }
        editPresenter.attach(this)
        // Read under the same "memberInfo" key that obtain writes.
        memberInfo = intent.getParcelableExtra("memberInfo")

    }

    override fun setupViewClick() {
        findViewById<CSTextView>(R.id.acmmc_continue).setOnClickListener {
            startActivity(CreateMaybeMemberActivity.obtain(this))
            finish()
        }
        findViewById<CSTextView>(R.id.acmmc_close).setOnClickListener { v ->
            finish()
        }
        findViewById<CSStandardRowBlock>(R.id.acmmc_face).setOnClickListener {
            val localPermission = Constants.obtainLocalAvailablePermission()
            // The permission checked depends on selectedFaceImg. While it is empty, the add-face
            // permission is required. Once a face is set, the update-face permission is required.
            // For example, with no face yet and no add permission, the toast shows the first
            // message and the dialog is never opened.
            if (if (selectedFaceImg.isEmpty()) {
                        !localPermission.contains(PermissionConstants.MAIN_WORK_MMMANAGE_ADD_MEMBER_FACE)
                    } else {
                        !localPermission.contains(PermissionConstants.MAIN_WORK_MMMANAGE_UPDATE_MEMBER_FACE)
                    }
            ) {
                CSToast.t(this@CreateMaybeMberCompleteActivity,
                        if (selectedFaceImg.isEmpty()) "暂无权限" else "您已经添加过人脸照片了~")
                return@setOnClickListener
            }

            // The listener tells the options apart by comparing the picked text with the same two
            // string resources used to build the list.
            val bottom = CSDialogList4Bottom.with()
                    .data(arrayListOf(
                            rstr(R.string.md_basic_info_face_capture),
                            rstr(R.string.md_basic_info_face_from_gallery)
                    ))
                    .listen { _, value ->
                        if (value == rstr(R.string.md_basic_info_face_capture)) {
                            // 20140 is the request code that onActivityResult matches to find the
                            // capture result.
                            CSMediaHelper.captureWithFace(this, 20140)
                        } else if (value == rstr(R.string.md_basic_info_face_from_gallery)) {
                            mediaChoose()
                        }
                    }
            bottom.show(supportFragmentManager)
        }

        findViewById<CSStandardRowBlock>(R.id.acmmc_push_order).setOnClickListener {
            startActivity(POrderSelectMshipCardActivitys.obtain(this, memberInfo, false))
            finish()

        }


        // The face row and the avatar are both shown only with the add-face permission; the update
        // permission never affects their visibility.
        val localPermission = Constants.obtainLocalAvailablePermission()
        val mdAddFaceP = localPermission.contains(PermissionConstants.MAIN_WORK_MMMANAGE_ADD_MEMBER_FACE)
        findViewById<CSStandardRowBlock>(R.id.acmmc_face).visibility =
                if (mdAddFaceP) View.VISIBLE else View.GONE
        findViewById<CSUserAvatar>(R.id.acmmc_face_show).visibility =
                if (mdAddFaceP) View.VISIBLE else View.GONE

        findViewById<CSStandardRowBlock>(R.id.acmmc_push_order).visibility =
                if (localPermission.contains(PermissionConstants.MAIN_WORK_MMMANAGE_PUSH_ORDER)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for this request code is handled. A missing path extra falls
        // back to an empty path, which is still passed to uploadFace.
        if (requestCode == 20140 && resultCode == RESULT_OK) {
            val path = data?.getStringExtra("original_img_local_path") ?: ""
            val file = File(path)
            uploadFace(file)
        }
    }

    /**
     * Uploads [file] and sends the returned url as the member's face image.
     */
    private fun uploadFace(file: File) {
        // Loading appears before the upload. It is hidden again on a null url, by onFailed, or
        // replaced by the success message in onEdited.
        getCommonScope().launch {
            loading()
            val faceImg = CSOSSHelper.upload(this@CreateMaybeMberCompleteActivity, file)
            // When upload returns null, no update request is sent and the loading state is hidden.
            if (faceImg == null) {
                loadingHide()
            } else {
                // The update carries only the face url and the two ids taken from memberInfo.
                editPresenter.update(CreateMaybeMember(faceImg = faceImg,
                        id = memberInfo?.id,
                        memberId = memberInfo?.memberId))
            }
        }
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }

    /**
     * Only a non-empty faceImg updates state. Once selectedFaceImg is set, later taps on the face
     * row check the update permission instead of the add permission.
     */
    override fun onEdited(pre: CreateMaybeMember) {
        loading(rstr(R.string.final_toast_operate_success), false, 1200)
        pre.faceImg?.let {
            if (it.isNotEmpty()) {
                selectedFaceImg = it
                findViewById<CSUserAvatar>(R.id.acmmc_face_show).loadImage(selectedFaceImg)
            }
        }
    }

    override fun onRecoveryDays(d: MemberRecoveryDays?) {

    }

    /**
     * Stays empty until a face update succeeds.
     */
    private var selectedFaceImg = ""

    private fun mediaChoose() {
        val callback = object : IMediaChooseCallback {

            override fun onCancel() {
                CSToast.t(this@CreateMaybeMberCompleteActivity, rstr(R.string.btn_cancel))
            }

            // Only the first chosen file is uploaded; a null or empty list does nothing.
            override fun onResult(value: MutableList<File>?) {
                value?.let { files ->
                    if (files.isNotEmpty()) {
                        uploadFace(files[0])
                    }
                }
            }

        }
        CSMediaHelper.gallery(
                this,
                1,
                true,
                0,
                false,
                false,
                callback)
    }

}
