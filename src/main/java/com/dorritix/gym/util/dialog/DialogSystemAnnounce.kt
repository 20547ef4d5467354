/*
 * Shows system notices as a swipeable banner of cards inside a dialog, loading each notice's body
 * on demand. Callers build it with with(), fill the shared notice list through announces(), then
 * call show(). On view creation the banner gets an adapter over that list and a page callback.
 * Each selected page is reported to the presenter, and its detail is requested when it has no body
 * yet. The presenter answers in onSysNotificationDetail, which writes the body into the matching
 * list item and redraws the banner.
 */
package com.dorritix.gym.util.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2

import com.dorritix.gym.R
import com.dorritix.gym.bean.home.MainHomeSysNotifyListBean
import com.dorritix.gym.ui.home.IHomeSysNotificationDetail
import com.dorritix.gym.ui.home.MainHomePresenter
import com.dorritix.gym.ui.sysnotify.SystemNotificationDetailActivity
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSOpCourseIntroWebView
import com.dorritix.gym.widget.CSTextView
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView

class DialogSystemAnnounce : CSBaseDialog(), IHomeSysNotificationDetail {

    /**
     * The banner adapter is built over this same list object, so items edited in place here show
     * up on the next rebind.
     */
    private val datas = arrayListOf<MainHomeSysNotifyListBean>()
    private var presenter = MainHomePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppDialogStandard)
        // Attaching here makes this dialog the receiver of the presenter's detail callback before
        // any page asks for a detail.
        presenter.attach(this)
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:
        Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_system_announce, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Autoplay is off so pages change only when the user swipes, and every page change goes
        // through the callback below.
        requireView().findViewById<Banner>(R.id.dialog_sa_root_banner).setIndicator(obtainIndicator())
        requireView().findViewById<Banner>(R.id.dialog_sa_root_banner).setAutoPlay(false)
        requireView().findViewById<Banner>(R.id.dialog_sa_root_banner).setPageMargin(0, CSSysUtil.dp2px(requireContext(), 8f))
        requireView().findViewById<Banner>(R.id.dialog_sa_root_banner).setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
        requireView().findViewById<Banner>(R.id.dialog_sa_root_banner).setAdapter(object : UnicoRecyAdapter<MainHomeSysNotifyListBean>(
            requireContext(),
            datas,
            R.layout.dialog_system_announce_banner
        ) {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnicoViewsHolder {
                val view = LayoutInflater.from(context).inflate(R.layout.dialog_system_announce_banner, parent, false)
                // Each card is forced to fill the pager, because ViewPager2 rejects pages that do
                // not match its own size.
                view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return UnicoViewsHolder(view)
            }

            override fun convert(holder: UnicoViewsHolder?, item: MainHomeSysNotifyListBean?, position: Int, payloads: List<Any>?) {
                // A null item is bound as an empty bean, so the card still draws with blank text.
                setupContent(holder!!, item ?: MainHomeSysNotifyListBean(), position)
            }
        })

        requireView().findViewById<Banner>(R.id.dialog_sa_root_banner).setOuterPageChangeListener(callback)
        // Runs the first page's load and report by hand when there is at least one notice.
        if (datas.isNotEmpty()) callback.onPageSelected(0)
    }

    /**
     * This is a property initialiser, so it exists from construction and is ready when
     * onViewCreated registers it.
     */
    private val callback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            val bean = datas[position]
            // Type 1 means the popup body; any other type, null included, uses the notice body,
            // the same rule as setupContent.
            val dialogContent = if (bean.dialogContentType == 1) bean.dialogContent else bean.noticeContent
            // The list item carries no content yet, so load the detail for this page
            if (dialogContent.isNullOrEmpty()) {
                presenter.systemNotificationDetail(bean.id?: "", bundleOf(Pair("index", position)))
            }
            // The report call runs on every selection, so swiping back to a page reports it again.
            presenter.systemNotificationReport(bean.id?: "")
        }
    }

    /**
     * Fills one card: the important-notice flag picks the header image, the title colour and
     * whether the type label shows.
     */
    internal fun setupContent(holder: UnicoViewsHolder, notifyBean: MainHomeSysNotifyListBean, index: Int) {
        val headerBg = holder.getView(R.id.dialog_sa_header) as FrameLayout
        val titleView = holder.getView(R.id.dialog_sa_title) as CSTextView
        val typeView = holder.getView(R.id.dialog_sa_type) as CSTextView
        val content = holder.getView(R.id.dialog_sa_content) as CSOpCourseIntroWebView
        val button = holder.getView(R.id.dialog_sa_button) as CSTextView
        headerBg.background =
            rdr(if (notifyBean.isNeedRed()) R.mipmap.header_img_sysnotify_important else R.mipmap.header_img_sysnotify_normal)
        titleView.text = notifyBean.name ?: ""
        titleView.setTextColor(Color.parseColor(if (notifyBean.isNeedRed()) "#D43030" else "#292929"))
        typeView.visibility = if (notifyBean.isNeedRed()) View.VISIBLE else View.GONE
        content.executeSysNotification(
            if (notifyBean.dialogContentType == 1) notifyBean.dialogContent else notifyBean.noticeContent
        )
        button.setOnClickListener {
            // A null id is passed as an empty string, and the dialog closes after the detail
            // screen is started.
            startActivity(SystemNotificationDetailActivity.obtain(requireContext(), notifyBean.id?: ""))
            dismiss()
        }
        // The close button lives outside the cards, so each bind sets its listener again; the last
        // bind wins, with the same result.
        requireView().findViewById<CSImageView>(R.id.dialog_sa_close_button).setOnClickListener {
            dismiss()
        }
    }
    private fun obtainIndicator(): IndicatorView {
        return IndicatorView(requireContext())
            .setIndicatorColor(Color.parseColor("#80FFFFFF")).setIndicatorRadius(2.5f)
            .setIndicatorRatio(1f)
            .setIndicatorSelectedRadius(2.5f).setIndicatorSelectedRatio(1.8f)
            .setIndicatorSelectorColor(-0x1).setIndicatorStyle(3)
            .setIndicatorSpacing(5f).apply {
                val layoutParams = params
                // The indicator's bottom margin is set to zero, and the changed params are written
                // back so the indicator uses them.
                layoutParams.bottomMargin = 0
                setParams(layoutParams)
            }
    }

    /**
     * Replaces the notice list; a null list leaves it empty. Call it before show, because nothing
     * here tells the adapter about the change.
     */
    fun announces(list: List<MainHomeSysNotifyListBean>?): DialogSystemAnnounce {
        if (datas.isNotEmpty()) {
            datas.clear()
        }
        list?.let { datas.addAll(it) }
        return this
    }

    fun show(fm: FragmentManager) {
        // The class's simple name serves as the fragment tag.
        show(fm, this::class.java.simpleName)
    }

    companion object {

        fun with(): DialogSystemAnnounce {
            return DialogSystemAnnounce()
        }
    }

    /**
     * The page index comes back in the bundle the callback sent with the request. Only the body
     * field that matches the item's type is filled.
     */
    override fun onSysNotificationDetail(b: MainHomeSysNotifyListBean?, extra: Bundle?) {
        val index = extra?.getInt("index")?: -1
        val bean = datas[index]
        if (bean.dialogContentType == 1) {
            bean.dialogContent = b?.dialogContent
        } else {
            bean.noticeContent = b?.noticeContent
        }
        // The view is null-checked because the reply can arrive after the dialog's view is gone; a
        // full rebind redraws the card with its new body.
        view?.findViewById<Banner>(R.id.dialog_sa_root_banner)?.adapter?.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {}
}
