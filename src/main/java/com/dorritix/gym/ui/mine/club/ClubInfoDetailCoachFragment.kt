/*
 * Shows a club coach's profile (level, self-review, honor, specialty labels and photo gallery) and
 * lets users who hold the club-info edit permission change each section. The presenter is attached
 * first; the first visible load binds the page with no data, requests the coach info, and binds
 * again when the result arrives. Text and gallery edits go to separate editor screens started with
 * request code 40010, and a successful result triggers a reload. Label edits come back from an
 * overlay tag picker through the click listener and are saved through the presenter, whose success
 * callback also reloads. The isLoaded flag keeps repeated visibility changes from fetching again
 * until a reload clears it.
 */
package com.dorritix.gym.ui.mine.club

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.URLUtil

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment
import com.dorritix.gym.base.Constants
import com.dorritix.gym.base.PermissionConstants
import com.dorritix.gym.bean.mine.ClubDetailCoachInfoBean
import com.dorritix.gym.bean.req.ReqClubDetailCoachInfoEdit
import com.dorritix.gym.ui.mine.MainMinePresenter
import com.dorritix.gym.ui.work.mquery.tags.FmMQUserAddTags
import com.dorritix.gym.ui.work.mquery.tags.IUserAddTagsClickListener
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSMediaPreviewHelper
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.rv.GridSpaceItemDecoration
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.tags.Alignment
import com.dorritix.gym.widget.tags.FlowLayoutManager

import kotlin.Pair

import kotlinx.android.synthetic.main.fragment_club_info_coach.*

/**
 * 俱乐部 > 私教
 */
class ClubInfoDetailCoachFragment : BaseKtLazyWithHiddenFragment(), IUserAddTagsClickListener,
    IClubDetailCoachInfo, IClubDetailCoachInfoEdit {

    // Created with the fragment but only wired to its callbacks in initView, so calls before that
    // have no view to report to.
    private val presenter: MainMinePresenter = MainMinePresenter()

    // Label id and display name pairs; the label adapter keeps a reference to this list, so it is
    // cleared and refilled rather than replaced.
    private val labelDatas: ArrayList<Pair<String, String>> = arrayListOf()
    // Photo Uris parsed from the comma-separated gallery string; this is shared with the gallery
    // adapter and the preview.
    private val galleryDatas: ArrayList<Uri> = arrayListOf()


    override fun initView() {
        // Registers this fragment as the presenter's view, so the coach info, edit and failure
        // callbacks below reach it.
        presenter.attach(this)
    }

    // Set only after coach info has been bound and cleared by reload, so data() fetches once per
    // load cycle.
    private var isLoaded: Boolean = false

    // The first call binds listeners and empty-state views with a null bean, so the page is usable
    // before the response; onClubCoachInfo then binds again with real data.
    override fun data() {
        if (isLoaded) return
        setupClickEvent()
        loading()
        presenter.coachInfoInClub()
    }

    /**
     * @param bean 数据回显
     */
    private fun setupClickEvent(bean: ClubDetailCoachInfoBean? = null) {

        // Read on every bind; with no edit permission the titles still get listeners that do
        // nothing, and the arrow icons are removed.
        val editable =
            Constants.obtainLocalAvailablePermission().contains(PermissionConstants.MAIN_MINE_CLUB_INFO_EDIT)

        // Opens the tag picker overlay; the chosen labels return through onClickEvent.
        fragment_cic_labels_title.setOnClickListener {
            if (editable) {
                labelAdd(true)
            }
        }

        // The editor receives the current text to prefill; because the listeners are set again on
        // each bind, it always sees the latest loaded bean.
        fragment_cic_reviews_title.setOnClickListener {
            if (editable) {
                startActivityForResult(
                    CIDetailEditorActivity.obtain(
                        requireContext(),
                        rstr(R.string.mine_club_info_coach_self_review),
                        150,
                        bean?.selfAssessment ?: "", // 回显
                    ),
                    40010
                )
            }
        }

        // Uses the same request code as the self-review editor, so any of these editors returning
        // RESULT_OK leads to one reload.
        fragment_cic_honor_title.setOnClickListener {
            if (editable) {
                startActivityForResult(
                    CIDetailEditorActivity.obtain(
                        requireContext(),
                        rstr(R.string.mine_club_info_coach_honor),
                        150,
                        bean?.honor ?: ""
                    ),
                    40010
                )
            }
        }

        // Passes the raw comma-separated gallery string so the gallery editor can prefill the
        // existing photos.
        fragment_cic_gallery_title.setOnClickListener {
            if (editable) {
                startActivityForResult(
                    CIDetailGalleryEditorActivity.obtain(requireContext(), bean?.gallery ?: ""),
                    40010
                )
            }
        }

        // Sets the end icon only when the user can edit, so the arrow shows which sections are
        // tappable.
        fragment_cic_labels_title.eleEnd()
            ?.setCompoundDrawables(
                null,
                null,
                if (editable) rdr(R.mipmap.icon_more_cfcfcf) else null,
                null
            )
        fragment_cic_reviews_title.eleEnd()
            ?.setCompoundDrawables(
                null,
                null,
                if (editable) rdr(R.mipmap.icon_more_cfcfcf) else null,
                null
            )
        fragment_cic_honor_title.eleEnd()
            ?.setCompoundDrawables(
                null,
                null,
                if (editable) rdr(R.mipmap.icon_more_cfcfcf) else null,
                null
            )
        fragment_cic_gallery_title.eleEnd()
            ?.setCompoundDrawables(
                null,
                null,
                if (editable) rdr(R.mipmap.icon_more_cfcfcf) else null,
                null
            )
        // 等级
        if (TextUtils.isEmpty(bean?.levelName)) {
            // An empty level clears the value and shows the separate empty-state view instead.
            fragment_cic_level.eleEnd()?.text = ""
            fragment_cic_level_empty.visibility = View.VISIBLE
        } else {
            fragment_cic_level.eleEnd()?.text = bean?.levelName ?: ""
            fragment_cic_level_empty.visibility = View.GONE
        }

        // 自我评价
        fragment_cic_reviews.text = if (TextUtils.isEmpty(bean?.selfAssessment)) {
            rstr(R.string.mine_club_info_coach_self_review_empty)
        } else {
            bean?.selfAssessment ?: ""
        }

        // 教练荣誉
        fragment_cic_honor.text = if (TextUtils.isEmpty(bean?.honor)) {
            rstr(R.string.mine_club_info_coach_self_review_empty)
        } else {
            bean?.honor ?: ""
        }

        // 擅长的健身领域
        if (labelDatas.isNotEmpty()) {
            // Cleared before refilling so that binding twice (null, then loaded) does not
            // duplicate labels.
            labelDatas.clear()
        }

        bean?.labelList?.forEach {
            // Missing ids or names become empty strings, so the adapter never sees null pair
            // parts.
            labelDatas.add(Pair(it.labelId ?: "", it.labelName ?: ""))
        }

        // A new flow layout and adapter are set on each bind, so the list always draws from the
        // freshly refilled labelDatas.
        fragment_cic_labels.layoutManager = FlowLayoutManager()
            .setAlignment(Alignment.LEFT)
            .apply {
                setAutoMeasureEnabled(true)
            }

        fragment_cic_labels.adapter = object : UnicoRecyAdapter<Pair<String, String>>(
            getContext(),
            labelDatas,
            R.layout.item_cs_menu_expand_4fu_filter
        ) {

            override fun convert(
                holder: UnicoViewsHolder?,
                item: Pair<String, String>?,
                position: Int,
                payloads: MutableList<Any>?
            ) {

                val labelView =
                    holder?.getView(R.id.item_menux_expand_4fu_filter_txt) as CSTextView?
                labelView?.setTextColor(rcolor(R.color.grey_515151))
                // Only the name is displayed; the id in first is kept for the save request.
                labelView?.text = item?.second ?: ""

            }

        }
        // 判空展示
        fragment_cic_labels.visibility = if (labelDatas.isEmpty()) View.GONE else View.VISIBLE
        // The labels section uses GONE when empty, while the gallery below uses INVISIBLE.
        fragment_cic_labels_empty.visibility = if (labelDatas.isEmpty()) View.VISIBLE else View.GONE



        // 相册
        if (galleryDatas.isNotEmpty()) {
            galleryDatas.clear()
        }
        // A null or empty gallery becomes an empty string, so the code below never handles null.
        var liveGallery = if (TextUtils.isEmpty(bean?.gallery)) {
            ""
        } else {
            bean?.gallery ?: ""
        }

        if (!liveGallery.contains(",")) {
            liveGallery += ","
        }

        if (!TextUtils.isEmpty(bean?.gallery)) {
            liveGallery.split(",").forEach {
                // Entries that are not valid URLs, including the empty piece from a trailing
                // comma, are dropped, so galleryDatas holds only parseable links.
                if (URLUtil.isValidUrl(it)) {
                    galleryDatas.add(Uri.parse(it))
                }
            }
        }


        // An empty gallery stays INVISIBLE, so the grid keeps its space while the empty-state view
        // shows.
        fragment_cic_gallery
            .visibility = if (galleryDatas.isEmpty()) View.INVISIBLE else View.VISIBLE

        fragment_cic_gallery_empty
            .visibility = if (galleryDatas.isEmpty()) View.VISIBLE else View.GONE


        fragment_cic_gallery.layoutManager = GridLayoutManager(requireContext(), 3)
        // setupClickEvent runs at least twice per load, so this check stops spacing decorations
        // from stacking up.
        if (fragment_cic_gallery.itemDecorationCount <= 0) {
            fragment_cic_gallery.addItemDecoration(
                GridSpaceItemDecoration(
                    3,
                    CSSysUtil.dp2px(requireContext(), 5f),
                    CSSysUtil.dp2px(requireContext(), 5f)
                )
            )
        }

        fragment_cic_gallery.adapter = object : UnicoRecyAdapter<Uri>(
            requireContext(),
            galleryDatas,
            R.layout.item_club_info_detail_coach_gallery
        ) {

            override fun convert(
                holder: UnicoViewsHolder?,
                item: Uri?,
                position: Int,
                payloads: MutableList<Any>?
            ) {

                val thumbnail =
                    holder?.getView(R.id.item_club_info_detail_coach_gallery_thumbnail) as CSImageView?

                CSImageLoader.display(thumbnail!!, item, useCircle = true)
            }

            override fun itemClickObtain(
                holder: UnicoViewsHolder?,
                v: View?,
                o: Uri?,
                position: Int
            ) {
                // Opens the preview at the tapped index over the full list, with each Uri turned
                // back into its string form.
                CSMediaPreviewHelper.with(requireActivity())
                    .view(fragment_cic_gallery, R.id.item_club_info_detail_coach_gallery_thumbnail)
                    .position(position)
                    .medias(galleryDatas.map { it.toString() } as ArrayList<String>)
                    .go()
            }

        }

    }

    // With true, shows the existing picker found by tag or adds a new one over the activity
    // content. With false, only hides an existing picker. Nothing happens unless the context is an
    // AppCompatActivity.
    fun labelAdd(isNeedShow: Boolean) {

        val activity = getContext()

        if (activity is AppCompatActivity) {
            val addFragment = activity.supportFragmentManager.findFragmentByTag("FmMQUserAddTags")

            val ft = activity.supportFragmentManager.beginTransaction()

            if (addFragment != null) {
                if (isNeedShow) {
                    ft.show(addFragment)
                } else {
                    ft.hide(addFragment)
                }
            } else {
                if (isNeedShow) {
                    // Creates the picker only when it should be shown, and registers this fragment
                    // so the selection comes back to onClickEvent.
                    val tags = FmMQUserAddTags.instance(2)
                    tags.setClickEventListener(this)
                    ft.add(android.R.id.content, tags, "FmMQUserAddTags")
                    ft.show(tags)
                }
            }

            ft.commit()

        }

    }

    override fun onClickEvent(type: Int, extra: Any?) {
        // Every picker event closes the overlay first, whatever its type.
        labelAdd(false)
        when (type) {
            // 标签选择
            1 -> {
                // Type 1 carries the selected id and name pairs, which replace the current labels.
                val labels = extra as ArrayList<Pair<String, String>>

                if (labelDatas.isNotEmpty()) labelDatas.clear()

                labels.forEach {
                    labelDatas.add(Pair(it.first, it.second))
                }

                // Only a non-empty selection is saved; the ids are joined with commas, e.g. ids
                // "3" and "7" give "3,7".
                if (labels.isNotEmpty()) {
                    fragment_cic_labels?.adapter?.notifyDataSetChanged()

                    loading()
                    presenter.coachInfoEdit(
                        ReqClubDetailCoachInfoEdit(
                            null,
                            null,
                            0,
                            labels.joinToString(",") { pair -> pair.first }
                        )
                    )

                }
                fragment_cic_labels.visibility = if (labelDatas.isEmpty()) View.GONE else View.VISIBLE

                fragment_cic_labels_empty.visibility = if (labelDatas.isNotEmpty()) View.GONE else View.VISIBLE
            }
        }

    }

    // The loaded bean is bound before isLoaded is set, so a failure before this point leaves the
    // page able to fetch again.
    override fun onClubCoachInfo(bean: ClubDetailCoachInfoBean?) {
        loadingHide()
        setupClickEvent(bean)

        isLoaded = true

    }

    override fun onClubCoachInfoEdit() {
        // Shows the success message for 2000 ms, then reloads so the page reflects the saved
        // labels.
        loading(rstr(R.string.final_toast_operate_success), false, 2000) {
            reload()
        }
    }

    // Any presenter failure removes the loading state and shows the error message; isLoaded is
    // left as it was.
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(requireContext(), e.message)
    }

    // Clears the loaded flag and refetches at once only if the fragment is prepared and visible.
    private fun reload() {
        isLoaded = false
        if (isFmPreparedAndVisible()) {
            data()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any editor that returns RESULT_OK with request code 40010 triggers a reload; cancelled
        // edits keep the current data.
        if (requestCode == 40010
            && resultCode == Activity.RESULT_OK
        ) {
            reload()
        }

    }

    companion object {

        fun instance(): ClubInfoDetailCoachFragment {
            return ClubInfoDetailCoachFragment().apply {
                // Sets an empty arguments bundle, so no arguments are passed to the fragment.
                arguments = Bundle.EMPTY
            }
        }

    }

    override fun layoutResId(): Int {
        return R.layout.fragment_club_info_coach
    }

}
