/*
 * Binds one Release to a row by writing its title, version label and description into three text
 * views, looking the views up again on every bind.
 */
package com.bribetec.base.features.settings.releases

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bribetec.fiveaday.R

class ReleaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun setRelease(release: Release) {
        itemView.findViewById<TextView>(R.id.title).text = release.title
        itemView.findViewById<TextView>(R.id.version).text = release.releaseVersion
        itemView.findViewById<TextView>(R.id.description).text = release.description
    }
}
