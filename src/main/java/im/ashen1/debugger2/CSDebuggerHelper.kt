/*
 * Builds the content URIs used to talk to the debugger app and its clients, and converts
 * ClientSettingsBean and CSNetworkEntity to and from ContentValues and cursors. Senders turn a
 * bean or entity into ContentValues and insert it. queryClientSettings reads settings back through
 * a cursor whose columns are matched by position. That means the column order in
 * obtainCursorFromClientSettingsBean, the projection in queryClientSettings and the indices in
 * obtainClientSettingsBeanFromCursor must all agree. Running checks query a check-running path and
 * inspect the first row. Each remote call catches exceptions, logs them and then does nothing or
 * returns null or false.
 */
package im.ashen1.debugger2

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

import im.ashen1.debugger2.repo.ClientSettingsBean

import java.util.Locale

/**
 * Debugger Utils
 */
object CSDebuggerHelper {

    /**
     * Posts a captured request to the debugger app's requests path. A null entity still inserts a
     * row of null values. Failures are only logged.
     */
    fun sendRequestData(c: Context, entity: CSNetworkEntity?) {

        try {
            c.contentResolver.insert(
                Uri.parse(CSDebuggerConstants.BASE_URI + "/" + CSDebuggerConstants.PATH_REQUEST),
                obtainContentValuesFromNetworkEntity(entity)
            )
        } catch (e: Exception) {
            CSLogger.e(this, "sendRequestData error: $e")
        }
    }

    fun sendReqClientSettings(c: Context, b: ClientSettingsBean) {
        try {
            c.contentResolver.insert(
                Uri.parse(
                    String.format(
                        Locale.getDefault(),
                        CSDebuggerConstants.BASE_CLIENT_URI,
                        b.pkgName
                    ) + "/" + CSDebuggerConstants.PATH_CLIENT_SET
                ),
                obtainContentValuesFromClientSettingsBean(b)
            )
        } catch (e: Exception) {
            CSLogger.e(this, "sendRequestData error: $e")
        }
    }

    /**
     * pkgName is passed as the selection because the client provider compares the selection with
     * its own package and returns null when they differ. A null cursor still yields an empty bean,
     * so this method returns null only when an exception is thrown.
     */
    fun queryClientSettings(c: Context, pkgName: String): ClientSettingsBean? {
        try {
            val cursor = c.contentResolver.query(
                Uri.parse(
                    String.format(
                        Locale.getDefault(),
                        CSDebuggerConstants.BASE_CLIENT_URI,
                        pkgName
                    ) + "/" + CSDebuggerConstants.PATH_QUERY_CLIENT
                ),
                arrayOf(
                    "pkgName",
                    "api",
                    "apiAuth",
                    "h5",
                    "apiVgop",
                    "apiPayCenter",
                    "apiCoinMarket",
                    "webCoinMarket",
                    "wechatPayChannel"
                ),
                pkgName,
                null,
                null
            )
            CSLogger.e(this, "queryClientSettings cursor: $cursor")
            CSLogger.e(this, "queryClientSettings cursor.count: ${cursor?.count}")
            CSLogger.e(this, "queryClientSettings cursor.columnCount: ${cursor?.columnCount}")
            return obtainClientSettingsBeanFromCursor(cursor)
                .also {

                    // The cursor is closed inside also, so the bean is fully built before its
                    // source is released.
                    cursor?.close()

                    CSLogger.e(this, "queryClientSettings result: $it")
                }
        } catch (e: Exception) {
            CSLogger.e(this, "queryClientSettings error: $e")
        }
        return null
    }

    /**
     * Returns true only when the first row's column 0 equals pkgName and column 1 is the string
     * true. A null context, null cursor, empty cursor or any exception gives false.
     */
    private fun isAppRunning(c: Context?, pkgName: String, uri: Uri): Boolean {
        if (c == null) return false
        try {
            // apply logs the cursor even when it is null. run then executes only for a non-null
            // cursor and closes it after reading, and the elvis operator turns a null cursor into
            // false.
            val result = c.contentResolver.query(
                uri,
                arrayOf(
                    "packageName",
                    "result"
                ),
                null,
                null,
                null
            ).apply {

                CSLogger.e(this@CSDebuggerHelper, "isAppRunning cursor: $this")
                CSLogger.e(this@CSDebuggerHelper, "isAppRunning cursor.count: ${this?.count}")
                CSLogger.e(
                    this@CSDebuggerHelper,
                    "isAppRunning cursor.columnCount: ${this?.columnCount}"
                )
            }?.run {
                (if (moveToFirst()) {
                    CSLogger.e(
                        this@CSDebuggerHelper,
                        "isAppRunning column.0: ${if (isNull(0)) null else getString(0)}"
                    )
                    CSLogger.e(
                        this@CSDebuggerHelper,
                        "isAppRunning column.1: ${if (isNull(1)) null else getString(1)}"
                    )
                    (if (isNull(0)) null else getString(0)) == pkgName &&
                            (if (isNull(1)) null else getString(1)) == "true"
                } else false).also { close() }
            } ?: false

            CSLogger.e(this, "isAppRunning result: $result")

            return result
        } catch (e: Exception) {
            CSLogger.e(this, "isAppRunning error: $e")
        }

        return false
    }

    fun isClientRunning(c: Context?, pkgName: String): Boolean {
        return isAppRunning(
            c,
            pkgName,
            Uri.parse(
                String.format(
                    Locale.getDefault(),
                    CSDebuggerConstants.BASE_CLIENT_URI,
                    pkgName
                ) + "/" + CSDebuggerConstants.PATH_CHECK_RUNNING
            )
        )
    }

    /**
     * Uses the debugger's BASE_URI authority and expects its application id back in column 0.
     */
    fun isDebuggerRunning(c: Context?): Boolean {
        return isAppRunning(
            c,
            CSDebuggerConstants.APPLICATION_ID_DEBUGGER,
            Uri.parse(CSDebuggerConstants.BASE_URI + "/" + CSDebuggerConstants.PATH_CHECK_RUNNING)
        )
    }

    /**
     * Scans the installed-package list in order and returns at the first match. A null
     * packageManager or a null list counts as not installed.
     */
    fun isAppInstalled(c: Context?, pkgName: String): Boolean {
        if (c == null) return false
        c.packageManager
            ?.getInstalledPackages(0)
            ?.forEach {
                if (it.packageName == pkgName) return true
            }
        return false
    }

    /**
     * A null bean still produces ContentValues with every key present and mapped to null. These
     * keys match the ones obtainClientSettingsBeanFromContentValues reads.
     */
    fun obtainContentValuesFromClientSettingsBean(entity: ClientSettingsBean?): ContentValues {

        return ContentValues().apply {
            put("pkgName", entity?.pkgName)
            put("api", entity?.api)
            put("apiAuth", entity?.apiAuth)
            put("h5", entity?.h5)
            put("apiVgop", entity?.apiVgop)
            put("apiPayCenter", entity?.apiPayCenter)
            put("apiCoinMarket", entity?.apiCoinMarket)
            put("webCoinMarket", entity?.webCoinMarket)
            put("wechatPayChannel", entity?.wechatPayChannel)
        }
    }

    /**
     * A null cvs or a missing key gives a null field. Every value is read as a string.
     */
    fun obtainClientSettingsBeanFromContentValues(cvs: ContentValues?): ClientSettingsBean {

        return ClientSettingsBean(
            pkgName = cvs?.getAsString("pkgName"),
            api = cvs?.getAsString("api"),
            apiAuth = cvs?.getAsString("apiAuth"),
            h5 = cvs?.getAsString("h5"),
            apiVgop = cvs?.getAsString("apiVgop"),
            apiPayCenter = cvs?.getAsString("apiPayCenter"),
            apiCoinMarket = cvs?.getAsString("apiCoinMarket"),
            webCoinMarket = cvs?.getAsString("webCoinMarket"),
            wechatPayChannel = cvs?.getAsString("wechatPayChannel")
        )
    }

    /**
     * respCode is read back with getAsInteger and the two times with getAsLong. The other fields
     * are read as strings, so their key names must match those in
     * obtainNetworkEntityFromContentValues.
     */
    fun obtainContentValuesFromNetworkEntity(entity: CSNetworkEntity?): ContentValues {

        return ContentValues().apply {
            put("pkgName", entity?.pkgName)
            put("scheme", entity?.scheme)
            put("hostNPort", entity?.hostNPort)
            put("path", entity?.path)
            put("params", entity?.params)
            put("method", entity?.method)
            put("type", entity?.type)
            put("reqHeader", entity?.reqHeader)
            put("reqBody", entity?.reqBody)
            put("respHttpCode", entity?.respHttpCode)
            put("respHeader", entity?.respHeader)
            put("respCode", entity?.respCode)
            put("respBody", entity?.respBody)
            put("createTime", entity?.createTime)
            put("respTime", entity?.respTime)
        }

    }

    fun obtainNetworkEntityFromContentValues(cvs: ContentValues?): CSNetworkEntity {


        // A missing createTime or respTime defaults to 0, while other missing keys stay null.
        return CSNetworkEntity.CREATOR.run {
            CSNetworkEntity(
                pkgName = cvs?.getAsString("pkgName"),
                scheme = cvs?.getAsString("scheme"),
                hostNPort = cvs?.getAsString("hostNPort"),
                path = cvs?.getAsString("path"),
                params = cvs?.getAsString("params"),
                method = cvs?.getAsString("method"),
                type = cvs?.getAsString("type"),
                reqHeader = cvs?.getAsString("reqHeader"),
                reqBody = cvs?.getAsString("reqBody"),
                respHttpCode = cvs?.getAsString("respHttpCode"),
                respHeader = cvs?.getAsString("respHeader"),
                respCode = cvs?.getAsInteger("respCode"),
                respBody = cvs?.getAsString("respBody"),
                createTime = cvs?.getAsLong("createTime") ?: 0,
                respTime = cvs?.getAsLong("respTime") ?: 0
            )
        }
    }

    /**
     * Builds a single-row cursor. This column order fixes the indices 0 to 8 that
     * obtainClientSettingsBeanFromCursor uses.
     */
    fun obtainCursorFromClientSettingsBean(b: ClientSettingsBean): Cursor {

        return MatrixCursor(
            arrayOf(
                "pkgName",
                "api",
                "apiAuth",
                "h5",
                "apiVgop",
                "apiPayCenter",
                "apiCoinMarket",
                "webCoinMarket",
                "wechatPayChannel"
            )
        ).apply {
            addRow(
                arrayOf(
                    b.pkgName,
                    b.api,
                    b.apiAuth,
                    b.h5,
                    b.apiVgop,
                    b.apiPayCenter,
                    b.apiCoinMarket,
                    b.webCoinMarket,
                    b.wechatPayChannel
                )
            )
        }
    }

    /**
     * Reads only the first row, by position and never by name, so index 2 always lands in apiAuth.
     * A null or empty cursor returns a bean with default fields. The cursor is not closed here;
     * the caller closes it.
     */
    fun obtainClientSettingsBeanFromCursor(csr: Cursor?): ClientSettingsBean {
        return ClientSettingsBean().apply {
            // Each column is checked with isNull before getString, so a stored null stays null
            // instead of being read as text.
            csr?.takeIf { it.moveToFirst() }?.run {
                pkgName = if (isNull(0)) null else getString(0)
                api = if (isNull(1)) null else getString(1)
                apiAuth = if (isNull(2)) null else getString(2)
                h5 = if (isNull(3)) null else getString(3)
                apiVgop = if (isNull(4)) null else getString(4)
                apiPayCenter = if (isNull(5)) null else getString(5)
                apiCoinMarket = if (isNull(6)) null else getString(6)
                webCoinMarket = if (isNull(7)) null else getString(7)
                wechatPayChannel = if (isNull(8)) null else getString(8)
            }
            CSLogger.e(
                this@CSDebuggerHelper.javaClass.simpleName,
                "obtainClientSettingsBeanFromCursor: result: ${this@apply} "
            )
        }
    }

}
