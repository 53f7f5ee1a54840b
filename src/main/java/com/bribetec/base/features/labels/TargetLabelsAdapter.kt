/*
 * Supplies a RecyclerView with label and icon pairs. Each row inflates the target-label layout,
 * and binding passes the pair's text and drawable to TargetLabelsInfoViewHolder.
 */
package com.bribetec.base.features.labels

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bribetec.fiveaday.R

class TargetLabelsAdapter : RecyclerView.Adapter<TargetLabelsInfoViewHolder>() {

    var data: List<Pair<String, Drawable>> = listOf()
        set(newData) {
            // Only assigning a whole new list reaches this setter. Each assignment rebinds every
            // row, with no per-item change animation.
            field = newData
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TargetLabelsInfoViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_holder_target_label, parent, false)
        return TargetLabelsInfoViewHolder(view)
    }

    override fun onBindViewHolder(holder: TargetLabelsInfoViewHolder, position: Int) {
        holder.setData(label = data[position].first, drawable = data[position].second)
    }

    override fun getItemCount(): Int {
        return data.size
    }

}
