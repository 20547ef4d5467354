/*
 * View contract with two follow callbacks, each given a string result that may be null.
 */
package com.dorritix.gym.ui.work.member

import com.dorritix.gym.base.IBaseView

interface IMemberFollow : IBaseView {

    fun onWorkFollowBack(result: String?)

    fun onWorkFollow(result: String?)

}
