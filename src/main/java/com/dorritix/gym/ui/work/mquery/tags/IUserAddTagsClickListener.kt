/*
 * One click callback passing an integer event type and optional payload.
 */
package com.dorritix.gym.ui.work.mquery.tags

interface IUserAddTagsClickListener {

    fun onClickEvent(type: Int, extra: Any?)
}
