package stubs.server

/*
 * Backend stand-in (test scope): the routes of the upgrade module (im/ashen1/appupgrade/repo/AUApiList.kt),
 * served under their own base (au/) and, in case the module is given BASE_DOMAIN, under staff/ as well.
 * "appVersions" in the seed lists published builds; the check answers the newest one above the caller's
 * version code, or code 9527 (up to date) when none is newer.
 */
object RoutesUpgrade : RouteSet {

    const val CODE_UP_TO_DATE = 9527

    override fun register(r: Router) {
        listOf(Base.UPGRADE, Base.STAFF).forEach { base ->
            r.on(base, "POST", "upgrade/checkversion", Guard.OPEN) { c ->
                val pkg = c.param("packageName")
                val current = c.param("versionCode")?.toLongOrNull() ?: 0L
                val newest = c.store.all("appVersions")
                    .filter { it.str("targetPackage") == pkg && (it.str("versionCode")?.toLongOrNull() ?: 0L) > current }
                    .maxByOrNull { it.str("versionCode")?.toLongOrNull() ?: 0L }
                    ?: return@on fail(CODE_UP_TO_DATE, "已更新到最新版~")
                val o = newest.deepCopy()
                if (o.str("fileUrl")?.startsWith("http") != true) {
                    o.addProperty("fileUrl", c.server.baseUrl(Base.UPGRADE) + "files/" + (o.str("fileUrl") ?: ""))
                }
                ok(o)
            }
            r.on(base, "POST", "upgrade/uploadrecord", Guard.OPEN) { c ->
                val rec = c.store.add("upgradeRecords", c.body.deepCopy())
                rec.addProperty("recordTime", Store.dateTime())
                ok("")
            }
        }
        // The download (@Url, streaming) of a published build: a placeholder package file.
        r.on(Base.UPGRADE, "GET", "files/app-release.apk", Guard.OPEN) { _ ->
            Reply(200, "placeholder package", "application/vnd.android.package-archive")
        }
    }
}
