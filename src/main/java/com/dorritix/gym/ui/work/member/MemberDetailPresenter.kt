/*
 * Loads and edits one gym member's details for a detail screen: overview, follow-up records,
 * lesson summaries, completed lessons, in-store visits, remarks and follow status. Each public
 * method except the card check starts a coroutine on baseScope, calls one CSApiFactory endpoint
 * inside api, and reads the current view from v. On success it casts that view to a
 * screen-specific interface and calls its callback; otherwise it reports the error and code
 * through v.onFailed. The card check instead suspends on Dispatchers.IO and returns its outcome to
 * the caller.
 */
package com.dorritix.gym.ui.work.member

import com.dorritix.gym.base.BasePresenter
import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.req.CreateMaybeMember
import com.dorritix.gym.bean.req.MemberFollowUpCreate
import com.dorritix.gym.bean.req.MemberFollowUpRecord
import com.dorritix.gym.bean.req.ReqMemberDetailCompletedLesson
import com.dorritix.gym.bean.req.ReqMemberDetailLessonOverview
import com.dorritix.gym.repo.CSApiFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The view is typed only as IBaseView, so each result callback runs only when the attached view
 * also implements the matching interface.
 */
class MemberDetailPresenter : BasePresenter<IBaseView>() {

    fun detail(memberId: String) {
        baseScope.launchWhenCreated {
            val response = api {
                CSApiFactory.workMember.memberDetail(memberId)
            }
            // v is copied into a local so the smart cast in the check below applies to the same
            // object that is called.
            val view = v
            // Both parts must hold, so a successful response still reaches onFailed when the view
            // lacks IMemberDetailOverview; the later methods follow the same pattern.
            if (response.isSuccess() && view is IMemberDetailOverview) {
                view.onMDOverview(response.result)
            } else {
                v.onFailed(response.e, response.code)
            }
        }
    }

    /**
     * page goes into pageNum, so callers drive paging by passing the next page number.
     */
    fun followUpRecord(page: Int, memberId: String, storeId: String, clubId: String) {
        baseScope.launchWhenCreated {
            val response = api {
                CSApiFactory.workMember.memberFollowUpList(
                    MemberFollowUpRecord(
                        pageNum = page,
                        memberId = memberId,
                        storeId = storeId,
                        clubId = clubId
                    )
                )
            }
            val view = v
            if (response.isSuccess() && view is IMemberFollowUpRecord) {
                view.onMFRecord(response.result)
            } else {
                v.onFailed(response.e, response.code)
            }
        }
    }

    fun update(d: CreateMaybeMember) {
        baseScope.launchWhenCreated {
            val response = api {
                CSApiFactory.workMember.updateMemberInfo(d)
            }
            val view = v
            if (response.isSuccess() && view is IMemberEditor) {
                // The view gets back the same object that was sent, not data from the server.
                view.onEdited(d)
            } else {
                v.onFailed(response.e, response.code)
            }
        }
    }

    fun updateRemark(memberId: String, remark: String) {
        baseScope.launchWhenCreated {
            val response = api {
                CSApiFactory.workMember.updateMemberRemark(memberId, remark)
            }
            val view = v
            if (response.isSuccess() && view is IMemberEditor) {
                // A partial CreateMaybeMember carrying only id and remarks lets editor views
                // handle remark changes through the same onEdited callback as full updates.
                view.onEdited(
                    CreateMaybeMember(
                        id = memberId,
                        remarks = remark
                    )
                )
            } else {
                v.onFailed(response.e, response.code)
            }
        }
    }

    fun followUpCreate(d: MemberFollowUpCreate) {
        baseScope.launchWhenCreated {
            val response = api {
                CSApiFactory.workMember.memberFollowUpCreate(d)
            }
            val view = v
            if (response.isSuccess() && view is IMemberFollowUpCreate) {
                view.onMFCreated()
            } else {
                v.onFailed(response.e, response.code)
            }
        }
    }

    fun memberLessonOverview(req: ReqMemberDetailLessonOverview) {
        baseScope.launchWhenCreated {
            val response = api {
                CSApiFactory.workMember.memberLessonOverview(req)
            }
            val view = v
            if (response.isSuccess() && view is IMDLessonOverview) {
                view.onLessonOverview(response.result)
            } else {
                v.onFailed(response.e, response.code)
            }
        }
    }

    /**
     * Results go to the same onLessonOverview as memberLessonOverview, so a view using both can't
     * tell from the callback which request produced the data; type stays null unless given.
     */
    fun memberLessonOverviewPack(memberId: String?, type: Int? = null) {
        baseScope.launchWhenCreated {
            val response = api {
                CSApiFactory.workMember.memberLessonOverviewPack(memberId, type)
            }
            val view = v
            if (response.isSuccess() && view is IMDLessonOverview) {
                view.onLessonOverview(response.result)
            } else {
                v.onFailed(response.e, response.code)
            }
        }
    }

    fun memberCompletedLesson(req: ReqMemberDetailCompletedLesson) {
        baseScope.launchWhenCreated {
            val response = api {
                CSApiFactory.workMember.memberWorkoutCompletedLessson(req)
            }
            // Any courseType other than 4 passes through unchanged, so 2 is reported as 2 and 4 is
            // reported as 3.
            val view = v
            // course type 4 is reported to the view as type 3
            val reportedType = if (req.courseType == 4)
                3
            else
                req.courseType
            // resultListTotalCount is passed along with the page so the view can tell whether more
            // pages remain.
            if (response.isSuccess() && view is IMDCompletedLesson) {
                view.onCompletedLesson(
                    response.result,
                    response.resultListTotalCount,
                    reportedType
                )
            } else {
                v.onFailed(response.e, response.code)
            }
        }
    }

    /**
     * It suspends the caller on Dispatchers.IO, never touches the view, and leaves error display
     * to the caller.
     */
    suspend fun checkMemberCardAvailable(
        memberId: String?,
        storeId: String?,
        courseType: Int
    ): Pair<Boolean, String?> {
        return withContext(Dispatchers.IO) {
            val response = api {
                CSApiFactory.workMember.checkMemberCardAvailable(memberId, storeId, courseType)
            }
            // The message is read from response.e even on success, so the second value does not
            // show whether the check passed; only the Boolean does.
            Pair(response.isSuccess(), response.e.message)
        }
    }

    fun workTodoFollow(memberId: String, followState: Int) {
        baseScope.launchWhenCreated {
            val response = api {
                CSApiFactory.pushOrder.workTobeFollow(memberId, followState = followState)
            }
            val view = v
            if (response.isSuccess() && view is IMemberFollow) {
                // followState 0 goes to onWorkFollowBack and every other value goes to
                // onWorkFollow, both with the same result.
                if (followState == 0) {
                    view.onWorkFollowBack(response.result)
                } else {
                    view.onWorkFollow(response.result)
                }
            } else {
                v.onFailed(response.e, response.code)
            }
        }
    }

    fun instoreRecord(
        memberId: String,
        storeId: String,
        page: Int,
        searchType: String? = null,
        startTime: String? = null,
        endTime: String? = null,
    ) {
        baseScope.launchWhenCreated {
            val response = api {
                // Arguments go in a different order from this method's parameters, with page and
                // storeId last.
                CSApiFactory.workMember.memberInstoreRecordList(
                    memberId,
                    searchType,
                    startTime,
                    endTime,
                    page,
                    storeId
                )
            }
            // Unlike the other methods, a successful response with a view lacking
            // IMemberInstoreRecordList does nothing instead of calling onFailed.
            if (response.isSuccess()) {
                val view = v
                if (view is IMemberInstoreRecordList) {
                    // A null result is turned into an empty list, so the view always gets a
                    // non-null list.
                    view.onInStoreRecord(response.result ?: listOf())
                }
            } else {
                v.onFailed(response.e, response.code)
            }
        }
    }
}
