/*
 * Shows the signed-in user's club profile (avatar, nickname, club name, name, roles and stores)
 * and lets the user change the avatar and nickname. initView attaches the presenter, fills the
 * rows from CSLocalRepo, loads store names from the database in commonScope, then wires the click
 * handlers. A new avatar goes from camera or gallery through CSOSSHelper.upload into
 * presenter.profileEdit, and a new nickname goes from an input dialog into the same call. The
 * result comes back through onEdited or onFailed. funcTypeData and mineStores are filled in
 * initView and read again by the roles and stores dialogs.
 */
package com.dorritix.gym.ui.mine.club

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.repo.dao.CSDBHelper
import com.dorritix.gym.repo.local.CSFuncType
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.mine.MainMinePresenter
import com.dorritix.gym.util.CSMediaHelper
import com.dorritix.gym.util.CSMediaPreviewHelper
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.callback.IMediaChooseCallback
import com.dorritix.gym.util.dialog.CSDialogList4Bottom
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.util.dialog.CSDialogStandard4Input
import com.dorritix.gym.util.trd.CSOSSHelper
import java.io.File
import kotlinx.android.synthetic.main.fragment_club_info_basic.*
import kotlinx.coroutines.launch

/**
 *
 * 1 头像
 * 2 昵称
 * 3 俱乐部别名
 * 4 身份
 * 5 负责门店
 */
class ClubInfoDetailBasicFragment : BaseKtLazyWithHiddenFragment(), IProfileEdit {

    /**
     * Attached to this fragment in initView, before any click handler can call profileEdit.
     */
    internal val presenter: MainMinePresenter = MainMinePresenter()

    /**
     * Role labels built in initView; the row shows them joined by "、" and the roles dialog shows
     * them one per line.
     */
    private val funcTypeData : ArrayList<String> = arrayListOf()
    /**
     * Store names; this stays empty until the allStores coroutine returns a non-null list.
     */
    private val mineStores : ArrayList<String> = arrayListOf()

    override fun layoutResId(): Int {
        return R.layout.fragment_club_info_basic
    }

    /**
     * Nothing is loaded here; all setup happens in initView.
     */
    override fun data() { }

    override fun initView() {
        presenter.attach(this)

        fragment_cib_avatar.loadImage(CSLocalRepo.avatar(), 0, CSLocalRepo.gender(), false, 0)
        fragment_cib_nickname.eleEnd()?.text = CSLocalRepo.nickName()

        fragment_cib_club_name.eleEnd()?.typeface = Typeface.DEFAULT_BOLD
        fragment_cib_club_name.eleEnd()?.text = CSLocalRepo.clubName()
        fragment_cib_name.eleEnd()?.text = CSLocalRepo.name()

        // user / membership staff and formal staffs.
        if (CSLocalRepo.isStaffMember()) {
            // Each flag is checked on its own, so a user with several staff flags gets several
            // labels in the fixed order member, coach, group, other; with no flags the list and
            // the row stay empty.
            funcTypeData.add(CSFuncType.MEMBER.getTypeName())
        }
        if (CSLocalRepo.isStaffCoachLesson()) {
            funcTypeData.add(CSFuncType.COACH.getTypeName())
        }
        if (CSLocalRepo.isStaffCoachGroup()) {
            funcTypeData.add(CSFuncType.GROUP.getTypeName())
        }
        if (CSLocalRepo.isStaffOther()) {
            funcTypeData.add(CSFuncType.OTHER.getTypeName())
        }
        with(fragment_cib_roles){
            eleEnd()?.ellipsize = TextUtils.TruncateAt.END
            // TextView filters also apply to setText, so the joined roles are cut to 10
            // characters; the full list is visible only in the roles dialog.
            eleEnd()?.filters = arrayOf(android.text.InputFilter.LengthFilter(10))
            eleEnd()?.maxLines = 1
            eleEnd()?.text = funcTypeData.joinToString(separator = "、")
        }

        with(fragment_cib_stores){
            eleEnd()?.ellipsize = TextUtils.TruncateAt.END
            // The same 10-character limit applies to the store names set later by the coroutine.
            eleEnd()?.filters = arrayOf(android.text.InputFilter.LengthFilter(10))
            eleEnd()?.maxLines = 1
        }
        // 获取当前所有的门店.
        commonScope.launch {
            val storeEntities = CSDBHelper.allStores()
            // A null result leaves mineStores empty and the row blank; a null storeName becomes
            // "", which still takes a slot between separators.
            if (null != storeEntities) {
                mineStores.addAll(storeEntities.map { raw -> raw.storeName ?: "" })
                fragment_cib_stores.eleEnd()?.text = mineStores.joinToString(separator = "、")
            }
        }

        setupClickEvent()
    }


    private fun setupClickEvent(){
        with(fragment_cib_avatar_container){
            this.setOnClickListener{
                // The listener's idx follows the order of this list: 0 previews the avatar, 1
                // takes a photo, 2 picks from the gallery.
                CSDialogList4Bottom.with()
                    .data(
                        arrayListOf(
                        rstr(R.string.mine_profile_avatar_click_full),
                        rstr(R.string.mine_profile_avatar_click_capture),
                        rstr(R.string.mine_profile_avatar_click_gallery)))
                    .listen { idx, tag ->
                        when (idx) {
                            // Previews the current image, or "" when none is loaded; `it` is the
                            // tapped container view.
                            0 -> CSMediaPreviewHelper.with(requireContext())
                                .medias(fragment_cib_avatar.currentImage() ?: "")
                                .view(it)
                                .go()
                            1 -> mediaChoose(true)
                            2 -> mediaChoose(false)
                            else -> {}
                        }
                    }
                    .show(childFragmentManager)
            }
        }
        with(fragment_cib_nickname){
            eleEnd()?.setCompoundDrawables(
                null
                ,
                null
                ,
                rdr(R.mipmap.icon_more_cfcfcf)
                ,
                null
            )
            this.setOnClickListener {
                // The dialog opens with the current nickname and caps input at 10 characters;
                // confirming shows loading and sends the new nickname with a null first argument.
                CSDialogStandard4Input.with()
                    .existContent(fragment_cib_nickname.eleEnd()?.text?.toString() ?: "")
                    .disableTitle()
                    .maxLength(10)
                    .bright{ _, _, o ->
                        loading()
                        presenter.profileEdit(null, o as String)
                    }
                    .show(childFragmentManager)
            }
        }
        with(fragment_cib_stores){
            this.setOnClickListener {
                // Taps do nothing until the store list has loaded.
                if(mineStores.isEmpty()){
                    return@setOnClickListener
                }
                CSDialogSingleBtnTip.with()
                    .message(mineStores.joinToString(separator = "\n"))
                    .btnTxt(rstr(R.string.btn_ok))
                    .title(rstr(R.string.mine_club_info_mine_stores))
                    .show(childFragmentManager)
            }
        }
        with(fragment_cib_roles){
            this.setOnClickListener {
                CSDialogSingleBtnTip.with()
                    .message(funcTypeData.joinToString(separator = "\n"))
                    .btnTxt(rstr(R.string.btn_ok))
                    .title(rstr(R.string.mine_club_info_mine_roles))
                    .show(childFragmentManager)
            }
        }
    }

    /**
     * Builds one callback for both sources, then opens the camera or the gallery (limited to one
     * item); if the host is not an AppCompatActivity, nothing opens.
     */
    private fun mediaChoose(isCapture: Boolean) {
        val cb: IMediaChooseCallback = object : IMediaChooseCallback {
            override fun onCancel() { CSToast.t(requireContext(), rstr(R.string.btn_cancel)) }
            override fun onResult(result: MutableList<File>?) {
                // Only the first returned file is uploaded.
                if (!result.isNullOrEmpty()) {
                    commonScope.launch {
                        // Uploading needs a BaseActivityWrapperStandard host; with any other host
                        // nothing happens and no loading is shown.
                        if(hostActivity is BaseActivityWrapperStandard){
                            loading()
                            val rs = CSOSSHelper.upload(hostActivity as BaseActivityWrapperStandard, result[0])
                            // On success the uploaded URL is shown right away and passed to
                            // profileEdit, and loading stays until onEdited or onFailed; a null
                            // URL hides loading just below.
                            rs?.let {
                                fragment_cib_avatar.loadImage(it)
                                presenter.profileEdit(it)
                            }
                            if (rs == null) loadingHide()
                        }
                    }
                }
            }
        }

        if (isCapture){
            val hosting = hostActivity
            if (hosting is AppCompatActivity) {
                CSMediaHelper.capture(
                    hosting,
                    callback = cb
                )
            }
        } else {
            val hosting = hostActivity
            if (hosting is AppCompatActivity) {
                CSMediaHelper.gallery(
                    hosting,
                    partChooseCount = 1,
                    callback = cb
                )
            }
        }
    }

    override fun onEdited() {
        // Shows the success message in the loading view, then reloads avatar and nickname from
        // CSLocalRepo rather than from the values the user entered.
        loading(rstr(R.string.final_toast_operate_success), false, 1200)

        fragment_cib_avatar.loadImage(CSLocalRepo.avatar())
        fragment_cib_nickname.eleEnd()?.text = CSLocalRepo.nickName()
    }

    override fun onFailed(e: Throwable, operateCode: Int) {
        // Clears loading and toasts the exception's message.
        loadingHide()
        CSToast.t(requireContext(), e.message)
    }

    companion object {

        /**
         * Creates the fragment with empty arguments; it reads all its data from CSLocalRepo and
         * the database.
         */
        fun instance(): ClubInfoDetailBasicFragment {
            return ClubInfoDetailBasicFragment().apply {
                arguments = Bundle.EMPTY
            }
        }
    }
}
