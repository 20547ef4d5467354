/*
 * Holds the app's request path strings, a few values shared across the whole process, the service
 * domains that a debugger override can replace, and builders for the fixed menu, tile and list
 * data that screens start from. Granted permissions are stored as one comma-separated string in
 * shared preferences. obtainLocalAvailablePermission parses that string into PermissionConstants
 * values, and both the single-permission check and the workbench menu builder filter on the
 * result. Each domain getter resolves again on every read through debuggerOverride, which opens
 * the debugger store whenever primaryProcessApplicationContext is set. The builder methods make
 * new lists from string and image resources on each call and keep nothing between calls; the
 * context, the two click fields and the network-type string are the only mutable values the object
 * holds.
 */
package com.dorritix.gym.base

import android.content.Context
import com.dorritix.gym.R
import com.dorritix.gym.bean.data.MainDataChildMasBean
import com.dorritix.gym.bean.data.MainDataChildOpGridBean
import com.dorritix.gym.bean.data.MainDataOPDetailReceiveBean
import com.dorritix.gym.bean.event.ReputationBlockListBean
import com.dorritix.gym.bean.message.CSMessageCenterBean
import com.dorritix.gym.bean.work.MainWorkFuncGroup
import com.dorritix.gym.bean.work.MainWorkFuncGroupChild
import com.dorritix.gym.bean.work.fu.WorkFollowUpPersonIBean
import com.dorritix.gym.bean.work.fu.WorkFollowUpPersonOBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.util.CSLogger
import im.ashen1.debugger2.repo.CSDebuggerRepo
import java.io.File

object Constants {
    /**
     * APP主进程Context
     */
    var primaryProcessApplicationContext: Context? = null

    /**
     * 01 工作台操作 权限项 点击传递事件
     */
    var curClickWorkFuncType: PermissionConstants? = null
    /**
     * Paired with curClickWorkFuncType above, this carries the workbench item that was clicked
     * through the shared object rather than through arguments. Both are plain vars with no
     * synchronisation, so any reader sees whatever the last writer left, possibly from an earlier
     * click.
     */
    var curClickWorkFuncGroup: MainWorkFuncGroupVariable? = null

    /**
     * Clears both click fields in one call, so a later reader cannot get the type of one click
     * next to the group of another. Code that sets only one of the two leaves a mixed pair until
     * this runs.
     */
    fun resetCurClickWorkFunc() {
        curClickWorkFuncType = null
        curClickWorkFuncGroup = null
    }

    /**
     * 读取本地存储的可用权限集合
     */
    fun obtainLocalAvailablePermission(): ArrayList<PermissionConstants> {
        // Reads the raw comma-separated names stored under "sp.key_permissions". A null preference
        // store or a missing key gives an empty string through the Elvis fallback. A read that
        // throws, for example when a non-string value sits under that key, is logged and also
        // becomes an empty string, so the caller gets an empty list instead of an exception.
        var local: String = try {
            CSLocalRepo.commonSharedPreference?.getString("sp.key_permissions", "") ?: ""
        } catch (e: Exception) {
            CSLogger.e("get error: $e", CSLocalRepo.javaClass.simpleName)
            e.printStackTrace()
            ""
        }
        val curAvailable = ArrayList<PermissionConstants>()
        /* 仅有单个权限时补上逗号，统一按逗号拆分 */
        if (local.isNotEmpty() && (local.length > 0 && !local.contains(",")))
            // A stored value holding one name and no comma, such as "A", becomes "A," so that it
            // passes the comma test below and is split like a longer list; without this step a
            // single granted permission would produce an empty result.
            local += (",")
        // An empty stored value has no comma, so nothing is parsed and the method returns an empty
        // list.
        if (local.contains(",")) {
            val funcPermissions = PermissionConstants.values()
            // Every stored piece is compared with every enum value by pname, exactly and
            // case-sensitively, so a name with a stray space or an unknown name adds nothing. The
            // result follows the stored order, not enum order, and a name stored twice is added
            // twice: "B,A,B" gives [B, A, B] when both names are known.
            local.split(",").forEach {
                funcPermissions.forEach { p ->
                    if (it == p.pname)
                        curAvailable.add(p)
                }
            }
        }
        // A new list is built on every call, so a change to the stored string shows up on the next
        // call with no cache to clear.
        return curAvailable
    }

    /**
     * 校验权限是否本地可用
     */
    fun checkPermissionForLocalAvailable(src: PermissionConstants): Boolean {
        // Every check reads and parses the stored string again. obtainMainWorkHomeFuncGroupData
        // instead parses once and tests many values against that one list.
        val availables: ArrayList<PermissionConstants> = obtainLocalAvailablePermission()
        // Enum values compare by identity, so this is true only when the pname of src appeared
        // among the stored names.
        return availables.contains(src)
    }


    const val ACTION_RELOAD_USR_INFO = "ldd.action_usr_info"

    const val ACTION_MAIN_MINE_INFO_CHANGED = "ldd.action_main_mine_info"

    const val ACTION_MANUAL_CHECK_UPGRADE = "ldd.action_manual_check_upgrade"

    /**
     * This is the platform's connectivity-change action, which the system itself broadcasts. The
     * values on the next lines reuse the platform's action prefix but are this app's own strings,
     * and the system never sends them.
     */
    const val BROADCAST_ACTION_NETSTATE_INTENT = "android.net.conn.CONNECTIVITY_CHANGE"
    const val BROADCAST_DELETE_SELECT = "android.intent.action.delete_select"
    const val BROADCAST_DETAIL_SELECT = "android.intent.action.detail_select"
    const val BROADCAST_DETAIL_SELECT_SMS_POST = "android.intent.action.detail_select_sms_post"
    const val BROADCAST_PUSH_LIST_REFRESH = "android.intent.action.push_list_refresh"

    /**
     * 当前网络状态
     */
    var NETWORK_TYPE_CURRENT = "unknown"


    const val REFRESH_DATA_LIST_COUNT = 20

    /**
     * The path constants from here on carry no scheme or host, except MODULE_3RD_INSURANCE_FINAL,
     * and no leading slash, except CONF_MQ_HOME_FILTER_MENU. Every domain getter further down ends
     * with a slash.
     */
    const val MESSAGE_TYPE_LIST = "busisnessMessage/getMessageAll"
    const val MESSAGE_BOX = "busisnessMessage/getMessageTypelist"
    const val MESSAGE_MAKE_AS_READ = "busisnessMessage/updMessageByReadStatus"
    const val MESSAGE_PUSH_SWITCHER = "message/updMessageStatusById"
    const val MESSAGE_PUSH_SWITCHER_DATA = "message/getMessageByUserId"

    /**
     * 系统通知
     */
    const val SYSTEM_NOTIFY_LIST = "notice/getStoreNoticePageList"
    const val SYSTEM_NOTIFY_DETAIL = "notice/getNoticeDetailInfo"
    const val SYSTEM_NOTIFY_CHECKIN = "notice/noticeSignup"
    const val SYSTEM_NOTIFY_REPORT = "notice/noticeBrowse"

    /**
     * 工作台  》客户信息
     */
    const val WORK_FOLLOW_LIST = "member/followList"
    const val WORK_MEMBER_MAYBE_MEMBER_LABEL = "member/getAllLabel"
    const val WORK_MEMBER_MAYBE_ORIGIN_LIST = "member/getAllSource"
    const val WORK_MEMBER_MAYBE_SUBMIT = "member/addNewMember"
    const val WORK_MEMBER_DETAIL = "member/getMemberInfo"
    const val WORK_MEMBER_UPDATE_INFO = "member/upMember"
    const val WORK_MEMBER_CHECK_MOBILE = "member/getMemberMobileByOtherStore"
    const val WORK_MEMBER_LESSON_OV = "member/getUserCourseList"
    const val WORK_MEMBER_LESSON_OV_PACK = "coursePackage/getCoursePackByMemberId"

    const val WORK_MEMBER_COMPLETED_LESSON = "storeProduct/getMemCourseList"
    const val WORK_MEMBER_UPDATE_REMARK = "member/upMemberRemark"

    const val WORK_MEMBER_CREATE_FOLLOW = "memberContact/insertOrUp"
    const val WORK_MEMBER_FOLLOW_UP_RECORD = "memberContact/getContactList"

    /**
     *  工作台  》客户信息  》 回访
     */
    const val WORK_FOLLOW_TODAY_OV = "memberContact/getInviteInfo"
    const val WORK_FOLLOW_TODAY_INVITE_STORE_OV = "memberContact/getToStoreInfo"
    const val WORK_FOLLOW_UP_PERSON_SORT = "memberContact/contactThrong"
    const val WORK_FOLLOW_UP_PERSON_OV_DETAIL = "memberContact/queryContactMember"

    /**
     * These three record-list paths differ only in the two-letter prefix of their last segment.
     * The UpMemUser paths in the member-list block use the same three prefixes in the same order.
     */
    const val WORK_MSHIP_FOLLOW_RECORD_LIST = "memberContact/hjContactList"
    const val WORK_COACH_FOLLOW_RECORD_LIST = "memberContact/sjContactList"
    const val WORK_SWIMCOACH_FOLLOW_RECORD_LIST = "memberContact/yjContactList"
    const val WORK_TOBE_FOLLOW = "member/followMember"
    const val WORK_MSHIP_INVITE_STORE_RECORD = "memberContact/hjToStore"
    const val COACH_FOLLOW_UP_TODAY_INSTORE_LIST = "member/todayToStoreMemberList"

    /**
     * 工作台 会员列表
     */
    const val WORK_MM_LIST = "member/memberSearch"
    const val WORK_MM_COACH_FILTER_LIST = "user/getInstrByFuncType"
    const val WORK_MM_REMOVE_RES_POOL = "member/hjUpMemUser"
    const val WORK_CM_REMOVE_RESPOOL = "member/sjUpMemUser"
    const val WORK_SCM_REMOVE_RESPOOL = "member/yjUpMemUser"

    const val WORK_MEMBER_QUERY = "member/queryMemberLayer"

    /**
     * 工作台 会员资源池
     */
    const val WORK_MEMBER_RES_POOL = "member/searchOpenSeaMember"
    const val WORK_MEMBER_RECOVERY_DAYS = "member/getMemberRecoveryDays"

    /** 签到详情 数据列表 */
    const val MEMBER_DETAIL_INSTORE_RECORD_LIST = "member/updateMemberMdmissionRecord"

    /**
     * 会员详情 - 身体测量记录
     */
    const val MD_BODY_MEASURE_RECORD_LIST = "member/getMemberMeasurement"

    /**
     * 会员详情 - 训练记录
     */
    const val MD_WORKOUT_RECORD_LIST = "member/getSportRecordList"

    const val BODY_MEASURE_DETAIL_WEB = "bodyTest/index.html"

    /**
     * 工作台 工单管理
     */
    const val WORK_ORDER_TOGGLE_SELLER = "member/order/replaceSeller"
    const val WORK_ORDER_MANAGE_LIST = "member/order/getStoreOrders"

    /**
     * 工作台  查询会员
     */
    const val WORK_MEMBER_CHECK_CARD_AVAILABLE = "storeProduct/validMemberCard"

    /**
     * 工作台 私教排课
     */
    const val WORK_COACH_CALENDAR_LESSON_COUNT = "storeProduct/listAllCount"

    const val WORK_COACH_CALENDAR_NEED2_CONFIRM = "storeProduct/courseConfirm"
    const val WORK_COACH_CALENDAR_NEED2_CLASS_OV = "storeProduct/getPrivateWait"
    const val WORK_COACH_CALENDAR_NEED2_CLASS = "storeProduct/privateCourseEnterList"
    const val WORK_COACH_CALENDAR_NEED2_COMPLETED = "storeProduct/courseFinish"
    const val MEMBER_WORK_PRIVATE_COACH_SEARCH_COURSE_MEMBER = "member/searchCourseMember"

    /**
     * 排课操作
     */
    const val WORK_CALENDAR_OP_CANCEL_RESERVED = "storeProduct/cancelReserve"
    const val WORK_CALENDAR_OP_REMIND_MEMBER = "storeProduct/remindMember"
    const val WORK_CALENDAR_OP_MANAGER_CONFIRM = "storeProduct/confirm/privateCourse"

    const val WORK_CALENDAR_OP_EDIT_RESERVE = "storeProduct/updateReserveTime"

    /**
     * 1v2 1v N 团操管理
     */
    const val WORK_GROUP_CALENDAR_OVERVIEW = "storeProduct/getScheduleDate"

    const val WORK_GROUP_LESSON_LIST = "storeProduct/getGroupCourseList"
    const val WORK_GROUP_LESSON_RESERVE_DETAIL = "storeProduct/groupCourseEnterList"
    const val WORK_CALENDAR_MULTI_COURSE_CANCEL = "storeProduct/managerCancel"
    const val WORK_CALENDAR_OP_CANCEL_RESERVED_MULTI_COURSE = "storeProduct/manyPeopleCourseCancel"
    const val WORK_CALENDAR_OP_REMIND_MEMBER_MORE = "storeProduct/manyPeopleRemindMember"
    const val WORK_CALENDAR_OP_MANAGER_CONFIRM_MORE = "storeProduct/manyPeopleConfirm"
    const val WORK_CALENDAR_MULTI_COURSE_RESERVED_RESERVE_LIST/** 查 1v2 1vn 预约列表  */ = "storeProduct/manyPeopleCourseMemberList"
    const val WORK_GROUP_LESSON_CHECKIN = "storeProduct/groupCountJoin"


    const val INSTEAD_GROUP_QUEUE = "storeProduct/checkGcourse4Queue"

    /**
     *  APP公共设置
     */
    const val COMMON_USER_INFO/*个人信息*/ = "login/getUserInfo"
    const val COMMON_ALL_STORES_IN_CLUB = "club/getAllStore"
    const val COMMON_BUSI_LESSON_SETTINGS = "api/common/getSubscribeSetup"
    const val COMMON_PAYMENT_SETTINGS = "setting/getSettingList"
    const val COMMON_CRYPT_PUBLIC_KEY = "rsa/loadPublicKey"
    const val COMMON_ALI_OSS_CONF = "api/oss/signature"
    const val CONF_MQ_HOME_FILTER_MENU = "/conf/mq_filter_conf.json"

    /**
     *   营销  》课程包
     */
    const val MAIN_FM_GET_ON_SALE_LIST = "coursePackage/getOnSale/list"
    const val MAIN_GEt_PACKAGE_DETAIL = "coursePackage/getPackageDetail"
    const val MAIN_GEt_PACKAGE_RANGE = "coursePackage/getCourseRangeList"
    const val MAIN_FM_GET_VALID_CARD_LIST = "valuecard/validCardList"

    /**
     *   定金
     */
    const val MAIN_DEPOSIT_LIST = "member/deposit/getListByStoreMemberId"
    const val MAIN_DEPOSIT_AVAILABLE_LIST = "member/deposit/getListForPush"

    /**
     *   营销  》营销通知
     */
    const val MAIN_SMS_MESSAGE_GET_MESSAGELIST = "message/getMessageList"
    const val MAIN_SMS_MESSAGE_GET_MESSAGELIST_DETAIL = "message/getMessageDetail"
    const val MAIN_SMS_MESSAGE_GET_SELECT_MEMBER = "message/getChooseMemberList"
    const val MAIN_SMS_MESSAGE_GET_SAVE_DRAFT_MESSAGE = "message/saveDraftMessage"
    const val MAIN_SMS_MESSAGE_GET_ACCOUNT_DETAIL = "message/getAccountDetail"
    const val MAIN_SMS_MESSAGE_GET_MESSAGE_COUNT = "message/getMessageCount"
    const val MAIN_SMS_MESSAGE_GET_MESSAGELIST_MEMBER_LIST = "message/getMessageMemberList"
    const val MAIN_SMS_MESSAGE_GET_ACCOUNT_STOREID = "message/getAccountByStoreId"
    const val MAIN_SMS_MESSAGE_GET_MESSAGE_COUNT_INFO = "message/getMessageInfo"
    const val MAIN_SMS_MESSAGE_GET_SENDAPPROVAL = "message/sendApproval"
    const val MAIN_SMS_MESSAGE_GET_MESSAGELIST_DELETE = "message/deleteMessage"
    const val MAIN_SMS_MESSAGE_GET_SAVE_DRAFT_PEND_LIST = "configure/getUserPendHandleListNew"


    /**
     *  营业数据
     */
    const val MAIN_DATA_OP = "achievement/getBusinessProfile"/** 首頁營業數據 */
    const val MAIN_DATA_OP_RECEIVED = "achievement/getIncomeToPaymentType"/** 收入    微信 支付宝 等子類型 */
    const val MAIN_DATA_OP_SELL_CARD = "achievement/getCardBuyAchievement"/** 售出  会员卡 */
    const val MAIN_DATA_OP_SELL_PACK = "achievement/getExpendCouPackToAmount"/** 售出  课程包 */
    const val MAIN_DATA_OP_SELL_LESSON_VALUE_CARD = "achievement/productBuyAchievement"/** 售出  储值卡 */
    const val MAIN_DATA_OP_SELL_LESSON = "achievement/getCoachBuyAchievement"/** 售出  私教 */
    const val MAIN_DATA_OP_REFUND = "achievement/getRefundAchievement"/** 退款 */
    const val MAIN_DATA_OP_OTHER = "achievement/getOtherBuyAchievement"/** 售出  其他 */
    const val MAIN_DATA_OP_PACK_RANK_LIST = "achievement/getExpendCouPackRankList"/** 课程包类型排行 */
    const val MAIN_DATA_OP_SELL_PACK_LIST = "achievement/getCouPackBuyRankList"/** 课程包列表 */
    const val MAIN_DATA_OP_ENABLE_SWIMLESSON = "achievement/getExpendSwimingAchievement"/** 消耗  泳教 */
    const val MAIN_DATA_OP_ENABLE_LESSON = "achievement/getExpendCoachAchievement" /** 消耗  私教 */
    const val MAIN_DATA_OP_SELL_VALID_CARD_LIST = "achievement/getValueCardBuyRankList" /** 储值卡列表 */

    /**
     *  会员分析 / 业绩
     */
    const val MAIN_DATA_MAS = "memberAnalysis/getMemberAnalysisList"
    const val MAIN_DATA_PFMC_OVERVIEW = "achievement/getPerformanceProfile"
    const val MAIN_DATA_PFMC_MINE = "achievement/getAchievementByPersonal"
    const val MAIN_DATA_PFMC_RANK = "achievement/getStoreSaleRankList"
    const val MAIN_DATA_PFMC_RANK_ENABLE_LESSON = "achievement/getSubscibeDetail"

    /**
     * OP 海报
     */
    const val OP_POSTER_LIST = "app/poster/list" /*海报列表*/
    const val OP_POSTER_DETAIL = "app/poster/details" /*海报详情*/
    const val OP_COMMON_TABS_AND_RECOMMENDS = "app/HomePage/model/info" /*公共分类信息 与 海报图 */
    const val OP_MORE_RECOMMENDS_POSTER_WITH_ACT = "app/ActivityProgram/relation/poster/list" /*更多海报模板 & 有关该分类的营销活动*/
    const val OP_MAIN_HOME_MODULE_SETTINGS = "app/HomePage/list"/*首页模块分类*/

    /**
     * OP 营销活动
     */
    const val OP_ACT_LIST = "app/ActivityProgram/list"
    const val OP_ACT_DETAIL = "app/ActivityProgram/details"
    /**
     * OP SMS
     */
    const val OP_SMS_PRODUCT_LIST = "app/sms/list"
    const val OP_SMS_PRODUCT_DESC = "app/sms/purchase/instructions"
    const val OP_SMS_SUPPORT_STORES = "app/sms/store/list"
    /**
     * 通用 # 订单校验 及拉起支付
     */
    const val OP_CHECK_EXIST_EMAIL_ON_CHECKOUT = "app/order/user/email"
    const val OP_CHECKOUT = "app/order/submit"
    const val OP_ORDER_RECEIPT_APPLY = "app/order/invoice/apply"/*发票申请*/
    const val OP_CHECKOUT_PAY_STATE = "app/order/status/unifiedOrderNumber"

    /**
     * 通用 子订单详情
     */
    const val MINE_ORDERS_LIST = "app/order/list"
    const val MINE_ORDERS_DETAIL = "app/order/details"

    /**
     * 通用 子订单详情 发票邮箱
     */
    const val OP_MINE_ORDER_EMAIL_RESEND = "app/order/resend/email"/*重新发送邮箱*/
    const val OP_MINE_ORDER_EMAIL_UPDATE = "app/order/update/email"/*修改订单邮箱*/
    const val OP_MINE_RECEIPT_SEND = "app/order/invoice/send"/*发送发票*/
    const val OP_MINE_RECEIPT_LIST = "app/invoicetitle/list"/*查询列表*/
    const val OP_MINE_RECEIPT_DETAIL= "app/invoicetitle/view"/*发票抬头详情*/
    const val OP_MINE_RECEIPT_INSERT= "app/invoicetitle/submit"
    const val OP_MINE_RECEIPT_DELETE= "app/invoicetitle/delete"

    /**
     *  OP 课程服务
     */
    const val OP_TRALSN_LIST = "app/trainCourse/list"
    const val OP_TRALSN_DETAIL = "app/trainCourse/details"
    const val OP_VIDEO_WATCH_UPLOAD = "app/trainCourse/trywatch/submit"
    const val OP_TRALSN_DETAIL_CHECK_STORES = "app/order/store/buy/courses/status"

    const val OP_TRALSN_DETAIL_REVIEW_SUBMIT = "app/trainCourse/send/scoreAndComment"
    const val OP_TRALSN_DETAIL_REVIEW_LIST = "app/trainCourse/comment/list"
    const val OP_TRALSN_VIDEO_AUTH = "app/trainCourse/video/playVoucher"
    const val OP_TRALSN_DETAIL_SEEK_RECORDER/*视频播放停留记录统计接口*/ = "app/trainCourse/watch/duration/timer"
    const val OP_TRALSN_MINE_LESSON = "app/online/course/myCourseList"
    const val OP_TRALSN_STORE_LESSON = "app/online/course/CourseManageList"
    const val OP_TRALSN_STORE_LESSON_STAFF = "app/online/course/UserProgressList"

    /**
     * OP 扫码自助服务
     */
    const val OP_QR_BIND_DEVICE_TO_STORE = "app/scan/code/equipment/bind"
    const val OP_QR_CHECKIN_COURSE_DETAIL = "app/scan/code/punch/clock"

    /**
     * OP 设备品牌 / 产品 / 订阅
     */

    const val OP_EQUIP_BRAND_LIST = "app/manufactor/list"
    const val OP_EQUIP_BRAND_DETAIL = "app/manufactor/details"
    const val OP_EQUIP_PRODUCT_LIST = "app/industry/product/list"
    const val OP_EQUIP_PRODUCT_DETAIL = "app/industry/product/details"
    const val OP_PRODUCT_SUBSCRIBE_STATUS = "app/ActivityProgram/userfollow/status"
    const val OP_PRODUCT_SUBSCRIBE_TOGGLE = "app/ActivityProgram/set/userfollow"
    const val INSTEAD_RESERVE_LSN_COACH_LIST = "storeProduct/instructor/list"
    const val INSTEAD_RESERVE_MEMBER_LSN_LIST = "storeProduct/memberCourse/list"
    const val INSTEAD_RESERVE_SUBMIT = "storeProduct/privateCourse/create"
    const val INSTEAD_RESERVE_1N_SUBMIT = "storeProduct/manyPeople/create"
    const val INSTEAD_RESERVE_1N_JOIN_SUBMIT = "storeProduct/manyPeople/addMember"
    const val INSTEAD_RESERVE_CHECK_COURSE_LIST = "storeProduct/getManyPeopleCourseList"
    const val INSTEAD_RESERVE_CHECK_COURSE_CALENDAR = "storeProduct/manyPeople/getManyCourseSchedule"
    const val INSTEAD_RESERVE_UNAVAILABLE_TIME = "storeProduct/unUsedTime"
    const val INSTEAD_RESERVE_UNAVAILABLE_DATE = "storeProduct/usedDays"

    /**
     *   设备分析设置定制化设备提交
     */
    const val OP_ANALYSIS_EQUIP_CONTACT = "app/manufactor/contacts/mobile/submit"

    /**
     * The domain values are getters, evaluated on each read. Each returns the override that the
     * debugger provider stored (CSDebuggerRepo, SharedPreferences "ashen.sp.debugger") when one is
     * set, else a fixed string ending with a slash.
     */
    val DOMAIN_AUTH: String
        get() {
            return debuggerOverride(CSDebuggerRepo::apiAuth, "https://api.gym-staff.example/auth/")
        }

    val BASE_DOMAIN: String
        get() = debuggerOverride(CSDebuggerRepo::api, "https://api.gym-staff.example/staff/")

    val DOMAIN_API_OP: String
        get() = debuggerOverride(CSDebuggerRepo::apiVgop, "https://opapi.gym-staff.example/")

    val DOMAIN_PAY_CENTER: String
        get() = debuggerOverride(CSDebuggerRepo::apiPayCenter, "https://pay.gym-staff.example/")

    val WEB_DOMAIN: String
        get() = debuggerOverride(CSDebuggerRepo::h5, "https://h5.gym-staff.example/")

    /**
     * Goes through the same override lookup as the domains, then parses the result as an Int. A
     * stored override "2" gives 2. Text that is not a number, such as "x", makes toIntOrNull
     * return null, which falls back to 0, the same as the fixed value.
     */
    val WECHAT_PAY_CHANNEL: Int
        get() = debuggerOverride(CSDebuggerRepo::wechatPayChannel, "0").toIntOrNull() ?: 0

    /**
     * The stored override, or the fixed value when none is stored. The store is opened here too,
     * so the override counts even before the provider has been created.
     */
    private fun debuggerOverride(stored: () -> String, fixed: String): String {
        // Runs on every getter read, so CSDebuggerRepo.init is called again each time a domain is
        // read while the context is set. With no context this step is skipped and the stored
        // lookup runs anyway.
        primaryProcessApplicationContext?.let { CSDebuggerRepo.init(it) }
        // Only an empty stored value falls back to the fixed one. Any non-empty override, even one
        // without a trailing slash, is returned unchanged.
        return stored().ifEmpty { fixed }
    }

    const val LOGIN_SIGN_IN/*登录接口*/ = "login/login"
    const val LOGIN_SIGN_IN_TOKEN/*oauth2接口*/ = "oauth/token"
    const val SIGN_OUT/*注销*/ = "account/loginOut"
    const val LOGIN_SIGN_UP = "login/registered"
    const val LOGIN_RESET_PWD = "login/upPassword"
    const val LOGIN_VALID_VERIFY_CODE = "login/validSmsCode"
    const val LOGIN_VERIFY_CODE = "login/getPhoneCode"

    const val COMMON_CHECK_PAY_ENABLE = "member/order/getOpenAccountInfo"
    /**
     * An alias, not a second path: both names always hold the same string, so changing
     * COMMON_CHECK_PAY_ENABLE changes this one too.
     */
    const val CHECK_STORE_PAY_OFFLINE = COMMON_CHECK_PAY_ENABLE
    const val SCAN_QR_TO_PAY_ORDER = "member/order/offlineCodePay"

    const val CHECK_CONTRACTNO_VALID = "order/comment/checkContractNum"
    const val PO_PREPAY_GET_QR_INFO/*扫码 预收款 */ = "member/order/getPayQrCode"

    const val STORE_CARDKING_DESC = "cardIntroduce/index.html"


    const val WORK_CALENDAR_GP_REMIND_MEMBER = "storeProduct/groupCourseRemindMember"
    const val CHECK_USER_ROLE_CHANGE = "staff/getUserNewRoleInfo"
    const val PO_COACH_FILTER_LIST = "storeProduct/searchAllInstructor"
    const val PO_RECORD_LIST = "member/order/getPushOrders"

    const val PO_RECORD_DETAIL = "member/order/getOrderDetail"

    /**
     * 订单额外说明
     */
    const val ORDER_EXTRA_NOTES = "order/comment/commentListByOrderId"

    /**
     * 注销账户
     */
    const val MINE_ACCOUNT_DELETE = "business/unsubscribe"

    /**
     *  设置 审批
     */
    const val EXAPPROVE_SETTINGS_DATA = "configure/getUserPendHandleList"
    const val EXAPPROVE_SETTINGS_SETUP = "configure/updConfigureUserNew"
    @Deprecated(message = "Deprecated")
    const val EXAPPROVE_SETTINGS_SETUP_OLD = "configure/updConfigureUser"
    /**
     *  审批列表
     */
    const val EXAPPROVE_LIST = "handle/getUserPendHandleList"
    const val EXAPPROVE_ITEM_DETAIL = "handle/getUserPendHandleDetailByIdNew"
    const val EXAPPROVE_OP = "handle/updHandleInfoById"

    /**
     * 工作台事项
     */
    const val MAIN_WORK_TODO_LIST = "handle/getUserPendAll"

    const val MAIN_WORK_STORE_AD_LIST = "advertising/getAdvertisingList"
    const val MAIN_WORK_STORE_AD_SETTINGS = "advertising/storeAdConfig"
    const val MAIN_WORK_STORE_AD_SUBMIT = "advertising/createAdvertising"
    const val MAIN_WORK_STORE_AD_DETAIL = "advertising/getDetailById"
    const val MAIN_WORK_STORE_AD_EVENT_PAUSE = "advertising/stopAdvertising"
    const val MAIN_WORK_STORE_AD_EVENT_ENABLE = "advertising/upLineAdvertising"
    const val MAIN_WORK_STORE_AD_CONVERT_SHORT_LINK = ""

    const val CONVERT_SHORT_LINK/*Short Link*/ = "api/common/generateShortLink"
    const val VAL_STORE_AD_LOCATION_WORKOUTING= "B0FCB7287E1211EAB32B1C6F65839ACB2933"

    const val MAIN_WORK_STORE_SMSTEMP_LIST = "smsTemplate/getTemplateList"
    const val MAIN_WORK_STORE_SMSTEMP_CREATE = "smsTemplate/createSmsTemplate"
    const val MAIN_WORK_STORE_SMSTEMP_ENABLE = "smsTemplate/templateEnable"
    const val MAIN_WORK_STORE_SMSTEMP_DISABLE = "smsTemplate/stopTemplate"
    const val MAIN_WORK_STORE_SMSTEMP_DELETE = "smsTemplate/deleteTemplate"

    const val MAIN_WORK_STORE_ACTIVITY_LIST_ON = "activity/getOngoingActivity"
    const val MAIN_WORK_STORE_ACTIVITY_LIST_OFF = "activity/getStopActivity"
    const val MAIN_WORK_STORE_ACTIVITY_DETAIL = "activity/getActivityDetail"
    const val MAIN_WORK_STORE_ACTIVITY_CREATE = "activity/create"
    const val MAIN_WORK_STORE_ACTIVITY_UPDATE = "activity/update"
    const val MAIN_WORK_STORE_ACTIVITY_STOP = "activity/stop"

    const val MAIN_WORK_STORE_ACTIVITY_ENROLL_DATA = "activity/enroll/list"
    const val MAIN_WORK_STORE_ACTIVITY_ENROLL_DATA_EXPORT = "activity/exportExcelEnrollList"
    const val MAIN_WORK_STORE_ACTIVITY_ENROLL_DATA_EXPORT_LIST = "activity/getExportTaskList"

    const val MAIN_WORK_STORE_CARDKING_OVERVIEW = "PlanBCardController/receiveInfoTotal"
    const val MAIN_WORK_STORE_CARDKING_CREATE = "PlanBCardController/createPlanBCard"
    const val MAIN_WORK_STORE_CARDKING_OFFLINE = "PlanBCardController/downOnlinePlanBCard"
    const val MAIN_WORK_STORE_CARDKING_ENTER_DATA = "PlanBCardController/getReceiveFreeCardList"
    const val MAIN_WORK_STORE_CARDKING_ENTER_DATA_EXPORT = "PlanBCardController/exportReceiveRecord"
    const val MAIN_WORK_STORE_CARDKING_ENTER_DATA_EXPORT_LIST = "PlanBCardController/getExportReceiveList"


    const val GLOBAL_PRIVACY = "protocolFiles/venuePrivacy.html"
    const val GLOBAL_SERVICE_PROTOCOL = "protocolFiles/venueAgreement.html"

    /**
     * 第三方 H5 模块
     */
    const val MODULE_3RD_ACTIVITIES = "venueH5/activity.html"
    @Deprecated(message = "just Deprecated")
    const val MODULE_3RD_EVALUATE = "venueH5/evaluate.html"
    const val MODULE_3RD_EVALUATE_2104 = "venueH5/evaluatePro.html"
    @Deprecated(message = "just use 202208")
    const val MODULE_3RD_INSURANCE = "venueH5/insurance.html"
    const val MODULE_3RD_INSURANCE_2208 = "venueH5/insuranceInfo.html"
    /**
     * Unlike the page paths around it, this is a complete address with scheme, host and query, so
     * it cannot be appended to a domain the way the relative paths can.
     */
    const val MODULE_3RD_INSURANCE_FINAL = "https://www.defenderfintech.com/apply/#/gym-a/?n=gym-a&p=6&v=YOUR_CHANNEL_ID"
    const val MODULE_3RD_POSTER = "venueH5/poster.html"

    const val CHECK_CLASS_WX_QR_CODE = "memberCourse/getCancelClassWxQrCode"
    const val CHECK_SAAS_CLUB_SETTINGS = "storeProduct/searchSubscribeSetup"
    const val CONTRACT_ENABLE = "club/getContractState"

    const val HOME_DATA_OVERVIEW = "homepage/getDataSurvey"
    const val HOME_ORDER_LIST = "homepage/getHomepageOrderMessage"

    const val HOME_FUNC_EXIST = "login/getUserUniqueConf"
    const val HOME_FUNC_SETUP = "login/upOrInsertConf"

    const val MINE_UPDATE_MOBILE_CHECK_EXIST = "business/getCheckMobile"
    const val MINE_VERIFY_PWD = "business/getUserPwdByPhone"
    const val MINE_UPDATE_MOBILE = "business/updUserPhone"

    const val MINE_CLUB_BINDED_LIST = "club/getUserClubList"
    const val MINE_CLUB_BIND_CREATE = "login/codeBindUser"
    const val MINE_CLUB_DETAIL_COACH_INFO = "business/getInstructorInfoByUserId"
    const val MINE_CLUB_DETAIL_COACH_INFO_EDIT = "business/updInstructorById"
    const val MINE_CLUB_LABELS = "business/getCoachLabelList"
    const val MINE_PROFILE_INCLUB_EDIT = "business/updSaasUserByIconToNickName"
    const val MINE_STORES = "club/getUserStore"

    /**
     * Accepts 6 to 20 ASCII letters or digits, and the two lookaheads reject strings made only of
     * digits or only of letters. "abc123" matches, while "123456" and "abcdef" fail on the
     * lookaheads, "ab1" is too short, and "abc_12" fails on the underscore.
     */
    const val PATTERN_PASSWD = "^(?![0-9]+$)(?![a-zA-Z]+$)[a-zA-Z0-9]{6,20}$"

    /**
     * SHOP COMPONENT #
     */
    const val PO_MSHIPCARD_LIST = "storeProduct/getStoreCardList"
    const val PO_EXP_MSHIPCARD_LIST = "storeProduct/getExperienceCards"
    const val PO_MSHIPCARD_DETAIL = "storeProduct/getCardInfoById"
    const val PO_MSHIPCARD = "member/order/addCardOrder"
    const val PO_MSHIPCARD_EXP = "member/order/addCardExpOrder"
    const val PO_COACH_VALID_CARD = "member/order/addValueCardOrder"

    const val PO_COACH_LIST = "storeProduct/getInstructor"
    const val PO_SWIMCOACH_LESSON_LIST = "storeProduct/getSwimingCourseList"
    /**
     * This holds the same path string as PO_COACH_LESSON_DETAIL below, but the two are separate
     * literals, not an alias: editing one leaves the other as it was.
     */
    const val PO_SWIMCOACH_LESSON_DETAIL = "storeProduct/getCourseInfo"
    const val PO_COACH_PACKAGE = "member/order/addCoursePackOrder"

    const val PO_COACH_LESSON_LIST = "storeProduct/getCourseList"
    const val PO_COACH_LESSON_DETAIL = "storeProduct/getCourseInfo"

    const val PO_COACH_LESSON = "member/order/addCourseOrder"


    const val PO_EXAPPROVE_CENTER = "handle/getHandleToHomeDetailByUserId"
    const val PO_COACH_LIST_PUSH_ORDER = "storeProduct/listOnlyCourseInstructor"
    const val PO_SWIMCOACH_LIST_PUSH_ORDER = "storeProduct/listOnlySwimCourseInstructor"

    /**
     * Builds the workbench function groups for the current user. Each item appears only when its
     * permission is stored, and each group appears only when at least one of its items survives.
     * Groups are added in a fixed order: membership, coach, swim coach, service, then marketing.
     */
    fun obtainMainWorkHomeFuncGroupData(context: Context): ArrayList<MainWorkFuncGroup> {
        val data = ArrayList<MainWorkFuncGroup>()
        val permissions = ArrayList<PermissionConstants>()
        // The stored permissions are parsed once into this list, and every contains() below tests
        // against it, so the preferences are not read again for each item.
        permissions.addAll(obtainLocalAvailablePermission())
        // For the PLAN_B role, the stored permissions are not consulted at all. The full
        // marketing-tools group, with all four items, is the only entry returned.
        if (CSLocalRepo.role() == Role.PLAN_B) { /* PlanB */
            data.add(obtainMainWorkMarketingToolsFuncGroupData(context))
        } else {
            val c = context.getString(R.string.main_work_group_title_mship)
            var children = ArrayList<MainWorkFuncGroupChild>()
            // Items are appended in source order, so the order within a group is fixed here and
            // not taken from the order of the stored permissions.
            if (permissions.contains(PermissionConstants.MAIN_WORK_ADD_MAYBE_MEMBER))
                children.add(
                    MainWorkFuncGroupChild(
                        title = context.getString(R.string.main_work_group_mship_child_00),
                        icon = R.mipmap.icon_work_func_11,
                        iconInMainHome = R.mipmap.icon_work_func_11_home,
                        funcId = PermissionConstants.MAIN_WORK_ADD_MAYBE_MEMBER
                    )
                )
            if (permissions.contains(PermissionConstants.MAIN_WORK_FOLLOW_UP_MSHIP))
                children.add(
                    MainWorkFuncGroupChild(
                        title = context.getString(R.string.main_work_group_mship_child_0),
                        icon = R.mipmap.icon_work_func_12,
                        iconInMainHome = R.mipmap.icon_work_func_12_home,
                        funcId = PermissionConstants.MAIN_WORK_FOLLOW_UP_MSHIP
                    )
                )
            if (permissions.contains(PermissionConstants.MAIN_WORK_MMANAGE))
                children.add(
                    MainWorkFuncGroupChild(
                        title = context.getString(R.string.main_work_group_mship_child_1),
                        icon = R.mipmap.icon_work_func_13,
                        iconInMainHome = R.mipmap.icon_work_func_13_home,
                        funcId = PermissionConstants.MAIN_WORK_MMANAGE
                    )
                )
            if (permissions.contains(PermissionConstants.MAIN_WORK_MSHIP_RESPOOL))
                children.add(
                    MainWorkFuncGroupChild(
                        title = context.getString(R.string.main_work_group_mship_child_2),
                        icon = R.mipmap.icon_work_func_14,
                        iconInMainHome = R.mipmap.icon_work_func_14_home,
                        funcId = PermissionConstants.MAIN_WORK_MSHIP_RESPOOL
                    )
                )
            // Android never assigns 0 as a resource id, so iconInMainHome = 0 leaves this child without a
            // home logo resource.
            if (permissions.contains(PermissionConstants.MAIN_WORK_MEMBER_QUERY))
                children.add(
                    MainWorkFuncGroupChild(
                        title = context.getString(R.string.main_work_group_op_child_0),
                        icon = R.mipmap.icon_work_func_34,
                        iconInMainHome = 0,
                        funcId = PermissionConstants.MAIN_WORK_MEMBER_QUERY
                    )
                )

            // The group is built first and then kept only if its list has items. An empty group is
            // dropped, so no group title is returned without items under it.
            var mGroupM = MainWorkFuncGroup(
                title = c,
                titleLeftId = R.drawable.shape_item_main_work_group_start_with_1cae74,
                childList = children
            )
            if (mGroupM.childList.isNullOrEmpty().not())
                data.add(mGroupM)
            // A new list is made instead of clearing the old one, because the old list was passed
            // into the group just added to data.
            children = ArrayList<MainWorkFuncGroupChild>()
            var c1 = context.getString(R.string.main_work_group_title_coach)
            // This item and the swim-coach reserve item pass the same image for icon and
            // iconInMainHome; most others use a separate _home image for the second.
            if (permissions.contains(PermissionConstants.MAIN_WORK_COACH_RESERVE))
                children.add(
                    MainWorkFuncGroupChild(
                        title = context.getString(R.string.main_work_group_coach_child_5),
                        icon = R.mipmap.icon_work_func_20,
                        iconInMainHome = R.mipmap.icon_work_func_20,
                        funcId = PermissionConstants.MAIN_WORK_COACH_RESERVE
                    )
                )
            if (permissions.contains(PermissionConstants.MAIN_WORK_CMMANAGE))
                children.add(
                    MainWorkFuncGroupChild(
                        title = context.getString(R.string.main_work_group_coach_child_1),
                        icon = R.mipmap.icon_work_func_22,
                        iconInMainHome = R.mipmap.icon_work_func_22_home,
                        funcId = PermissionConstants.MAIN_WORK_CMMANAGE
                    )
                )
            if (permissions.contains(PermissionConstants.MAIN_WORK_FOLLOW_UP_COACH))
                children.add(
                    MainWorkFuncGroupChild(
                        title = context.getString(R.string.main_work_group_coach_child_2),
                        icon = R.mipmap.icon_work_func_23,
                        iconInMainHome = R.mipmap.icon_work_func_23_home,
                        funcId = PermissionConstants.MAIN_WORK_FOLLOW_UP_COACH
                    )
                )
            if (permissions.contains(PermissionConstants.MAIN_WORK_COACH_RESPOOL))
                children.add(
                    MainWorkFuncGroupChild(
                        title = context.getString(R.string.main_work_group_coach_child_3),
                        icon = R.mipmap.icon_work_func_24,
                        iconInMainHome = R.mipmap.icon_work_func_24_home,
                        funcId = PermissionConstants.MAIN_WORK_COACH_RESPOOL
                    )
                )
            if (permissions.contains(PermissionConstants.MAIN_WORK_COACH_CALENDAR))
                children.add(
                    MainWorkFuncGroupChild(
                        title = context.getString(R.string.main_work_group_coach_child_0),
                        icon = R.mipmap.icon_work_func_21,
                        iconInMainHome = R.mipmap.icon_work_func_21_home,
                        funcId = PermissionConstants.MAIN_WORK_COACH_CALENDAR
                    )
                )
            if (permissions.contains(PermissionConstants.MAIN_WORK_COACH_GROUP_LESSON_CALENDAR))
                children.add(
                    MainWorkFuncGroupChild(
                        title = context.getString(R.string.main_work_group_coach_child_4),
                        icon = R.mipmap.icon_work_func_25,
                        iconInMainHome = R.mipmap.icon_work_func_25_home,
                        funcId = PermissionConstants.MAIN_WORK_COACH_GROUP_LESSON_CALENDAR
                    )
                )
            // The coach group uses the orange title marker, and the swim-coach group below reuses
            // the same drawable.
            mGroupM = MainWorkFuncGroup(
                title = c1,
                titleLeftId = R.drawable.shape_item_main_work_group_start_with_ffa447,
                childList = children
            )
            if (mGroupM.childList.isNullOrEmpty().not())
                data.add(mGroupM)
            children = ArrayList<MainWorkFuncGroupChild>()
            c1 = context.getString(R.string.main_work_group_title_swimcoach)
            if (permissions.contains(PermissionConstants.MAIN_WORK_SWIMCOACH_RESERVE))
                children.add(
                    MainWorkFuncGroupChild(
                        title = context.getString(R.string.main_work_group_swimcoach_child_5),
                        icon = R.mipmap.icon_work_func_40,
                        iconInMainHome = R.mipmap.icon_work_func_40,
                        funcId = PermissionConstants.MAIN_WORK_SWIMCOACH_RESERVE
                    )
                )
            if (permissions.contains(PermissionConstants.MAIN_WORK_SCMMANAGE))
                children.add(
                    MainWorkFuncGroupChild(
                        title = context.getString(R.string.main_work_group_swimcoach_child_1),
                        icon = R.mipmap.icon_work_func_41,
                        iconInMainHome = R.mipmap.icon_work_func_41,
                        funcId = PermissionConstants.MAIN_WORK_SCMMANAGE
                    )
                )
            if (permissions.contains(PermissionConstants.MAIN_WORK_FOLLOW_UP_SWIMCOACH))
                children.add(
                    MainWorkFuncGroupChild(
                        title = context.getString(R.string.main_work_group_swimcoach_child_2),
                        icon = R.mipmap.icon_work_func_42,
                        iconInMainHome = R.mipmap.icon_work_func_42,
                        funcId = PermissionConstants.MAIN_WORK_FOLLOW_UP_SWIMCOACH
                    )
                )
            if (permissions.contains(PermissionConstants.MAIN_WORK_SWIMCOACH_RESPOOL))
                children.add(
                    MainWorkFuncGroupChild(
                        title = context.getString(R.string.main_work_group_swimcoach_child_3),
                        icon = R.mipmap.icon_work_func_43,
                        iconInMainHome = R.mipmap.icon_work_func_43,
                        funcId = PermissionConstants.MAIN_WORK_SWIMCOACH_RESPOOL
                    )
                )
            if (permissions.contains(PermissionConstants.MAIN_WORK_SWIMCOACH_CALENDAR))
                children.add(
                    MainWorkFuncGroupChild(
                        title = context.getString(R.string.main_work_group_swimcoach_child_0),
                        icon = R.mipmap.icon_work_func_44,
                        iconInMainHome = R.mipmap.icon_work_func_44,
                        funcId = PermissionConstants.MAIN_WORK_SWIMCOACH_CALENDAR
                    )
                )
            mGroupM = MainWorkFuncGroup(
                title = c1,
                titleLeftId = R.drawable.shape_item_main_work_group_start_with_ffa447,
                childList = children
            )
            if (mGroupM.childList.isNullOrEmpty().not())
                data.add(mGroupM)
            children = ArrayList<MainWorkFuncGroupChild>()
            c1 = context.getString(R.string.main_work_group_title_service)
            // The service group collects order records, order management, approvals and group SMS.
            // With none of those four permissions it is left out.
            if (permissions.contains(PermissionConstants.MAIN_WORK_COACH_PUSH_ORDER_RECORD))
                children.add(
                    MainWorkFuncGroupChild(
                        title = context.getString(R.string.main_work_group_service_child_0),
                        icon = R.mipmap.icon_work_func_31,
                        iconInMainHome = 0,
                        funcId = PermissionConstants.MAIN_WORK_COACH_PUSH_ORDER_RECORD
                    )
                )
            if (permissions.contains(PermissionConstants.MAIN_WORK_COACH_ORDERMANAGE))
                children.add(
                    MainWorkFuncGroupChild(
                        title = context.getString(R.string.main_work_group_service_child_1),
                        icon = R.mipmap.icon_work_func_32,
                        iconInMainHome = R.mipmap.icon_work_func_32_home,
                        funcId = PermissionConstants.MAIN_WORK_COACH_ORDERMANAGE
                    )
                )
            if (permissions.contains(PermissionConstants.MAIN_WORK_COACH_EXAPPROVE))
                children.add(
                    MainWorkFuncGroupChild(
                        title = context.getString(R.string.main_work_group_service_child_2),
                        icon = R.mipmap.icon_work_func_33,
                        iconInMainHome = R.mipmap.icon_work_func_33_home,
                        funcId = PermissionConstants.MAIN_WORK_COACH_EXAPPROVE
                    )
                )
            if (permissions.contains(PermissionConstants.MAIN_WORK_GROUP_SMS))
                children.add(
                    MainWorkFuncGroupChild(
                        title = context.getString(R.string.main_work_group_service_child_3),
                        icon = R.mipmap.icon_work_sms_func_34,
                        iconInMainHome = R.mipmap.icon_work_sms_func_34,
                        funcId = PermissionConstants.MAIN_WORK_GROUP_SMS
                    )
                )

            mGroupM = MainWorkFuncGroup(
                title = c1,
                titleLeftId = R.drawable.shape_item_main_work_group_start_with_637bff,
                childList = children
            )
            if (mGroupM.childList.isNullOrEmpty().not())
                data.add(mGroupM)


            children = ArrayList<MainWorkFuncGroupChild>()
            // In this branch the marketing group can hold only the store-ad and SMS-template
            // items. The activity-manage and card-king items are reachable only through the PLAN_B
            // path, via obtainMainWorkMarketingToolsFuncGroupData.
            c1 = context.getString(R.string.main_work_group_title_marketing)
            if (permissions.contains(PermissionConstants.MAIN_WORK_STORE_AD))
                children.add(
                    MainWorkFuncGroupChild(
                        title = context.getString(R.string.main_work_group_marketing_child1),
                        icon = R.mipmap.icon_work_func_store_ad,
                        iconInMainHome = R.mipmap.icon_work_func_store_ad,
                        funcId = PermissionConstants.MAIN_WORK_STORE_AD
                    )
                )
            if (permissions.contains(PermissionConstants.MAIN_WORK_STORE_SMS_TEMPLATE))
                children.add(
                    MainWorkFuncGroupChild(
                        title = context.getString(R.string.main_work_group_marketing_child2),
                        icon = R.mipmap.icon_work_func_store_sms_template,
                        iconInMainHome = R.mipmap.icon_work_func_store_sms_template,
                        funcId = PermissionConstants.MAIN_WORK_STORE_SMS_TEMPLATE
                    )
                )

            mGroupM = MainWorkFuncGroup(
                title = c1,
                titleLeftId = R.drawable.shape_item_main_work_group_start_with_1cae74,
                childList = children
            )
            if (mGroupM.childList.isNullOrEmpty().not())
                data.add(mGroupM)
        }
        // A non-PLAN_B user with no matching stored permissions gets an empty list, since every
        // group was dropped as empty.
        return data
    }

    /**
     * Returns the marketing group with all four items and checks neither role nor permissions. The
     * PLAN_B branch above relies on that, and any other caller that needs filtering must do it
     * itself.
     */
    fun obtainMainWorkMarketingToolsFuncGroupData(context: Context): MainWorkFuncGroup {
        var c = context.getString(R.string.main_work_group_title_marketing)
        val children = ArrayList<MainWorkFuncGroupChild>()
        children.add(
            MainWorkFuncGroupChild(
                title = context.getString(R.string.main_work_group_marketing_child1),
                icon = R.mipmap.icon_work_func_store_ad,
                iconInMainHome = R.mipmap.icon_work_func_store_ad,
                funcId = PermissionConstants.MAIN_WORK_STORE_AD
            )
        )
        children.add(
            MainWorkFuncGroupChild(
                title = context.getString(R.string.main_work_group_marketing_child2),
                icon = R.mipmap.icon_work_func_store_sms_template,
                iconInMainHome = R.mipmap.icon_work_func_store_sms_template,
                funcId = PermissionConstants.MAIN_WORK_STORE_SMS_TEMPLATE
            )
        )
        children.add(
            MainWorkFuncGroupChild(
                title = context.getString(R.string.main_work_group_marketing_child3),
                icon = R.mipmap.icon_work_func_store_activity_manage,
                iconInMainHome = R.mipmap.icon_work_func_store_activity_manage,
                funcId = PermissionConstants.MAIN_WORK_STORE_ACTIVITY_MANAGE
            )
        )
        children.add(
            MainWorkFuncGroupChild(
                title = context.getString(R.string.main_work_group_marketing_child4),
                icon = R.mipmap.icon_work_func_store_card_king,
                iconInMainHome = R.mipmap.icon_work_func_store_card_king,
                funcId = PermissionConstants.MAIN_WORK_STORE_CARD_KING
            )
        )
        return MainWorkFuncGroup(
            title = c,
            titleLeftId = R.drawable.shape_item_main_work_group_start_with_1cae74,
            childList = children
        )
    }

    /**
     * Returns four fixed groups (membership, coach, swim coach and service) with every item,
     * ignoring both role and stored permissions, and with no marketing group. Each item is written
     * out again here rather than shared with the filtered builder, so a change to one layout is
     * not picked up by the other.
     */
    fun obtainMainWorkHomeFuncGroupData4Guide(context: Context): ArrayList<MainWorkFuncGroup> {
        val data = ArrayList<MainWorkFuncGroup>()
        var c = context.getString(R.string.main_work_group_title_mship)
        var children = ArrayList<MainWorkFuncGroupChild>()
        children.add(
            MainWorkFuncGroupChild(
                title = context.getString(R.string.main_work_group_mship_child_00),
                icon = R.mipmap.icon_work_func_11,
                iconInMainHome = R.mipmap.icon_work_func_11_home,
                funcId = PermissionConstants.MAIN_WORK_ADD_MAYBE_MEMBER
            )
        )
        children.add(
            MainWorkFuncGroupChild(
                title = context.getString(R.string.main_work_group_mship_child_0),
                icon = R.mipmap.icon_work_func_12,
                iconInMainHome = R.mipmap.icon_work_func_12_home,
                funcId = PermissionConstants.MAIN_WORK_FOLLOW_UP_MSHIP
            )
        )
        children.add(
            MainWorkFuncGroupChild(
                title = context.getString(R.string.main_work_group_mship_child_1),
                icon = R.mipmap.icon_work_func_13,
                iconInMainHome = R.mipmap.icon_work_func_13_home,
                funcId = PermissionConstants.MAIN_WORK_MMANAGE
            )
        )
        children.add(
            MainWorkFuncGroupChild(
                title = context.getString(R.string.main_work_group_mship_child_2),
                icon = R.mipmap.icon_work_func_14,
                iconInMainHome = R.mipmap.icon_work_func_14_home,
                funcId = PermissionConstants.MAIN_WORK_MSHIP_RESPOOL
            )
        )
        children.add(
            MainWorkFuncGroupChild(
                title = context.getString(R.string.main_work_group_op_child_0),
                icon = R.mipmap.icon_work_func_34,
                iconInMainHome = 0,
                funcId = PermissionConstants.MAIN_WORK_MEMBER_QUERY
            )
        )
        // Groups are added without an emptiness check, since every list here is filled
        // unconditionally.
        data.add(
            MainWorkFuncGroup(
                title = c,
                titleLeftId = R.drawable.shape_item_main_work_group_start_with_1cae74,
                childList = children
            )
        )
        children = ArrayList<MainWorkFuncGroupChild>()
        c = context.getString(R.string.main_work_group_title_coach)
        children.add(
            MainWorkFuncGroupChild(
                title = context.getString(R.string.main_work_group_coach_child_5),
                icon = R.mipmap.icon_work_func_20,
                iconInMainHome = R.mipmap.icon_work_func_20,
                funcId = PermissionConstants.MAIN_WORK_COACH_RESERVE
            )
        )
        children.add(
            MainWorkFuncGroupChild(
                title = context.getString(R.string.main_work_group_coach_child_1),
                icon = R.mipmap.icon_work_func_22,
                iconInMainHome = R.mipmap.icon_work_func_22_home,
                funcId = PermissionConstants.MAIN_WORK_CMMANAGE
            )
        )
        children.add(
            MainWorkFuncGroupChild(
                title = context.getString(R.string.main_work_group_coach_child_2),
                icon = R.mipmap.icon_work_func_23,
                iconInMainHome = R.mipmap.icon_work_func_23_home,
                funcId = PermissionConstants.MAIN_WORK_FOLLOW_UP_COACH
            )
        )
        children.add(
            MainWorkFuncGroupChild(
                title = context.getString(R.string.main_work_group_coach_child_3),
                icon = R.mipmap.icon_work_func_24,
                iconInMainHome = R.mipmap.icon_work_func_24_home,
                funcId = PermissionConstants.MAIN_WORK_COACH_RESPOOL
            )
        )
        children.add(
            MainWorkFuncGroupChild(
                title = context.getString(R.string.main_work_group_coach_child_0),
                icon = R.mipmap.icon_work_func_21,
                iconInMainHome = R.mipmap.icon_work_func_21_home,
                funcId = PermissionConstants.MAIN_WORK_COACH_CALENDAR
            )
        )
        children.add(
            MainWorkFuncGroupChild(
                title = context.getString(R.string.main_work_group_coach_child_4),
                icon = R.mipmap.icon_work_func_25,
                iconInMainHome = R.mipmap.icon_work_func_25_home,
                funcId = PermissionConstants.MAIN_WORK_COACH_GROUP_LESSON_CALENDAR
            )
        )
        data.add(
            MainWorkFuncGroup(
                title = c,
                titleLeftId = R.drawable.shape_item_main_work_group_start_with_ffa447,
                childList = children
            )
        )
        children = ArrayList<MainWorkFuncGroupChild>()
        c = context.getString(R.string.main_work_group_title_swimcoach)
        children.add(
            MainWorkFuncGroupChild(
                title = context.getString(R.string.main_work_group_swimcoach_child_5),
                icon = R.mipmap.icon_work_func_40,
                iconInMainHome = R.mipmap.icon_work_func_40,
                funcId = PermissionConstants.MAIN_WORK_SWIMCOACH_RESERVE
            )
        )
        children.add(
            MainWorkFuncGroupChild(
                title = context.getString(R.string.main_work_group_swimcoach_child_1),
                icon = R.mipmap.icon_work_func_41,
                iconInMainHome = R.mipmap.icon_work_func_41,
                funcId = PermissionConstants.MAIN_WORK_SCMMANAGE
            )
        )
        children.add(
            MainWorkFuncGroupChild(
                title = context.getString(R.string.main_work_group_swimcoach_child_2),
                icon = R.mipmap.icon_work_func_42,
                iconInMainHome = R.mipmap.icon_work_func_42,
                funcId = PermissionConstants.MAIN_WORK_FOLLOW_UP_SWIMCOACH
            )
        )
        children.add(
            MainWorkFuncGroupChild(
                title = context.getString(R.string.main_work_group_swimcoach_child_3),
                icon = R.mipmap.icon_work_func_43,
                iconInMainHome = R.mipmap.icon_work_func_43,
                funcId = PermissionConstants.MAIN_WORK_SWIMCOACH_RESPOOL
            )
        )
        children.add(
            MainWorkFuncGroupChild(
                title = context.getString(R.string.main_work_group_swimcoach_child_0),
                icon = R.mipmap.icon_work_func_44,
                iconInMainHome = R.mipmap.icon_work_func_44,
                funcId = PermissionConstants.MAIN_WORK_SWIMCOACH_CALENDAR
            )
        )
        data.add(
            MainWorkFuncGroup(
                title = c,
                titleLeftId = R.drawable.shape_item_main_work_group_start_with_ffa447,
                childList = children
            )
        )
        // The title is read before the new list is made, unlike the groups above; the order makes
        // no difference because the two steps are independent.
        c = context.getString(R.string.main_work_group_title_service)
        children = ArrayList<MainWorkFuncGroupChild>()
        children.add(
            MainWorkFuncGroupChild(
                title = context.getString(R.string.main_work_group_service_child_0),
                icon = R.mipmap.icon_work_func_31,
                iconInMainHome = 0,
                funcId = PermissionConstants.MAIN_WORK_COACH_PUSH_ORDER_RECORD
            )
        )
        children.add(
            MainWorkFuncGroupChild(
                title = context.getString(R.string.main_work_group_service_child_1),
                icon = R.mipmap.icon_work_func_32,
                iconInMainHome = R.mipmap.icon_work_func_32_home,
                funcId = PermissionConstants.MAIN_WORK_COACH_ORDERMANAGE
            )
        )
        children.add(
            MainWorkFuncGroupChild(
                title = context.getString(R.string.main_work_group_service_child_2),
                icon = R.mipmap.icon_work_func_33,
                iconInMainHome = R.mipmap.icon_work_func_33_home,
                funcId = PermissionConstants.MAIN_WORK_COACH_EXAPPROVE
            )
        )
        children.add(
            MainWorkFuncGroupChild(
                title = context.getString(R.string.main_work_group_service_child_3),
                icon = R.mipmap.icon_work_sms_func_34,
                iconInMainHome = R.mipmap.icon_work_sms_func_34,
                funcId = PermissionConstants.MAIN_WORK_GROUP_SMS
            )
        )
        data.add(
            MainWorkFuncGroup(
                title = c,
                titleLeftId = R.drawable.shape_item_main_work_group_start_with_637bff,
                childList = children
            )
        )
        return data
    }

    /**
     * Five fixed entries whose int arguments run 0 to 4 in list order. The titles are string
     * literals rather than resources, so they stay the same under every locale.
     */
    fun obtainMessageCenterData(): ArrayList<CSMessageCenterBean> {
        return arrayListOf(
        CSMessageCenterBean(R.mipmap.icon_message_center_exapprove,"审批消息", 0),
        CSMessageCenterBean(R.mipmap.icon_message_center_lesson, "课程消息",1),
        CSMessageCenterBean(R.mipmap.icon_message_center_member, "会员消息", 2),
        CSMessageCenterBean(R.mipmap.icon_message_center_order, "订单消息", 3),
        CSMessageCenterBean(R.mipmap.icon_message_center_sys, "系统消息", 4) )
    }

    /**
     * Eight tiles, each starting at 0.00. Every caption is built as the description followed by
     * the currency unit in parentheses: a description "D" and a unit "U" give "D(U)".
     */
    fun dataMainDataChildOpGrid(context: Context): ArrayList<MainDataChildOpGridBean> {
        val data: ArrayList<MainDataChildOpGridBean> = ArrayList<MainDataChildOpGridBean>()
        // Only this first tile passes an image as its background; the other seven share one
        // drawable shape.
        data.add(
            MainDataChildOpGridBean(
                context.resources.getString(R.string.main_data_home_tab_opd_child_ov),
                R.mipmap.icon_main_data_opd_child_ov,
                R.mipmap.bg_main_data_opd_ov,
                0.00,
                "${context.resources.getString(R.string.main_data_home_tab_opd_child_ov_desc)}(${context.resources.getString(
                    R.string.unit_cny_simple
                )})"
            )
        )
        data.add(
            MainDataChildOpGridBean(
                context.resources.getString(R.string.main_data_home_tab_opd_child_mshipcard),
                R.mipmap.icon_main_data_opd_child_mship,
                R.drawable.shape_corner4_solid_f8f9f9,
                0.00,
                "${context.resources.getString(R.string.main_data_home_tab_opd_child_mshipcard_desc)}(${context.resources.getString(
                    R.string.unit_cny_simple
                )})"
            )
        )
        // This tile's label is a literal rather than a resource, and it reuses the membership-card
        // icon and description string of the tile before it.
        data.add(
            MainDataChildOpGridBean(
                "储值卡",
                R.mipmap.icon_main_data_opd_child_mship,
                R.drawable.shape_corner4_solid_f8f9f9,
                0.00,
                "${context.resources.getString(R.string.main_data_home_tab_opd_child_mshipcard_desc)}(${context.resources.getString(
                    R.string.unit_cny_simple
                )})"
            )
        )
        data.add(
            MainDataChildOpGridBean(
                context.resources.getString(R.string.main_data_home_tab_opd_child_coach),
                R.mipmap.icon_main_data_opd_child_coach,
                R.drawable.shape_corner4_solid_f8f9f9,
                0.00,
                "${context.resources.getString(R.string.main_data_home_tab_opd_child_coach_desc)}(${context.resources.getString(
                    R.string.unit_cny_simple
                )})"
            )
        )
        data.add(
            MainDataChildOpGridBean(
                context.resources.getString(R.string.main_data_home_tab_opd_child_swimcoach),
                R.mipmap.icon_main_data_opd_child_swimcoach,
                R.drawable.shape_corner4_solid_f8f9f9,
                0.00,
                "${context.resources.getString(R.string.main_data_home_tab_opd_child_swimcoach_desc)}(${context.resources.getString(
                    R.string.unit_cny_simple
                )})"
            )
        )
        // The pack tile and the deposit tile after it use the same description resource, so only
        // their labels and icons tell them apart.
        data.add(
            MainDataChildOpGridBean(
                context.resources.getString(R.string.club_push_order_type_member_pack),
                R.mipmap.icon_main_data_opd_child_pack,
                R.drawable.shape_corner4_solid_f8f9f9,
                0.00,
                "${context.resources.getString(R.string.main_data_home_tab_pfmc_hcard_cdesc3)}(${context.resources.getString(
                    R.string.unit_cny_simple
                )})"
            )
        )
        data.add(
            MainDataChildOpGridBean(
                context.resources.getString(R.string.club_push_order_type_member_deposit),
                R.mipmap.icon_deposit,
                R.drawable.shape_corner4_solid_f8f9f9,
                0.00,
                "${context.resources.getString(R.string.main_data_home_tab_pfmc_hcard_cdesc3)}(${context.resources.getString(
                    R.string.unit_cny_simple
                )})"
            )
        )
        data.add(
            MainDataChildOpGridBean(
                context.resources.getString(R.string.main_data_home_tab_opd_child_other),
                R.mipmap.icon_main_data_opd_child_other,
                R.drawable.shape_corner4_solid_f8f9f9,
                0.00,
                "${context.resources.getString(R.string.main_data_home_tab_opd_child_other_desc)}(${context.resources.getString(
                    R.string.unit_cny_simple
                )})"
            )
        )
        return data
    }

    /**
     * Five tiles starting at 0.00. The first three put the lesson unit in parentheses after their
     * caption, and the last two put the currency unit.
     */
    fun dataMainDataChildOpGridConsume(context: Context): ArrayList<MainDataChildOpGridBean> {
        val data: ArrayList<MainDataChildOpGridBean> = ArrayList<MainDataChildOpGridBean>()
        data.add(
            MainDataChildOpGridBean(
                context.resources.getString(R.string.main_data_home_tab_opd_child_coach_sell),
                R.mipmap.icon_main_data_opd_child_sell,
                R.drawable.shape_corner4_solid_f8f9f9,
                0.00,
                "${context.resources.getString(R.string.main_data_home_tab_opd_child_sell_desc_jie)}(${context.resources.getString(
                    R.string.unit_lesson
                )})"
            )
        )
        data.add(
            MainDataChildOpGridBean(
                context.resources.getString(R.string.main_data_home_tab_opd_child_swimcoach_sell),
                R.mipmap.icon_main_data_opd_child_swimcoach,
                R.drawable.shape_corner4_solid_f8f9f9,
                0.00,
                "${context.resources.getString(R.string.main_data_home_tab_opd_child_sell_desc_jie)}(${context.resources.getString(
                    R.string.unit_lesson
                )})"
            )
        )
        data.add(
            MainDataChildOpGridBean(
                context.resources.getString(R.string.main_data_home_tab_opd_child_pack_sell),
                R.mipmap.icon_main_data_opd_child_pack_sell,
                R.drawable.shape_corner4_solid_f8f9f9,
                0.00,
                "${context.resources.getString(R.string.main_data_home_tab_opd_child_sell_desc_jie)}(${context.resources.getString(
                    R.string.unit_lesson
                )})"
            )
        )
        // This label and the next are literals, not resources, so they do not follow the app's
        // locale.
        data.add(
            MainDataChildOpGridBean(
                "储值卡消耗",
                R.mipmap.icon_main_data_opd_child_mship,
                R.drawable.shape_corner4_solid_f8f9f9,
                0.00,
                "${context.resources.getString(R.string.main_data_home_tab_opd_child_sell_desc1)}(${context.resources.getString(
                    R.string.unit_cny_simple
                )})"
            )
        )
        data.add(
            MainDataChildOpGridBean(
                "定金消耗",
                R.mipmap.icon_deposit,
                R.drawable.shape_corner4_solid_f8f9f9,
                0.00,
                "${context.resources.getString(R.string.main_data_home_tab_opd_child_sell_desc1)}(${context.resources.getString(
                    R.string.unit_cny_simple
                )})"
            )
        )
        return data
    }

    /**
     * Returns a one-element list with a single zeroed refund tile, captioned in the same
     * "description(unit)" form as the other grids.
     */
    fun dataMainDataChildOpGridRefund(context: Context): ArrayList<MainDataChildOpGridBean> {
        val data: ArrayList<MainDataChildOpGridBean> = ArrayList<MainDataChildOpGridBean>()
        data.add(
            MainDataChildOpGridBean(
                context.resources.getString(R.string.main_data_home_tab_opd_child_refund),
                R.mipmap.icon_main_data_opd_child_refund,
                R.drawable.shape_corner4_solid_f8f9f9,
                0.00,
                "${context.resources.getString(R.string.main_data_home_tab_opd_child_refund_desc)}(${context.resources.getString(
                    R.string.unit_cny_simple
                )})"
            )
        )
        return data
    }

    /**
     * Four analysis rows, each made of a title, an icon and three int/label pairs; every int
     * argument here is 0.
     */
    fun dataMainDataChildMas(c: Context): ArrayList<MainDataChildMasBean> {
        val data: ArrayList<MainDataChildMasBean> = ArrayList<MainDataChildMasBean>()
        data.add(
            MainDataChildMasBean(
                c.resources.getString(R.string.main_data_home_tab_mals_title_mberov),
                R.mipmap.icon_main_data_mas_child_mship_ov, 0,
                c.resources.getString(
                    R.string.main_data_home_tab_mals_title_mberov_desc00
                ), 0,
                c.resources.getString(
                    R.string.main_data_home_tab_mals_title_mberov_desc1
                ), 0,
                c.resources.getString(
                    R.string.main_data_home_tab_mals_title_mberov_desc2
                )
            )
        )
        data.add(
            MainDataChildMasBean(
                c.resources.getString(R.string.main_data_home_tab_mals_title_cchov),
                R.mipmap.icon_main_data_opd_child_sell, 0,
                c.resources.getString(
                    R.string.main_data_home_tab_mals_title_cchov_desc0
                ), 0,
                c.resources.getString(
                    R.string.main_data_home_tab_mals_title_cchov_desc1
                ), 0,
                c.resources.getString(
                    R.string.main_data_home_tab_mals_title_cchov_desc2
                )
            )
        )
        // The swim-coach row takes its own title and first label, but its second and third labels
        // reuse the coach row's desc1 and desc2 resources.
        data.add(
            MainDataChildMasBean(
                c.resources.getString(R.string.main_data_home_tab_mals_title_scov),
                R.mipmap.icon_main_data_opd_child_swimcoach, 0,
                c.resources.getString(
                    R.string.main_data_home_tab_mals_title_scov_desc0
                ), 0,
                c.resources.getString(
                    R.string.main_data_home_tab_mals_title_cchov_desc1
                ), 0,
                c.resources.getString(
                    R.string.main_data_home_tab_mals_title_cchov_desc2
                )
            )
        )
        data.add(
            MainDataChildMasBean(
                c.resources.getString(R.string.main_data_home_tab_mals_title_other),
                R.mipmap.icon_main_data_mas_child_other, 0,
                c.resources.getString(
                    R.string.main_data_home_tab_mals_title_other_desc0
                ), 0,
                c.resources.getString(
                    R.string.main_data_home_tab_mals_title_other_desc1
                ), 0,
                c.resources.getString(
                    R.string.main_data_home_tab_mals_title_other_desc2
                )
            )
        )
        return data
    }

    /**
     * Builds three sections whose items depend on isCoachMode. Coach mode fills them with 3, 3 and
     * 1 items whose types come from FollowUpPersonFilterC. Otherwise they get 5, 4 and 2 items
     * typed from FollowUpPersonFilterM. Each item starts at 0.
     */
    fun dataWorkFollowUpPersonList(
        c: Context,
        isCoachMode: Boolean
    ): ArrayList<WorkFollowUpPersonOBean> {
        // The person-unit string is read once and appended in parentheses to every item label, so
        // a label "L" with unit "U" becomes "L(U)".
        val mLeader = c.resources.getString(R.string.unit_person)

        val children: ArrayList<WorkFollowUpPersonOBean> = ArrayList()
        // In coach mode, the second and third items of this section share the same icon.
        children.add(
            WorkFollowUpPersonOBean(
                title = c.resources.getString(R.string.followup_person_important),
                childs = if (isCoachMode) arrayListOf(
                    WorkFollowUpPersonIBean(
                        R.mipmap.icon_follow_up_person_mship_33,
                        0,
                        "${c.resources.getString(R.string.followup_person_important_child1)}(${mLeader})",
                        TransitionConstants.FollowUpPersonFilterC.PLAN_TOADY.type
                    ),
                    WorkFollowUpPersonIBean(
                        R.mipmap.icon_follow_up_person_mship_12,
                        0,
                        "${c.resources.getString(R.string.followup_person_important_child2)}(${mLeader})",
                        TransitionConstants.FollowUpPersonFilterC.NEED_FOLLOW.type
                    ),
                    WorkFollowUpPersonIBean(
                        R.mipmap.icon_follow_up_person_mship_12,
                        0,
                        "${c.resources.getString(R.string.followup_person_important_child4)}(${mLeader})",
                        TransitionConstants.FollowUpPersonFilterC.COACH_TOADY.type
                    ),
                )
                else arrayListOf(
                    WorkFollowUpPersonIBean(
                        R.mipmap.icon_follow_up_person_mship_33,
                        0,
                        "${c.resources.getString(R.string.followup_person_important_child1)}(${mLeader})",
                        TransitionConstants.FollowUpPersonFilterM.PLAN_TOADY.type
                    ),
                    WorkFollowUpPersonIBean(
                        R.mipmap.icon_follow_up_person_mship_12,
                        0,
                        "${c.resources.getString(R.string.followup_person_important_child2_m)}(${mLeader})",
                        TransitionConstants.FollowUpPersonFilterM.MAYBE.type
                    ),
                    WorkFollowUpPersonIBean(
                        R.mipmap.icon_follow_up_person_mship_13_1,
                        0,
                        "${c.resources.getString(R.string.followup_person_important_child4_m)}(${mLeader})",
                        TransitionConstants.FollowUpPersonFilterM.EXP_CARD_NOT_EXPIRED.type
                    ),
                    WorkFollowUpPersonIBean(
                        R.mipmap.icon_follow_up_person_mship_13,
                        0,
                        "${c.resources.getString(R.string.followup_person_important_child3_m)}(${mLeader})",
                        TransitionConstants.FollowUpPersonFilterM.NOT_FOLLOW_IN30.type
                    ),
                    WorkFollowUpPersonIBean(
                        R.mipmap.icon_follow_up_person_mship_13,
                        0,
                        "${c.resources.getString(R.string.followup_person_important_child5_m)}(${mLeader})",
                        TransitionConstants.FollowUpPersonFilterM.Member_TOADY.type
                    ),
                )
            )
        )
        // The two modes put different filters under the same section title, so a section's
        // position stays the same while its contents change with the mode.
        children.add(
            WorkFollowUpPersonOBean(
                title = c.resources.getString(R.string.followup_person_mship_mber),
                childs = if (isCoachMode) arrayListOf(
                    WorkFollowUpPersonIBean(
                        R.mipmap.icon_follow_up_person_mship_25,
                        0,
                        "${c.resources.getString(R.string.followup_person_mship_mber_child1)}(${mLeader})",
                        TransitionConstants.FollowUpPersonFilterC.LESSON_WLL_EXPIRE_IN30.type
                    ),
                    WorkFollowUpPersonIBean(
                        R.mipmap.icon_follow_up_person_mship_26,
                        0,
                        "${c.resources.getString(R.string.followup_person_mship_mber_child2)}(${mLeader})",
                        TransitionConstants.FollowUpPersonFilterC.LESSON_LESS5.type
                    ),
                    WorkFollowUpPersonIBean(
                        R.mipmap.icon_follow_up_person_mship_27,
                        0,
                        "${c.resources.getString(R.string.followup_person_mship_mber_child3)}(${mLeader})",
                        TransitionConstants.FollowUpPersonFilterC.NOT_IN_LESSON.type
                    )
                )
                else arrayListOf(
                    WorkFollowUpPersonIBean(
                        R.mipmap.icon_follow_up_person_mship_21,
                        0,
                        "${c.resources.getString(R.string.followup_person_mship_mber_child1_m)}(${mLeader})",
                        TransitionConstants.FollowUpPersonFilterM.MSHIP_WLL_EXPIRE_IN30.type
                    ),
                    WorkFollowUpPersonIBean(
                        R.mipmap.icon_follow_up_person_mship_22,
                        0,
                        "${c.resources.getString(R.string.followup_person_mship_mber_child2_m)}(${mLeader})",
                        TransitionConstants.FollowUpPersonFilterM.TIMES_MSHIP_LESS12.type
                    ),
                    WorkFollowUpPersonIBean(
                        R.mipmap.icon_follow_up_person_mship_24,
                        0,
                        "${c.resources.getString(R.string.followup_person_mship_mber_child4_m)}(${mLeader})",
                        TransitionConstants.FollowUpPersonFilterM.NOT_INSTORE_IN15.type
                    ),
                    WorkFollowUpPersonIBean(
                        R.mipmap.icon_follow_up_person_mship_23,
                        0,
                        "${c.resources.getString(R.string.followup_person_mship_mber_child3_m)}(${mLeader})",
                        TransitionConstants.FollowUpPersonFilterM.BIRTHDAY_IN7.type
                    )
                )
            )
        )

        children.add(
            WorkFollowUpPersonOBean(
                title = c.resources.getString(R.string.followup_person_history_mber),
                childs = if (isCoachMode) arrayListOf(
                    WorkFollowUpPersonIBean(
                        R.mipmap.icon_follow_up_person_mship_34,
                        0,
                        "${c.resources.getString(R.string.followup_person_history_mber_child1)}(${mLeader})",
                        TransitionConstants.FollowUpPersonFilterC.LESSON_EXIPRED_IN15.type
                    )
                ) else arrayListOf(
                    WorkFollowUpPersonIBean(
                        R.mipmap.icon_follow_up_person_mship_31,
                        0,
                        "${c.resources.getString(R.string.followup_person_history_mber_child1_m)}(${mLeader})",
                        TransitionConstants.FollowUpPersonFilterM.MSHIP_EXPIRED_IN15.type
                    ),
                    WorkFollowUpPersonIBean(
                        R.mipmap.icon_follow_up_person_mship_32,
                        0,
                        "${c.resources.getString(R.string.followup_person_history_mber_child2_m)}(${mLeader})",
                        TransitionConstants.FollowUpPersonFilterM.EXPIRED_HAS_LESSON.type
                    )
                )
            )
        )

        // The returned list always has three sections in the same order whatever the mode; only
        // the items inside each section change.
        return children
    }

    /**
     * Five payment rows, each with a zero amount and an int code. The list order is not the code
     * order: position 0 holds 3, then 0, 1, 2 and -1. Code that finds a row by its code has to
     * search the list rather than index into it.
     */
    fun dataMainDataOPDetailReceiveContents(c: Context): ArrayList<MainDataOPDetailReceiveBean> {
        val data: ArrayList<MainDataOPDetailReceiveBean> = ArrayList()
        data.add(
            MainDataOPDetailReceiveBean(
                R.mipmap.icon_data_detail_op_receive_payment_cash,
                c.resources.getString(R.string.main_data_detail_op_receive_payment_cash),
                0.0, 3
            )
        )
        data.add(
            MainDataOPDetailReceiveBean(
                R.mipmap.icon_data_detail_op_receive_payment_wechat,
                c.resources.getString(R.string.main_data_detail_op_receive_payment_wechat),
                0.0, 0
            )
        )
        data.add(
            MainDataOPDetailReceiveBean(
                R.mipmap.icon_data_detail_op_receive_payment_alipay,
                c.resources.getString(R.string.main_data_detail_op_receive_payment_alipay),
                0.0, 1
            )
        )
        data.add(
            MainDataOPDetailReceiveBean(
                R.mipmap.icon_data_detail_op_receive_payment_card,
                c.resources.getString(R.string.main_data_detail_op_receive_payment_card),
                0.0, 2
            )
        )
        data.add(
            MainDataOPDetailReceiveBean(
                R.mipmap.icon_data_detail_op_receive_payment_other,
                c.resources.getString(R.string.main_data_detail_op_receive_payment_other),
                0.0, -1
            )
        )
        return data
    }

    /**
     * Returns 10 entries drawn at random, without repeats, from a fixed pool of 24 masked records;
     * each call gives a new draw.
     */
    fun eventReputationBlockListData(): ArrayList<ReputationBlockListBean> {
        // The initial capacity of 24 equals the number of records added below.
        val sourceList = ArrayList<ReputationBlockListBean>(24)
        sourceList.add(ReputationBlockListBean("甲*一", "110109********1001", "黑私教", "北京"))
        sourceList.add(ReputationBlockListBean("乙*二", "110106********1002", "辱骂会员", "北京"))
        sourceList.add(ReputationBlockListBean("丙*", "110107********1003", "骚扰会员", "北京"))
        sourceList.add(ReputationBlockListBean("丁*三", "110107********1004", "黑私教", "北京"))
        sourceList.add(ReputationBlockListBean("戊*", "120106********1005", "骚扰会员", "天津"))
        sourceList.add(ReputationBlockListBean("己*", "120106********1006", "黑私教", "天津"))
        sourceList.add(ReputationBlockListBean("庚*", "130203********1007", "骚扰会员", "唐山"))
        sourceList.add(ReputationBlockListBean("辛*四", "130203********1008", "黑私教", "唐山"))
        sourceList.add(ReputationBlockListBean("己*", "220302********1009", "辱骂会员", "吉林"))
        sourceList.add(ReputationBlockListBean("壬*", "220302********1010", "黑私教", "吉林"))
        sourceList.add(ReputationBlockListBean("癸*五", "140109********1011", "辱骂会员", "山西"))
        sourceList.add(ReputationBlockListBean("子*六", "140109********101x", "黑私教", "山西"))
        sourceList.add(ReputationBlockListBean("丑*七", "210102********1013", "黑私教", "辽宁"))
        sourceList.add(ReputationBlockListBean("寅*", "210102********1014", "骚扰会员", "辽宁"))
        sourceList.add(ReputationBlockListBean("卯*", "230102********1015", "骚扰会员", "黑龙江"))
        sourceList.add(ReputationBlockListBean("辰*八", "230102********1016", "骚扰会员", "黑龙江"))
        sourceList.add(ReputationBlockListBean("巳*九", "310101********1017", "辱骂会员", "上海"))
        sourceList.add(ReputationBlockListBean("午*", "310101********101x", "黑私教", "上海"))
        sourceList.add(ReputationBlockListBean("未*", "330102********1019", "辱骂会员", "浙江"))
        sourceList.add(ReputationBlockListBean("申*", "330102********1020", "黑私教", "浙江"))
        sourceList.add(ReputationBlockListBean("酉*", "370105********1021", "骚扰会员", "山东"))
        sourceList.add(ReputationBlockListBean("戌*十", "370105********1022", "骚扰会员", "山东"))
        sourceList.add(ReputationBlockListBean("亥*", "510105********1023", "黑私教", "四川"))
        sourceList.add(ReputationBlockListBean("天*", "510105********1024", "辱骂会员", "四川"))
        val data = ArrayList<ReputationBlockListBean>()
        // Each pick is removed from the pool, so no record is drawn twice. Ten picks from 24
        // always leave the pool non-empty; random() on an empty list throws
        // NoSuchElementException, which would happen if the loop ran more times than there are
        // records.
        for (i in 0 until 10) {
            val gotOne = sourceList.random()
            data.add(gotOne);
            // The labelled run lets the lambda stop the forEach right after the first removal.
            // Letting the iteration continue after removing from the same list would throw
            // ConcurrentModificationException.
            run start@{
                sourceList.forEach {
                    // Every pooled record differs in its second field, so the first equal entry is
                    // the picked one whether the bean compares by identity or by value.
                    if (it.equals(gotOne)) {
                        sourceList.remove(it)
                        return@start
                    }
                }
            }
        }
        // The result is in pick order, and the local pool is rebuilt on every call, so earlier
        // draws do not affect later ones.
        return data
    }

    /**
     * Returns sms_transition.json inside an "sms" folder under the app's internal files directory,
     * creating both when they are missing. An existing file is returned as it is, with its
     * contents untouched.
     */
    fun obtainGroupSmsTransitionFile(c: Context): File? {
        val f =
            File(c.filesDir.absolutePath + File.separator + "sms/")
        val of = File(f, "sms_transition.json")
        // The mkdirs result is not checked. If the folder cannot be made, createNewFile below
        // throws IOException instead of the method returning null.
        if (!f.exists())
            f.mkdirs()
        // createNewFile does nothing when the file already exists, so repeated calls keep whatever
        // the previous caller wrote.
        if (!of.exists())
            of.createNewFile()
        // Null is returned only when the file still does not exist after the creation attempt.
        return if (of.exists().not()) null else of
    }

}
