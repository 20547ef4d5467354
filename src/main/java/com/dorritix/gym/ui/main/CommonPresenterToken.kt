/*
 * Gets an access token from the common API using a password, an SMS code, a refresh token or no
 * code, saves a successful result to local storage, and turns failures into CSError values. The
 * integer type chooses both the client name and the grant type that are sent. The request runs
 * synchronously inside this suspend function, and each presenter callback runs only after
 * switching to Dispatchers.Main. Some failure paths return an error without calling any callback,
 * so callers must also check the returned CSError.
 */
package com.dorritix.gym.ui.main

import com.dorritix.gym.repo.CSApiFactory
import com.dorritix.gym.repo.CSError
import com.dorritix.gym.repo.Local
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.util.CSLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 请求 token
 */
suspend fun CommonPresenter.requestToken(
    type: Int,
    refreshToken: String?,
    mobile: String?,
    obj: String?
): CSError {
    try {
        // type 3 uses the debug client
        val clientSecret =
            if (type == 3)
                "debug_staff_client"
            else
                "staff_client"

        // execute() blocks until the response arrives, so this function should be called from a
        // background dispatcher.
        val response =
            CSApiFactory.common.token(
                userType = clientSecret,
                refreshToken = refreshToken ?: "",
                type = when (type) {
                    // Any type outside 0 to 3 sends an empty grant type.
                    0 -> {
                        "password"
                    }
                    1 -> {
                        "sms_code"
                    }
                    2 -> {
                        "refresh_token"
                    }
                    3 -> {
                        "none_code"
                    }
                    else -> {
                        ""
                    }
                },
                mobile = mobile ?: "",
                password = obj ?: ""
            ).execute()


        if (response.isSuccessful) {
            val bean = response.body()
            CSLogger.e(this,"token request success")
            // The token is stored before onTokenSaved runs, so code reacting to that callback
            // already sees the saved token.
            CSLocalRepo.setupToken(bean)
            withContext(Dispatchers.Main) {
                onTokenSaved()
            }

            return Local.SUCCESS

        } else {
            // These three codes are handled before the error body is read, and each one notifies
            // the view and returns its own error.
            when (response.code()) {
                402 -> {
                    //无权限登录
                    withContext(Dispatchers.Main) {
                        onLoginPermissionRejected()
                    }
                    return Local.LOGIN_PERMISSION_REJECT
                }
                403 -> {
                    //权限离职
                    withContext(Dispatchers.Main) {
                        onUserDeparted()
                    }
                    return Local.USER_DEPART
                }
                406 -> {
                    //场馆关闭
                    withContext(Dispatchers.Main) {
                        onUserClubClosed()
                    }
                    return Local.USER_CLUB_CLOSED
                }
                else -> {

                }
            }

            val err = response.errorBody()?.string() ?: ""
            CSLogger.e(this,"token request failed: $err")
            // An empty or non-JSON error body makes this throw, so control goes to the catch
            // block.
            val jsonErr = JSONObject(err)

            // For example, a 400 with {"error_description":""} returns CSError(-1,
            // Local.NETWORK.codeName). A 400 without that key falls through to onTokenUnavailable.
            if (response.code() == 400) {
                if (jsonErr.has("error_description")) {
                    var errorInfo = jsonErr.getString("error_description")
                    if (errorInfo.isNullOrEmpty()) {
                        errorInfo = Local.NETWORK.codeName
                    }
                    return CSError(
                        -1,
                        errorInfo,
                    )
                }
            } else {
                // For example, a 401 with {"error":"invalid_grant"} returns INVALID_LOGIN and
                // calls no callback.
                if (jsonErr.has("error")) {
                    val s = jsonErr.getString("error")
                    if (s == "invalid_grant") {
                        //登录已过期
                        return Local.INVALID_LOGIN
                    }
                }
            }
            withContext(Dispatchers.Main) {
                onTokenUnavailable()
            }
            return Local.TOKEN_UNAVAILABLE
        }
    } catch (e: Exception) {
        // Network and parsing failures both end here, and then fall through to the final
        // TOKEN_UNAVAILABLE return.
        e.printStackTrace()

        CSLogger.e(this,"token request error: $e")
        withContext(Dispatchers.Main) {
            onTokenRequestError()
        }
    }
    return Local.TOKEN_UNAVAILABLE
}
