package com.dorritix.gym.ui.operation

import com.dorritix.gym.base.BaseLazyFragmentWithListWrapper

/**
 * The product list pages of the operation tabs are the app's lazy refresh/load-more list fragment.
 */
typealias BaseOpProductListFragment = BaseLazyFragmentWithListWrapper
