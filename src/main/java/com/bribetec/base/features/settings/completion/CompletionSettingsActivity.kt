/*
 * Shows the calendar completion settings: two radio groups choose the calendar style and shape,
 * and a wrapping row of labels previews the result. Control runs in a loop through
 * CompletionSettingsPresenter. On start, onCreate asks the presenter for the stored values, which
 * come back through setCurrentStyle to check the matching buttons and refill the label adapter.
 * After that, a checked button calls a presenter setter, which saves the new design and calls
 * setCurrentStyle again. retrieveValues runs before setUpViews attaches the listeners, so checking
 * buttons on startup does not write back to preferences.
 */
package com.bribetec.base.features.settings.completion

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.bribetec.base.features.labels.TargetLabelsAdapter
import com.bribetec.base.features.settings.SettingsBaseActivity
import com.bribetec.base.utils.CalendarDesign
import com.bribetec.base.utils.Preferences
import com.bribetec.base.utils.generateLabelData
import com.bribetec.fiveaday.R

class CompletionSettingsActivity : SettingsBaseActivity(), CompletionSettingsPresenter.Listener {

    companion object {
        /**
         * Builds an explicit intent for this activity from the caller's context.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, CompletionSettingsActivity::class.java)
        }
    }

    /**
     * Lazy, so Preferences receives the activity as its context only on first use in onCreate, not
     * during construction before the activity is attached.
     */
    private val preferences: Preferences by lazy { Preferences(this) }
    private val presenter: CompletionSettingsPresenter by lazy {
        CompletionSettingsPresenter(
            preferences,
            this
        )
    }
    private val targetLabelsAdapter: TargetLabelsAdapter by lazy { TargetLabelsAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.retrieveValues()
        setUpViews()
    }

    private fun setUpViews() {
        val radioGroupStyle = findViewById<RadioGroup>(R.id.radio_group_calendar_style)
        // Maps the checked button to a style; any other id, including the -1 a RadioGroup reports
        // when its check is cleared, throws.
        radioGroupStyle.setOnCheckedChangeListener { _, checkedId ->
            val calendarStyle = when (checkedId) {
                R.id.radio_button_style_gradient -> CalendarDesign.Style.Gradient
                R.id.radio_button_style_standard -> CalendarDesign.Style.Standard
                else -> throw IllegalStateException("Unrecognised radio button $checkedId")
            }
            presenter.setCalendarStyle(calendarStyle)
        }
        val radioGroupShape = findViewById<RadioGroup>(R.id.radio_group_calendar_shape)
        radioGroupShape.setOnCheckedChangeListener { _, checkedId ->
            val calendarShape = when (checkedId) {
                R.id.radio_button_shape_heart -> CalendarDesign.Shape.Heart
                R.id.radio_button_shape_star -> CalendarDesign.Shape.Star
                else -> throw IllegalStateException("Unrecognised radio button $checkedId")
            }
            presenter.setCalendarShape(calendarShape)
        }

        // Labels flow left to right, wrap onto new rows and are centred within each row.
        val targetLabels = findViewById<RecyclerView>(R.id.targetLabels)
        val layoutManager = FlexboxLayoutManager(this)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.justifyContent = JustifyContent.CENTER
        targetLabels.layoutManager = layoutManager
        targetLabels.adapter = targetLabelsAdapter
    }

    /**
     * Setting isChecked on a button that is already checked does not fire the group listener
     * again, so this call after a user tap does not loop back into the presenter.
     */
    override fun setCurrentStyle(calendarDesign: CalendarDesign, targetTotal: Int) {
        when (calendarDesign.style) {
            CalendarDesign.Style.Standard -> findViewById<RadioButton>(R.id.radio_button_style_standard).isChecked =
                true
            CalendarDesign.Style.Gradient -> findViewById<RadioButton>(R.id.radio_button_style_gradient).isChecked =
                true
        }
        when (calendarDesign.shape) {
            CalendarDesign.Shape.Heart -> findViewById<RadioButton>(R.id.radio_button_shape_heart).isChecked =
                true
            CalendarDesign.Shape.Star -> findViewById<RadioButton>(R.id.radio_button_shape_star).isChecked =
                true
        }
        // Replaces the preview data with labels rebuilt from the current design and target total.
        targetLabelsAdapter.data =
            generateLabelData(
                this,
                calendarDesign,
                targetTotal
            )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_completion
    }
}
