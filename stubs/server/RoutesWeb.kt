package stubs.server

/*
 * Backend stand-in (test scope): the H5 pages that the app opens under WEB_DOMAIN (h5/):
 * agreements, insurance service, body-test report, card-king introduction. Each page shows the title and
 * text that "h5Pages" in the seed holds for its path.
 */
object RoutesWeb : RouteSet {

    private val PAGES = listOf(
        "protocolFiles/venuePrivacy.html", "protocolFiles/venueAgreement.html", "venueH5/insuranceInfo.html",
        "bodyTest/index.html", "cardIntroduce/index.html"
    )

    override fun register(r: Router) {
        PAGES.forEach { path ->
            r.on(Base.H5, "GET", path, Guard.OPEN) { c ->
                val p = c.store.conf("h5Pages").o(path)
                val title = esc(p.str("title") ?: path)
                val text = esc(p.str("text") ?: "")
                val extra = c.query.filterKeys { it != "appId" }.entries.joinToString("") { "<p>${esc(it.key)}: ${esc(it.value)}</p>" }
                Reply(
                    200,
                    "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head>" +
                        "<body><h1>$title</h1><p>$text</p>$extra</body></html>",
                    "text/html;charset=UTF-8"
                )
            }
        }
    }

    private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
}
