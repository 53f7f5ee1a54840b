/*
 * Shows an AlertDialog whose content, inflated from dialog_choose_image, offers four share images
 * and a cancel button. Tapping an image reports the matching ShareImage to the listener and then
 * dismisses the dialog, while cancel only dismisses it. The click handlers are wired in init
 * before setView, so the dialog is ready as soon as it is built.
 */
package com.bribetec.base.features.record

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.bribetec.fiveaday.R

class ShareDialog(context: Context, private val listener: Listener) : AlertDialog(context) {

    interface Listener {
        fun shareTapped(shareImage: ShareImage)
    }

    /**
     * RecordPresenter maps each constant to a drawable by name, so their order here has no effect.
     */
    enum class ShareImage {
        Kiwi, Herbs, Berries, Peppers
    }

    init {
        val rootView = View.inflate(context, R.layout.dialog_choose_image, null)
        setUpListeners(rootView)
        setView(rootView)
    }

    private fun setUpListeners(rootView: View) {
        val cancelButton: Button = rootView.findViewById(R.id.cancelButton)
        cancelButton.setOnClickListener { dismiss() }
        val kiwiImage: ImageView = rootView.findViewById(R.id.shareKiwi)
        kiwiImage.setOnClickListener {
            listener.shareTapped(ShareImage.Kiwi)
            dismiss()
        }
        val herbImage: ImageView = rootView.findViewById(R.id.shareHerbs)
        herbImage.setOnClickListener {
            listener.shareTapped(ShareImage.Herbs)
            dismiss()
        }
        val pepperImage: ImageView = rootView.findViewById(R.id.sharePeppers)
        pepperImage.setOnClickListener {
            listener.shareTapped(ShareImage.Peppers)
            dismiss()
        }
        val berryImage: ImageView = rootView.findViewById(R.id.shareBerries)
        berryImage.setOnClickListener {
            listener.shareTapped(ShareImage.Berries)
            dismiss()
        }
    }
}
