/*
 * Paints one background drawable behind every calendar day in a fixed collection. The calendar
 * asks shouldDecorate for each day and applies what decorate sets to the days that return true.
 */
package com.bribetec.base.features.calendar

import android.graphics.drawable.Drawable

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

class DrawableDecorator(private val drawable: Drawable,
                        private val dates: Collection<CalendarDay>
) : DayViewDecorator {

    override fun shouldDecorate(day: CalendarDay): Boolean {
        // Matching depends on CalendarDay equality, and a List here is searched linearly for every
        // day shown.
        return dates.contains(day)
    }

    override fun decorate(view: DayViewFacade) {
        view.setBackgroundDrawable(drawable)
    }

}
