/*
 * Adapts Releases.RELEASES to a RecyclerView, with one release_view_holder row per entry in list
 * order. Both the count and the binding read the getter. It builds a new list on each access, but
 * always from the same fixed entries, so positions stay consistent.
 */
package com.bribetec.base.features.settings.releases

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bribetec.base.features.settings.releases.Releases.RELEASES
import com.bribetec.fiveaday.R

class ReleasesAdapter : RecyclerView.Adapter<ReleaseViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ReleaseViewHolder {
        // The parent supplies the layout params, while attachToRoot is false because RecyclerView
        // attaches the row itself.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.release_view_holder, parent, false)
        return ReleaseViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ReleaseViewHolder, position: Int) {
        holder.setRelease(RELEASES[position])
    }

    override fun getItemCount(): Int {
        return RELEASES.size
    }
}
