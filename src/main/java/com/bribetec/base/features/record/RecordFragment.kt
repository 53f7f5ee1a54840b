/*
 * Shows one day's fruit and vegetable counts and forwards every user action to a RecordPresenter,
 * which calls back through the RecordView and ErrorView methods here. The presenter is set up
 * after the views are wired, either fresh or from the date and record saved in
 * onSaveInstanceState, and it retrieves the record again on every resume. updateUI colours each
 * count against its target, regenerates the motivational quote only when the total changes, and
 * shows sharing once the total reaches its target. Sharing runs from the presenter to ShareDialog,
 * back through shareTapped, and out through ShareUtils.
 */
package com.bribetec.base.features.record

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.bribetec.base.data.DateRecord
import com.bribetec.base.features.settings.releases.ReleasesDialog
import com.bribetec.base.utils.ErrorView
import com.bribetec.base.utils.ShareUtils
import com.bribetec.base.utils.getMotivationalQuote
import com.bribetec.fiveaday.FiveADayApplication
import com.bribetec.fiveaday.R
import kotlinx.android.synthetic.main.fragment_record.*
import kotlinx.android.synthetic.main.fragment_record.view.*
import org.joda.time.LocalDate
import java.io.IOException

class RecordFragment : Fragment(), RecordView, ErrorView, ShareDialog.Listener {

    /**
     * Lazy because requireContext only works once the fragment is attached.
     */
    private val presenter: RecordPresenter by lazy {
        RecordPresenter(requireContext(), this, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_record, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpViews()

        // Restore the date and its record when the fragment is recreated
        if (savedInstanceState != null) {
            // A saved bundle is expected to hold the date; the record read next may be null and is
            // passed to setup as it is.
            val date = savedInstanceState.getSerializable(EXTRA_DATE) as LocalDate
            val dateRecord = savedInstanceState.getParcelable<DateRecord>(EXTRA_DATE_RECORD)
            presenter.setup(date, dateRecord)
        } else {
            presenter.setup(null, null)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable(EXTRA_DATE, presenter.getDate())
        outState.putParcelable(EXTRA_DATE_RECORD, presenter.dateRecord)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only once after setup.
        presenter.retrieveRecord()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun resetApp() {
        (requireActivity().application as FiveADayApplication).resetApplication()
    }

    override fun setDayTitle(title: String) {
        requireView().dayTitle.text = title
    }

    private fun setUpViews() {
        requireView().fruitRemoveIcon.setOnClickListener { presenter.removeFruitTapped() }
        requireView().fruitAddIcon.setOnClickListener { presenter.addFruitTapped() }
        requireView().vegetableRemoveIcon.setOnClickListener { presenter.removeVegetableTapped() }
        requireView().vegetableAddIcon.setOnClickListener{ presenter.addVegetableTapped() }
        requireView().backArrow.setOnClickListener { presenter.backArrowTapped() }
        requireView().forwardArrow.setOnClickListener { presenter.forwardArrowTapped() }
        requireView().shareButton.setOnClickListener { presenter.shareTapped() }
    }

    override fun showProgressBar() {
        // The safe call leaves the screen unchanged if the layout has no progress bar.
        requireView().progressBar?.visibility = View.VISIBLE
    }

    override fun hideProgressBar() {
        requireView().progressBar?.visibility = View.GONE
    }

    override fun updateUI(
            fruits: Long,
            vegetables: Long,
            total: Long,
            fruitTarget: Int,
            vegetableTarget: Int,
            totalTarget: Int
    ) {
        // If the total has changed, regenerate the motivational message,
        // otherwise just update the counts
        val currentTotal = totalCount.text.toString().toLong()

        // currentTotal has to be read before this point, because the lines below overwrite the
        // text it is parsed from.
        fruitCount.text = fruits.toString()
        vegetableCount.text = vegetables.toString()
        totalCount.text = total.toString()
        totalPrompt.text = getString(R.string.x_out_of_x_a_day, totalTarget)

        val colorSuccess = ContextCompat.getColor(requireContext(), R.color.success)
        val colorNormal = ContextCompat.getColor(requireContext(), R.color.text_dark)
        val fruitsMet = fruits >= fruitTarget
        val vegetablesMet = vegetables >= vegetableTarget
        // Both targets must be met before the total and the message turn green; with a fruit
        // target of 2 and a vegetable target of 3, counts of 2 and 2 leave them in the normal
        // colour.
        val allMet = fruitsMet && vegetablesMet

        requireView().fruitCount.setTextColor(if (fruitsMet) colorSuccess else colorNormal)
        requireView().vegetableCount.setTextColor(if (vegetablesMet) colorSuccess else colorNormal)
        requireView().totalCount.setTextColor(if (allMet) colorSuccess else colorNormal)
        requireView().motivationalText.setTextColor(if (allMet) colorSuccess else colorNormal)

        if (total != currentTotal) {
            // For example, a shown total of 3 and a new total of 3 keep the current quote, while a
            // new total of 4 replaces it.
            requireView().motivationalText.text = getMotivationalQuote(requireContext(), total, totalTarget)
        }

        // Unlike the colours, this tests only the sum: 5 fruit and 0 vegetables against targets of
        // 2, 3 and a total of 5 shows the button, while the vegetable count stays uncoloured.
        shareButton.visibility = if (total >= totalTarget) View.VISIBLE else View.GONE
    }

    override fun showShareDialog() {
        // The dialog reports the chosen image back through shareTapped.
        ShareDialog(requireContext(), this).show()
    }

    override fun showWhatsNewDialog() {
        ReleasesDialog(requireContext()).show()
    }

    override fun shareTapped(shareImage: ShareDialog.ShareImage) {
        presenter.shareImageSelected(shareImage)
    }

    override fun startShareIntent(drawable: Int, total: Long) {
        try {
            ShareUtils.generateAndShare(
                drawable,
                total.toString(),
                requireActivity().packageName,
                requireContext(),
                requireActivity().contentResolver
            )
        } catch (e: IOException) {
            // Only IOException is caught here; it is recorded in Crashlytics and the user sees the
            // generic error toast.
            FirebaseCrashlytics.getInstance().recordException(e)
            showError(getString(R.string.generic_unknown_error))
        }
    }

    override fun showError(error: String) {
        Toast.makeText(requireContext(), error, Toast.LENGTH_LONG).show()
    }

    companion object {

        /**
         * Bundle keys shared by onSaveInstanceState and onViewCreated; changing one without the
         * other breaks restoring a recreated fragment.
         */
        private const val EXTRA_DATE = "EXTRA_DATE"
        private const val EXTRA_DATE_RECORD = "EXTRA_DATE_RECORD"
    }
}
