/*
 * Exposes a client app's debugger settings to other processes through a content provider, and
 * concrete subclasses supply the storage. A UriMatcher maps three paths under each of four
 * package-derived authorities to the set, query and check-running codes. An insert on the set path
 * decodes ContentValues into a ClientSettingsBean and passes it to updateClientSettings. A query
 * on the query path returns obtainClientSettings as a one-row cursor. Both act only when the
 * package name they carry matches the hosting app's own package, so every app can share one
 * matcher while each answers only for itself.
 */
package im.ashen1.debugger2

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

import im.ashen1.debugger2.repo.CSDebuggerRepo
import im.ashen1.debugger2.repo.ClientSettingsBean

/**
 * Subclasses must implement obtainClientSettings and updateClientSettings. Update, delete and
 * getType do nothing useful here.
 */
abstract class CSClientContentProvider : ContentProvider() {

    companion object {
        /**
         * These are the match codes uriMatcher returns. Any unregistered URI gives
         * UriMatcher.NO_MATCH and falls into the else branches, which return null.
         */
        const val CODE_SET = 0x0001
        const val CODE_QUERY = 0x0002
        const val CODE_CHECK_RUNNING = 0x0003
    }

    /**
     * Each authority is a package name plus AUTHORITY_CLIENT_SUFFIX, and the path then picks the
     * code. For example, package com.example.app with path client_set gives
     * com.example.app.debuggerclient/client_set, which maps to CODE_SET. Supporting another app
     * means adding its three entries here.
     */
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI(
            Pkg.LDD_GYM.packageName + CSDebuggerConstants.AUTHORITY_CLIENT_SUFFIX,
            CSDebuggerConstants.PATH_CLIENT_SET,
            CODE_SET
        )
        addURI(
            Pkg.LDD_GYM.packageName + CSDebuggerConstants.AUTHORITY_CLIENT_SUFFIX,
            CSDebuggerConstants.PATH_QUERY_CLIENT,
            CODE_QUERY
        )
        addURI(
            Pkg.LDD_GYM.packageName + CSDebuggerConstants.AUTHORITY_CLIENT_SUFFIX,
            CSDebuggerConstants.PATH_CHECK_RUNNING,
            CODE_CHECK_RUNNING
        )

        addURI(
            Pkg.LDD_MEMBER.packageName + CSDebuggerConstants.AUTHORITY_CLIENT_SUFFIX,
            CSDebuggerConstants.PATH_CLIENT_SET,
            CODE_SET
        )
        addURI(
            Pkg.LDD_MEMBER.packageName + CSDebuggerConstants.AUTHORITY_CLIENT_SUFFIX,
            CSDebuggerConstants.PATH_QUERY_CLIENT,
            CODE_QUERY
        )
        addURI(
            Pkg.LDD_MEMBER.packageName + CSDebuggerConstants.AUTHORITY_CLIENT_SUFFIX,
            CSDebuggerConstants.PATH_CHECK_RUNNING,
            CODE_CHECK_RUNNING
        )

        addURI(
            Pkg.JSB_GYM.packageName + CSDebuggerConstants.AUTHORITY_CLIENT_SUFFIX,
            CSDebuggerConstants.PATH_CLIENT_SET,
            CODE_SET
        )
        addURI(
            Pkg.JSB_GYM.packageName + CSDebuggerConstants.AUTHORITY_CLIENT_SUFFIX,
            CSDebuggerConstants.PATH_QUERY_CLIENT,
            CODE_QUERY
        )
        addURI(
            Pkg.JSB_GYM.packageName + CSDebuggerConstants.AUTHORITY_CLIENT_SUFFIX,
            CSDebuggerConstants.PATH_CHECK_RUNNING,
            CODE_CHECK_RUNNING
        )

        addURI(
            Pkg.JSB_MEMBER.packageName + CSDebuggerConstants.AUTHORITY_CLIENT_SUFFIX,
            CSDebuggerConstants.PATH_CLIENT_SET,
            CODE_SET
        )
        addURI(
            Pkg.JSB_MEMBER.packageName + CSDebuggerConstants.AUTHORITY_CLIENT_SUFFIX,
            CSDebuggerConstants.PATH_QUERY_CLIENT,
            CODE_QUERY
        )
        addURI(
            Pkg.JSB_MEMBER.packageName + CSDebuggerConstants.AUTHORITY_CLIENT_SUFFIX,
            CSDebuggerConstants.PATH_CHECK_RUNNING,
            CODE_CHECK_RUNNING
        )
    }


    override fun onCreate(): Boolean {

        // The repository is initialized with the application context before any call arrives. If
        // context is null this step is skipped, but creation still reports success.
        context?.run { CSDebuggerRepo.init(applicationContext) }

        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        CSLogger.e(this, "insert.uri: $uri")
        // Only CODE_SET is handled. Other matches are ignored, and null is always returned, so
        // callers never get an inserted-row URI.
        when (uriMatcher.match(uri)) {
            CODE_SET -> {
                val result = CSDebuggerHelper.obtainClientSettingsBeanFromContentValues(values)

                CSLogger.e(this, "insert.CODE_SET: $result")
                CSLogger.e(this, "insert.current.pkgName: ${context!!.packageName}")
                // A bean addressed to another package is dropped, so only the matching app changes
                // its settings. A null pkgName never equals the package name, so the empty-string
                // fallback below is never used when this branch runs.
                if (result.pkgName == context!!.packageName) {
                    updateClientSettings(result.pkgName ?: "", result)
                }
            }
        }
        return null
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {

        val code = uriMatcher.match(uri).also {
            CSLogger.e(this, "query.uri: $uri")
            CSLogger.e(this, "query.selection: $selection")
            CSLogger.e(this, "query.match.code: $it")
            CSLogger.e(this, "query.current.pkgName: ${context!!.packageName}")
        }
        return when (code) {
            CODE_QUERY -> {
                // The selection argument carries the requested package name, not a SQL clause.
                // Projection, selectionArgs and sortOrder are ignored. A package mismatch returns
                // null.
                if (selection == context!!.packageName) {
                    val settings = obtainClientSettings()
                    CSLogger.e(this, "query.clientSettingsData: $settings")
                    // Returns a one-row cursor. Its column order is what
                    // obtainClientSettingsBeanFromCursor reads by index.
                    CSDebuggerHelper.obtainCursorFromClientSettingsBean(settings).apply {
                        CSLogger.e(this@CSClientContentProvider, "query.csr: ${this@apply}")
                        CSLogger.e(
                            this@CSClientContentProvider,
                            "query.csr.count: ${this@apply.count}"
                        )
                        CSLogger.e(
                            this@CSClientContentProvider,
                            "query.csr.columnCount: ${this@apply.columnCount}"
                        )
                    }
                } else null
            }
            CODE_CHECK_RUNNING -> {
                // Every reachable client answers with its own package name and the string true.
                // That is the pair isAppRunning in the helper compares against.
                MatrixCursor(arrayOf("packageName", "result")).also {
                    it.addRow(arrayOf(context!!.packageName, "true"))
                }
            }
            else -> null
        }
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    )
            : Int {
        // Updates and deletes are not supported and report zero affected rows.
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {

        return null
    }

    /**
     * Supplies the current settings for the query path. It must return a bean even when nothing is
     * stored.
     */
    abstract fun obtainClientSettings(): ClientSettingsBean

    /**
     * Receives settings from the set path. When called, pkgName always equals this app's package.
     */
    abstract fun updateClientSettings(pkgName: String, data: ClientSettingsBean)

}
