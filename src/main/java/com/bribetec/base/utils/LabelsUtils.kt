/*
 * Turns a calendar design and a daily target into legend rows and into day decorators, so the
 * legend and the calendar use the same drawable for the same count. Both functions first resolve
 * the shape's full and empty drawables, then branch on style. Standard splits days into "target
 * reached" and "attempted" groups. Gradient gives each count from 1 up to the target its own
 * alpha-adjusted copy of the full drawable.
 */
package com.bribetec.base.utils

import android.content.Context
import android.graphics.drawable.Drawable
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.bribetec.base.features.calendar.DrawableDecorator
import com.bribetec.base.utils.CalendarDesign.Style
import com.bribetec.fiveaday.R

/**
 * Builds the legend entries in display order, starting with the target entry and then lower
 * counts.
 */
fun generateLabelData(context: Context, calendarDesign: CalendarDesign, targetTotal: Int): List<Pair<String, Drawable>> =
    arrayListOf<Pair<String, Drawable>>().apply {
        // In Gradient style only the target row uses this drawable; empty is used only by the
        // Standard branch.
        val full = getDrawable(calendarDesign.shape.drawableFull, context)
        val empty = getDrawable(calendarDesign.shape.drawableEmpty, context)

        when (calendarDesign.style) {
            Style.Standard -> {
                add(Pair(context.getString(R.string.label_target_or_more, targetTotal), full))
                // The lower row is formatted with targetTotal - 1, so a target of 5 produces the
                // "less than" string filled with 4.
                add(Pair(context.getString(R.string.label_less_than_target, targetTotal - 1), empty))
            }

            // Rows run from the target down: a target of 5 yields the target row and then rows 4,
            // 3, 2, 1. A target of 1 yields only the target row, because the 0 downTo 1 range is
            // empty.
            Style.Gradient -> {
                add(Pair(context.getString(R.string.label_target_or_more, targetTotal), full))
                (targetTotal - 1 downTo 1).forEach { number ->
                    add(
                        Pair(
                            number.toString(),
                            getDrawableWithAlpha(
                                calendarDesign.shape.drawableFull,
                                context,
                                targetTotal,
                                number
                            )
                        )
                    )
                }
            }
        }
    }

fun generateCalendarDecorators(context: Context, calendarDesign: CalendarDesign, targetTotal: Int, days: Map<Int, List<CalendarDay>>): List<DrawableDecorator> =
    arrayListOf<DrawableDecorator>().apply {
        val full = getDrawable(calendarDesign.shape.drawableFull, context)
        val empty = getDrawable(calendarDesign.shape.drawableEmpty, context)

        when (calendarDesign.style) {
            Style.Standard -> {
                // Only days keyed exactly at targetTotal get the full drawable; this lookup does
                // not read keys above the target.
                val fullDays = days[targetTotal]
                // A decorator is added only for a non-empty list, so missing or empty keys produce
                // none.
                if (!fullDays.isNullOrEmpty()) {
                    add(DrawableDecorator(full, fullDays))
                }

                val emptyDays = calculateAttemptedDays(targetTotal, days)
                if (!emptyDays.isNullOrEmpty()) {
                    add(DrawableDecorator(empty, emptyDays))
                }
            }

            // Counts are covered from 1 to targetTotal, and each uses the same alpha call as the
            // legend so that a day matches its legend row. Days keyed above the target are not
            // decorated in this branch.
            Style.Gradient -> {
                (1..targetTotal).forEach { number ->
                    val gradientDays = days[number]
                    if (!gradientDays.isNullOrEmpty()) {
                        add(
                            DrawableDecorator(
                                getDrawableWithAlpha(
                                    calendarDesign.shape.drawableFull,
                                    context,
                                    targetTotal,
                                    number
                                ), gradientDays
                            )
                        )
                    }
                }
            }
        }
    }
