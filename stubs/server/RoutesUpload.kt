package stubs.server

/*
 * Backend stand-in (test scope): the upload host that api/oss/signature hands out (oss/), in place of the
 * object storage. A PUT or POST stores the body under its path ("uploads" in the store); a GET reads it back.
 */
object RoutesUpload : RouteSet {

    override fun register(r: Router) {
        r.onAnyPath(Base.OSS) { c ->
            when (c.method) {
                "PUT", "POST" -> {
                    c.store.all("uploads").firstOrNull { it.str("path") == c.path }?.let { c.store.remove("uploads", it) }
                    c.store.add("uploads", obj(
                        "path" to c.path, "contentType" to c.request.getHeader("Content-Type"),
                        "size" to c.request.bodySize, "time" to Store.dateTime(),
                        "base64" to java.util.Base64.getEncoder().encodeToString(c.request.body.clone().readByteArray())
                    ))
                    Reply(200, "", "text/plain")
                }
                "GET" -> c.store.all("uploads").firstOrNull { it.str("path") == c.path }
                    ?.let { Reply(200, "", it.str("contentType") ?: "application/octet-stream", java.util.Base64.getDecoder().decode(it.str("base64") ?: "")) }
                    ?: Reply(404, "", "text/plain")
                else -> Reply(405, "", "text/plain")
            }
        }
    }
}
