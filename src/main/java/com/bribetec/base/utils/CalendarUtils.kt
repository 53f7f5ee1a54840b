/*
 * Groups calendar days by amount eaten, capped at the target, so each level can be drawn; levels
 * below target form the attempted days.
 */
package com.bribetec.base.utils

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.bribetec.base.data.DateRecord

fun processDateRecords(target: Int, dateRecords: List<DateRecord>): Map<Int, List<CalendarDay>> {
    val records = dateRecords.filter { it.total > 0 }
    val grouped = mutableMapOf<Int, MutableList<CalendarDay>>()
    records.forEach {
        // Example: target 5, total 7 → key 5; total 3.4 → key 3 after truncation.
        val key = if (it.total >= target) target else it.total.toInt()
        if (!grouped.containsKey(key)) {
            grouped.put(key, mutableListOf())
        }
        grouped[key]!!+=it.toCalendarDay()
    }
    return grouped
}

fun calculateAttemptedDays(target: Int, days: Map<Int, List<CalendarDay>>): List<CalendarDay> {
    // Keeps keys 1 to target−1, dropping the full-target group.
    return days.filter { it.key in 1 until target }.flatMap { it.value }
}
