/*
 * Keeps the child's bottom padding equal to the part of the app bar's scroll range that has not
 * yet been used up. The padding is updated on each dependency change, and the child is re-laid out
 * only when the padding value differs.
 */
package com.dorritix.gym.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

class FixScrollingFooterBehavior : AppBarLayout.ScrollingViewBehavior {

  constructor() : super()
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  private var appBarLayout: AppBarLayout? = null

  override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
    if (appBarLayout == null) {
      appBarLayout = dependency as AppBarLayout
    }

    val wasChanged = super.onDependentViewChanged(parent, child, dependency)
    val bottomPadding = calculateBottomPadding(appBarLayout!!)
    val needsToRequestLayout = bottomPadding != child.paddingBottom

    if (needsToRequestLayout) {
      child.setPadding(child.paddingLeft, child.paddingTop, child.paddingRight, bottomPadding)
      child.requestLayout()
    }

    return needsToRequestLayout || wasChanged
  }

  private fun calculateBottomPadding(appBarLayout: AppBarLayout): Int {
    // Top runs from 0 when the bar is fully expanded to -totalScrollRange when it is collapsed.
    // For example, a range of 200 with top at -50 gives a padding of 150, and a collapsed bar
    // gives 0.
    return appBarLayout.totalScrollRange + appBarLayout.top
  }
}
