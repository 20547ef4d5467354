/*
 * Reports analytics through the Getui GsManager SDK. profile() gathers user, club and store
 * identifiers from CSLocalRepo into a JSONObject through obtainProfile() and passes it to
 * setProfile, then logs either the JSON or the exception. event() hands an event id straight to
 * onEvent, and the string constants are event ids in that form. The object keeps no state of its
 * own: each call reads CSLocalRepo again and fetches the SDK singleton.
 */
package com.dorritix.gym.util

import android.content.Context
import com.getui.gs.sdk.GsManager
import com.dorritix.gym.repo.local.CSLocalRepo
import org.json.JSONObject

//getui statics

object CSAnalysis {

    /*用户任务*/
    const val EVENT_TYPE_TODO = "ldd_event_todo"
    /*用户待办记录*/
    const val EVENT_TYPE_FOLLOWUP = "ldd_event_followup"
    /*平台打开统计*/
    const val EVENT_TYPE_LAUNCH_APP = "ldd_event_launch_app"
    /*账号登陆*/
    const val EVENT_TYPE_LOGIN = "ldd_event_sign_in"
    /*推单流水*/
    const val EVENT_TYPE_PUSH_ORDER_RECORD = "ldd_event_push_order_record"
    /*订单管理*/
    const val EVENT_TYPE_ORDER_MANAGE = "ldd_event_order_manage"
    /*订单推送*/
    const val EVENT_TYPE_PUSH_ORDER = "ldd_event_push_order"
    /*老会员查询*/
    const val EVENT_TYPE_MEMBER_QUERY = "ldd_event_module_member_query"
    /*创建-可能感兴趣的自己*/
    const val EVENT_TYPE_CREATE_MAYBE = "ldd_event_module_create_maybe"
    /*循环跟进-会籍*/
    const val EVENT_TYPE_FU_MSHIP = "ldd_event_module_fu_mship"
    /*循环跟进-教练*/
    const val EVENT_TYPE_FU_COACH = "ldd_event_module_fu_coach"
    /*会员查询-员工筛选*/
    const val EVENT_TYPE_FILTER_STAFF = "ldd_event_mquery_filter_staff"
    /*会员查询-身份category*/
    const val EVENT_TYPE_FILTER_MEMCATEGORY = "ldd_event_mquery_filter_memcategory"
    /*会员查询-运动等级筛选*/
    const val EVENT_TYPE_FILTER_SPORTRATE = "ldd_event_mquery_filter_sportrate"
    /*会员查询-自定义跟进标签筛选*/
    const val EVENT_TYPE_FILTER_CUSTOMSHIP = "ldd_event_mquery_filter_customship"
    /*会员查询-自定义运动等级筛选*/
    const val EVENT_TYPE_CUSTOMCOACH = "ldd_event_mquery_filter_customcoach"
    /*会员查询-活跃度*/
    const val EVENT_TYPE_FILTER_ACTIVE = "ldd_event_mquery_filter_active"
    /*底部操作条-会籍管理*/
    const val EVENT_TYPE_MSHIP_MANAGE = "ldd_event_module_mship_manage"
    /*底部操作条-会员资源池*/
    const val EVENT_TYPE_MSHIP_RESPOOL = "ldd_event_module_mship_respool"
    /*底部操作条-公共日程*/
    const val EVENT_TYPE_GROUPLSN_CALENDAR = "ldd_event_module_grouplsn_calendar"
    /*底部操作条-教练管理*/
    const val EVENT_TYPE_COACHMEM_MANAGE = "ldd_event_module_coachmem_manage"
    /*底部操作条-约课日程*/
    const val EVENT_TYPE_CIACH_CALENDAR = "ldd_event_module_coach_calendar"
    /*底部操作条-教练资源池*/
    const val EVENT_TYPE_COACH_RESPOOL = "ldd_event_module_coach_respool"
    /*工作assistant Tab*/
    const val EVENT_TYPE_TAB_WORK = "ldd_event_tab_work"
    /*底部操作条-审批进件*/
    const val EVENT_TYPE_MODULE_EXAPPROVEL = "ldd_event_module_exapprovel"

    /**
     * Any exception from reading the repo, building the JSON or calling setProfile is caught and
     * only logged, so a failed profile update never reaches the caller and is not retried.
     */
    fun profile() {
        val man = GsManager.getInstance()

        try {

            val json = obtainProfile()

            man.setProfile(json)

            // Success is written through CSLogger.e as well, the same call the failure path uses.
            CSLogger.e(this, "set.profile json: $json")

        } catch (e: Exception) {

            CSLogger.e(this, "set.profile error: $e")
        }

    }

    /**
     * Unlike profile(), this has no try/catch, so whatever onEvent throws reaches the caller.
     */
    fun event(eventId: String) {
        GsManager.getInstance().onEvent(eventId)
    }

    /**
     * These key names are what the SDK receives. Each value is read at call time, and a null value
     * leaves its key out, because JSONObject.put removes the mapping for null.
     */
    private fun obtainProfile(): JSONObject {

        val json = JSONObject()
        json.put("usrBusiId", CSLocalRepo.userIdBusi())
        json.put("usrPlatId", CSLocalRepo.userIdPlatform())
        json.put("usrMobile", CSLocalRepo.userMobile())
        json.put("usrClubId", CSLocalRepo.clubId())
        json.put("usrClubName", CSLocalRepo.clubName())
        json.put("usrCurStoreId", CSLocalRepo.curStoreId())
        json.put("usrCurStoreName", CSLocalRepo.curStoreName())

        return json
    }

    /**
     * Builds a fresh profile and copies each top-level key and its value into a new HashMap,
     * keeping each value's JSON type.
     */
    private fun obtainProfileMap(): HashMap<String, Any> {

        val json = obtainProfile()

        val map = HashMap<String, Any>()

        val iterator: Iterator<String> = json.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            val value: Any = json.get(key)
            map[key] = value
        }

        return map
    }

    fun testDeviceInfo(c: Context): Pair<String?, String?>? {
        return try {
            Pair("", "")
        } catch (e: Exception) {
            null
        }
    }

    private fun setupGsReflectDebug() {
    }

}
