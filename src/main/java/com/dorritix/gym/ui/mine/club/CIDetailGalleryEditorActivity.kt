/*
 * Lets the user edit a grid of up to nine images, starting from comma-separated URLs passed in the
 * launching Intent. medias holds each image as a pair whose second value is a remote URL or a
 * local path picked through PictureSelector, and picks come back in onActivityResult under request
 * code 40020. On submit, local paths are uploaded with CSOSSHelper, remote URLs are kept, and the
 * joined list goes to the presenter, whose callback onClubCoachInfoEdit or onFailed ends the flow.
 * setupExistGallery runs after the adapter is set, so its refresh reaches the grid.
 */
package com.dorritix.gym.ui.mine.club

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.URLUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.GzPair
import com.dorritix.gym.bean.req.ReqClubDetailCoachInfoEdit
import com.dorritix.gym.adapter.ClubDetailCoachGalleryAdapter
import com.dorritix.gym.ui.mine.MainMinePresenter
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSMediaHelper
import com.dorritix.gym.util.CSMediaPreviewHelper
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSGlideEngine
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.rv.GridSpaceItemDecoration
import com.dorritix.gym.util.trd.CSOSSHelper
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import kotlinx.coroutines.launch

class CIDetailGalleryEditorActivity:BaseActivityWrapperStandard(),IClubDetailCoachInfoEdit {

    //当前已有的照片数量
    private var existGalleryCount = 0

    /**
     * Shared with the adapter as the grid's data; the first value is always empty here, and the
     * second is an http URL or a local file path.
     */
    private val medias = ArrayList<GzPair<String,String>>()
    private val presenter = MainMinePresenter()

    /**
     * Request body reused across submits: type is fixed once in init, and info is rewritten on
     * each submit.
     */
    private val buffer = ReqClubDetailCoachInfoEdit()

    override fun init() {
        presenter.attach(this)
        findViewById<CSStandardBlockTitle>(R.id.acgde_title)
            .leftImage()?.setOnClickListener {
                finish()
            }
        val c = this@CIDetailGalleryEditorActivity

        findViewById<RecyclerView>(R.id.acgde_upload_list)
            .layoutManager = GridLayoutManager(c,3)
        findViewById<RecyclerView>(R.id.acgde_upload_list)
            .addItemDecoration(GridSpaceItemDecoration(3,
                CSSysUtil.dp2px(c,5.0f),
                CSSysUtil.dp2px(c,5.0f)))

        buffer.type = 3
        findViewById<RecyclerView>(R.id.acgde_upload_list).adapter =
             object:ClubDetailCoachGalleryAdapter(this,medias){
                 @SuppressLint("NotifyDataSetChanged")
                 override fun clickAdd(h: ClubDetailCoachGalleryAdapter.VhInsert) {
                     // The cap of nine matches maxSelectNum below; with 6 images, for example, the
                     // picker allows 3 more.
                     if (medias.size >=9){
                         CSToast.t(c,"最多9张")
                         return
                     }
                     val media2 = ArrayList<LocalMedia>()
                     medias.forEach {
                         media2.add(LocalMedia().apply {
                             path = it.second ?: ""
                             duration = System.currentTimeMillis()
                             chooseModel = 0
                             mimeType = "image/*" })
                     }

                     CSSysUtil.checkPermissionAndDialog(
                         c,arrayListOf("android.permission.CAMERA","android.permission.READ_EXTERNAL_STORAGE"),
                         "该操作需要系统拍照和读取存储权限"
                     ){
                         // The picker opens only inside the permission callback, and its result is
                         // matched in onActivityResult by 40020.
                         PictureSelector.create(c)
                             .openGallery(PictureMimeType.ofImage())
                             .maxSelectNum(9 - medias.size)
                             .isWebp(false)
                             .isCompress(true)
                             .imageEngine(CSGlideEngine.instance())
                             .forResult(40020)
                     }
                 }

                 override fun clickImage(url: String, v: View, p: Int) {
                     // The preview gets every second value in grid order, so position p points at
                     // the tapped image.
                     CSMediaPreviewHelper.with(this@CIDetailGalleryEditorActivity)
                         .medias(medias.map { it.second } as ArrayList<String>)
                         .view(findViewById<RecyclerView>(R.id.acgde_upload_list),R.id.item_diary_publish_iv)
                         .position(p)
                         .go()
                 }
            }

        findViewById<CSTextView>(R.id.acgde_btn_submit).setOnClickListener {
            if (medias.isEmpty()){
                return@setOnClickListener
            }
            medias.forEach {
                CSLogger.e(this,it.second.toString())
            }
            val fi = ArrayList<String>()
            commonScope.launch {

                //判断图片是否没有更改
                if (existGalleryCount == medias.size){
                    // Same count and every entry still an http URL counts as unchanged, so 3
                    // loaded and 3 remote sends nothing.
                    val existG2 = medias.filter { (it.second ?: "").startsWith("http") }
                    if (existGalleryCount == existG2.size){
                        return@launch
                    }
                }

                loading()
                // Remote URLs are kept as they are and each local file is uploaded in turn; a null
                // upload result drops that image from the request.
                medias.forEach {
                    if (it.second?.startsWith("http") == true){
                        fi.add(it.second!!)
                        return@forEach
                    }
                    val r_1 = CSOSSHelper.upload(this@CIDetailGalleryEditorActivity, File(it.second ?: ""))
                    r_1?.let { j1 -> fi.add(j1) }
                }
                // If no image survived, the spinner is hidden and no request is sent.
                if (fi.isEmpty()){
                    loadingHide()
                    return@launch
                }
                // For example, two URLs become "u1,u2".
                buffer.info = fi.joinToString(",")
                presenter.coachInfoEdit(buffer)
            }
        }

        setupExistGallery()
    }

    /**
     * The block given to loading sets RESULT_OK and closes the screen.
     */
    override fun onClubCoachInfoEdit() {
        loading(rstr(R.string.final_toast_operate_success),false,2000){
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onFailed(e: Throwable, code: Int) {
        // Clears the spinner that submit started before showing the error.
        loadingHide()
        CSToast.t(this,e.message)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 40020
            && resultCode == Activity.RESULT_OK){
            val select = PictureSelector.obtainMultipleResult(data)
            if (select != null) {
                select.forEach {
                    // New picks get an empty first value, like loaded ones, and are appended after
                    // the existing images.
                    medias.add(GzPair("",CSMediaHelper.checkMediaPath(it)))
                }
            }
            findViewById<RecyclerView>(R.id.acgde_upload_list).adapter?.notifyDataSetChanged()
        }
    }

    override fun layoutResId(): Int {
        return R.layout.activity_ci_gallery_detail_editor
    }

    private fun setupExistGallery(){
        //无逗号的话主动对齐为一个图片推给九宫格
        var existString = intent.getStringExtra("existGallery") ?: ""
        if (existString.isEmpty()){
            return
        }
        if (medias.isNotEmpty()){
            medias.clear()
        }
        if (!existString.contains(",")){
            existString += ","
        }
        existString.split(",").forEach {
            if (URLUtil.isValidUrl(it)){
                medias.add(GzPair("",it))
            }
        }
        // Counts only the pieces that passed isValidUrl.
        existGalleryCount = medias.size
        findViewById<RecyclerView>(R.id.acgde_upload_list).adapter?.notifyDataSetChanged()
    }

    companion object{
        /**
         * With the default empty string, setupExistGallery returns early and the grid starts
         * empty.
         */
        fun obtain(c:Context,existGallery:String = "")
            = Intent(c,CIDetailGalleryEditorActivity::class.java)
            .putExtra("existGallery",existGallery)
    }
}
