/*
 * Shows a list of chosen media paths followed by one trailing "add" cell. The item count is the
 * list size plus one, and getItemViewType sends the last position to the insert layout and every
 * other position to the image layout. Binding loads each entry's second value as a web or file URI
 * and removes the entry when its delete button is tapped. It also hides the add cell once the list
 * reaches its limit. Subclasses handle taps by overriding clickAdd and clickImage, which do
 * nothing here.
 */
package com.dorritix.gym.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.dorritix.gym.R
import com.dorritix.gym.bean.GzPair
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.CSImageView

import java.io.File

/**
 * A mimeType of 1 allows nine entries and any other value allows one; a value of 2 also marks
 * every media cell as video.
 */
open class ClubDetailCoachGalleryAdapter(context: AppCompatActivity, datas: ArrayList<GzPair<String, String>>, mimeType: Int = 1) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val layoutInflater = LayoutInflater.from(context)
    val context = context
    val datas = datas
    private val mimeType = mimeType

    // ----- ViewHolder Begin -----

    inner class VhImage(v: View) : RecyclerView.ViewHolder(v) {
        val image: CSImageView = v.findViewById(R.id.item_diary_publish_iv)
        val btnDel: CSImageView = v.findViewById(R.id.item_diary_publish_btn_del)
    }

    inner class VhInsert(v: View) : RecyclerView.ViewHolder(v)

    private val LAYOUT_TYPE_IMAGE = 1
    private val LAYOUT_TYPE_VIDEO = 2
    /**
     * Returned only for the position equal to datas.size; onCreateViewHolder sends any type other
     * than 1 or 2 to the insert layout.
     */
    private var LAYOUT_TYPE_ADDED = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var vh: RecyclerView.ViewHolder?
        if (viewType == LAYOUT_TYPE_IMAGE || viewType == LAYOUT_TYPE_VIDEO) {
            val v = layoutInflater.inflate(R.layout.item_moment_publish_media_image, parent, false)
            vh = VhImage(v)
        } else {
            val v = layoutInflater.inflate(R.layout.item_moment_publish_media_insert, parent, false)
            vh = VhInsert(v)
        }
        return vh!!
    }

    open fun clickAdd(h: VhInsert) {}

    open fun clickImage(url: String, v: View, p: Int) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VhInsert) {
            // Setting the height to 0 along with GONE keeps the hidden add cell from taking space
            // in the list.
            val params: ViewGroup.LayoutParams = holder.itemView.getLayoutParams()

            // Images allow up to 9 entries, other media types only one
            val maxSize = if (mimeType == 1) 9 else 1
            // For example, with mimeType 1 the add cell hides at 9 entries and shows at 113dp when
            // there are 8.
            if (datas.size >= maxSize) {
                holder.itemView.visibility = View.GONE
                params.height = 0
            } else {
                holder.itemView.visibility = View.VISIBLE
                params.height = CSSysUtil.dp2px(context, 113f)
            }

            holder.itemView.setOnClickListener {
                clickAdd(holder)
            }
        } else {
            val pair = datas[position]
            if (holder is VhImage) {
                var path = pair.second ?: ""

                val uri =
                    if (path.startsWith("http")) Uri.parse(path) else Uri.fromFile(File(path))
                CSImageLoader.display(holder.image, uri)

                holder.btnDel.setOnClickListener {
                    // Removes the entry by equality and then refreshes every cell, so the add
                    // cell's visibility is recomputed against the new size.
                    datas.remove(pair)
                    notifyDataSetChanged()
                }

                holder.image.setOnClickListener {
                    clickImage(pair.second ?: "", it, position)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // The extra slot is the add cell, which is counted even while it is hidden.
        return datas.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        if (position == datas.size)
            return LAYOUT_TYPE_ADDED

        // The video type inflates the same image layout as images.
        if (this.mimeType == 2)
            return LAYOUT_TYPE_VIDEO
        else
            return LAYOUT_TYPE_IMAGE
    }
}
