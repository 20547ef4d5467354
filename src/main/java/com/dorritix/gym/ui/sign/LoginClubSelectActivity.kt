/*
 * Transparent activity that loads the user's bound clubs and decides which club to enter. init
 * attaches the presenter, shows loading and requests the clubs, and both callbacks hide loading
 * again. Choosing a club saves its logo, id, name and two user ids to CSLocalRepo, then finishes
 * with RESULT_OK. A failure shows a non-cancelable tip whose button finishes the activity without
 * setting a result, so the caller sees RESULT_CANCELED.
 */
package com.dorritix.gym.ui.sign

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.club.ClubBindChangeBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.mine.bind.ClubBindPresenter
import com.dorritix.gym.ui.mine.bind.IBindedClubsView
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.util.dialog.CSLoginBindedClubSelector
import kotlinx.coroutines.launch

class LoginClubSelectActivity : BaseActivityWrapperStandard(), IBindedClubsView {
    override fun layoutResId(): Int = R.layout.template_transparent_activity

    override fun init() {
        presenter.attach(this)
        loading()
        presenter.clubs()
    }

    /**
     * With no bound clubs the user is logged out; one entitled club is used directly; with several,
     * or one unentitled, the user chooses in the selector, which refuses unentitled clubs.
     */
    override fun onBindedClubs(b: ArrayList<ClubBindChangeBean>?) {
        loadingHide()
        if (b.isNullOrEmpty()) {
            // Logout runs in commonScope; this branch neither finishes the activity nor sets a
            // result.
            commonScope.launch {
                presenter.logout(false)
            }
        } else if (b.size == 1 && b[0].isClubEnable()) {
            go2main(b[0])
        } else {
            // 门店选择
            CSLoginBindedClubSelector.with().data(b)
                .listen { _, _, o ->
                    go2main(o as? ClubBindChangeBean)
                }.show(supportFragmentManager)
        }
    }

    /**
     * A null selection stores an empty string under every key and still returns RESULT_OK.
     */
    private fun go2main(selectedClub: ClubBindChangeBean?) {
        CSLocalRepo.put("sp.key_cur_clubLogo", selectedClub?.logo ?: "")
        CSLocalRepo.put("sp.key_clubId", selectedClub?.clubId ?: "")
        CSLocalRepo.put("sp.key_clubName", selectedClub?.brandName ?: "")
        CSLocalRepo.put("sp.key_userId_busi", selectedClub?.userId ?: "")
        CSLocalRepo.put("sp.key_userId_platform", selectedClub?.accountId ?: "")
        setResult(Activity.RESULT_OK)
        finish()
    }


    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSDialogSingleBtnTip.with().disableCancel().message(e.message ?: "error").listen { _, _, _ ->
            finish()
        }.show(supportFragmentManager)
    }

    private val presenter = ClubBindPresenter()

    companion object {

        // Callers launch this intent and read the result that go2main or onFailed leaves.
        fun obtain(c: Context): Intent {
            return Intent(c, LoginClubSelectActivity::class.java)
        }
    }
}
