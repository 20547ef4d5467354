/*
 * Shows the last guide page's text above its highlight (Gravity.TOP, spaced by hGap), reusing the
 * first page's layout with the arrow switched to the bottom.
 */
package com.dorritix.gym.ui.work

import android.graphics.RectF
import android.text.SpannableString
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.model.RelativeGuide
import com.dorritix.gym.R
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.CSTextView

class NewbieGuideStepGuide(private val fragment: MainWorkHomeFragment, private val rectCont: RectF, hGap: Int) :

    RelativeGuide(R.layout.tmp_newbie_guide_page1, Gravity.TOP, hGap) {
    override fun onLayoutInflated(view: View?, controller: Controller?) {
        // Above the highlight the arrow must point down, so the top arrow is hidden and the bottom
        // one shown.
        view?.findViewById<View>(R.id.fm_nb_g_page1_arrow_t)?.visibility = View.GONE
        view?.findViewById<View>(R.id.fm_nb_g_page1_arrow_b)?.apply {
            visibility = View.VISIBLE
        }?.apply {
            layoutParams = (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                // The arrow is placed at one third of the highlight's width, matching the first
                // page.
                leftMargin = (rectCont.width() / 3).toInt()
            }
        }
        view?.findViewById<CSTextView>(R.id.fm_nb_g_page1_desc)?.text = fragment.rstr(R.string.final_tip_newbie_guide_page1_step2)
        view?.findViewById<CSTextView>(R.id.fm_nb_g_page1_ok)?.text = SpannableString("${fragment.rstr(R.string.final_tip_newbie_guide_btn_ok)}(4/5)")
        view?.findViewById<ViewGroup>(R.id.fm_nb_g_page1_main_mc)?.apply {
            layoutParams = (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                rightMargin = CSSysUtil.dp2px(fragment.requireContext(), 10f)
            }
        }?.setOnClickListener {
            // Tapping switches the parent activity to fragment index 2 and then removes the guide.
            fragment.parentActivity()?.toggleFragment(2)
            controller?.remove()
        }
    }

}
