/*
 * Callbacks that RecordPresenter drives: the day title, progress bar, dialogs, sharing, counts
 * with targets, and a reset when signed out.
 */
package com.bribetec.base.features.record

interface RecordView {

    fun setDayTitle(title: String)

    fun showProgressBar()

    fun hideProgressBar()

    fun showWhatsNewDialog()

    fun showShareDialog()

    fun startShareIntent(drawable: Int, total: Long)

    fun updateUI(fruits: Long, vegetables: Long, total: Long, fruitTarget: Int, vegetableTarget: Int, totalTarget: Int)

    fun resetApp()
}
