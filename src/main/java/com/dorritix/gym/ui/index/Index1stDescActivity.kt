/*
 * Shows a three-page swipeable intro in a ViewPager2 and then routes the user onward. onCreate
 * builds child fragments for pages 0 to 2 and hands a copy of that list to the pager adapter.
 * setupIndicator then adds a dot row and an end button to the root layout in code. A page-change
 * callback keeps the dots in step with the current page, and on the last page it hides the dots
 * and shows the button. Clicking the button stores a flag in CSLocalRepo and opens the main or
 * sign-in screen depending on login state. It then finishes this activity.
 */
package com.dorritix.gym.ui.index

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivity
import com.dorritix.gym.base.CSSlideFragmentPagerAdapter
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.main.MainActivity
import com.dorritix.gym.ui.sign.`in`.CSSignInActivity
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.CSTextView
import kotlinx.android.synthetic.main.activity_index1st_desc.*

class Index1stDescActivity : BaseActivity() {

    // Pages of the intro; its size also decides which position counts as the last page in the page
    // callback.
    private val fms = arrayListOf<Fragment>()

    companion object {
        fun obtain(c: Context): Intent {
            return Intent(c, Index1stDescActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Added before super.onCreate and setContentView, so the translucent navigation flag
        // applies from the first layout pass.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_index1st_desc)
        setupFullScreen()
        // Keeps fms at exactly the three pages added below, even if it already held entries.
        if (fms.isNotEmpty()) {
            fms.clear()
        }
        fms.addAll(
            arrayListOf(
                Index1stDescChildFragment.instance(0),
                Index1stDescChildFragment.instance(1),
                Index1stDescChildFragment.instance(2)
            )
        )
        // The adapter gets its own copy of the list, so later changes to fms do not reach it.
        aid_banner.adapter =
            CSSlideFragmentPagerAdapter(
                this,
                ArrayList(fms)
            )
        aid_banner.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        // The dot count comes from fms, here 3, so the dots and pages stay matched.
        setupIndicator(fms.size)
    }

    // On Android P (API 28) and above, lets content extend into the short-edge display cutout;
    // older versions keep the default window layout.
    private fun setupFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes = window.attributes.apply {
                this.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
    }

    // Builds the dot row and end button in code and wires them to the pager. aid_banner must
    // already have its adapter, because the initial dot selection reads currentItem.
    private fun setupIndicator(mCount: Int) {
        val mIndicatorLayout = LinearLayout(this).apply {
            this.layoutParams =
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    this.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    this.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    this.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    // The margin is 18% of screen height, e.g. a 2000 px screen gives 360 px,
                    // which places the dots above the button's 13% (260 px).
                    this.bottomMargin =
                        (resources.displayMetrics.heightPixels * 0.18).toInt()
                }
            this.orientation = LinearLayout.HORIZONTAL
        }

        for (index in 0 until mCount) {
            val indicator = View(this).apply {
                this.layoutParams = LinearLayout.LayoutParams(
                    CSSysUtil.dp2px(this@Index1stDescActivity, 8F),
                    CSSysUtil.dp2px(this@Index1stDescActivity, 8F)
                ).apply {
                    this.leftMargin = CSSysUtil.dp2px(this@Index1stDescActivity, 6F)
                    this.rightMargin = CSSysUtil.dp2px(this@Index1stDescActivity, 6F)
                }
                this.setBackgroundResource(R.drawable.selector_index1st_desc_child_indicator)
                // Only the dot matching the pager's current item, normally 0 at this point, starts
                // selected.
                this.isSelected = index == aid_banner.currentItem
            }
            mIndicatorLayout.addView(indicator)
        }


        val mEndButton = CSTextView(this).apply {
            this.layoutParams = ConstraintLayout.LayoutParams(
                CSSysUtil.dp2px(this@Index1stDescActivity, 180F),
                CSSysUtil.dp2px(this@Index1stDescActivity, 50F)
            ).apply {
                this.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                this.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                this.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                this.bottomMargin =
                    (resources.displayMetrics.heightPixels * 0.13).toInt()
            }

            this.setBackgroundResource(R.drawable.selector_index1st_desc_end_button)
            this.gravity = Gravity.CENTER
            this.textSize = 15F
            this.setTextColor(rcolor(R.color.color_white))
            this.text = rstr(R.string.index1st_desc_page2_button)
            // INVISIBLE keeps the button's layout space while hiding it until the last page is
            // reached.
            this.visibility = View.INVISIBLE
        }

        mEndButton.setOnClickListener {
            // Stores true under this key before navigating, whichever screen comes next.
            CSLocalRepo.put("sp.tmp_key_cross_desc", true)
            if (CSLocalRepo.isLogin()) {
                startActivity(MainActivity.obtain(this))
            } else {
                startActivity(CSSignInActivity.obtain(this))
            }
            // Finishing removes the intro from the back stack, so Back does not return to it.
            finish()
        }
        // Both views use ConstraintLayout params, which only take effect because they are added
        // directly to aid_root.
        aid_root.addView(mIndicatorLayout)
        aid_root.addView(mEndButton)

        aid_banner.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            // Selects only the dot at position, e.g. position 1 of 3 selects the middle dot and
            // clears the others.
            override fun onPageSelected(position: Int) {
                val count = mIndicatorLayout.childCount
                for (index in 0 until count) {
                    val child = mIndicatorLayout.getChildAt(index)
                    child.isSelected = position == index
                }

                // On the last page (position 2 of 3) the dots hide and the button shows; any other
                // page reverses this.
                mIndicatorLayout.visibility =
                    if (position == fms.size - 1) View.INVISIBLE else View.VISIBLE
                mEndButton.visibility =
                    if (position == fms.size - 1) View.VISIBLE else View.INVISIBLE
            }
        })
    }
}
