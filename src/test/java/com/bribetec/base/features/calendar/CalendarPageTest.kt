/*
 * Checks the calendar page of the main screen. Each test signs in anonymously, stores one day per
 * given total counting back from today, opens MainActivity and finds its single CalendarFragment.
 * The standard and gradient designs are checked through the days each calendar decorator accepts
 * and through the legend labels. The rating banner is checked through its buttons and through the
 * Joda clock, which tests shift forward and which is reset after each test.
 */
package com.bribetec.base.features.calendar

import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bribetec.AppHarness
import com.bribetec.base.data.DateRecord
import com.bribetec.base.features.labels.TargetLabelsAdapter
import com.bribetec.base.features.main.MainActivity
import com.bribetec.base.utils.CalendarDesign
import com.bribetec.base.utils.Preferences
import com.bribetec.base.utils.toCalendarDay
import com.bribetec.base.utils.toDayString
import com.bribetec.fiveaday.R
import com.google.firebase.database.FirebaseDatabase
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import org.joda.time.DateTimeUtils
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

class CalendarPageTest : AppHarness() {
    /**
     * Lazy, so Preferences is made at first use inside a test rather than when the test object is
     * built.
     */
    private val preferences by lazy { Preferences(app) }

    /** Stores a day for each total, counting back from today, and opens the calendar page. */
    private fun openCalendar(vararg totals: Long): Pair<CalendarFragment, List<DateRecord>> {
        val uid = signInAnonymously().uid
        // Index 0 is today, so openCalendar(5, 7, 2, 0) stores 5 for today, 7 for yesterday, and 2
        // and 0 for the two days before that. Each total also fills the second argument, with zero
        // in the third.
        val records = totals.mapIndexed { i, total -> DateRecord(LocalDate().minusDays(i).toDayString(), total, 0, total) }
        records.forEach { FirebaseDatabase.getInstance().reference.child("users/$uid/dates/${it.date}").setValue(it) }
        val main = start(MainActivity::class.java)
        // single() fails the test unless exactly one CalendarFragment is attached.
        return main.supportFragmentManager.fragments.filterIsInstance<CalendarFragment>().single() to records
    }

    /** The days each decorator on the calendar decorates, out of the given records. */
    private fun CalendarFragment.decorated(records: List<DateRecord>) =
        ReflectionHelpers.getField<List<DayViewDecorator>>(requireView().findViewById<MaterialCalendarView>(R.id.calendar), "dayViewDecorators")
            .map { decorator -> records.filter { decorator.shouldDecorate(it.toCalendarDay()) }.map { it.total } }

    /**
     * The legend's label texts, taken as the first value of each adapter data pair, in adapter
     * order.
     */
    private fun CalendarFragment.labels() =
        (requireView().findViewById<RecyclerView>(R.id.targetLabels).adapter as TargetLabelsAdapter).data.map { it.first }

    private fun CalendarFragment.banner() = requireView().findViewById<View>(R.id.rating_request_view)

    /**
     * Puts Joda back on the system clock, so an offset set by one test cannot carry into the next.
     */
    @After
    fun resetClock() = DateTimeUtils.setCurrentMillisSystem()

    @Test
    fun standardDesignMarksFullAndAttemptedDays() {
        val (page, records) = openCalendar(5, 7, 2, 0)
        // Two decorators under the standard design: the first takes 5 and 7, the days at or above
        // a target of 5, and the second takes 2. The zero day is taken by neither.
        assertEquals(listOf(listOf(5L, 7L), listOf(2L)), page.decorated(records))
        assertEquals(listOf("5 or more", "4 or less"), page.labels())
        // With these four days the banner stays hidden; the prompt tests below store five days and
        // see it shown.
        assertEquals(View.GONE, page.banner().visibility)
    }

    @Test
    fun gradientDesignHasOneDecoratorPerCount() {
        // Stored before the page opens, so the page is built with this design.
        preferences.calendarDesign = CalendarDesign(CalendarDesign.Style.Gradient, CalendarDesign.Shape.Star)
        val (page, records) = openCalendar(5, 7, 2, 3, 2)
        // Exactly three decorators come back, for counts 2, 3 and 5 or more. There are none for 1
        // or 4, which no day holds, yet the legend below still lists all five steps.
        assertEquals(listOf(listOf(2L, 2L), listOf(3L), listOf(5L, 7L)), page.decorated(records))
        assertEquals(listOf("5 or more", "4", "3", "2", "1"), page.labels())
    }

    @Test
    fun ratingPromptNotNowHidesItForTenDays() {
        val page = openCalendar(1, 2, 3, 4, 5).first
        assertEquals(View.VISIBLE, page.banner().visibility)
        page.requireView().findViewById<Button>(R.id.rating_request_button_not_now).performClick()
        assertEquals(View.GONE, page.banner().visibility)
        assertFalse(preferences.showPrompt())
        // At 239 hours past now, one hour short of ten days, the prompt is still held back.
        DateTimeUtils.setCurrentMillisOffset(239L * 3600 * 1000)
        assertFalse(preferences.showPrompt())
        // 240 h × 3600 s × 1000 ms = 864,000,000 ms, exactly ten days, which is when the prompt
        // may show again.
        DateTimeUtils.setCurrentMillisOffset(240L * 3600 * 1000)
        assertTrue(preferences.showPrompt())
    }

    @Test
    fun ratingPromptSureThenRateOrFeedbackOptsOut() {
        // Choice 0 is the first list item, which opens the store page; choice 1 is the second,
        // which opens another dialog.
        for (choice in listOf(0, 1)) {
            // Each round starts from empty preferences, so the banner shows again after the first
            // round's opt-out.
            preferences.clear()
            val page = openCalendar(1, 2, 3, 4, 5).first
            page.requireView().findViewById<Button>(R.id.rating_request_button_sure).performClick()
            assertEquals(View.GONE, page.banner().visibility)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // Clicks the list row at that position, passing no row view and an id of 0.
            dialog.listView.performItemClick(null, choice, 0)
            if (choice == 0) {
                val store = nextStarted()!!
                assertEquals(Intent.ACTION_VIEW, store.action)
                // The store address is built from the package name, so it ends in this app's id.
                assertEquals("https://play.google.com/store/apps/details?id=com.bribetec.fiveaday", store.dataString)
            } else {
                // A new dialog, not the choice dialog, must now be the latest one and still be
                // showing.
                assertTrue(ShadowDialog.getLatestDialog() !== dialog && ShadowDialog.getLatestDialog().isShowing)
            }
            DateTimeUtils.setCurrentMillisOffset(240L * 3600 * 1000)
            // Even ten days on the prompt stays off, so either choice keeps it from coming back at
            // the usual ten-day mark.
            assertFalse(preferences.showPrompt())
            // Restored inside the loop so the next round starts on the real clock.
            DateTimeUtils.setCurrentMillisSystem()
        }
    }
}
