/*
 * Base activity that, on creation, asks for portrait orientation and pins the font scale to 1, and
 * offers resource lookups that return a fallback instead of throwing.
 */
package im.ashen1.appupgrade.base

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lock to portrait, except on API 26
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Runs after super.onCreate, so views inflated later in the subclass's onCreate see the
        // fixed scale.
        keepFontSize()//全局字体大小，不受系统设置影响
    }

    fun rstr(res: Int): String {
        return try {
            resources.getString(res)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * A missing color yields 0, which as an ARGB value is fully transparent.
     */
    fun rcolor(res: Int): Int {
        return try {
            ContextCompat.getColor(this, res)
        } catch (e: Exception) {
            0
        }
    }

    fun rdr(res: Int): Drawable? {
        return try {
            ResourcesCompat.getDrawable(resources, res, null)?.apply {
                // Bounds are set to the intrinsic size, e.g. a 24x24 icon gets (0,0,24,24), so it
                // can be drawn without further sizing.
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun keepFontSize() {
        val configuration = Configuration()
        configuration.setToDefaults()//置为默认值
        configuration.fontScale = 1f//重新设置字体缩放比例
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
