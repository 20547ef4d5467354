/*
 * Binds the locally stored user to a club by invite code and fetches that user's bound clubs. Each
 * method launches in baseScope.launchWhenCreated and passes the cast result to the view's matching
 * callback on success; any other outcome, including a success while the view lacks that interface,
 * goes to onFailed.
 */
package com.dorritix.gym.ui.mine.bind

import com.dorritix.gym.base.BasePresenter
import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.club.ClubBindBean
import com.dorritix.gym.bean.club.ClubBindChangeBean
import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.repo.local.CSLocalRepo

class ClubBindPresenter : BasePresenter<IBaseView>() {
    fun bind(inviteCode: String) {
        baseScope.launchWhenCreated {
            val reply = api { CSApiFactory.mine.clubBind(CSLocalRepo.userIdPlatform(), inviteCode) }
            // Copying v into a local val lets the is-check smart-cast it for the callback below.
            val view = v

            if (reply.isSuccess() && view is IBindClubCreatedView) {
                view.onBinded(reply.result as ClubBindBean)
            } else {
                v.onFailed(reply.e, reply.code)
            }
        }
    }

    fun clubs() {
        baseScope.launchWhenCreated {
            val reply = api { CSApiFactory.mine.clubs(CSLocalRepo.userIdPlatform()) }
            val view = v

            if (reply.isSuccess() && view is IBindedClubsView) {
                view.onBindedClubs(reply.result as ArrayList<ClubBindChangeBean>)
            } else {
                v.onFailed(reply.e, reply.code)
            }
        }
    }
}
