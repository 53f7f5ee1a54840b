/*
 * Shows a month calendar whose days are marked by how each day's records compare with the user's
 * target, with a wrapping row of target labels below it. The presenter does the data work and
 * calls back through CalendarView and ErrorView. Setup runs once the view exists, the database
 * listener is attached in onResume and detached in onPause, and each data change replaces all
 * calendar decorators. After enough recorded days it can also show an inline rating request that
 * leads to a rate, feedback or dismiss choice.
 */
package com.bribetec.base.features.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.bribetec.base.features.labels.TargetLabelsAdapter
import com.bribetec.base.utils.CalendarDesign
import com.bribetec.base.utils.ErrorView
import com.bribetec.base.utils.Preferences
import com.bribetec.base.utils.generateCalendarDecorators
import com.bribetec.base.utils.generateLabelData
import com.bribetec.base.utils.openGooglePlay
import com.bribetec.base.utils.showDoorbellPrompt
import com.bribetec.fiveaday.FiveADayApplication
import com.bribetec.fiveaday.R
import android.content.DialogInterface

class CalendarFragment : Fragment(), CalendarView, ErrorView {

    /**
     * Lazy because requireContext only works once the fragment is attached; the fragment is passed
     * as both the view and the error view.
     */
    private val presenter: CalendarPresenter by lazy { CalendarPresenter(requireContext(), this, this) }
    private val targetLabelsAdapter: TargetLabelsAdapter by lazy { TargetLabelsAdapter() }
    internal val preferences: Preferences by lazy { Preferences(requireContext()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_calendar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Days are for display only, so tapping them selects nothing.
        requireView().findViewById<MaterialCalendarView>(R.id.calendar).selectionMode = MaterialCalendarView.SELECTION_MODE_NONE

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.targetLabels)
        // Flexbox wraps the labels onto new rows and centres each row, instead of using one
        // scrolling list.
        val flexLayoutManager = FlexboxLayoutManager(requireContext())
        flexLayoutManager.apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.CENTER
        }
        recyclerView.layoutManager = flexLayoutManager
        recyclerView.adapter = targetLabelsAdapter

        // This must run before onResume's retrieveRecords, because setup assigns the user whose
        // uid that call reads.
        presenter.setup()
    }

    override fun setGoalLabels(targetTotal: Int, calendarDesign: CalendarDesign) {
        targetLabelsAdapter.data = generateLabelData(requireContext(), calendarDesign, targetTotal)
    }

    override fun resetApp() {
        (requireActivity().application as FiveADayApplication).resetApplication()
    }


    override fun onResume() {
        super.onResume()
        // The listener is attached here and removed in onPause, so updates arrive only while the
        // fragment is in the foreground.
        presenter.retrieveRecords()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun setHighlightedDays(target: Int, days: Map<Int, List<CalendarDay>>, calendarDesign: CalendarDesign) {
        // Old decorators are cleared first; without this, each data change would stack new marks
        // on the old ones.
        requireView().findViewById<MaterialCalendarView>(R.id.calendar).removeDecorators()
        for (decorator in generateCalendarDecorators(requireContext(), calendarDesign, target, days)) requireView().findViewById<MaterialCalendarView>(R.id.calendar).addDecorator(decorator)
    }

    override fun showError(error: String) {
        Toast.makeText(requireContext(), error, Toast.LENGTH_LONG).show()
    }

    override fun showRatingPrompt() {
        // The view stays visible until one of its two buttons hides it.
        val ratingView = requireView().findViewById<LinearLayout>(R.id.rating_request_view)
        ratingView.visibility = LinearLayout.VISIBLE
        requireView().findViewById<Button>(R.id.rating_request_button_sure)
            .setOnClickListener {
                ratingView.visibility = LinearLayout.GONE
                // The prompt date is recorded whichever option is picked next, so the prompt is
                // counted as shown.
                preferences.recordPromptDate()
                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle(getString(R.string.rating_dialog_title))
                val items = arrayOf<CharSequence>(getString(R.string.rate), getString(R.string.feedback), getString(R.string.rating_button_not_now))
                builder.setItems(items, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        // which is the index into items: 0 is rate, 1 is feedback, and 2 ("not
                        // now") matches no branch, so it only closes the dialog.
                        when (which) {
                            0 -> {
                                requireContext().openGooglePlay()
                                // Opt-out is recorded only after the user rates or gives feedback.
                                preferences.recordOptOut()
                            }
                            1 -> {
                                requireActivity().showDoorbellPrompt()
                                preferences.recordOptOut()
                            }
                        }
                    }
                })
                builder.create().show()
            }
        requireView().findViewById<Button>(R.id.rating_request_button_not_now)
            .setOnClickListener {
                ratingView.visibility = LinearLayout.GONE
                // Unlike the items in the dialog, declining here records no opt-out.
                preferences.recordPromptDate()
            }
    }

}
