/*
 * Shows a member's basic profile (face photo, advisor, coach and swim coach names, source and
 * labels) and lets staff change the face photo and labels when the fragment is editable. setupData
 * stores an MDBasicInfo bean, and data() binds it once the lazy base fragment is visible, then
 * asks CreateMaybeMemberPresenter for all labels. The onLabels callback turns the bean's
 * comma-separated labelIds into names. A new face photo from the camera or gallery is uploaded
 * through CSOSSHelper, and picked labels come back from an overlay FmMQUserAddTags fragment
 * through onClickEvent. Both kinds of change go to MemberDetailPresenter.update as a
 * CreateMaybeMember carrying the bean's ids, and onEdited or onFailed closes the loading
 * indicator.
 */
package com.dorritix.gym.ui.work.member

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.base.Constants
import com.dorritix.gym.base.MainWorkFuncGroupVariable
import com.dorritix.gym.base.PermissionConstants
import com.dorritix.gym.bean.member.MDBasicInfo
import com.dorritix.gym.bean.req.CreateMaybeMember
import com.dorritix.gym.bean.req.MemberRecoveryDays
import com.dorritix.gym.bean.work.MaybeMemberLabel
import com.dorritix.gym.ui.work.mquery.tags.FmMQUserAddTags
import com.dorritix.gym.ui.work.mquery.tags.IUserAddTagsClickListener
import com.dorritix.gym.ui.work.mship.maybe.CreateMaybeMemberPresenter
import com.dorritix.gym.ui.work.mship.maybe.IMemberLabels
import com.dorritix.gym.util.CSMediaHelper
import com.dorritix.gym.util.CSMediaPreviewHelper
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.callback.IMediaChooseCallback
import com.dorritix.gym.util.dialog.CSDialogList4Bottom
import com.dorritix.gym.util.trd.CSOSSHelper
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar
import com.dorritix.gym.widget.tags.Alignment
import com.dorritix.gym.widget.tags.FlowLayoutManager
import java.io.File
import kotlinx.coroutines.launch

/**
 * Acts as the view for two presenters and as the click listener of the tag picker overlay, so
 * presenter results and picker events all return to this one instance.
 */
class MemberBasicInfoFragment : BaseKtLazyWithHiddenFragment(), IUserAddTagsClickListener,
    IMemberLabels, IMemberEditor {

    /**
     * Makes data() bind views and request labels once per bean; setupData clears it so a new bean
     * is bound again.
     */
    private var isLoaded = false
    private var memberId = ""
    var infoBean: MDBasicInfo? = null
    /**
     * Pairs of (id, name) shown as label chips; entries built in onLabels carry "" as first, while
     * entries from the picker carry the picked first value.
     */
    private val labelDatas = arrayListOf<Pair<String, String>>()
    private var presenter = CreateMaybeMemberPresenter()
    var editPresenter = MemberDetailPresenter()
    /**
     * Empty means the member has no face photo yet, which decides whether the add or the update
     * face permission is checked.
     */
    private var selectedFaceImg = ""
    /**
     * Null only when the fragment has no arguments; the `== false` checks then treat it like
     * read-only.
     */
    private var isNotEdit: Boolean? = false


    override fun layoutResId() = R.layout.fragment_member_basic_info

    override fun initView() {
        presenter.attach(this)
        editPresenter.attach(this)
        memberId = arguments?.getString("memberId") ?: ""
        isNotEdit = arguments?.getBoolean("sms_isNotEdit",false)
        // Only an editable fragment shows the trailing arrow on the face and labels rows;
        // read-only mode clears those drawables.
        if(isNotEdit == false){
            requireView().findViewById<CSStandardRowBlock>(R.id.md_basic_info_face).eleEnd()?.setCompoundDrawables(null, null, rdr(R.mipmap.icon_more_cfcfcf), null)
            requireView().findViewById<CSStandardRowBlock>(R.id.md_basic_info_labels).eleEnd()?.setCompoundDrawables(null, null, rdr(R.mipmap.icon_more_cfcfcf), null)
        }else{
            requireView().findViewById<CSStandardRowBlock>(R.id.md_basic_info_face).eleEnd()?.setCompoundDrawables(null, null, null, null)
            requireView().findViewById<CSStandardRowBlock>(R.id.md_basic_info_labels).eleEnd()?.setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * Called by the lazy base fragment; the isLoaded guard stops repeated visibility changes from
     * re-binding views and re-requesting labels.
     */
    override fun data() {
        if (!isLoaded) {
            setupBasicInfo()
            presenter.obtainLabels()
            isLoaded = true
        }
    }

    private fun setupBasicInfo() {
        requireView().findViewById<CSStandardRowBlock>(R.id.md_basic_info_face).setOnClickListener {
            // The full-size preview option is always offered first, whatever the permissions.
            var optionList = ArrayList<String>()
            optionList.add(rstr(R.string.mine_profile_avatar_click_full))

            var isNeedUploadPermission = false
            val availablePermissionList = Constants.obtainLocalAvailablePermission()
            // Decides by the current work group. A resource-pool function type never allows
            // uploads. Otherwise the add permission is needed when there is no face yet, and the
            // update permission when there is one. Example: group MEMBER, type not
            // MAIN_WORK_MSHIP_RESPOOL, selectedFaceImg "" → requires
            // MAIN_WORK_MMMANAGE_ADD_MEMBER_FACE.
            isNeedUploadPermission = when {
                Constants.curClickWorkFuncGroup == MainWorkFuncGroupVariable.MEMBER -> {
                    if (Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_MSHIP_RESPOOL) {
                        false
                    } else {
                        if (selectedFaceImg.isEmpty()) {
                            availablePermissionList.contains(PermissionConstants.MAIN_WORK_MMMANAGE_ADD_MEMBER_FACE)
                        } else {
                            availablePermissionList.contains(PermissionConstants.MAIN_WORK_MMMANAGE_UPDATE_MEMBER_FACE)
                        }
                    }
                }
                Constants.curClickWorkFuncGroup == MainWorkFuncGroupVariable.COACH -> {
                    if (Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_COACH_RESPOOL) {
                        false
                    } else {
                        if (selectedFaceImg.isEmpty()) {
                            availablePermissionList.contains(PermissionConstants.MAIN_WORK_CMMANAGE_ADD_MEMBER_FACE)
                        } else {
                            availablePermissionList.contains(PermissionConstants.MAIN_WORK_CMMANAGE_UPDATE_MEMBER_FACE)
                        }
                    }
                }
                Constants.curClickWorkFuncGroup == MainWorkFuncGroupVariable.SWIMCOACH -> {
                    if (Constants.curClickWorkFuncType == PermissionConstants.MAIN_WORK_SWIMCOACH_RESPOOL) {
                        false
                    } else {
                        if (selectedFaceImg.isEmpty()) {
                            availablePermissionList.contains(PermissionConstants.MAIN_WORK_SCMMANAGE_ADD_MEMBER_FACE)
                        } else {
                            availablePermissionList.contains(PermissionConstants.MAIN_WORK_SCMMANAGE_UPDATE_MEMBER_FACE)
                        }
                    }
                }
                else -> false
            }
            // Capture and gallery options need both the upload permission and edit mode.
            if (isNeedUploadPermission) {
                if(isNotEdit == false){
                    optionList.add(rstr(R.string.md_basic_info_face_capture))
                    optionList.add(rstr(R.string.md_basic_info_face_from_gallery))
                }
            }
            // In read-only mode tapping the face row opens no menu at all, not even the preview.
            if(isNotEdit == false){
                // Choices are matched by their displayed text rather than index, so options can be
                // present or absent without shifting meaning.
                val menuDialog = CSDialogList4Bottom.with().data(optionList).listen { index, text ->
                    if (text == rstr(R.string.mine_profile_avatar_click_full)) {
                        CSMediaPreviewHelper.with(requireContext()).medias(selectedFaceImg).view(it)
                            .go()
                    } else if (text == rstr(R.string.md_basic_info_face_capture)) {
                        // Request code 20140 must match the check in onActivityResult, where the
                        // captured image is handled.
                        CSMediaHelper.captureWithFace(this, 20140)
                    } else if (text == rstr(R.string.md_basic_info_face_from_gallery)) {
                        mediaChoose()
                    }
                }
                menuDialog.show(childFragmentManager)
            }
        }

        // Null or empty staff names show as "--", whereas a null source below shows as blank.
        requireView().findViewById<CSStandardRowBlock>(R.id.md_basic_info_seller).eleEnd()
            ?.setText(
                if (!infoBean?.advisorName.isNullOrEmpty())
                    infoBean?.advisorName
                else
                    "--"
            )
        requireView().findViewById<CSStandardRowBlock>(R.id.md_basic_info_coach).eleEnd()
            ?.setText(
                if (!infoBean?.trackInstructorName.isNullOrEmpty())
                    infoBean?.trackInstructorName
                else
                    "--"
            )
        requireView().findViewById<CSStandardRowBlock>(R.id.md_basic_info_swimcoach).eleEnd()
            ?.setText(if (!infoBean?.swimInstructorName.isNullOrEmpty()) infoBean?.swimInstructorName else "--")
        requireView().findViewById<CSStandardRowBlock>(R.id.md_basic_info_origin).eleEnd()
            ?.setText(infoBean?.sourceDesc ?: "")
        // Disables the labels row in read-only mode so its click listener cannot open the picker.
        requireView().findViewById<CSStandardRowBlock>(R.id.md_basic_info_labels).isEnabled = !isNotEdit!!
        requireView().findViewById<CSStandardRowBlock>(R.id.md_basic_info_labels).setOnClickListener {
            memberLabelAdd(true)
        }

        requireView().findViewById<CSUserAvatar>(R.id.md_basic_info_face_image)
            .loadImage(selectedFaceImg)

        // A right-aligned flow layout wraps the label chips onto several lines.
        requireView().findViewById<RecyclerView>(R.id.md_basic_info_labels_list).layoutManager =
            FlowLayoutManager()
                .setAlignment(Alignment.RIGHT).apply {
                    isAutoMeasureEnabled = true
                }
        // The adapter holds the labelDatas list itself, so clearing or adding to it followed by
        // notifyDataSetChanged refreshes the chips.
        requireView().findViewById<RecyclerView>(R.id.md_basic_info_labels_list).adapter =
            object : UnicoRecyAdapter<Pair<String, String>>(
                context,
                labelDatas,
                R.layout.item_cs_menu_expand_4fu_filter
            ) {
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: Pair<String, String>?,
                    position: Int,
                    payloads: MutableList<Any>?
                ) {
                    (holder?.getView(R.id.item_menux_expand_4fu_filter_txt) as CSTextView?)?.let {
                        it.setTextColor(rcolor(R.color.grey_515151))
                        // Only the label name is shown; the id half of the pair is never
                        // displayed.
                        it.text = item?.second ?: ""
                    }
                }
            }
    }

    /**
     * Shows or hides the tag picker overlay, switching the status bar to white while it is shown
     * and back to the primary color when hidden. The overlay is found by this class's simple name
     * as its tag, so it is created on the first show and reused afterwards. Hiding before it
     * exists commits an empty transaction. Nothing changes unless the context is an
     * AppCompatActivity.
     */
    fun memberLabelAdd(isNeedShow: Boolean) {
        if (isNeedShow) {
            CSSysUtil.statusBarColor(context, rcolor(R.color.color_white), 0, true)
        } else {
            CSSysUtil.statusBarColor(context, rcolor(R.color.colorPrimary), 0, false)
        }
        if (context is AppCompatActivity) {
            val fm = (context as AppCompatActivity).supportFragmentManager.findFragmentByTag(javaClass.simpleName)
            val transaction = (context as AppCompatActivity).supportFragmentManager.beginTransaction()
            if (fm != null) {
                if (isNeedShow) {
                    transaction.show(fm)
                } else {
                    transaction.hide(fm)
                }
            } else {
                if (isNeedShow) {
                    val fragment = FmMQUserAddTags.instance(1).apply {
                        setClickEventListener(this@MemberBasicInfoFragment)
                    }
                    // Added over android.R.id.content so the picker covers the whole activity
                    // rather than this fragment.
                    transaction.add(android.R.id.content, fragment, javaClass.simpleName)
                    transaction.show(fragment)
                }
            }
            transaction.commit()
        }
    }

    /**
     * Picker callback: the overlay is hidden on every event, and type 1 carries the chosen labels.
     * The list is replaced and redrawn, and a non-empty choice is saved with ids joined by commas.
     * Example: ("3","VIP") and ("7","New") → labelIds "3,7". An empty choice clears the chips
     * locally but sends no update.
     */
    override fun onClickEvent(type: Int,extra:Any?) {
        memberLabelAdd(false)
        if (type == 1) {
            // For type 1, extra must be a non-null list of pairs; the cast is unchecked.
            val selected = extra!! as ArrayList<Pair<String, String>>
            if (labelDatas.isNotEmpty())
                labelDatas.clear()
            selected.forEach {
                labelDatas.add(Pair(it.first, it.second))
            }
            requireView().findViewById<RecyclerView>(R.id.md_basic_info_labels_list).adapter?.notifyDataSetChanged()
            if (labelDatas.isNotEmpty()) {
                loading()
                val labels = labelDatas.joinToString(",") { it.first }
                val pmid = infoBean?.platMemberId()
                val cmid = infoBean?.clubMemberId()
                editPresenter.update(
                    CreateMaybeMember(
                        sex = infoBean?.sex,
                        labelIds = labels,
                        memberId = pmid,
                        id = cmid
                    )
                )
            }
        }
    }

    /**
     * If the fragment is not visible yet, binding waits until the base class calls data().
     */
    fun setupData(bean: MDBasicInfo?) {
        isLoaded = false
        this.infoBean = bean
        selectedFaceImg = this.infoBean?.faceImg ?: ""
        if (isFmPreparedAndVisible()) {
            data()
        }
    }

    /**
     * Receives every available label and keeps those whose id appears in the bean's labelIds, in
     * labelIds order. Example: "2,5" with labels 2 "VIP" and 5 "Trial" → ("", "VIP"), ("",
     * "Trial"). An empty labelIds leaves the current chips untouched.
     */
    override fun onLabels(d: List<MaybeMemberLabel>?) {
        var labelText = infoBean?.labelIds ?: ""
        if (labelText.isNotEmpty()) {
            if (labelDatas.isNotEmpty()) {
                labelDatas.clear()
            }
            // A single id such as "5" becomes "5,", so the split yields "5" and an empty piece;
            // the empty piece matches only a label whose labelId is "".
            if (!labelText.contains(",")) {
                labelText += ","
            }
            if (labelText.contains(",")) {
                labelText.split(",").forEach { itText ->
                    d?.forEach {
                        if (itText == it.labelId) {
                            labelDatas.add(Pair("", it.labelName ?: ""))
                        }
                    }
                }
            }
            requireView().findViewById<RecyclerView>(R.id.md_basic_info_labels_list).adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Shows a success message for 1200 ms. The avatar reloads only when the saved request carried
     * a face image; label saves need no refresh because the chips were already updated.
     */
    override fun onEdited(pre: CreateMaybeMember) {
        loading(rstr(R.string.final_toast_operate_success), false, 1200)
        if (!pre.faceImg.isNullOrEmpty()) {
            selectedFaceImg = pre.faceImg ?: ""
            requireView().findViewById<CSUserAvatar>(R.id.md_basic_info_face_image)
                .loadImage(selectedFaceImg)
        }
    }

    /**
     * Recovery days are not used by this screen.
     */
    override fun onRecoveryDays(d: MemberRecoveryDays?) {

    }

    /**
     * Every failed request ends the loading state and toasts the exception message.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(requireContext(), e.message)
    }

    /**
     * Handles the camera capture started with request code 20140. The local file path comes from
     * the "original_img_local_path" extra, and the image is uploaded in a coroutine before the
     * member is updated.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 20140 && resultCode == Activity.RESULT_OK) {
            val localPath = data?.getStringExtra("original_img_local_path") ?: ""
            commonScope.launch {
                // Uploading needs a BaseActivityWrapperStandard host; otherwise the result is
                // dropped before any loading is shown.
                if (context !is BaseActivityWrapperStandard) {
                    return@launch
                }
                loading()
                val imgUri = CSOSSHelper.upload(context as BaseActivityWrapperStandard, File(localPath))
                // A null upload result only hides loading, with no message to the user.
                if (imgUri == null) {
                    loadingHide()
                } else {
                    // Only the face image and the two ids are sent; sex and labelIds stay null in
                    // this request.
                    editPresenter.update(
                        CreateMaybeMember(
                            faceImg = imgUri,
                            memberId = infoBean?.platMemberId(),
                            id = infoBean?.clubMemberId()
                        )
                    )
                }
            }
        }
    }


    /**
     * Opens the gallery picker through CSMediaHelper; only the first returned file is uploaded,
     * following the same upload-then-update path as the camera result.
     */
    private fun mediaChoose() {
        val callback = object : IMediaChooseCallback {
            override fun onCancel() {
                // Cancelling the picker shows the cancel string as a toast.
                CSToast.t(requireContext(), rstr(R.string.btn_cancel))
            }

            override fun onResult(result: List<File>?) {
                if (!result.isNullOrEmpty()) {
                    commonScope.launch {
                        if(context !is BaseActivityWrapperStandard){
                            return@launch
                        }
                        loading()
                        val imgUri = CSOSSHelper.upload(context as BaseActivityWrapperStandard, result[0])
                        if (imgUri == null) {
                            loadingHide()
                        } else {
                            editPresenter.update(
                                CreateMaybeMember(
                                    faceImg = imgUri,
                                    memberId = infoBean?.platMemberId(),
                                    id = infoBean?.clubMemberId()
                                )
                            )
                        }
                    }
                }
            }
        }
        // The gallery opens only when the host is an AppCompatActivity; otherwise the tap does
        // nothing.
        if (context is AppCompatActivity) {
            CSMediaHelper.gallery(
                (context as AppCompatActivity),
                1,
                true,
                400,
                false,
                false,
                callback
            )
        }
    }

    companion object {

        /**
         * @title 获取实例
         */
        fun obtain(memberId: String,isNotEdit:Boolean): MemberBasicInfoFragment =
            MemberBasicInfoFragment().apply {
                // These keys must match the ones read in initView.
                arguments = Bundle().apply {
                    putString("memberId", memberId)
                    putBoolean("sms_isNotEdit",isNotEdit)
                }
            }
    }

}
