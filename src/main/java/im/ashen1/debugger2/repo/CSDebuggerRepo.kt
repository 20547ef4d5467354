/*
 * Keeps debug overrides for several API and web addresses and a WeChat Pay channel value in one
 * private SharedPreferences file. Each value has its own writer and its own String reader. init
 * must run before any read or write: until then sp is null, every put does nothing and every
 * reader returns its fallback ("" or "0"). Writes go through put and apply, so later reads see the
 * new value at once.
 */
package im.ashen1.debugger2.repo

import android.content.Context
import android.content.SharedPreferences

object CSDebuggerRepo {
    const val KEY_API_PRIMARY = "ashen.key_api_primary"
    const val KEY_API_AUTH = "ashen.key_api_auth"
    const val KEY_H5 = "ashen.key_h5_primary"
    const val KEY_API_VGOP = "ashen.key_api_vgop"
    const val KEY_API_PAYCENTER = "ashen.key_api_pay_center"
    const val KEY_API_COINMARKET = "ashen.key_api_coin_market"
    const val KEY_WEB_COINMARKET = "ashen.key_web_coin_market"
    const val KEY_CONSTANT_WECHATPAY_CHANNEL = "ashen.key_wechatpay_channel"
    /**
     * Public and mutable, and shared by all readers and writers. Once init sets it, nothing here
     * clears it again.
     */
    var sp: SharedPreferences? = null
    /**
     * 初始化SP, 必须调用
     */
    fun init(c: Context) {
        // Only the first Context is used. Later calls keep the existing instance.
        if (sp == null) {
            sp = c.getSharedPreferences("ashen.sp.debugger", Context.MODE_PRIVATE)
        }
    }

    /**
     * Chooses the getter from the simple Java name of R. A reified Int is boxed, so it shows up as
     * "Integer". A missing key yields the getter's default ("", 0 or false), not null. Null comes
     * back when sp is unset or R is an unlisted type such as Double. It also comes back when the
     * stored value has another type and the getter throws.
     */
    inline fun <reified R> get(key: String): R? {
        try {
            val c = R::class.java
            when (R::class.java.simpleName) {
                "String" -> return sp?.getString(key, "") as R?
                "Integer" -> return sp?.getInt(key, 0) as R?
                "Long" -> return sp?.getLong(key, 0) as R?
                "Float" -> return sp?.getFloat(key, 0f) as R?
                "Boolean" -> return sp?.getBoolean(key, false) as R?
            }
        } catch (e: Exception) {
            // The exception is printed and swallowed, so the caller only sees null.
            e.printStackTrace()
        }
        return null
    }

    /**
     * Is null before init, so each ?. in put stops the chain and the value is dropped.
     */
    private fun editor() = sp?.edit()

    fun put(key: String, value: String) {
        editor()?.putString(key, value)?.apply()
    }

    /**
     * Each putX writes under the key that the reader of the same name reads.
     */
    fun putApi(api: String) = put(KEY_API_PRIMARY, api)

    fun putApiAuth(auth: String) = put(KEY_API_AUTH, auth)

    fun putH5(h5: String) = put(KEY_H5, h5)

    fun putApiVgop(apiVgop: String) = put(KEY_API_VGOP, apiVgop)

    fun putApiPayCenter(apiPayCenter: String) = put(KEY_API_PAYCENTER, apiPayCenter)

    fun putApiCoinMarket(apiCoinMarket: String) = put(KEY_API_COINMARKET, apiCoinMarket)

    fun putWebCoinMarket(webCoinMarket: String) = put(KEY_WEB_COINMARKET, webCoinMarket)

    fun putWechatPayChannel(wechatPayChannel: String) = put(KEY_CONSTANT_WECHATPAY_CHANNEL, wechatPayChannel)

    /**
     * The type switch runs on String::class.java, so only the getString branch can match. A
     * missing key gives "", and an unset sp gives null, which the ?: after run turns into "". If
     * the key holds a non-String value, getString throws and the catch falls through to defValue.
     */
    fun api(): String = run {
        val defValue = ""
        try {
            // return@run leaves only the run lambda, so the trailing ?: "" still applies to its
            // result.
            return@run when (String::class.java.simpleName) {
                "String" -> sp?.getString(KEY_API_PRIMARY, defValue)
                "Integer" -> sp?.getInt(KEY_API_PRIMARY, 0)
                "Long" -> sp?.getLong(KEY_API_PRIMARY, 0)
                "Float" -> sp?.getFloat(KEY_API_PRIMARY, 0f)
                "Boolean" -> sp?.getBoolean(KEY_API_PRIMARY, false)
                else -> ""
            } as? String
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only when the read threw.
        defValue
    } ?: ""

    /**
     * Works the same way as api(), but reads KEY_API_AUTH.
     */
    fun apiAuth(): String = run {
        val defValue = ""
        try {
            return@run when (String::class.java.simpleName) {
                "String" -> sp?.getString(KEY_API_AUTH, defValue)
                "Integer" -> sp?.getInt(KEY_API_AUTH, 0)
                "Long" -> sp?.getLong(KEY_API_AUTH, 0)
                "Float" -> sp?.getFloat(KEY_API_AUTH, 0f)
                "Boolean" -> sp?.getBoolean(KEY_API_AUTH, false)
                else -> ""
            } as? String
        } catch (e: Exception) {
            e.printStackTrace()
        }
        defValue
    } ?: ""

    /**
     * Works the same way as api(), but reads KEY_H5.
     */
    fun h5(): String = run {
        val defValue = ""
        try {
            return@run when (String::class.java.simpleName) {
                "String" -> sp?.getString(KEY_H5, defValue)
                "Integer" -> sp?.getInt(KEY_H5, 0)
                "Long" -> sp?.getLong(KEY_H5, 0)
                "Float" -> sp?.getFloat(KEY_H5, 0f)
                "Boolean" -> sp?.getBoolean(KEY_H5, false)
                else -> ""
            } as? String
        } catch (e: Exception) {
            e.printStackTrace()
        }
        defValue
    } ?: ""

    /**
     * Works the same way as api(), but reads KEY_API_VGOP.
     */
    fun apiVgop(): String = run {
        val defValue = ""
        try {
            return@run when (String::class.java.simpleName) {
                "String" -> sp?.getString(KEY_API_VGOP, defValue)
                "Integer" -> sp?.getInt(KEY_API_VGOP, 0)
                "Long" -> sp?.getLong(KEY_API_VGOP, 0)
                "Float" -> sp?.getFloat(KEY_API_VGOP, 0f)
                "Boolean" -> sp?.getBoolean(KEY_API_VGOP, false)
                else -> ""
            } as? String
        } catch (e: Exception) {
            e.printStackTrace()
        }
        defValue
    } ?: ""

    /**
     * Works the same way as api(), but reads KEY_API_PAYCENTER.
     */
    fun apiPayCenter(): String = run {
        val defValue = ""
        try {
            return@run when (String::class.java.simpleName) {
                "String" -> sp?.getString(KEY_API_PAYCENTER, defValue)
                "Integer" -> sp?.getInt(KEY_API_PAYCENTER, 0)
                "Long" -> sp?.getLong(KEY_API_PAYCENTER, 0)
                "Float" -> sp?.getFloat(KEY_API_PAYCENTER, 0f)
                "Boolean" -> sp?.getBoolean(KEY_API_PAYCENTER, false)
                else -> ""
            } as? String
        } catch (e: Exception) {
            e.printStackTrace()
        }
        defValue
    } ?: ""

    /**
     * Works the same way as api(), but reads KEY_API_COINMARKET.
     */
    fun apiCoinMarket(): String = run {
        val defValue = ""
        try {
            return@run when (String::class.java.simpleName) {
                "String" -> sp?.getString(KEY_API_COINMARKET, defValue)
                "Integer" -> sp?.getInt(KEY_API_COINMARKET, 0)
                "Long" -> sp?.getLong(KEY_API_COINMARKET, 0)
                "Float" -> sp?.getFloat(KEY_API_COINMARKET, 0f)
                "Boolean" -> sp?.getBoolean(KEY_API_COINMARKET, false)
                else -> ""
            } as? String
        } catch (e: Exception) {
            e.printStackTrace()
        }
        defValue
    } ?: ""

    /**
     * Works the same way as api(), but reads KEY_WEB_COINMARKET.
     */
    fun webCoinMarket(): String = run {
        val defValue = ""
        try {
            return@run when (String::class.java.simpleName) {
                "String" -> sp?.getString(KEY_WEB_COINMARKET, defValue)
                "Integer" -> sp?.getInt(KEY_WEB_COINMARKET, 0)
                "Long" -> sp?.getLong(KEY_WEB_COINMARKET, 0)
                "Float" -> sp?.getFloat(KEY_WEB_COINMARKET, 0f)
                "Boolean" -> sp?.getBoolean(KEY_WEB_COINMARKET, false)
                else -> ""
            } as? String
        } catch (e: Exception) {
            e.printStackTrace()
        }
        defValue
    } ?: ""

    /**
     * Fallbacks differ by path here. A missing key returns "" because getString is passed "". An
     * unset sp or a failed read returns "0".
     */
    fun wechatPayChannel(): String = run {
        val defValue = "0"
        try {
            return@run when (String::class.java.simpleName) {
                "String" -> sp?.getString(KEY_CONSTANT_WECHATPAY_CHANNEL, "")
                "Integer" -> sp?.getInt(KEY_CONSTANT_WECHATPAY_CHANNEL, 0)
                "Long" -> sp?.getLong(KEY_CONSTANT_WECHATPAY_CHANNEL, 0)
                "Float" -> sp?.getFloat(KEY_CONSTANT_WECHATPAY_CHANNEL, 0f)
                "Boolean" -> sp?.getBoolean(KEY_CONSTANT_WECHATPAY_CHANNEL, false)
                else -> null
            } as? String
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only when the read threw, for example when a non-String value is stored under
        // the channel key.
        defValue
    } ?: "0"
}
