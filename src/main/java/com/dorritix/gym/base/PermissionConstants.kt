/*
 * Pairs each permission entry with a string key, pname, and a numeric code, ptype. The leading
 * digit of ptype follows the name's section: MAIN_HOME entries use 1xx, MAIN_DATA 3xx and
 * MAIN_MINE 4xx. MAIN_WORK entries mostly use 2xx or 2xxx.
 */
package com.dorritix.gym.base

/**
 * pname具有唯一性，取法
 * dothings->变动词
 * Entity->主语，主要标识实体，如 p(personal)，沙海(seaMember)
 */
enum class PermissionConstants(val pname: String, val ptype: Int) {
    //主页- 当日概览
    MAIN_HOME_TODAY_OVERVIEW("todayRevenue", 100),
    MAIN_DATA_OP("operateData", 310),
    MAIN_DATA_MAS("memberAnalyze", 320),
    MAIN_DATA_PFMC_RANK("dataRankings", 331),
    MAIN_MINE_CLUB_INFO_EDIT("upClubInfo", 410),
    /**
     * A three-digit MAIN_WORK code marks a work function. A four-digit code that begins with those
     * three digits marks an action inside it, as batchSeaMs 2131 inside memberMs 213.
     */
    MAIN_WORK_ADD_MAYBE_MEMBER("addMember", 211),
    MAIN_WORK_FOLLOW_UP_MSHIP("followUpMs", 212),
    MAIN_WORK_MMANAGE("memberMs", 213),
    MAIN_WORK_MMANAGE_BATCH_2MSHIP_RESPOOL("batchSeaMs", 2131),
    MAIN_WORK_MMMANAGE_BATCH_UPDATE_MS("batchChangeMs", 2132),
    MAIN_WORK_MMMANAGE_PUSH_ORDER("pushOrdersMs", 2133),
    MAIN_WORK_MMMANAGE_UPDATE_MEMBER_FACE("hjChangeFace", 2134),
    MAIN_WORK_MMMANAGE_ADD_MEMBER_FACE("hjAddFace", 2135),
    /**
     * Coach management mirrors membership management: 222 with 2221 to 2225 matches 213 with 2131
     * to 2135. The swim-coach entries 242 with 2421 to 2425 repeat the pattern.
     */
    MAIN_WORK_CMMANAGE("memberPe", 222),
    MAIN_WORK_CMMANAGE_BATCH_2COACH_RESPOOL("batchSeaPe", 2221),
    MAIN_WORK_CMMANAGE_BATCH_UPDATE_COACH("batchChangePe", 2222),
    MAIN_WORK_CMMANAGE_PUSH_ORDER("pushOrdersPe", 2223),
    MAIN_WORK_CMMANAGE_UPDATE_MEMBER_FACE("sjChangeFace", 2224),
    MAIN_WORK_CMMANAGE_ADD_MEMBER_FACE("sjAddFace", 2225),
    MAIN_WORK_MSHIP_RESPOOL("openSeaMs", 214),
    MAIN_WORK_MSHIP_RESPOOL_SETUP_MS("batchSeaChangeMs", 2141),
    MAIN_WORK_MEMBER_QUERY("memberStratify", 215),
    MAIN_WORK_COACH_CALENDAR("privateCourseSch", 221),
    MAIN_WORK_COACH_CALENDAR_MANAGER_CONFIRM("managerConfirmPrivClz", 2211),
    MAIN_WORK_FOLLOW_UP_COACH("followUpPe", 223),
    MAIN_WORK_COACH_RESPOOL("openSeaPe", 224),
    MAIN_WORK_COACH_RESPOOL_BATCH2_SETUP_COACH("batchSeaChangePe", 2241),
    MAIN_WORK_COACH_GROUP_LESSON_CALENDAR("groupCourseSch", 225),
    MAIN_WORK_COACH_EXAPPROVE("approveCenter", 233),
    MAIN_WORK_GROUP_SMS("messageManager", 234),
    MAIN_WORK_GROUP_SMS_NEW_MESSAGE("newGroupMessage", 2341),
    /**
     * This entry has the MAIN_MEMBER prefix, yet its code 2151 extends memberStratify 215.
     */
    MAIN_MEMBER_SMS_NEW_MESSAGE("msGroupMessage", 2151),
    MAIN_WORK_COACH_EXAPPROVE_SETUP_OPERATOR("setApproveUser", 2331),
    MAIN_WORK_COACH_ORDERMANAGE("orderManage", 232),
    MAIN_WORK_COACH_ORDERMANAGE_UPDATE_SELLER("changeSeller", 2321),
    MAIN_WORK_COACH_PUSH_ORDER_RECORD("pushOrdersLog", 231),
    /**
     * 998 and 999 fall outside the 2xx work range even though their names carry the MAIN_WORK
     * prefix.
     */
    MAIN_WORK_TODO_LIST("mainWorkTodoList", 998), //其他工作-待办列表
    MAIN_WORK_FUNC_MANAGE("workFunManager", 999),
    MAIN_WORK_COACH_RESERVE("agencySubscribe", 220),
    MAIN_WORK_COACH_CALENDAR_MANAGER_CANCEL("managerCancel", 226),
    MAIN_WORK_SWIMCOACH_RESERVE("swimingSubscribe", 240),
    MAIN_WORK_SCMMANAGE("memberSwiming", 242),
    MAIN_WORK_SCMMANAGE_BATCH_2COACH_RESPOOL("batchSeaSwiming", 2421),
    MAIN_WORK_SCMMANAGE_BATCH_UPDATE_COACH("batchChangeSwiming", 2422),
    MAIN_WORK_SCMMANAGE_PUSH_ORDER("pushOrdersSwiming", 2423),
    MAIN_WORK_SCOACH_RESPOOL_BATCH2_SETUP_SCOACH("batchSeaChangeSwiming", 2441),
    MAIN_WORK_FOLLOW_UP_SWIMCOACH("followUpSwiming", 243),
    MAIN_WORK_SWIMCOACH_RESPOOL("openSeaSwiming", 244),
    MAIN_WORK_SWIMCOACH_CALENDAR("privateSwimingSch", 241),
    MAIN_WORK_SCMMANAGE_UPDATE_MEMBER_FACE("swimingChangeFace", 2424),
    MAIN_WORK_SCMMANAGE_ADD_MEMBER_FACE("swimingAddFace", 2425),

    /**
     * Both swim-coach manager entries carry ptype 2451, so only pname tells them apart.
     */
    MAIN_WORK_SWIMCOACH_CALENDAR_MANAGER_CONFIRM("managerConfirmSwimingCourse", 2451),
    MAIN_WORK_SWIMCOACH_CALENDAR_MANAGER_CANCEL("managerCancelSwimingCourse", 2451),

    MAIN_WORK_COACH_CLAIM("claimCoach", 2411),
    MAIN_WORK_MEMBER_CLAIM("claimMembership", 2412),
    MAIN_WORK_SWIM_CLAIM("swimingClaim", 2111),
    MAIN_WORK_STORE_AD("storeAdManage", 251),
    MAIN_WORK_STORE_SMS_TEMPLATE("storeSmsTemplate", 252),
    MAIN_WORK_STORE_ACTIVITY_MANAGE("storeActivitiesManage", 253),
    MAIN_WORK_STORE_CARD_KING("storeKingOfCardManage", 254),

    /**
     * This is a home entry like todayRevenue 100, though it is declared last, because declaration
     * order here does not follow ptype order.
     */
    MAIN_HOME_SMS_RECHARGE("rechargeSmsPackage", 144)
}
