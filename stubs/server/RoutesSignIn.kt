package stubs.server

import com.google.gson.JsonObject

/*
 * Backend stand-in (test scope): the routes of ApiSignIn (repo/services/ApiSignIn.kt): the signed-in
 * account, SMS codes (the SMS gateway is the store's outbox, read by tests with GymServer.smsCode),
 * sign-up, password reset and check, phone change.
 */
object RoutesSignIn : RouteSet {

    /** SMS code types the app sends: 1 sign-up, 2 sign-in / reset, 3 password check, 4 phone change. */
    private const val TYPE_SIGN_UP = 1

    override fun register(r: Router) {
        r.get("login/login") { c -> ok(signInBean(c.account!!)) }

        r.get("login/getPhoneCode", Guard.OPEN) { c ->
            val phone = c.param("phone") ?: return@get fail(400, "请输入手机号")
            val type = c.intParam("type") ?: 2
            val known = c.store.accountByMobile(phone) != null
            if (type == TYPE_SIGN_UP && known) return@get fail(20018, "手机号已被注册")
            // A new phone (type 4) must be free; the other types need a registered phone.
            if (type == 4 && known) return@get fail(20018, "手机号已被注册")
            if (type != TYPE_SIGN_UP && type != 4 && !known) return@get fail(20001, "手机号未注册")
            val code = (100000 + java.util.Random().nextInt(900000)).toString()
            c.store.smsCodes["$phone#$type"] = code
            ok("")
        }

        r.get("login/validSmsCode", Guard.OPEN) { c ->
            val key = "${c.param("phone")}#${c.intParam("type") ?: 2}"
            if (c.param("smsCode") == null || c.store.smsCodes[key] != c.param("smsCode")) {
                return@get fail(20002, "验证码错误")
            }
            ok()
        }

        r.post("login/registered", Guard.OPEN) { c ->
            val phone = c.param("phone") ?: return@post fail(400, "请输入手机号")
            if (c.store.accountByMobile(phone) != null) return@post fail(20018, "手机号已被注册")
            val code = c.param("smsCode") ?: c.param("verCode")
            if (code == null || c.store.smsCodes["$phone#$TYPE_SIGN_UP"] != code) return@post fail(20002, "验证码错误")
            c.store.smsCodes.remove("$phone#$TYPE_SIGN_UP")
            val a = c.store.add("accounts", obj(
                "id" to c.store.nextId("P"), "mobile" to phone, "password" to c.store.plainPassword(c.param("password")),
                "name" to "", "nickName" to phone, "sex" to 0, "avatar" to "", "status" to "0", "seats" to emptyList<Any>()
            ))
            ok(signInBean(a))
        }

        // The new password comes RSA encrypted; the account is the token's (or the body's id).
        r.post("login/upPassword") { c ->
            val a = c.account!!
            val pwd = c.store.plainPassword(c.param("password") ?: c.param("newPwd"))
            if (!pwd.matches(Regex("^(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z]{6,20}$"))) {
                return@post fail(20003, "密码为6-20位字母和数字组合")
            }
            a.addProperty("password", pwd)
            ok()
        }

        r.post("business/getCheckMobile") { c ->
            val phone = c.param("phone") ?: return@post fail(400, "请输入手机号")
            // 20005: the phone is already in use (MineResetMobileConfirmActivity reads that code).
            if (c.store.accountByMobile(phone) != null) return@post fail(20005, "手机号已被其他账号使用")
            ok()
        }

        r.post("business/getUserPwdByPhone") { c ->
            val a = c.account!!
            val pwd = c.store.plainPassword(c.param("pwd") ?: c.param("password"))
            if (pwd.isEmpty() || pwd != a.str("password")) return@post fail(20004, "密码错误")
            ok()
        }

        r.post("business/updUserPhone") { c ->
            val a = c.account!!
            val old = c.param("phone") ?: c.param("src")
            val new = c.param("newPhone") ?: c.param("dest") ?: return@post fail(400, "请输入新手机号")
            if (old != null && old != a.str("mobile")) return@post fail(20006, "原手机号不匹配")
            if (c.store.accountByMobile(new) != null) return@post fail(20018, "手机号已被注册")
            a.addProperty("mobile", new)
            ok()
        }
    }

    /** CommonSignInBean: the platform account; password is only a digest ("" when none is set). */
    fun signInBean(a: JsonObject): JsonObject {
        val pwd = a.str("password") ?: ""
        return obj(
            "id" to a.str("id"),
            "password" to if (pwd.isEmpty()) "" else Store.md5(pwd),
            "avatar" to a.str("avatar"),
            "phone" to a.str("mobile"),
            "nickName" to a.str("nickName"),
            "sex" to (a.int("sex") ?: 0),
            "userName" to a.str("name")
        )
    }
}
