package com.dorritix.gym.ui.work.mquery

internal suspend fun MemberQueryUserDetailPresenter.tagAdd() {

}
