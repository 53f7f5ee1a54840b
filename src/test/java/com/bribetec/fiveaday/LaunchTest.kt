/*
 * Launches the app the way the home screen does and checks where FiveADayLaunchActivity sends the
 * user. A signed-out user goes to LoginActivity; a signed-in user goes to MainActivity, whose
 * pager holds the record, calendar and settings pages in that order.
 */
package com.bribetec.fiveaday

import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.bribetec.AppHarness
import com.bribetec.base.features.login.LoginActivity
import com.bribetec.base.features.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test

/** The README's start command: the launcher starts FiveADayLaunchActivity, which routes the user on. */
class LaunchTest : AppHarness() {

    private fun launch(): Intent {
        // The launcher intent comes from the manifest, and !! fails the test if the package
        // declares none.
        val launcherIntent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val launch = start(FiveADayLaunchActivity::class.java, launcherIntent)
        val routed = nextStarted()!!
        println("${launch.javaClass.simpleName} -> ${routed.component!!.shortClassName}")
        return routed
    }

    @Test
    fun signedOutGoesToLogin() {
        assertEquals(LoginActivity::class.java.name, launch().component!!.className)
    }

    @Test
    fun signedInGoesToMainWithItsThreePages() {
        signInAnonymously()
        val routed = launch()
        assertEquals(MainActivity::class.java.name, routed.component!!.className)
        // Starts MainActivity with the routed intent, so it opens as the launch would open it.
        val main = start(MainActivity::class.java, routed)
        val pages = main.supportFragmentManager.fragments.map { it.javaClass.simpleName }
        println("MainActivity pages: $pages")
        assertEquals(3, main.findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
        assertEquals(listOf("RecordFragment", "CalendarFragment", "SettingsFragment"), pages)
    }
}
