/*
 * Wraps a Diooto instance in a chainable builder. Each setter forwards its value to Diooto and
 * returns the same helper, and go() calls start on Diooto. The init block applies defaults first:
 * photo type, immersive fullscreen and position 0. Any later call to mode, fullScreen or position
 * therefore overrides them. A typical chain is with(context), then medias, then view, then any
 * overrides, with go() called last.
 */
package com.dorritix.gym.util

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.moyokoo.diooto.Diooto
import net.moyokoo.diooto.config.DiootoConfig

class CSMediaPreviewHelper(context: Context) {

    private val diooto = Diooto(context)

    init {
        mode(true)
        fullScreen(true)
        position(0)
    }


    companion object {
        fun with(context: Context): CSMediaPreviewHelper {
            return CSMediaPreviewHelper(context)
        }
    }

    fun medias(medias: ArrayList<String>): CSMediaPreviewHelper {
        // Spreads the list into Diooto's vararg, so an empty list passes no URLs.
        diooto.urls(*medias.toTypedArray())
        return this
    }

    fun medias(medias: String?): CSMediaPreviewHelper {
        // A null value becomes a single empty-string entry rather than no entries.
        diooto.urls(medias ?: "")
        return this
    }

    fun mode(isPic: Boolean): CSMediaPreviewHelper {
        diooto.type(
            when (isPic) {
                true -> DiootoConfig.PHOTO
                false -> DiootoConfig.VIDEO
            }
        )
        return this
    }

    fun position(pos: Int): CSMediaPreviewHelper {
        diooto.position(pos)
        return this
    }

    fun view(recyclerView: RecyclerView, vidInItem: Int): CSMediaPreviewHelper {
        diooto.views(recyclerView, vidInItem)
        return this
    }

    fun view(v: View): CSMediaPreviewHelper {
        diooto.views(v)
        return this
    }

    fun fullScreen(isFull: Boolean): CSMediaPreviewHelper {
        // One flag drives both immersive and fullscreen, so they can't be set apart here.
        diooto.immersive(isFull)
        diooto.fullscreen(isFull)
        return this
    }

    fun longClick(listener: View.OnLongClickListener): CSMediaPreviewHelper {
        // The listener is attached to the view Diooto passes into this callback, not to any view
        // given to view().
        diooto.loadPhotoBeforeShowBigImage { view, _ ->
            view.setOnLongClickListener(listener)
        }
        return this
    }

    fun go() {
        diooto.start()
    }
}
