/*
 * Holds one label row and fills its text view with a label and a start-side icon.
 */
package com.bribetec.base.features.labels

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bribetec.fiveaday.R

class TargetLabelsInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun setData(label: String, drawable: Drawable) {
        itemView.findViewById<TextView>(R.id.targetLabel).apply {
            text = label
            // The drawable goes in the left slot at its intrinsic size, and the top, right and
            // bottom slots are cleared.
            setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
    }

}
