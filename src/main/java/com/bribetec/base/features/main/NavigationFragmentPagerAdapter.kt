/*
 * Supplies the pager's three pages: record at 0, calendar at 1 and settings at 2. getItem builds a
 * new fragment on each call, and getCount must stay equal to the number of when branches, or the
 * pager will ask for a position that throws.
 */
package com.bribetec.base.features.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.bribetec.base.features.calendar.CalendarFragment
import com.bribetec.base.features.record.RecordFragment
import com.bribetec.base.features.settings.SettingsFragment

class NavigationFragmentPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment {
        return when(position) {
            0 -> RecordFragment()
            1 -> CalendarFragment()
            2 -> SettingsFragment()
            else -> throw IllegalStateException("Position does not exist in pager: $position")
        }
    }

    override fun getCount() = 3

}
