/*
 * Base presenter bound to one view, which must be an activity, fragment or service; attach derives
 * the Context from it, and the resource helpers rely on that context. Subclasses launch work in
 * baseScope on the main thread and call api, which switches to IO, runs a call returning
 * ApiResponse and folds the outcome, thrown exceptions included, into a BaseResource, so callers
 * read isSuccess instead of catching.
 */
package im.ashen1.appupgrade.base

import android.app.Service
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleService
import com.google.gson.reflect.TypeToken
import im.ashen1.appupgrade.util.ALogger
import im.ashen1.appupgrade.util.Local
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import retrofit2.HttpException

abstract class BasePresenter<V : Any> : IBasePresenter {
    private var clzName: String? = null
    lateinit var context: Context
    lateinit var v: V
    private var lifecycleObserver: DefaultLifecycleObserver? = null

    /**
     * Created on first use; its plain Job means a failed child cancels the whole scope.
     */
    protected val baseScope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.Main + Job())
    }

    /**
     * beforeAttach runs before v and context are set, so an override that reads them hits the
     * lateinit error.
     */
    open fun attach(v: V) {
        beforeAttach(v)
        this.v = v
        when (v) {
            is AppCompatActivity -> {
                context = v
                clzName = v::class.java.simpleName
            }
            is Fragment -> {
                context = v.requireActivity()
                clzName = v::class.java.simpleName
            }
            is LifecycleService -> {
                context = v
                clzName = v::class.java.simpleName
            }
            is Service -> {
                context = v
                clzName = v::class.java.simpleName
            }
            else -> {
                throw IllegalStateException("The View is not child of [Context]")
            }
        }
    }

    /**
     * The anonymous TypeToken subclass keeps the full generic type, e.g. ttype<List<String>>()
     * gives Gson List<String> rather than a raw List.
     */
    inline fun <reified S> ttype(): Type {
        return object : TypeToken<S>() {}.type
    }


    suspend fun <B> api(call: suspend () -> ApiResponse<B>): BaseResource<B> = withContext(Dispatchers.IO) {
            // A cancelled coroutine gets an error result with the Local.NETWORK code without
            // calling the API.
            if (!this.isActive) {
                return@withContext BaseResource<B>().error(Throwable(""), Local.NETWORK.code)
            }
            try {
                val result = call()
                if (result.isSucces) {
                    BaseResource<B>().success(
                        result.responseData,
                        result.listTotalCount,
                        result.responseMsg
                    )
                } else {
                    // A server-side failure keeps the response's own message and code.
                    BaseResource<B>().error(Throwable(result.responseMsg), result.responseCode)
                }
            } catch (e: HttpException) {
                ALogger.e("api http.exception: $e", this::class.java.simpleName)
                e.printStackTrace()
                return@withContext BaseResource<B>().error(
                    Throwable(Local.NETWORK.codeName),
                    Local.NETWORK.code
                )
            } catch (e: Exception) {
                // Any other exception keeps its message but is still reported with the
                // Local.NETWORK code.
                ALogger.e("api exception: $e", this::class.java.simpleName)
                e.printStackTrace()
                return@withContext BaseResource<B>().error(
                    Throwable(e.message),
                    Local.NETWORK.code
                )
            }
        }

    override fun destory() {
    }


    protected fun rstr(res: Int): String {
        return try {
            context.resources.getString(res)
        } catch (e: Exception) {
            ""
        }
    }

    protected fun rcolor(res: Int): Int {
        return try {
            ContextCompat.getColor(context, res)
        } catch (e: Exception) {
            0
        }
    }

    protected fun rdr(res: Int): Drawable? {
        return try {
            ResourcesCompat.getDrawable(context.resources, res, null)?.apply {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }
        } catch (e: Exception) {
            null
        }
    }

    open fun beforeAttach(v: V) {

    }

}
