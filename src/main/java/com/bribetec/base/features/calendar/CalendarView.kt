/*
 * Callbacks the presenter uses to show highlighted days and goal labels, to reset the app and to
 * show the rating prompt.
 */
package com.bribetec.base.features.calendar

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.bribetec.base.utils.CalendarDesign

interface CalendarView {
    fun setHighlightedDays(target: Int, days: Map<Int, List<CalendarDay>>, calendarDesign: CalendarDesign)
    fun setGoalLabels(targetTotal: Int, calendarDesign: CalendarDesign)
    fun resetApp()
    fun showRatingPrompt()
}
