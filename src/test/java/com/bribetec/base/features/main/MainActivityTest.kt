/*
 * Checks that selecting each bottom-navigation item moves the ViewPager to its page: calendar to
 * 1, settings to 2, and record back to 0.
 */
package com.bribetec.base.features.main

import androidx.viewpager.widget.ViewPager
import com.bribetec.AppHarness
import com.bribetec.fiveaday.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test

class MainActivityTest : AppHarness() {

    @Test
    fun eachNavigationItemShowsItsPage() {
        signInAnonymously()
        val main = start(MainActivity::class.java)
        val navigation = main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        for ((item, page) in listOf(R.id.action_calendar to 1, R.id.action_settings to 2, R.id.action_record to 0)) {
            navigation.selectedItemId = item
            // Checked at once, with no idle, so the page change must happen during the selection
            // call itself.
            assertEquals(page, pager.currentItem)
        }
    }
}
