/*
 * Shows the release history in a dialog: a vertical list backed by ReleasesAdapter and a Done
 * button that dismisses it.
 */
package com.bribetec.base.features.settings.releases

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bribetec.fiveaday.R

class ReleasesDialog(context: Context) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_releases)
        // These lookups must follow setContentView, since before it the dialog has no views to
        // find.
        findViewById<RecyclerView>(R.id.releases).layoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.releases).adapter = ReleasesAdapter()
        findViewById<Button>(R.id.doneButton).setOnClickListener { dismiss() }
    }
}
