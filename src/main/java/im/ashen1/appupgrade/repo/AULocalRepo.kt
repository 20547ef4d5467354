/*
 * Persists and reads small upgrade-related values in one private SharedPreferences file, shared by
 * every caller through this object. init must run with a Context first; until then every put and
 * clear does nothing, and every read returns null or an empty string. The put overloads write one
 * key per call with apply. The generic get picks the typed getter from the reified type's simple
 * class name, and the four named accessors read fixed keys as strings, logging any read exception.
 */
package im.ashen1.appupgrade.repo

import android.content.Context
import android.content.SharedPreferences
import im.ashen1.appupgrade.util.ALogger

object AULocalRepo {
    /**
     * appPackageName, appVerName, appVerCode and accountId each read one of these keys as a
     * String. A value written with a non-String put makes that read fail and return an empty
     * string.
     */
    const val KEY_PACKAGE_NAME = "sp.key_package_name"
    const val KEY_VERSION_NAME = "sp.key_version_name"
    const val KEY_VERSION_CODE = "sp.key_version_code"
    const val KEY_ACCOUNT_ID = "sp.key_account_id"
    /**
     * Null until init runs. It is public because the public inline get reads it directly, and a
     * public inline function may only use public members.
     */
    var commonSharedPreference: SharedPreferences? = null

    fun init(context: Context) {
        // Only the first call creates the preferences; later calls, even with another Context,
        // keep the existing instance.
        if (commonSharedPreference == null) {
            commonSharedPreference = context.getSharedPreferences("sp.au_appupgrade", Context.MODE_PRIVATE)
        }
    }

    /**
     * Returns a fresh Editor on each call, or null before init, which turns every write below into
     * a no-op.
     */
    private fun editor() = commonSharedPreference?.edit()

    fun clear() {
        // Removes every key in this file, including the ones the named accessors read.
        editor()?.clear()?.apply()
    }

    fun put(key: String, value: Int) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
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
     * Inline and reified so that R's class is known at run time. A Kotlin Int type argument shows
     * up here as its boxed Java class, hence the name "Integer".
     */
    inline fun <reified R : Any> get(key: String): R? {
        try {
            val clsStr = R::class.java.simpleName
            // Example: get<Int>("k") matches "Integer" and returns getInt with default 0, so a
            // missing key gives 0, not null. get<String> on a missing key gives "". A type such as
            // Double matches no branch and gives null.
            when (clsStr) {
                "String" -> {
                    return commonSharedPreference?.getString(key, "") as R?
                }
                "Integer" -> {
                    return commonSharedPreference?.getInt(key, 0) as R?
                }
                "Long" -> {
                    return commonSharedPreference?.getLong(key, 0L) as R?
                }
                "Float" -> {
                    return commonSharedPreference?.getFloat(key, 0f) as R?
                }
                "Boolean" -> {
                    return commonSharedPreference?.getBoolean(key, false) as R?
                }
                else -> {
                    return null
                }
            }
        } catch (e: Exception) {
            ALogger.e("get error: $e", javaClass.simpleName)
            e.printStackTrace()
        }
        return null
    }

    /**
     * clsStr is always "String", so the getString branch runs. It returns the stored package name,
     * or "" when the key is absent, init has not run, or the stored value is not a string.
     */
    fun appPackageName(): String {
        try {
            val clsStr = String::class.java.simpleName
            when (clsStr) {
                "String" -> {
                    return commonSharedPreference?.getString(KEY_PACKAGE_NAME, "")
                        ?: ""
                }
                "Integer" -> {
                    return commonSharedPreference?.getInt(KEY_PACKAGE_NAME, 0) as? String
                        ?: ""
                }
                "Long" -> {
                    return commonSharedPreference?.getLong(KEY_PACKAGE_NAME, 0L) as? String
                        ?: ""
                }
                "Float" -> {
                    return commonSharedPreference?.getFloat(KEY_PACKAGE_NAME, 0f) as? String
                        ?: ""
                }
                "Boolean" -> {
                    return commonSharedPreference?.getBoolean(KEY_PACKAGE_NAME, false) as? String
                        ?: ""
                }
            }
        } catch (e: Exception) {
            ALogger.e("get error: $e", javaClass.simpleName)
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Same lookup for the stored version name, returning "" on any miss.
     */
    fun appVerName(): String {
        try {
            val clsStr = String::class.java.simpleName
            when (clsStr) {
                "String" -> {
                    return commonSharedPreference?.getString(KEY_VERSION_NAME, "")
                        ?: ""
                }
                "Integer" -> {
                    return commonSharedPreference?.getInt(KEY_VERSION_NAME, 0) as? String
                        ?: ""
                }
                "Long" -> {
                    return commonSharedPreference?.getLong(KEY_VERSION_NAME, 0L) as? String
                        ?: ""
                }
                "Float" -> {
                    return commonSharedPreference?.getFloat(KEY_VERSION_NAME, 0f) as? String
                        ?: ""
                }
                "Boolean" -> {
                    return commonSharedPreference?.getBoolean(KEY_VERSION_NAME, false) as? String
                        ?: ""
                }
            }
        } catch (e: Exception) {
            ALogger.e("get error: $e", javaClass.simpleName)
            e.printStackTrace()
        }
        return ""
    }

    /**
     * The version code is also read as a String, so a value stored with the Int put yields "".
     */
    fun appVerCode(): String {
        try {
            val clsStr = String::class.java.simpleName
            when (clsStr) {
                "String" -> {
                    return commonSharedPreference?.getString(KEY_VERSION_CODE, "")
                        ?: ""
                }
                "Integer" -> {
                    return commonSharedPreference?.getInt(KEY_VERSION_CODE, 0) as? String
                        ?: ""
                }
                "Long" -> {
                    return commonSharedPreference?.getLong(KEY_VERSION_CODE, 0L) as? String
                        ?: ""
                }
                "Float" -> {
                    return commonSharedPreference?.getFloat(KEY_VERSION_CODE, 0f) as? String
                        ?: ""
                }
                "Boolean" -> {
                    return commonSharedPreference?.getBoolean(KEY_VERSION_CODE, false) as? String
                        ?: ""
                }
            }
        } catch (e: Exception) {
            ALogger.e("get error: $e", javaClass.simpleName)
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Same lookup for the stored account id.
     */
    fun accountId(): String {
        try {
            val clsStr = String::class.java.simpleName
            when (clsStr) {
                "String" -> {
                    return commonSharedPreference?.getString(KEY_ACCOUNT_ID, "")
                        ?: ""
                }
                "Integer" -> {
                    return commonSharedPreference?.getInt(KEY_ACCOUNT_ID, 0) as? String
                        ?: ""
                }
                "Long" -> {
                    return commonSharedPreference?.getLong(KEY_ACCOUNT_ID, 0L) as? String
                        ?: ""
                }
                "Float" -> {
                    return commonSharedPreference?.getFloat(KEY_ACCOUNT_ID, 0f) as? String
                        ?: ""
                }
                "Boolean" -> {
                    return commonSharedPreference?.getBoolean(KEY_ACCOUNT_ID, false) as? String
                        ?: ""
                }
            }
        } catch (e: Exception) {
            ALogger.e("get error: $e", javaClass.simpleName)
            e.printStackTrace()
        }
        return ""
    }
}
