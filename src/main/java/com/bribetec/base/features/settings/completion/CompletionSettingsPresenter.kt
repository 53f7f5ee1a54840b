/*
 * Reads and writes the calendar design in Preferences and pushes it, with the target total, to the
 * listener after every read or change. Each setter replaces one field and keeps the stored value
 * of the other.
 */
package com.bribetec.base.features.settings.completion

import com.bribetec.base.utils.CalendarDesign
import com.bribetec.base.utils.Preferences

class CompletionSettingsPresenter(
    private val preferences: Preferences,
    private val listener: Listener
) {
    fun retrieveValues() {
        listener.setCurrentStyle(preferences.calendarDesign, preferences.targetTotal)
    }

    fun setCalendarStyle(calendarStyle: CalendarDesign.Style) {
        // Example: with Standard and Heart stored, setCalendarStyle(Gradient) stores Gradient and
        // Heart.
        preferences.calendarDesign =
            CalendarDesign(calendarStyle, preferences.calendarDesign.shape)
        listener.setCurrentStyle(preferences.calendarDesign, preferences.targetTotal)
    }

    fun setCalendarShape(calendarShape: CalendarDesign.Shape) {
        preferences.calendarDesign =
            CalendarDesign(preferences.calendarDesign.style, calendarShape)
        listener.setCurrentStyle(preferences.calendarDesign, preferences.targetTotal)
    }

    interface Listener {
        fun setCurrentStyle(calendarDesign: CalendarDesign, targetTotal: Int)
    }
}
