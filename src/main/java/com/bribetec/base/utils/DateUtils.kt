/*
 * Converts between DateRecord strings, Joda LocalDate and calendar days through one yyyy-MM-dd
 * formatter.
 */
package com.bribetec.base.utils

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.bribetec.base.data.DateRecord

import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

const val DATE_FORMAT = "yyyy-MM-dd"
val DATE_FORMATTER: DateTimeFormatter = DateTimeFormat.forPattern(DATE_FORMAT)

fun DateRecord.toCalendarDay(): CalendarDay {
    // parseLocalDate throws when the string doesn't match the pattern; toDate gives midnight in
    // the default time zone.
    return CalendarDay.from(DATE_FORMATTER.parseLocalDate(date).toDate())
}

fun getTodayString(): String {
    // LocalDate() is today in the default time zone.
    return DATE_FORMATTER.print(LocalDate())
}

fun LocalDate.toDayString(): String {
    return DATE_FORMATTER.print(this)
}
