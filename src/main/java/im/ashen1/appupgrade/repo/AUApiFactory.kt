package im.ashen1.appupgrade.repo

import com.dorritix.gym.base.Constants
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The upgrade API lives on the app's backend: its base URL is Constants.BASE_DOMAIN, which a
 * debugger override replaces. The client is rebuilt whenever that URL has changed.
 */
object AUApiFactory {

    private var baseUrl: String? = null

    private var apiList: AUApiList? = null

    val api: AUApiList
        @Synchronized get() {
            val url = Constants.BASE_DOMAIN
            return apiList?.takeIf { url == baseUrl } ?: Retrofit.Builder()
                .client(
                    OkHttpClient.Builder()
                        .connectTimeout(15L, TimeUnit.SECONDS)
                        .build()
                )
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AUApiList::class.java)
                .also {
                    apiList = it
                    baseUrl = url
                }
        }
}
