/*
 * Builds and hands out the app's Retrofit service interfaces over two OkHttp setups: a main one
 * rooted at Constants.BASE_DOMAIN and a second one rooted at Constants.DOMAIN_API_OP. On the main
 * setup, each request first passes through an interceptor that appends the appId query parameter,
 * a Bearer Authorization header and a device-info header. It then passes through an interceptor
 * that applies per-request timeouts taken from custom headers. A 401 on that setup reaches an
 * authenticator, which refreshes the token synchronously through the same common service and
 * re-issues the request. On the second setup, requests only get appId, accountId and userId query
 * parameters; callers on either setup can opt out of the token or appId through marker headers
 * that the interceptors strip before sending.
 */
package com.dorritix.gym.repo

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.stream.MalformedJsonException
import com.dorritix.gym.base.ApiResponse
import com.dorritix.gym.base.Constants
import com.dorritix.gym.base.GymConsoleApp
import com.dorritix.gym.bean.common.DeviceInfo
import com.dorritix.gym.bean.login.CommonTokenBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.repo.services.ApiCalendar
import com.dorritix.gym.repo.services.ApiCommon
import com.dorritix.gym.repo.services.ApiFollowUp
import com.dorritix.gym.repo.services.ApiMainData
import com.dorritix.gym.repo.services.ApiMainHome
import com.dorritix.gym.repo.services.ApiMainMine
import com.dorritix.gym.repo.services.ApiMainSms
import com.dorritix.gym.repo.services.ApiMarketingTools
import com.dorritix.gym.repo.services.ApiOperation
import com.dorritix.gym.repo.services.ApiOrderManager
import com.dorritix.gym.repo.services.ApiPurchase
import com.dorritix.gym.repo.services.ApiPushOrder
import com.dorritix.gym.repo.services.ApiSignIn
import com.dorritix.gym.repo.services.ApiWorkCoach
import com.dorritix.gym.repo.services.ApiWorkMember
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import im.ashen1.debugger2.CSDebuggerHelper
import im.ashen1.debugger2.CSNetworkEntity
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.Route
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import okio.GzipSource
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit

object CSApiFactory {

    /**
     * In seconds, and used only as the connect timeout of the clients built here. Read and write
     * timeouts keep OkHttp's defaults unless a request overrides them through the headers below.
     */
    const val TIMEOUT_NETWORK = 15L

    /**
     * Per-request connect timeout in milliseconds, read only by timeoutInterceptor on the main
     * client and removed before the request goes out. The value must parse as an Int, for example
     * "30000" for 30 s, or toInt throws.
     */
    const val HEADER_TIMEOUT_CONN = "TOLS_CONN"

    /**
     * Same rule as HEADER_TIMEOUT_CONN, applied to the read timeout.
     */
    const val HEADER_TIMEOUT_READ = "TOLS_READ"

    /**
     * Same rule as HEADER_TIMEOUT_CONN, applied to the write timeout.
     */
    const val HEADER_TIMEOUT_WRITE = "TOLS_WRITE"

    /**
     * On main-client requests and on requests re-issued by the authenticator, this header holds
     * "Bearer " followed by the stored access token.
     */
    const val TOKEN_HEADER = "Authorization"

    /**
     * Marker header. On the main client the value "true" drops Authorization and any other
     * non-empty value keeps it. On the op client any non-empty value drops it. A non-empty marker
     * is itself removed in both cases.
     */
    const val IGNORE_TOKEN_HEADER = "cs-ignore-token"

    /**
     * Marker header. On the main client only "true" strips the appId query parameter, while on the
     * op client any non-empty value does; a non-empty marker is removed either way.
     */
    const val IGNORE_COMMON_APPID = "cs-ignore-common-appid"

    /**
     * Carries DeviceInfo's string form, built with the current network type name for every
     * main-client request.
     */
    const val TOKEN_SYS_USR_INFO = "cs-sys-usr-info"

    private val netClient: OkHttpClient

    private val netClientOp: OkHttpClient

    /**
     * Replaced whole by initRetrofit; the service getters call initRetrofit first if this is null.
     */
    private var retrofit: Retrofit? = null

    private var retrofitOp: Retrofit? = null

    val debuggerGson: Gson by lazy {
        GsonBuilder().create()
    }

    /**
     * Shared by every authenticator call and changed only inside its synchronized block; every
     * exit path of that block puts it back to 1.
     */
    var retryAuthCount: Int = 1 //重试请求失败次数

    /**
     * Each read calls create on the current instance and so returns a fresh service proxy; a
     * caller that keeps one keeps the Retrofit instance it came from, even after initRetrofit
     * replaces it. The getters below follow the same pattern.
     */
    val common: ApiCommon
        get() = retrofit?.create(ApiCommon::class.java)
            ?: run {
                initRetrofit()
                retrofit!!.create(ApiCommon::class.java)
            }

    val login: ApiSignIn
        get() = retrofit?.create(ApiSignIn::class.java)
            ?: run {
                initRetrofit()
                retrofit!!.create(ApiSignIn::class.java)
            }

    val mainHome: ApiMainHome
        get() = retrofit?.create(ApiMainHome::class.java)
            ?: run {
                initRetrofit()
                retrofit!!.create(ApiMainHome::class.java)
            }

    val mine: ApiMainMine
        get() = retrofit?.create(ApiMainMine::class.java)
            ?: run {
                initRetrofit()
                retrofit!!.create(ApiMainMine::class.java)
            }

    val workMember: ApiWorkMember
        get() = retrofit?.create(ApiWorkMember::class.java)
            ?: run {
                initRetrofit()
                retrofit!!.create(ApiWorkMember::class.java)
            }

    val workCoach: ApiWorkCoach
        get() = retrofit?.create(ApiWorkCoach::class.java)
            ?: run {
                initRetrofit()
                retrofit!!.create(ApiWorkCoach::class.java)
            }

    val pushOrder: ApiPushOrder
        get() = retrofit?.create(ApiPushOrder::class.java)
            ?: run {
                initRetrofit()
                retrofit!!.create(ApiPushOrder::class.java)
            }

    val orderManager: ApiOrderManager
        get() = retrofit?.create(ApiOrderManager::class.java)
            ?: run {
                initRetrofit()
                retrofit!!.create(ApiOrderManager::class.java)
            }

    val calendar: ApiCalendar
        get() = retrofit?.create(ApiCalendar::class.java)
            ?: run {
                initRetrofit()
                retrofit!!.create(ApiCalendar::class.java)
            }

    val mainData: ApiMainData
        get() = retrofit?.create(ApiMainData::class.java)
            ?: run {
                initRetrofit()
                retrofit!!.create(ApiMainData::class.java)
            }

    /**
     * A property named mainSms would compile to a JVM getter called getMainSms, which would clash
     * with the explicit function below, so the getter is renamed.
     */
    @get:JvmName("mainSmsService")
    val mainSms: ApiMainSms
        get() = retrofit?.create(ApiMainSms::class.java)
            ?: run {
                initRetrofit()
                retrofit!!.create(ApiMainSms::class.java)
            }

    // Read as a property and through getMainSms().
    fun getMainSms(): ApiMainSms = mainSms

    val followUp: ApiFollowUp
        get() = retrofit?.create(ApiFollowUp::class.java)
            ?: run {
                initRetrofit()
                retrofit!!.create(ApiFollowUp::class.java)
            }

    /**
     * Unlike the other getters, this one goes through retrofitOp and so gets the op client's query
     * parameters, with no Bearer header, timeout headers or token refresh.
     */
    val op: ApiOperation
        get() = retrofitOp?.create(ApiOperation::class.java)
            ?: run {
                initRetrofitOp()
                retrofitOp!!.create(ApiOperation::class.java)
            }

    val pay: ApiPurchase
        get() = retrofit?.create(ApiPurchase::class.java)
            ?: run {
                initRetrofit()
                retrofit!!.create(ApiPurchase::class.java)
            }

    val marketing: ApiMarketingTools
        get() = retrofit?.create(ApiMarketingTools::class.java)
            ?: run {
                initRetrofit()
                retrofit!!.create(ApiMarketingTools::class.java)
            }

    /**
     * Runs after the property initializers above, which set retrofit and retrofitOp to null;
     * placed before those declarations, this block's instances would be overwritten with null.
     */
    init {
        initRetrofit()
        initRetrofitOp()

        netClient = OkHttpClient.Builder()
            .addInterceptor(tokenConvertInterceptor())
            .addInterceptor(timeoutInterceptor())
            .authenticator(tokenRefreshAuthenticator())
            .connectTimeout(TIMEOUT_NETWORK, TimeUnit.SECONDS)
            .build()

        netClientOp = OkHttpClient.Builder()
            .addInterceptor(tokenConvertInterceptorOp())
            .connectTimeout(TIMEOUT_NETWORK, TimeUnit.SECONDS)
            .build()
    }

    ///token权限拦截器
    private fun tokenConvertInterceptor(): Interceptor {
        // Reads the club id and access token from CSLocalRepo on every request, so a token stored
        // by the authenticator applies to the next call without rebuilding the client.
        return Interceptor { chain ->
            val request = chain.request()
            // addQueryParameter appends rather than replaces, so a URL that already has appId goes
            // out with two values unless the appId marker below removes them.
            var builder = request.newBuilder()
                    .url(
                        request.url.newBuilder()
                            .addQueryParameter("appId", CSLocalRepo.clubId())
                            .build()
                    )
                .addHeader(TOKEN_HEADER, "Bearer ${CSLocalRepo.tokenAccess()}")
                .addHeader(
                    TOKEN_SYS_USR_INFO, DeviceInfo(
                        networkType = CSSysUtil.networkConnectTypeName(GymConsoleApp.appContext)
                    ).toString()
                )
                .build()


            // Read from the original request; the rebuilt request still carries this header
            // because newBuilder copies the headers.
            val ignoreToken = request.header(IGNORE_TOKEN_HEADER)
            if (!ignoreToken.isNullOrEmpty()) {
                builder = when (ignoreToken) {
                    "true" -> {
                        //移除token 和自定义标识
                        builder.newBuilder()
                            .removeHeader(TOKEN_HEADER)
                            .removeHeader(IGNORE_TOKEN_HEADER)
                            .build()
                    }
                    else -> builder.newBuilder()
                        .removeHeader(IGNORE_TOKEN_HEADER)
                        .build()
                }
            }

            val ignoreCommonAppId = builder.header(IGNORE_COMMON_APPID)
            if (!ignoreCommonAppId.isNullOrEmpty()) {
                //过滤全局参数 和自定义标识
                builder = when (ignoreCommonAppId) {
                    "true" -> {
                        // The URL is rebuilt from the original request URL, so every appId is
                        // dropped, including one the caller set itself, while the headers added
                        // above stay.
                        builder.newBuilder()
                            .url(
                                request.url.newBuilder()
                                    .removeAllQueryParameters("appId")
                                    .build()
                            )
                            .removeHeader(IGNORE_COMMON_APPID)
                            .build()
                    }
                    else -> builder.newBuilder()
                        .removeHeader(IGNORE_COMMON_APPID)
                        .build()
                }
            }
            // The next interceptor in the chain is timeoutInterceptor, so the timeout headers are
            // still present at this point.
            chain.proceed(builder)
        }
    }


    ///权限重新校验
    private fun tokenRefreshAuthenticator(): Authenticator {
        return object : Authenticator {
            /**
             * OkHttp calls this on a 401 from the main client; a returned request is sent in place
             * of the failed one, and null hands the 401 response back to the caller.
             */
            override fun authenticate(route: Route?, response: Response): Request? {
                // The lock makes concurrent 401s refresh one at a time. It is reentrant, so a 401
                // on the refresh call itself re-enters on the same thread.
                return synchronized(this@CSApiFactory) {
                // The count starts at 1 and is raised before the check, so each cycle allows one
                // refresh. The first 401 makes it 2 and refreshes. A success resets it to 1, while
                // a 401 at 2 makes it 3, clears the stored token and resets the count to 1.
                retryAuthCount++
                CSLogger.e(this, "token is invalid --> re authenticate")
                // A first 401 arrives here with 2. The value 3 occurs when the refresh call gets a
                // 401 and re-enters; that inner call skips the refresh, clears the token and
                // returns null. The outer call then sees an unsuccessful response and falls
                // through to the same reset.
                if (retryAuthCount < 3) {
                    try {
                        // Runs synchronously on the thread handling the failed call. Because it
                        // goes through common, it passes the same interceptors and this
                        // authenticator.
                        val resp =
                            common.token(refreshToken = CSLocalRepo.tokenRefresh(), type = "refresh_token").execute()
                        if (resp.isSuccessful && resp.body()?.access_token != null) { // 同步请求方式，获取最新的Token
                            //刷新TOKEN
                            CSLocalRepo.setupToken(resp.body()!!)
                            CSLogger.e(this, "token is resetup")
                            retryAuthCount = 1
                            // header() replaces the stale Authorization value instead of adding a
                            // second one.
                            return response.request.newBuilder()
                                .header(TOKEN_HEADER, "Bearer ${resp.body()?.access_token}")
                                .build()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        retryAuthCount = 1
                        // The request fails with the refresh error; the stored token stays.
                        throw e as? IOException ?: IOException(e)
                    }
                }
                //重置
                CSLocalRepo.setupToken(CommonTokenBean())
                retryAuthCount = 1
                CSLogger.e(this, "token re authenticate ")
                // Reached when the refresh response is unsuccessful or has no access_token. The
                // stored token has been replaced by an empty CommonTokenBean, so later requests
                // carry "Bearer" with whatever tokenAccess returns for it.
                return null
                }
            }
        }
    }

    ///超时拦截器
    private fun timeoutInterceptor(): Interceptor {
        // Lets a request choose its own timeouts. The interceptor is added after
        // tokenConvertInterceptor, so it sees the request with the token and appId already
        // applied.
        return Interceptor { chain ->
            val request = chain.request()
            //拿出头部信息
            val strConnTimeout = request.header(HEADER_TIMEOUT_CONN)
            val strReadTimeout = request.header(HEADER_TIMEOUT_READ)
            val strWriteTimeout = request.header(HEADER_TIMEOUT_WRITE)

            //头部为null则使用之前配置
            val connTimeout: Int = if (!strConnTimeout.isNullOrEmpty()) {
                // Taken as milliseconds; a non-numeric value such as "15s" throws
                // NumberFormatException and fails the call.
                strConnTimeout.toInt()
            } else {
                // Without the header this is the client's value: 15000 here from TIMEOUT_NETWORK,
                // and OkHttp's 10000 default for read and write.
                chain.connectTimeoutMillis()
            }
            val readTimeout: Int = if (!strReadTimeout.isNullOrEmpty()) {
                strReadTimeout.toInt()
            } else {
                chain.readTimeoutMillis()
            }
            val writeTimeout: Int = if (!strWriteTimeout.isNullOrEmpty()) {
                strWriteTimeout.toInt()
            } else {
                chain.writeTimeoutMillis()
            }

            //重置header
            val tmpRequest = request.newBuilder()
                .removeHeader(HEADER_TIMEOUT_CONN)
                .removeHeader(HEADER_TIMEOUT_READ)
                .removeHeader(HEADER_TIMEOUT_WRITE)
                .build()

            // The with-timeout calls affect only the rest of this call's chain. The stripped
            // tmpRequest is sent, so the server never sees the TOLS headers.
            chain.withConnectTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .withReadTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .withWriteTimeout(writeTimeout, TimeUnit.MILLISECONDS).proceed(tmpRequest)
        }
    }


    ///调试日志拦截器
    private fun loggingInterceptor(): Interceptor {
        return HttpLoggingInterceptor()
            .apply {
                level = HttpLoggingInterceptor.Level.BODY
            }
    }

    ///调试信息抓取
    private fun recordReqInterceptor(): Interceptor {
        return Interceptor { chain ->
            val req = chain.request()
            val apiEvent = CSNetworkEntity()
            apiEvent.pkgName = "com.dorritix.gym"
            apiEvent.scheme = req.url.scheme
            if (req.url.port != -1) {
                apiEvent.hostNPort = "${req.url.host}:${req.url.port}"
            } else {
                apiEvent.hostNPort = req.url.host
            }
            apiEvent.path = req.url.encodedPath
            apiEvent.params = req.url.encodedQuery
            apiEvent.method = req.method.uppercase(Locale.ROOT)
            apiEvent.type = "API"
            apiEvent.reqHeader = req.headers.toString()

            if (apiEvent.method == "POST") {
                if (Constants.primaryProcessApplicationContext != null
                    && CSDebuggerHelper
                        .isDebuggerRunning(Constants.primaryProcessApplicationContext!!)
                ) {
                    apiEvent.reqBody = reqBody2Str(req)
                }
            }
            var response: Response
            try {
                response = chain.proceed(req)
            } catch (e: Exception) {
                //异常直接往上抛
                throw e
            }
            apiEvent.respTime =
                response.receivedResponseAtMillis - response.sentRequestAtMillis
            apiEvent.respHttpCode = response.code.toString()
            apiEvent.respHeader = response.headers.toString()

            if (Constants.primaryProcessApplicationContext != null
                && CSDebuggerHelper
                    .isDebuggerRunning(Constants.primaryProcessApplicationContext!!)
            ) {
                apiEvent.respBody = respBody2Str(response)
            }

            apiEvent.createTime = System.currentTimeMillis()

            if (Constants.primaryProcessApplicationContext != null
                && CSDebuggerHelper
                    .isDebuggerRunning(Constants.primaryProcessApplicationContext!!)
            ) {
                CSDebuggerHelper.sendRequestData(
                    Constants.primaryProcessApplicationContext!!,
                    apiEvent
                )
            }

            if (req.url.toString().contains(Constants.DOMAIN_AUTH)) {
                return@Interceptor response
            }

            val user = try {
                debuggerGson.fromJson(apiEvent.respBody, ApiResponse::class.java)
            } catch (mE: MalformedJsonException) {
                null
            } catch (mE: Exception) {
                null
            } ?: return@Interceptor response

            if (user.isSucces) {
                response
            } else {
                //异常拦截全局处理
                val jsonObject = JSONObject()
                jsonObject.put("code", user.code)
                jsonObject.put("msg", user.msg ?: "")
                response.newBuilder()
                    .body(
                        jsonObject.toString()
                            .toResponseBody(null)
                    ).build()
            }
        }
    }

    /**
     * Adds the appId, accountId and userId query parameters from CSLocalRepo but sets no
     * Authorization header. The token marker therefore only matters when a caller sets
     * Authorization itself.
     */
    private fun tokenConvertInterceptorOp(): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()
            var builder = request.newBuilder()
                .url(
                    request.url.newBuilder()
                        .addQueryParameter("appId", CSLocalRepo.clubId())
                        .addQueryParameter("accountId", CSLocalRepo.userIdPlatform())
                        .addQueryParameter("userId", CSLocalRepo.userIdBusi())
                        .build()
                )
                .build()

            // Any non-empty value, "false" included, removes Authorization here, unlike the main
            // client.
            val ignoreToken = builder.header(IGNORE_TOKEN_HEADER)
            if (!ignoreToken.isNullOrEmpty()) {
                //移除token 和自定义标识
                builder = builder.newBuilder()
                    .removeHeader(TOKEN_HEADER)
                    .removeHeader(IGNORE_TOKEN_HEADER)
                    .build()
            }

            val ignoreCommonAppId = builder.header(IGNORE_COMMON_APPID)
            // Starts from the already rebuilt URL, so only appId is removed and accountId and
            // userId stay.
            if (!ignoreCommonAppId.isNullOrEmpty()) {
                //过滤全局参数 和自定义标识
                builder = builder.newBuilder()
                    .url(
                        builder.url.newBuilder()
                            .removeAllQueryParameters("appId")
                            .build()
                    )
                    .removeHeader(IGNORE_COMMON_APPID)
                    .build()
            }
            // This client has no timeout interceptor and no authenticator, so TOLS headers are
            // sent as they are and a 401 is returned straight to the caller.
            chain.proceed(builder)
        }
    }


    private fun respBody2Str(body: Response?): String {
        val source = body?.body?.source()
        source?.request(Long.MAX_VALUE)
        var buffer = source?.buffer
        val encoding = body?.headers?.get("Content-Encoding")
        var realResult: String
        buffer?.let {
            //解压
            if (encoding != null && "gzip".equals(
                    encoding,
                    ignoreCase = true
                )
            ) {
                var gzippedResponseBody: GzipSource? = null
                try {
                    gzippedResponseBody = GzipSource(it.clone())
                    buffer = Buffer()
                    buffer!!.writeAll(gzippedResponseBody)
                } catch (e: Exception) {
                    //解压失败则忽略
                } finally {
                    try {
                        if (gzippedResponseBody != null) {
                            gzippedResponseBody.close()
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
        realResult = try {
            if (body?.body?.contentLength() ?: 0L != 0L) {
                buffer?.clone()?.readString(Charsets.UTF_8) ?: ""
            } else {
                ""
            }
        } catch (e: Exception) {
            ""
        }
        return realResult
    }

    private fun reqBody2Str(req: Request): String {
        return try {
            val copy = req.newBuilder().build()
            val buffer = Buffer()
            copy.body?.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Builds a new client and Retrofit instance on every call, reading Constants.BASE_DOMAIN at
     * that moment. Getters read after the call use the new instance, because they call create on
     * each read.
     */
    fun initRetrofit() {
        retrofit?.let {
            retrofit = null
        }

        val client = OkHttpClient.Builder()
            .addInterceptor(tokenConvertInterceptor())
            .addInterceptor(timeoutInterceptor())
            .authenticator(tokenRefreshAuthenticator())
            .connectTimeout(TIMEOUT_NETWORK, TimeUnit.SECONDS)
            .build()

        // Retrofit uses the first converter that accepts a type. Scalars comes first, so String
        // and primitive bodies are sent and read as plain text, while other types fall through to
        // Gson.
        retrofit = Retrofit.Builder()
            .client(client)
            .baseUrl(Constants.BASE_DOMAIN)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Same rebuild for the op base domain, with a client that has only the op query-parameter
     * interceptor.
     */
    fun initRetrofitOp() {
        retrofitOp?.let {
            retrofitOp = null
        }

        val client = OkHttpClient.Builder()
            .addInterceptor(tokenConvertInterceptorOp())
            .connectTimeout(TIMEOUT_NETWORK, TimeUnit.SECONDS)
            .build()

        // Only Gson is registered here, so every body type on the op services is handled by Gson.
        retrofitOp = Retrofit.Builder()
            .client(client)
            .baseUrl(Constants.DOMAIN_API_OP)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun initFinalVariable() {
        Constants.BASE_DOMAIN
        Constants.DOMAIN_API_OP
        Constants.DOMAIN_PAY_CENTER
        Constants.DOMAIN_AUTH
        Constants.WEB_DOMAIN
        Constants.WECHAT_PAY_CHANNEL
    }
}
