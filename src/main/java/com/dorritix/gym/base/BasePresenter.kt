/*
 * Base for MVP presenters that binds to an activity, fragment or lifecycle service and derives a
 * Context and a lifecycle-bound coroutine scope from it. attach must run first, since v, context
 * and baseScope are lateinit and every other member reads them. api runs a network call on the IO
 * dispatcher and folds its outcome into a BaseResource. An HTTP 401 goes through logout, which
 * clears push, upgrade and login state and opens the sign-in screen. destory cancels the scope.
 */
package com.dorritix.gym.base

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import androidx.annotation.CallSuper
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.coroutineScope
import com.google.gson.reflect.TypeToken
import com.dorritix.gym.repo.Local
import com.dorritix.gym.repo.dao.CSDBHelper
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.sign.`in`.CSSignInActivity
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import im.ashen1.appupgrade.Ashley
import im.ashen1.push.CSPushHelper
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * @Type BasePresenter
 * @Desc MVP-P 实体类虚基类，用户登录failed或者其他后续统一处理
 */
@Suppress("MemberVisibilityCanBePrivate", "PropertyName", "PropertyName")
abstract class BasePresenter<V:Any> : IBasePresenter {
    /**
     * JvmName renames the generated getters so they don't clash on the JVM with the explicit getV,
     * getContext and getBaseScope functions; reading any of these three before attach throws.
     */
    @get:JvmName("vValue")
    lateinit var v: V
    @get:JvmName("contextValue")
    lateinit var context: Context
    @get:JvmName("baseScopeValue")
    lateinit var baseScope: LifecycleCoroutineScope
    private var lifecycleObserver: DefaultLifecycleObserver? = null
    private var clzName: String? = null

    @CallSuper
    open fun attach(v: V) {
        // Runs before v is assigned, so an override must use its argument rather than the v
        // property.
        this.beforeAttach(v)
        this.v = v
        if (this.v is AppCompatActivity) {
            context = v as AppCompatActivity
            clzName = v.javaClass.simpleName
        } else if (this.v is Fragment) {
            // A fragment's context is its host activity; requireActivity throws if the fragment is
            // not attached yet.
            context = (v as Fragment).requireActivity()
            clzName = v.javaClass.simpleName
        } else {
            if (this.v is LifecycleService) {
                context = v as LifecycleService
                clzName = v.javaClass.simpleName
            } else {
                throw IllegalStateException("The View is not child of [Context]")
            }
        }
        // The scope follows the owner's lifecycle, so it is cancelled when that owner is
        // destroyed.
        if (this.v is AppCompatActivity) {
            baseScope = (v as AppCompatActivity).lifecycle.coroutineScope
        } else if (this.v is Fragment) {
            baseScope = (v as Fragment).lifecycle.coroutineScope
        } else if (this.v is LifecycleService) {
            baseScope = (v as LifecycleService).lifecycle.coroutineScope
        }
    }

    open fun beforeAttach(v: V) {}

    // v, context and baseScope are also read as getV(), getContext() and getBaseScope().
    fun getV(): V = v

    fun getContext(): Context = context

    fun getBaseScope(): LifecycleCoroutineScope = baseScope

    @CallSuper
    override fun destory() {
        // Cancels the owner's lifecycle scope itself, stopping every coroutine launched from it,
        // including those from launchWithLife.
        baseScope.cancel()
    }

    inline fun <reified S> ttype(): Type {
        // The anonymous subclass keeps the reified type's full generic signature, so
        // ttype<List<String>>() yields a parameterized type that Gson can use.
        return (object : TypeToken<S>() {}).type
    }

    /**
     * 包装处理网络异常，返回统一的BaseResource<B>封装类
     * 统一在这里处理 token失效 和 网络请求异常
     * 其他网络业务异常交给业务方处理
     */
    suspend fun <B> api(
        call: suspend () -> ApiResponse<B>
    ): BaseResource<B> {
        return withContext(Dispatchers.IO) {
            // If the calling coroutine is already cancelled, the call is skipped and reported as a
            // network error.
            if (!isActive) {
                CSLogger.e("api is not active", javaClass.simpleName)
                return@withContext BaseResource<B>().error(
                    Throwable(""),
                    Local.NETWORK.code
                )
            } else {
                try {
                    val response = call.invoke()
                    // A parsed response can still carry a business failure; its own message and
                    // code go back to the caller unchanged.
                    if (response.isSucces) {
                        return@withContext BaseResource<B>().success(
                            response.responseData,
                            response.listTotalCount,
                            response.responseMsg
                        )
                    } else {
                        return@withContext BaseResource<B>().error(
                            Throwable(response.responseMsg),
                            response.responseCode
                        )
                    }
                } catch (e: HttpException) {
                    CSLogger.e("api http.exception: $e", javaClass.simpleName)
                    e.printStackTrace()
                    // HttpException is caught ahead of the general catch so status codes can be
                    // told apart: 401 forces logout with a dialog, any other status becomes a
                    // generic network error.
                    return@withContext when (e.code()) {
                        401 -> {
                            logout(true, Local.TOKEN_UNAVAILABLE.codeName)
                            BaseResource<B>().error(
                                Throwable(Local.TOKEN_UNAVAILABLE.codeName),
                                Local.TOKEN_UNAVAILABLE.code
                            )
                        }
                        else -> {
                            BaseResource<B>().error(
                                Throwable(Local.NETWORK.codeName),
                                Local.NETWORK.code
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Any other failure, such as a timeout or parse error, keeps its message but
                    // gets the network code.
                    CSLogger.e("api exception: $e", javaClass.simpleName)
                    e.printStackTrace()
                    return@withContext BaseResource<B>().error(
                        Throwable(e.message), Local.NETWORK.code
                    )
                }
            }
        }
    }

    /**
     * 检测到退出操作,显示退出登录窗口
     */
    suspend fun logout(
        isNeedDialog: Boolean = false,
        dialogTitle: CharSequence = ""
    ) {
        withContext(Dispatchers.IO) {

            // Push alias and upgrade client info are cleared for every owner, even a service.
            CSPushHelper.unbindAlias(context, CSLocalRepo.userIdPlatform())
            Ashley.removeClientInfo()

            // Past this point only an activity owner, or a fragment whose context is its activity,
            // continues; a service stops here with stored data left untouched.
            if (context !is AppCompatActivity)
                return@withContext

            CSDBHelper.clearStores()
            CSLocalRepo.exitLogin()

            // The dialog is shown on the main thread; sign-in opens from its listener, with
            // CLEAR_TASK and NEW_TASK so the existing task is replaced rather than stacked on.
            if (isNeedDialog) withContext(Dispatchers.Main) {
                CSDialogSingleBtnTip
                    .with()
                    .title(dialogTitle)
                    .center()
                    .disableCancel()
                    .listen { _, _, _ ->
                        if (context !is CSSignInActivity) {
                            context.startActivity(CSSignInActivity.obtain(context).addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TASK
                            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                    }
                    .show((context as AppCompatActivity).supportFragmentManager)
            } else {
                if (context !is CSSignInActivity) {
                    context.startActivity(
                        CSSignInActivity.obtain(context).addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }

            }

        }
    }


    /**
     * 资源管理
     */
    fun rstr(@StringRes res:Int):String {
        // Failures are swallowed here and in the helpers below: an unknown string id yields an
        // empty string, a colour yields 0 and a drawable yields null.
        return try {
            context.resources.getString(res)
        } catch (e: Exception) {
            ""
        }
    }
    protected fun rcolor(@ColorRes res: Int):Int{
        return try {
            ContextCompat.getColor(context, res)
        } catch (e: Exception) {
            0
        }
    }
    protected fun rdr(@DrawableRes res: Int):Drawable? {
        return try{
            val dr = ResourcesCompat.getDrawable(context.resources, res, null)
            // Bounds are set to the intrinsic size so the drawable can be used where explicit
            // bounds are needed, such as setCompoundDrawables.
            dr?.setBounds(0, 0, dr.intrinsicWidth, dr.intrinsicHeight)
            dr
        }catch (e: Exception) {
            null
        }
    }

    /**
     * 协程相关操作
     */
    fun launchWithLife(block: suspend CoroutineScope.() -> Unit) {
        // The block starts once the owner reaches CREATED and is cancelled along with baseScope.
        baseScope.launchWhenCreated(block)
    }

}
