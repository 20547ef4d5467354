/*
 * Keeps the login session, user profile, store selection, permission level and assorted flags in
 * one SharedPreferences file named sp.gym_console, held by a singleton object. setupInit must run
 * first; until then every write is skipped and every read falls back to its default. Login code
 * writes through setupToken, setupUserInfoAfterLogin and setupUserInfo, which also pass a user ID
 * to Ashley.setupClientInfo when they have one, and exitLogin resets most of those keys. Each
 * typed reader queries one key inside a try block, so a failed read becomes a logged null and then
 * a default. The permission checks combine the stored data-scope level with bit flags from the
 * stored function type.
 */
package com.dorritix.gym.repo.local

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.dorritix.gym.base.Role
import com.dorritix.gym.bean.common.UserInfoBasic
import com.dorritix.gym.bean.login.CommonSignInBean
import com.dorritix.gym.bean.login.CommonTokenBean
import com.dorritix.gym.util.CSLogger
import im.ashen1.appupgrade.Ashley
import im.ashen1.appupgrade.bean.ClientExtraInfo

/**
 * A Kotlin object, so there is one instance per process and the preference handle below is shared
 * by every caller; all state sits in commonSharedPreference.
 */
object CSLocalRepo {

    /**通用（tmp）临时*/
    const val KEY_TMP_AUTH_DOMAIN = "sp.tmp_key_auth_domain"
    /**
     * The two domain keys are never read or written by any method of this object, so they are
     * reached only from outside, through put, get or commonSharedPreference.
     */
    const val KEY_TMP_API_DOMAIN = "sp.tmp_key_api_domain"

    /**
     * Read by isCrossGuide(), which gives false when the key is absent; clear() removes it, while
     * exitLogin leaves it as it is.
     */
    const val KEY_TMP_CROSS_GUIDE = "sp.tmp_key_cross_guide"
    const val KEY_TMP_CROSS_DESC = "sp.tmp_key_cross_desc"

    /**
     * KEY_FLAG_DEBUG and KEY_TMP_FIRST_LAUNCH survive exitLogin because that method never names
     * them; only clear() erases them.
     */
    const val KEY_FLAG_DEBUG = "sp.key_debugger"
    const val KEY_TMP_FIRST_LAUNCH = "sp.tmp_key_first_launch"

    /**
     * The home badge keys live in the same file as session data, so clear() resets them too.
     */
    const val KEY_HOME_OP_BADGE_EQUIP_UNAVAILABLE = "sp.key_op_equip_badge"

    const val KEY_HOME_OP_BADGE_INSURE_UNAVAILABLE = "sp.key_op_insure_badge"

    const val KEY_TMP_GRANT_PROTOCOL = "sp.tmp_key_grant_protocol"

    /**公共数据（登录用户）*/
    const val KEY_INSTEAD_RESERVE_COURSEID = "sp.key_instead_reserve_courseid"
    /**
     * exitLogin overwrites both reserve course keys with empty strings instead of removing them,
     * so contains() still reports them afterwards.
     */
    const val KEY_INSTEAD_RESERVE_SWIMCOURSEID = "sp.key_instead_reserve_swimcourseid"

    /**
     * Written by setupToken, read by tokenAccess(), and overwritten with an empty string by
     * exitLogin.
     */
    const val KEY_COMMON_ACCESS_TOKEN = "sp.key_access_token"

    const val KEY_COMMON_REFRESH_TOKEN = "sp.key_refresh_token"

    /**
     * Written by both setupUserInfoAfterLogin and setupToken, so whichever runs last decides the
     * value; isLogin() and setupUserInfo both depend on it being non-empty.
     */
    const val KEY_USER_ID_PLATFORM = "sp.key_userId_platform"
    /**
     * Filled from the sign-in bean's password field, read by pwd(), and removed outright by
     * exitLogin.
     */
    const val KEY_USER_PWD = "sp.key_pwd"
    const val KEY_USER_AVATAR = "sp.key_avatar_platform"
    /**
     * isLogin() requires this platform mobile to be non-empty, and exitLogin does not reset it, so
     * after logout isLogin() turns false only because the platform user ID is blanked.
     */
    const val KEY_USER_MOBILE = "sp.key_mobile_platform"
    const val KEY_USER_NICKNAME = "sp.key_nickName_platform"
    /**
     * Stored as an Int by setupUserInfoAfterLogin; exitLogin writes -1 into it.
     */
    const val KEY_USER_GENDER = "sp.key_gender_platform"
    const val KEY_USER_NAME = "sp.key_name_platform"


    /**校区*/
    const val KEY_USER_STORE_ID = "sp.key_storeId"
    /**
     * Store and club IDs and names are read by curStoreId(), clubId(), curStoreName() and
     * clubName() and blanked by exitLogin; the logo key below is not blanked.
     */
    const val KEY_USER_CLUB_ID = "sp.key_clubId"
    const val KEY_USER_CLUB_NAME = "sp.key_clubName"
    const val KEY_USER_STORE_NAME = "sp.key_storeName"
    const val KEY_CUR_CLUB_LOGO = "sp.key_cur_clubLogo"

    /**基本信息*/
    const val KEY_USER_ID_BUSI = "sp.key_userId_busi"
    /**
     * Business-side profile keys filled by setupUserInfo; nickName(), name() and avatar() read
     * these, while userMobile() reads the platform mobile key rather than KEY_USER_MOBILE_BUSI.
     */
    const val KEY_USER_NICKNAME_BUSI = "sp.key_nickName_busi"
    const val KEY_USER_NAME_BUSI = "sp.key_name_busi"
    const val KEY_USER_AVATAR_BUSI = "sp.key_avatar_busi"
    const val KEY_USER_MOBILE_BUSI = "sp.key_mobile_busi"
    /**
     * setupUserInfo writes this key with putInt and gender() reads it with getInt, while exitLogin
     * writes a String under the same key.
     */
    const val KEY_USER_GENDER_BUSI = "sp.key_gender_busi"

    /**权限*/
    const val KEY_FUNCTION_TYPES = "sp.key_func_types"
    /**
     * Data-scope level behind every isLevel* and isStore* check, with 0 normal staff, 1 manager
     * and 2 owner per the method docs; setupUserInfo stores it and exitLogin removes it.
     */
    const val KEY_MINE_LEVEL = "sp.key_mine_level_data_scope"

    /**角色*/
    const val KEY_USER_ROLE = "sp.key_user_role"

    /**权限集合*/
    const val KEY_PERMISSIONS = "sp.key_permissions"


    /**
     * The one SharedPreferences handle every method uses; it stays null until setupInit, and each
     * access goes through ?. so calls made before then do nothing.
     */
    @SuppressLint("StaticFieldLeak")
    // Read as a property and through getCommonSharedPreference().
    @get:JvmName("commonSharedPreferenceValue")
    var commonSharedPreference: SharedPreferences? = null

    fun getCommonSharedPreference(): SharedPreferences? = commonSharedPreference

    @SuppressLint("StaticFieldLeak")
    private var userInfoStore: DataStore<Preferences>? = null

    /**
     * Only the first call opens the file, so later calls with another Context keep the first
     * instance; mode 0 is Context.MODE_PRIVATE.
     */
    fun setupInit(context: Context) {
        if (commonSharedPreference == null) {
            // getSharedPreferences hands back the same instance for the same name within a
            // process.
            commonSharedPreference = context.getSharedPreferences("sp.gym_console", 0)
        }
    }

    suspend fun put_beta(key: String, value: String) {
        userInfoStore?.edit { }
    }


    suspend fun get_beta(key: String): String {
        return ""
    }


    private inline fun obtain(): SharedPreferences? {
        return commonSharedPreference
    }

    /**
     * Each call starts a fresh Editor, so each put below applies on its own; before setupInit it
     * is null and the whole chain is skipped.
     */
    private inline fun editor(): SharedPreferences.Editor? {
        return commonSharedPreference?.edit()
    }

    /**
     * Erases every key in the file, including the tmp flags and badges that exitLogin keeps;
     * apply() changes memory at once and writes to disk in the background.
     */
    fun clear() {
        editor()?.clear()?.apply()
    }

    /**
     * The overloads pick the storage type from the argument type, so a value must be read back
     * with the matching getter; a mismatched read throws ClassCastException, which the readers
     * catch.
     */
    fun put(key: String, value: Int) {
        editor()?.putInt(key, value)?.apply()
    }

    fun put(key: String, value: String) {
        editor()?.putString(key, value)?.apply()
    }

    fun put(key: String, value: Boolean) {
        editor()?.putBoolean(key, value)?.apply()
    }

    fun put(key: String, value: Float) {
        editor()?.putFloat(key, value)?.apply()
    }

    /**
     * Chooses the getter by the simple name of the reified type; a reified Int resolves to
     * java.lang.Integer, so get<Int>() takes the Integer branch, and unsupported types such as
     * Double fall to else and return null. A missing key gives the branch default ("", 0, 0L, 0f
     * or false), not null.
     */
    inline fun <reified R> get(key: String): R? {
        return try {
            when (R::class.java.simpleName) {
                "String" -> {
                    commonSharedPreference?.getString(key, "") as? R
                }
                "Integer" -> {
                    commonSharedPreference?.getInt(key, 0) as? R
                }
                "Long" -> {
                    commonSharedPreference?.getLong(key, 0) as? R
                }
                "Float" -> {
                    commonSharedPreference?.getFloat(key, 0f) as? R
                }
                "Boolean" -> {
                    commonSharedPreference?.getBoolean(key, false) as? R
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            // A stored value of another type makes the getter throw; the tag comes from
            // this::class, which inside the object is CSLocalRepo.
            CSLogger.e("get error: $e", this::class.java.simpleName)
            e.printStackTrace()
            // Returning null leaves each caller to pick its own fallback.
            null
        }
    }


    /**缓存基本信息（登录后）*/
    fun setupUserInfoAfterLogin(b: CommonSignInBean) {
        // Only a non-empty ID leads to a setupClientInfo call; the preferences below are still
        // written, with "" stored for a null ID.
        if (!b.id.isNullOrEmpty() && b.id != "") {
            Ashley.setupClientInfo(ClientExtraInfo(userId = b.id))
        }

        // All seven fields go through one Editor and one apply(), so they reach memory together;
        // null strings become "" while sex is stored as given.
        commonSharedPreference?.edit()
            ?.putString(KEY_USER_ID_PLATFORM, b.id ?: "")
            ?.putString(KEY_USER_PWD, b.password ?: "")
            ?.putString(KEY_USER_AVATAR, b.avatar ?: "")
            ?.putString(KEY_USER_MOBILE, b.phone ?: "")
            ?.putString(KEY_USER_NICKNAME, b.nickName ?: "")
            ?.putInt(KEY_USER_GENDER, b.sex)
            ?.putString(KEY_USER_NAME, b.userName ?: "")
            ?.apply()
    }


    /**缓存用户基础信息*/
    fun setupUserInfo(b: UserInfoBasic) {

        // Joins roleDesc into a comma list: ["coach","admin"] builds "coach,admin," and the
        // trailing comma is then removed to give "coach,admin"; a null or empty list leaves "".
        val sb = StringBuilder()
        b.roleDesc?.forEach {
            sb.append(it).append(",")
        }
        if (sb.isNotEmpty()) {
            // Every append ends with a comma, so for non-empty input this test holds and exactly
            // one comma is removed.
            if (sb.lastIndexOf(",") == sb.length - 1) {
                sb.deleteCharAt(sb.length - 1)
            }
        }

        // Uses the platform ID already in storage rather than a field of b, so setupToken or
        // setupUserInfoAfterLogin should run first; otherwise an empty ID is passed.
        Ashley.setupClientInfo(ClientExtraInfo(userId = userIdPlatform()))

        // Gender, function type and data scope are stored with putInt to match the getInt reads in
        // gender(), functionType() and the level checks, and KEY_PERMISSIONS gets the joined list.
        commonSharedPreference?.edit()
            ?.putString(KEY_USER_NICKNAME_BUSI, b.nickName)
            ?.putString(KEY_USER_NAME_BUSI, b.name)
            ?.putString(KEY_USER_AVATAR_BUSI, b.avatar)
            ?.putString(KEY_USER_MOBILE_BUSI, b.mobile)
            ?.putInt(KEY_USER_GENDER_BUSI, b.sex)
            ?.putInt(KEY_FUNCTION_TYPES, b.functionType)
            ?.putInt(KEY_MINE_LEVEL, b.dataScope)
            ?.putString(KEY_PERMISSIONS, sb.toString())
            ?.apply()
    }


    /**缓存token record*/
    fun setupToken(b: CommonTokenBean?) {

        // b may be null; then b?.user_id is null, isNullOrEmpty() is true and no client info is
        // sent.
        if (!b?.user_id.isNullOrEmpty() && b?.user_id != "") {
            Ashley.setupClientInfo(ClientExtraInfo(userId = b?.user_id ?: ""))
        }

        // With a null bean all three keys are written as "", which empties both tokens and the
        // platform ID and makes isLogin() false.
        commonSharedPreference?.edit()
            ?.putString(KEY_COMMON_ACCESS_TOKEN, b?.access_token ?: "")
            ?.putString(KEY_COMMON_REFRESH_TOKEN, b?.refresh_token ?: "")
            ?.putString(KEY_USER_ID_PLATFORM, b?.user_id ?: "")
            ?.apply()
    }


    /**退出登录*/
    fun exitLogin() {
        // Most keys get empty or default values in one apply(); permissions, data scope and
        // password are removed, so a later read of KEY_MINE_LEVEL yields 0 and isLevelNormal()
        // turns true. KEY_USER_ROLE becomes 0, which role() maps to LDD, and the blank platform ID
        // makes isLogin() false. Platform mobile, club logo, function types and tmp flags stay as
        // they were.
        commonSharedPreference?.edit()
            ?.putString(KEY_USER_ID_BUSI, "")
            ?.putString(KEY_USER_AVATAR, "")
            ?.putString(KEY_USER_NICKNAME, "")
            ?.putInt(KEY_USER_GENDER, -1)
            ?.putString(KEY_USER_NAME, "")
            ?.putString(KEY_USER_STORE_ID, "")
            ?.putString(KEY_USER_CLUB_ID, "")
            ?.putString(KEY_USER_STORE_NAME, "")
            ?.putString(KEY_USER_ID_PLATFORM, "")
            ?.putString(KEY_USER_NICKNAME_BUSI, "")
            ?.putString(KEY_USER_NAME_BUSI, "")
            ?.putString(KEY_USER_AVATAR_BUSI, "")
            ?.putString(KEY_USER_MOBILE_BUSI, "")
            ?.putString(KEY_USER_GENDER_BUSI, "")
            ?.putString(KEY_COMMON_ACCESS_TOKEN, "")
            ?.putString(KEY_COMMON_REFRESH_TOKEN, "")
            ?.putString(KEY_USER_CLUB_NAME, "")
            ?.putString(KEY_INSTEAD_RESERVE_COURSEID, "")
            ?.putString(KEY_INSTEAD_RESERVE_SWIMCOURSEID, "")
            ?.putInt(KEY_USER_ROLE, 0)
            ?.remove(KEY_PERMISSIONS)
            ?.remove(KEY_MINE_LEVEL)
            ?.remove(KEY_USER_PWD)
            ?.apply()
    }


    /**设置角色*/
    fun setupRole(roleType: Int) {
        // Goes through put(String, Int), matching the getInt read in role().
        put(KEY_USER_ROLE, roleType)
    }

    /**权限类型*/
    fun functionType(): Int {
        // Int::class.javaObjectType.simpleName is always "Integer", so only the getInt branch is
        // taken. A missing key gives 0, and missing preferences or a failed read also become 0
        // through the elvis.
        return try {
            when (Int::class.javaObjectType.simpleName) {
                "String" -> {
                    commonSharedPreference?.getString(KEY_FUNCTION_TYPES, "") as? Int
                }
                "Integer" -> {
                    commonSharedPreference?.getInt(KEY_FUNCTION_TYPES, 0)
                }
                "Long" -> {
                    commonSharedPreference?.getLong(KEY_FUNCTION_TYPES, 0) as? Int
                }
                "Float" -> {
                    commonSharedPreference?.getFloat(KEY_FUNCTION_TYPES, 0f) as? Int
                }
                "Boolean" -> {
                    commonSharedPreference?.getBoolean(KEY_FUNCTION_TYPES, false) as? Int
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            CSLogger.e("get error: $e", this::class.java.simpleName)
            e.printStackTrace()
            null
        } ?: 0
    }


    /**员工角色管理权限范围*/
    fun dataScope(): Int {
        // Same Integer-only read as functionType(), on KEY_MINE_LEVEL; once exitLogin removes the
        // key, getInt returns 0.
        return try {
            when (Int::class.javaObjectType.simpleName) {
                "String" -> {
                    commonSharedPreference?.getString(KEY_MINE_LEVEL, "") as? Int
                }
                "Integer" -> {
                    commonSharedPreference?.getInt(KEY_MINE_LEVEL, 0)
                }
                "Long" -> {
                    commonSharedPreference?.getLong(KEY_MINE_LEVEL, 0) as? Int
                }
                "Float" -> {
                    commonSharedPreference?.getFloat(KEY_MINE_LEVEL, 0f) as? Int
                }
                "Boolean" -> {
                    commonSharedPreference?.getBoolean(KEY_MINE_LEVEL, false) as? Int
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            CSLogger.e("get error: $e", this::class.java.simpleName)
            e.printStackTrace()
            null
        } ?: 0
    }

    /**性别，取不到时为-1*/
    fun gender(): Int {
        // getInt gives 0 for a missing key, so -1 is returned only when setupInit has not run or
        // getInt throws, for example when the key holds a String such as the one exitLogin writes.
        return try {
            when (Int::class.javaObjectType.simpleName) {
                "String" -> {
                    commonSharedPreference?.getString(KEY_USER_GENDER_BUSI, "") as? Int
                }
                "Integer" -> {
                    commonSharedPreference?.getInt(KEY_USER_GENDER_BUSI, 0)
                }
                "Long" -> {
                    commonSharedPreference?.getLong(KEY_USER_GENDER_BUSI, 0) as? Int
                }
                "Float" -> {
                    commonSharedPreference?.getFloat(KEY_USER_GENDER_BUSI, 0f) as? Int
                }
                "Boolean" -> {
                    commonSharedPreference?.getBoolean(KEY_USER_GENDER_BUSI, false) as? Int
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            CSLogger.e("get error: $e", this::class.java.simpleName)
            e.printStackTrace()
            null
        } ?: -1
    }

    /**跨校区预约引导*/
    fun isCrossGuide(): Boolean {
        // Boolean::class.javaObjectType is java.lang.Boolean, so only the getBoolean branch runs;
        // a missing key, missing preferences or a failed read all give false.
        return try {
            when (Boolean::class.javaObjectType.simpleName) {
                "String" -> {
                    commonSharedPreference?.getString(KEY_TMP_CROSS_GUIDE, "") as? Boolean
                }
                "Integer" -> {
                    commonSharedPreference?.getInt(KEY_TMP_CROSS_GUIDE, 0) as? Boolean
                }
                "Long" -> {
                    commonSharedPreference?.getLong(KEY_TMP_CROSS_GUIDE, 0) as? Boolean
                }
                "Float" -> {
                    commonSharedPreference?.getFloat(KEY_TMP_CROSS_GUIDE, 0f) as? Boolean
                }
                "Boolean" -> {
                    commonSharedPreference?.getBoolean(KEY_TMP_CROSS_GUIDE, false)
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            CSLogger.e("get error: $e", this::class.java.simpleName)
            e.printStackTrace()
            null
        } ?: false
    }

    /** 0 普通员工*/
    fun isLevelNormal(): Boolean {
        // A missing key, missing preferences and a failed read all become 0 before the comparison,
        // so each counts as normal level; only a stored non-zero level returns false.
        return (try {
            when (Int::class.javaObjectType.simpleName) {
                "String" -> {
                    commonSharedPreference?.getString(KEY_MINE_LEVEL, "") as? Int
                }
                "Integer" -> {
                    commonSharedPreference?.getInt(KEY_MINE_LEVEL, 0)
                }
                "Long" -> {
                    commonSharedPreference?.getLong(KEY_MINE_LEVEL, 0) as? Int
                }
                "Float" -> {
                    commonSharedPreference?.getFloat(KEY_MINE_LEVEL, 0f) as? Int
                }
                "Boolean" -> {
                    commonSharedPreference?.getBoolean(KEY_MINE_LEVEL, false) as? Int
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            CSLogger.e("get error: $e", this::class.java.simpleName)
            e.printStackTrace()
            null
        } ?: 0) == 0
    }

    // isLevelManage and isLevelOwner are also read as properties.
    @get:JvmName("isLevelManageValue")
    val isLevelManage: Boolean
        get() = isLevelManage()

    @get:JvmName("isLevelOwnerValue")
    val isLevelOwner: Boolean
        get() = isLevelOwner()

    /** 1 管理员*/
    fun isLevelManage(): Boolean {
        // With no elvis default, a null read compares as null == 1 and gives false, so only a
        // stored level of exactly 1 counts.
        return try {
            when (Int::class.javaObjectType.simpleName) {
                "String" -> {
                    commonSharedPreference?.getString(KEY_MINE_LEVEL, "") as? Int
                }
                "Integer" -> {
                    commonSharedPreference?.getInt(KEY_MINE_LEVEL, 0)
                }
                "Long" -> {
                    commonSharedPreference?.getLong(KEY_MINE_LEVEL, 0) as? Int
                }
                "Float" -> {
                    commonSharedPreference?.getFloat(KEY_MINE_LEVEL, 0f) as? Int
                }
                "Boolean" -> {
                    commonSharedPreference?.getBoolean(KEY_MINE_LEVEL, false) as? Int
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            CSLogger.e("get error: $e", this::class.java.simpleName)
            e.printStackTrace()
            null
        } == 1
    }

    /** 2 所有者*/
    fun isLevelOwner(): Boolean {
        // As in isLevelManage(), a missing or failed read gives false; only level 2 returns true.
        return try {
            when (Int::class.javaObjectType.simpleName) {
                "String" -> {
                    commonSharedPreference?.getString(KEY_MINE_LEVEL, "") as? Int
                }
                "Integer" -> {
                    commonSharedPreference?.getInt(KEY_MINE_LEVEL, 0)
                }
                "Long" -> {
                    commonSharedPreference?.getLong(KEY_MINE_LEVEL, 0) as? Int
                }
                "Float" -> {
                    commonSharedPreference?.getFloat(KEY_MINE_LEVEL, 0f) as? Int
                }
                "Boolean" -> {
                    commonSharedPreference?.getBoolean(KEY_MINE_LEVEL, false) as? Int
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            CSLogger.e("get error: $e", this::class.java.simpleName)
            e.printStackTrace()
            null
        } == 2
    }


    //---------- 管理权限 ----------//

    fun isStoreManager(): Boolean {
        // True when either check holds; both need data-scope level 1, so level 2 fails this test,
        // and the swim-coach manager check is not included.
        return (isStoreMembershipManger() || isStoreCoachManager())
    }

    fun isStoreMembershipManger(): Boolean {
        // Needs level 1 and the member flag; isStaffMember() reads the function type again through
        // its default argument.
        return (try {
            when (Int::class.javaObjectType.simpleName) {
                "String" -> {
                    commonSharedPreference?.getString(KEY_MINE_LEVEL, "") as? Int
                }
                "Integer" -> {
                    commonSharedPreference?.getInt(KEY_MINE_LEVEL, 0)
                }
                "Long" -> {
                    commonSharedPreference?.getLong(KEY_MINE_LEVEL, 0) as? Int
                }
                "Float" -> {
                    commonSharedPreference?.getFloat(KEY_MINE_LEVEL, 0f) as? Int
                }
                "Boolean" -> {
                    commonSharedPreference?.getBoolean(KEY_MINE_LEVEL, false) as? Int
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            CSLogger.e("get error: $e", this::class.java.simpleName)
            e.printStackTrace()
            null
        } ?: 0) == 1 && isStaffMember()
    }

    fun isStoreCoachManager(): Boolean {
        // Same level-1 requirement, combined with the coach flag.
        return (try {
            when (Int::class.javaObjectType.simpleName) {
                "String" -> {
                    commonSharedPreference?.getString(KEY_MINE_LEVEL, "") as? Int
                }
                "Integer" -> {
                    commonSharedPreference?.getInt(KEY_MINE_LEVEL, 0)
                }
                "Long" -> {
                    commonSharedPreference?.getLong(KEY_MINE_LEVEL, 0) as? Int
                }
                "Float" -> {
                    commonSharedPreference?.getFloat(KEY_MINE_LEVEL, 0f) as? Int
                }
                "Boolean" -> {
                    commonSharedPreference?.getBoolean(KEY_MINE_LEVEL, false) as? Int
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            CSLogger.e("get error: $e", this::class.java.simpleName)
            e.printStackTrace()
            null
        } ?: 0) == 1 && isStaffCoachLesson()
    }

    fun isStoreSwimCoachManager(): Boolean {
        // Same level-1 requirement, combined with the swim-coach flag.
        return (try {
            when (Int::class.javaObjectType.simpleName) {
                "String" -> {
                    commonSharedPreference?.getString(KEY_MINE_LEVEL, "") as? Int
                }
                "Integer" -> {
                    commonSharedPreference?.getInt(KEY_MINE_LEVEL, 0)
                }
                "Long" -> {
                    commonSharedPreference?.getLong(KEY_MINE_LEVEL, 0) as? Int
                }
                "Float" -> {
                    commonSharedPreference?.getFloat(KEY_MINE_LEVEL, 0f) as? Int
                }
                "Boolean" -> {
                    commonSharedPreference?.getBoolean(KEY_MINE_LEVEL, false) as? Int
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            CSLogger.e("get error: $e", this::class.java.simpleName)
            e.printStackTrace()
            null
        } ?: 0) == 1 && isStaffSwimCoachLesson()
    }

    fun isStoreOwner(): Boolean {
        // Needs level exactly 2 and the OWNER bits set in the stored function type; a null level
        // fails the comparison directly.
        return try {
            when (Int::class.javaObjectType.simpleName) {
                "String" -> {
                    commonSharedPreference?.getString(KEY_MINE_LEVEL, "") as? Int
                }
                "Integer" -> {
                    commonSharedPreference?.getInt(KEY_MINE_LEVEL, 0)
                }
                "Long" -> {
                    commonSharedPreference?.getLong(KEY_MINE_LEVEL, 0) as? Int
                }
                "Float" -> {
                    commonSharedPreference?.getFloat(KEY_MINE_LEVEL, 0f) as? Int
                }
                "Boolean" -> {
                    commonSharedPreference?.getBoolean(KEY_MINE_LEVEL, false) as? Int
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            CSLogger.e("get error: $e", this::class.java.simpleName)
            e.printStackTrace()
            null
        } == 2 && functionCalculate(functionType(), CSFuncType.OWNER.typeFlag)
    }


    //---------- 角色权限 ----------//
    fun isStaffMember(target: Int = functionType()): Boolean {
        // target defaults to the stored function type, so a caller can also test a value that was
        // never saved, such as isStaffMember(5).
        return functionCalculate(target, CSFuncType.MEMBER.typeFlag)
    }

    fun isStaffCoachLesson(target: Int = functionType()): Boolean {
        return functionCalculate(target, CSFuncType.COACH.typeFlag)
    }

    fun isStaffSwimCoachLesson(target: Int = functionType()): Boolean {
        return functionCalculate(target, CSFuncType.SWIM_COACH.typeFlag)
    }

    /**
     * Unlike the three checks above, these two take no argument and always test the stored
     * function type.
     */
    fun isStaffCoachGroup(): Boolean {
        return functionCalculate(functionType(), CSFuncType.GROUP.typeFlag)
    }

    fun isStaffOther(): Boolean {
        return functionCalculate(functionType(), CSFuncType.OTHER.typeFlag)
    }

    /**
     * True only when every bit of flag is set in target: target 5 (binary 101) with flag 4 gives 4
     * and true, with flag 2 gives 0 and false; a flag of 0 is true for any target. Each call logs
     * through CSLogger.e.
     */
    private fun functionCalculate(target: Int, flag: Int): Boolean {
        val result = target and flag
        val value = result == flag
        CSLogger.e(this, "function calculate flag: $flag  target: $target  result: $result -> $value")
        return value
    }


    /**是否登录*/
    fun isLogin(): Boolean {
        // Both the platform mobile and the platform user ID must be non-empty, and
        // TextUtils.isEmpty treats null and "" alike. setupToken alone sets only the ID, so a
        // phone number must also be stored, as setupUserInfoAfterLogin does.
        return !TextUtils.isEmpty(userMobile())  && !TextUtils.isEmpty(userIdPlatform())
    }


    /**角色*/
    fun role(): Role {
        // Reads KEY_USER_ROLE as an Int and maps 1 to Role.PLAN_B; 0, null from a failed read and
        // any other number give Role.LDD.
        return try {
            when (Int::class.javaObjectType.simpleName) {
                "String" -> {
                    commonSharedPreference?.getString(KEY_USER_ROLE, "") as? Int
                }
                "Integer" -> {
                    commonSharedPreference?.getInt(KEY_USER_ROLE, 0)
                }
                "Long" -> {
                    commonSharedPreference?.getLong(KEY_USER_ROLE, 0) as? Int
                }
                "Float" -> {
                    commonSharedPreference?.getFloat(KEY_USER_ROLE, 0f) as? Int
                }
                "Boolean" -> {
                    commonSharedPreference?.getBoolean(KEY_USER_ROLE, false) as? Int
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            CSLogger.e("get error: $e", this::class.java.simpleName)
            e.printStackTrace()
            null
        }.let {
            if (it == null) {
                return Role.LDD
            } else if (it == 0) {
                return Role.LDD
            } else if (it == 1) {
                return Role.PLAN_B
            } else {
                return Role.LDD
            }
        }
    }


    /**基本信息*/
    fun userIdBusi(): String {
        // String::class.java.simpleName is "String", so only the getString branch runs; an absent
        // key, missing preferences or a failed read all end as "".
        return try {
            when (String::class.java.simpleName) {
                "String" -> {
                    commonSharedPreference?.getString(KEY_USER_ID_BUSI, "")
                }
                "Integer" -> {
                    commonSharedPreference?.getInt(KEY_USER_ID_BUSI, 0) as? String
                }
                "Long" -> {
                    commonSharedPreference?.getLong(KEY_USER_ID_BUSI, 0) as? String
                }
                "Float" -> {
                    commonSharedPreference?.getFloat(KEY_USER_ID_BUSI, 0f) as? String
                }
                "Boolean" -> {
                    commonSharedPreference?.getBoolean(KEY_USER_ID_BUSI, false) as? String
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            CSLogger.e("get error: $e", this::class.java.simpleName)
            e.printStackTrace()
            null
        } ?: ""
    }

    /**用户ID*/
    fun userIdPlatform(): String {
        // Returns the platform ID written by setupToken or setupUserInfoAfterLogin; "" means no
        // session, which isLogin() and setupUserInfo rely on.
        return try {
            when (String::class.java.simpleName) {
                "String" -> {
                    commonSharedPreference?.getString(KEY_USER_ID_PLATFORM, "")
                }
                "Integer" -> {
                    commonSharedPreference?.getInt(KEY_USER_ID_PLATFORM, 0) as? String
                }
                "Long" -> {
                    commonSharedPreference?.getLong(KEY_USER_ID_PLATFORM, 0) as? String
                }
                "Float" -> {
                    commonSharedPreference?.getFloat(KEY_USER_ID_PLATFORM, 0f) as? String
                }
                "Boolean" -> {
                    commonSharedPreference?.getBoolean(KEY_USER_ID_PLATFORM, false) as? String
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            CSLogger.e("get error: $e", this::class.java.simpleName)
            e.printStackTrace()
            null
        } ?: ""
    }

    /**公司ID*/
    fun clubId(): String {
        // exitLogin blanks the club ID, so after logout this returns "".
        return try {
            when (String::class.java.simpleName) {
                "String" -> {
                    commonSharedPreference?.getString(KEY_USER_CLUB_ID, "")
                }
                "Integer" -> {
                    commonSharedPreference?.getInt(KEY_USER_CLUB_ID, 0) as? String
                }
                "Long" -> {
                    commonSharedPreference?.getLong(KEY_USER_CLUB_ID, 0) as? String
                }
                "Float" -> {
                    commonSharedPreference?.getFloat(KEY_USER_CLUB_ID, 0f) as? String
                }
                "Boolean" -> {
                    commonSharedPreference?.getBoolean(KEY_USER_CLUB_ID, false) as? String
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            CSLogger.e("get error: $e", this::class.java.simpleName)
            e.printStackTrace()
            null
        } ?: ""
    }

    /**公司名称*/
    fun clubName(): String {
        // Returns "" before a club name is stored and after exitLogin.
        return try {
            when (String::class.java.simpleName) {
                "String" -> {
                    commonSharedPreference?.getString(KEY_USER_CLUB_NAME, "")
                }
                "Integer" -> {
                    commonSharedPreference?.getInt(KEY_USER_CLUB_NAME, 0) as? String
                }
                "Long" -> {
                    commonSharedPreference?.getLong(KEY_USER_CLUB_NAME, 0) as? String
                }
                "Float" -> {
                    commonSharedPreference?.getFloat(KEY_USER_CLUB_NAME, 0f) as? String
                }
                "Boolean" -> {
                    commonSharedPreference?.getBoolean(KEY_USER_CLUB_NAME, false) as? String
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            CSLogger.e("get error: $e", this::class.java.simpleName)
            e.printStackTrace()
            null
        } ?: ""
    }

    /**公司LOGO*/
    fun clubLogo(): String {
        // exitLogin does not touch the logo key, so the previous logo is still returned after
        // logout until clear() or a new put.
        return try {
            when (String::class.java.simpleName) {
                "String" -> {
                    commonSharedPreference?.getString(KEY_CUR_CLUB_LOGO, "")
                }
                "Integer" -> {
                    commonSharedPreference?.getInt(KEY_CUR_CLUB_LOGO, 0) as? String
                }
                "Long" -> {
                    commonSharedPreference?.getLong(KEY_CUR_CLUB_LOGO, 0) as? String
                }
                "Float" -> {
                    commonSharedPreference?.getFloat(KEY_CUR_CLUB_LOGO, 0f) as? String
                }
                "Boolean" -> {
                    commonSharedPreference?.getBoolean(KEY_CUR_CLUB_LOGO, false) as? String
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            CSLogger.e("get error: $e", this::class.java.simpleName)
            e.printStackTrace()
            null
        } ?: ""
    }

    /**当前门店ID*/
    fun curStoreId(): String {
        // Returns "" when no store ID is stored or after exitLogin; a non-String value under the
        // key is caught and also gives "".
        return try {
            when (String::class.java.simpleName) {
                "String" -> {
                    commonSharedPreference?.getString(KEY_USER_STORE_ID, "")
                }
                "Integer" -> {
                    commonSharedPreference?.getInt(KEY_USER_STORE_ID, 0) as? String
                }
                "Long" -> {
                    commonSharedPreference?.getLong(KEY_USER_STORE_ID, 0) as? String
                }
                "Float" -> {
                    commonSharedPreference?.getFloat(KEY_USER_STORE_ID, 0f) as? String
                }
                "Boolean" -> {
                    commonSharedPreference?.getBoolean(KEY_USER_STORE_ID, false) as? String
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            CSLogger.e("get error: $e", this::class.java.simpleName)
            e.printStackTrace()
            null
        } ?: ""
    }

    /**当前门店名称*/
    fun curStoreName(): String {
        // Same fallback rules as curStoreId(), on the store name key.
        return try {
            when (String::class.java.simpleName) {
                "String" -> {
                    commonSharedPreference?.getString(KEY_USER_STORE_NAME, "")
                }
                "Integer" -> {
                    commonSharedPreference?.getInt(KEY_USER_STORE_NAME, 0) as? String
                }
                "Long" -> {
                    commonSharedPreference?.getLong(KEY_USER_STORE_NAME, 0) as? String
                }
                "Float" -> {
                    commonSharedPreference?.getFloat(KEY_USER_STORE_NAME, 0f) as? String
                }
                "Boolean" -> {
                    commonSharedPreference?.getBoolean(KEY_USER_STORE_NAME, false) as? String
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            CSLogger.e("get error: $e", this::class.java.simpleName)
            e.printStackTrace()
            null
        } ?: ""
    }

    /**昵称*/
    fun nickName(): String {
        // Reads the business nickname from setupUserInfo, not the platform nickname saved by
        // setupUserInfoAfterLogin.
        return try {
            when (String::class.java.simpleName) {
                "String" -> {
                    commonSharedPreference?.getString(KEY_USER_NICKNAME_BUSI, "")
                }
                "Integer" -> {
                    commonSharedPreference?.getInt(KEY_USER_NICKNAME_BUSI, 0) as? String
                }
                "Long" -> {
                    commonSharedPreference?.getLong(KEY_USER_NICKNAME_BUSI, 0) as? String
                }
                "Float" -> {
                    commonSharedPreference?.getFloat(KEY_USER_NICKNAME_BUSI, 0f) as? String
                }
                "Boolean" -> {
                    commonSharedPreference?.getBoolean(KEY_USER_NICKNAME_BUSI, false) as? String
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            CSLogger.e("get error: $e", this::class.java.simpleName)
            e.printStackTrace()
            null
        } ?: ""
    }

    /**姓名*/
    fun name(): String {
        // Reads the business name key; the platform name under KEY_USER_NAME has no reader in this
        // object.
        return try {
            when (String::class.java.simpleName) {
                "String" -> {
                    commonSharedPreference?.getString(KEY_USER_NAME_BUSI, "")
                }
                "Integer" -> {
                    commonSharedPreference?.getInt(KEY_USER_NAME_BUSI, 0) as? String
                }
                "Long" -> {
                    commonSharedPreference?.getLong(KEY_USER_NAME_BUSI, 0) as? String
                }
                "Float" -> {
                    commonSharedPreference?.getFloat(KEY_USER_NAME_BUSI, 0f) as? String
                }
                "Boolean" -> {
                    commonSharedPreference?.getBoolean(KEY_USER_NAME_BUSI, false) as? String
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            CSLogger.e("get error: $e", this::class.java.simpleName)
            e.printStackTrace()
            null
        } ?: ""
    }

    /**头像BUSI*/
    fun avatar(): String {
        // Returns the business avatar; the sign-in avatar under KEY_USER_AVATAR is a separate key.
        return try {
            when (String::class.java.simpleName) {
                "String" -> {
                    commonSharedPreference?.getString(KEY_USER_AVATAR_BUSI, "")
                }
                "Integer" -> {
                    commonSharedPreference?.getInt(KEY_USER_AVATAR_BUSI, 0) as? String
                }
                "Long" -> {
                    commonSharedPreference?.getLong(KEY_USER_AVATAR_BUSI, 0) as? String
                }
                "Float" -> {
                    commonSharedPreference?.getFloat(KEY_USER_AVATAR_BUSI, 0f) as? String
                }
                "Boolean" -> {
                    commonSharedPreference?.getBoolean(KEY_USER_AVATAR_BUSI, false) as? String
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            CSLogger.e("get error: $e", this::class.java.simpleName)
            e.printStackTrace()
            null
        } ?: ""
    }

    /**手机号*/
    fun userMobile(): String {
        // Reads the platform mobile, the key isLogin() checks; exitLogin leaves it in place.
        return try {
            when (String::class.java.simpleName) {
                "String" -> {
                    commonSharedPreference?.getString(KEY_USER_MOBILE, "")
                }
                "Integer" -> {
                    commonSharedPreference?.getInt(KEY_USER_MOBILE, 0) as? String
                }
                "Long" -> {
                    commonSharedPreference?.getLong(KEY_USER_MOBILE, 0) as? String
                }
                "Float" -> {
                    commonSharedPreference?.getFloat(KEY_USER_MOBILE, 0f) as? String
                }
                "Boolean" -> {
                    commonSharedPreference?.getBoolean(KEY_USER_MOBILE, false) as? String
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            CSLogger.e("get error: $e", this::class.java.simpleName)
            e.printStackTrace()
            null
        } ?: ""
    }

    /**token*/
    fun tokenAccess(): String {
        // Access token from setupToken; "" after exitLogin or after setupToken(null).
        return try {
            when (String::class.java.simpleName) {
                "String" -> {
                    commonSharedPreference?.getString(KEY_COMMON_ACCESS_TOKEN, "")
                }
                "Integer" -> {
                    commonSharedPreference?.getInt(KEY_COMMON_ACCESS_TOKEN, 0) as? String
                }
                "Long" -> {
                    commonSharedPreference?.getLong(KEY_COMMON_ACCESS_TOKEN, 0) as? String
                }
                "Float" -> {
                    commonSharedPreference?.getFloat(KEY_COMMON_ACCESS_TOKEN, 0f) as? String
                }
                "Boolean" -> {
                    commonSharedPreference?.getBoolean(KEY_COMMON_ACCESS_TOKEN, false) as? String
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            CSLogger.e("get error: $e", this::class.java.simpleName)
            e.printStackTrace()
            null
        } ?: ""
    }

    /**token*/
    fun tokenRefresh(): String {
        // Refresh token from setupToken, with the same "" fallbacks as tokenAccess().
        return try {
            when (String::class.java.simpleName) {
                "String" -> {
                    commonSharedPreference?.getString(KEY_COMMON_REFRESH_TOKEN, "")
                }
                "Integer" -> {
                    commonSharedPreference?.getInt(KEY_COMMON_REFRESH_TOKEN, 0) as? String
                }
                "Long" -> {
                    commonSharedPreference?.getLong(KEY_COMMON_REFRESH_TOKEN, 0) as? String
                }
                "Float" -> {
                    commonSharedPreference?.getFloat(KEY_COMMON_REFRESH_TOKEN, 0f) as? String
                }
                "Boolean" -> {
                    commonSharedPreference?.getBoolean(KEY_COMMON_REFRESH_TOKEN, false) as? String
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            CSLogger.e("get error: $e", this::class.java.simpleName)
            e.printStackTrace()
            null
        } ?: ""
    }

    /**密码*/
    fun pwd(): String {
        // Returns the password saved by setupUserInfoAfterLogin; exitLogin removes the key, so
        // afterwards this falls back to "".
        return try {
            when (String::class.java.simpleName) {
                "String" -> {
                    commonSharedPreference?.getString(KEY_USER_PWD, "")
                }
                "Integer" -> {
                    commonSharedPreference?.getInt(KEY_USER_PWD, 0) as? String
                }
                "Long" -> {
                    commonSharedPreference?.getLong(KEY_USER_PWD, 0) as? String
                }
                "Float" -> {
                    commonSharedPreference?.getFloat(KEY_USER_PWD, 0f) as? String
                }
                "Boolean" -> {
                    commonSharedPreference?.getBoolean(KEY_USER_PWD, false) as? String
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            CSLogger.e("get error: $e", this::class.java.simpleName)
            e.printStackTrace()
            null
        } ?: ""
    }

}
